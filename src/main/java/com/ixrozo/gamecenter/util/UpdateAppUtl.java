/*
 * Utility methods that move bytes between files, streams and a URL, and show a dialog that closes
 * the current activity. Text helpers read back only the first line of a file and write a string
 * over a file's contents, reporting any error only by printing it. The copy helpers check the
 * source, apply the override flag to an existing target, create missing parent folders, then
 * stream in fixed-size chunks. Path-based copies return false on failure, while the stream and
 * download helpers rethrow errors wrapped in a new Exception.
 */
package com.ixrozo.gamecenter.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class UpdateAppUtl {

	/**
	 * Returns the first line of the file decoded as UTF-8. Returns the empty string when the path
	 * is not a regular file or reading fails, and null when the file is empty, because readLine
	 * returns null at end of stream.
	 */
	public static String readSaveVer(final String path) {
		File file = new File(path);
		String str = "";
		try {
			if (file.isFile() && file.exists()) {
				InputStreamReader inStrR = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader br = new BufferedReader(inStrR);
				str = br.readLine();
				br.close();
			}
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
		}
		return str;
	}

	/**
	 * Missing parent folders are created first. The FileOutputStream is opened without append, so
	 * an existing file's contents are replaced by the string rather than added to.
	 */
	public static void writeSaveVer(final String path, String context) {
		File file = new File(path);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			if (!file.isFile()) {
				file.createNewFile();
			}
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.append(context);
			out.flush();
			out.close();
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("读取文件内容出错");
		}
	}

	/**
	 * Same write as writeSaveVer but creates no parent folders, so a path whose directory does not
	 * exist fails and the error is only printed.
	 */
	public static void writeSaveUpdata(final String str, String context) {
		File file = new File(str);
		try {
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.append(context);
			out.flush();
			out.close();
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
		}
	}

	/**
	 * Returns false when the source is missing or is not a regular file, when the target exists
	 * and fileOverride is false, when the target's parent folder cannot be created, or on any I/O
	 * error during the copy.
	 */
	public static boolean copyFile(String sourceFile, String targetFile, boolean fileOverride) {

		File file = new File(sourceFile);
		if (!file.exists()) {
			return false;
		}

		if (!file.isFile()) {
			return false;
		}
		File targetfile = new File(targetFile);
		if (targetfile.exists()) {
			if (!fileOverride) {
				return false;
			}
			// With override set, an existing target is removed before the new copy is written.
			targetfile.delete();
		} else {
			if (!targetfile.getParentFile().exists() && !targetfile.getParentFile().mkdirs()) {
				return false;
			}
		}

		InputStream inBuff = null;
		OutputStream outBuff = null;
		try {
			// 新建文件输入流
			inBuff = new FileInputStream(file);

			// 新建文件输出流
			outBuff = new FileOutputStream(targetfile);

			// 缓冲数组
			byte[] b = new byte[1024];
			int len;
			// Only len bytes of each read are written, so a short last read is handled; a
			// 2500-byte file is written as 1024, 1024 and 452.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
		} catch (Exception e) {

			return false;
		} finally {
			// Both streams are closed in finally on success or failure; an error while closing is
			// printed and does not change the returned value.
			try {
				if (outBuff != null)
					outBuff.close();
				if (inBuff != null)
					inBuff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies a directory tree recursively, passing the same fileOverride rule down to every nested
	 * file and folder. Stops at the first child that fails and returns false; an empty source only
	 * creates the target directory.
	 */
	public static boolean copyDirectory(String sourceDir, String targetDir, boolean fileOverride) {

		File fileSource = new File(sourceDir);

		if (!fileSource.exists()) {
			return false;
		}
		if (!fileSource.isDirectory()) {
			return false;
		}

		// A trailing separator lets child paths be built by plain concatenation, so "out" becomes
		// "out/" and then "out/a.txt".
		if (!targetDir.endsWith(File.separator)) {
			targetDir = targetDir + File.separator;
		}

		File fileTarget = new File(targetDir);
		if (fileTarget.exists()) {
			if (!fileOverride) {
				return false;
			}
			fileTarget.delete();
		} else {
			System.out.println("目的目录不存在，准备创建。。。");

			if (!fileTarget.mkdirs()) {
				System.out.println("复制目录失败：创建目的目录失败！");
				return false;
			}
		}

		File[] fileArray = fileSource.listFiles();
		boolean flag = true;
		// Entries that are neither a regular file nor a directory are skipped without affecting
		// the result.
		for (int i = 0; i < fileArray.length; i++) {
			if (fileArray[i].isFile()) {
				flag = copyFile(fileArray[i].getAbsolutePath(), targetDir + fileArray[i].getName(), fileOverride);
				if (!flag)
					break;
			} else if (fileArray[i].isDirectory()) {
				flag = copyDirectory(fileArray[i].getAbsolutePath(), targetDir + fileArray[i].getName(), fileOverride);
				if (!flag)
					break;
			}
		}
		return flag;
	}

	/**
	 * 将输入流写入到指定文件
	 */
	public static boolean copyFile(InputStream inStrm, String path, boolean fileOverride) throws Exception {

		// Returns false when the target exists and fileOverride is false, or when its parent
		// folder cannot be created. The caller's stream is read in 16 KB chunks and is closed in
		// finally, even on failure.
		File file = new File(path);
		if (file.exists()) {
			if (!fileOverride) {
				return false;
			}
			file.delete();
		} else {
			if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
				return false;
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[16 * 1024];
			int count = 0;
			// A read into a non-empty buffer blocks until it gets at least one byte or returns -1,
			// so the loop ends only at end of stream.
			while ((count = inStrm.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			throw new Exception(e);
		} finally {

			try {
				if (fos != null)
					fos.close();
				if (inStrm != null)
					inStrm.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Deletes any existing file at path, opens the URL with 30-second connect and read timeouts,
	 * and streams the body to path in 2 KB chunks. Returns false only when the parent folder
	 * cannot be created; any other failure is rethrown wrapped.
	 */
	public static boolean downfile(final Activity context, String urlStr, final String path) throws Exception {
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			} else {
				if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
					return false;
				}
			}

			// 构造URL
			URL url = new URL(urlStr);

			// 打开连接
			URLConnection con = url.openConnection();
			//设置请求超时为30s  
			con.setConnectTimeout(30 * 1000);
			// 设置读取超时为30s  
			con.setReadTimeout(30 * 1000);
			// getInputStream makes the connection, so timeouts and connection failures surface
			// here and go to the catch below.
			InputStream is = con.getInputStream();
			OutputStream os = new FileOutputStream(path);

			// 2K的数据缓冲  
			byte[] bs = new byte[2048];
			// 读取到的数据长度  
			int len;

			// 开始读取  
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}

			// 完毕，关闭所有链接  
			try {
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return true;

		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Both buttons do the same thing: dismiss the dialog, run the optional callback, then finish
	 * the activity. The callback therefore runs while the activity is still alive.
	 */
	public static void networkError(final Activity context, String message,
									final ErrorInterface errorInterface) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (errorInterface != null) {
					errorInterface.callback();
				}
				context.finish();

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (errorInterface != null) {
					errorInterface.callback();
				}
				context.finish();
			}
		});

		AlertDialog dialog = builder.create();
		// Touching outside the dialog does not close it, so a tap outside does not skip the
		// callback and the finish call.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
