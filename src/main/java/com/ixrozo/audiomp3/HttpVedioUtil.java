/*
 * Uploads a local file over HTTP(S) on a background thread and passes the server's text reply to a
 * CallBack, which runs on that worker thread. Both upload methods go through the lazily created
 * single instance from getIntence; each upload collects its response lines in its own result. Both
 * report failure through the callback with the literal "exception".
 */
package com.ixrozo.audiomp3;

import com.ixrozo.gamecenter.net.CallBack;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 上传语音工具
 *
 */
public class HttpVedioUtil {

	private static HttpVedioUtil httpVedioUtil;

	private HttpVedioUtil() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static HttpVedioUtil getIntence() {
		if (httpVedioUtil == null) {
			httpVedioUtil = new HttpVedioUtil();
		}
		return httpVedioUtil;
	}

	/**
	 * filePath is the local file that is read; fileId is sent in the FileName request header. The
	 * body is the file's raw bytes.
	 */
	public void httpPostBinary(final String uploadUrl, final String filePath, final String fileId, final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					System.out.println("uploadUrl->" + uploadUrl);
					System.out.println("filePath->" + filePath);
					URL url = new URL(uploadUrl);
					HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
					httpUrlConnection.setDoInput(true);
					httpUrlConnection.setDoOutput(true);
					httpUrlConnection.setRequestMethod("POST");
					httpUrlConnection.addRequestProperty("FileName", fileId);
					httpUrlConnection.setRequestProperty("content-type", "text/html");

					OutputStream os = new BufferedOutputStream(httpUrlConnection.getOutputStream());
					FileInputStream fileInput = new FileInputStream(filePath);

					int bytesRead = 0;
					byte[] buffer = new byte[1024];
					// Reads up to 1024 bytes per pass; read returns -1 at end of file, which
					// ends the loop.
					while ((bytesRead = fileInput.read(buffer, 0, 1024)) > 0) {
						os.write(buffer, 0, bytesRead);
					}
					fileInput.close();

					os.flush();
					os.close();
					// Getting the input stream sends the request and waits for the server's
					// response.
					DataInputStream input = new DataInputStream(httpUrlConnection.getInputStream());
					BufferedReader bufReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
					String str = "";
					while ((str = bufReader.readLine()) != null) {
						// Lines are joined without separators, e.g. "ok" and "~x" give "ok~x".
						result += str;
					}
					bufReader.close();
					callBack.callBack(result);
				} catch (Exception e) {
					e.printStackTrace();
					callBack.callBack("exception");
				}
			}
		}).start();
	}


	/**
	 * Requires an https URL because the connection is cast to HttpsURLConnection. Any failure,
	 * including an http URL, delivers the literal "exception" to the callback.
	 */
	public void uploadFile(final String uploadUrl, final String filePath, final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					System.out.println("uploadUrl->" + uploadUrl);
					System.out.println("filePath->" + filePath);

					// 使用系统默认的证书校验
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, null, new SecureRandom());
					SSLSocketFactory ssf = sc.getSocketFactory();

					URL url = new URL(uploadUrl);
					HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
					conn.setSSLSocketFactory(ssf);
					String boundary = "******";
					conn.setDoInput(true); // 允许输入流  
					conn.setDoOutput(true); // 允许输出流  
					conn.setUseCaches(false); // 不允许使用缓存  
					conn.setRequestMethod("POST"); // 请求方式  
					conn.setRequestProperty("Connection", "Keep-Alive"); // 保持连接  
					conn.setRequestProperty("Charset", "UTF-8"); // 设置编码  
					conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					FileInputStream fis = new FileInputStream(filePath);
					dos.writeBytes("--" + boundary + "\r\n");
					dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + new File(filePath).getName() + "\"\r\n\r\n").getBytes("UTF-8"));

					int read = 0;
					byte[] buffer = new byte[1024];
					while ((read = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, read);
					}
					fis.close();
					dos.writeBytes("\r\n--" + boundary + "--\r\n");

					dos.flush();

					InputStream is = conn.getInputStream();
					// 读取服务器的内容  
					InputStreamReader isr = new InputStreamReader(is, "utf-8");
					BufferedReader br = new BufferedReader(isr);
					String line = "";// 一行  
					while ((line = br.readLine()) != null) {
						result += line;
					}
					// The callback runs before the output and input streams are closed.
					callBack.callBack(result);
					dos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.toString());
					callBack.callBack("exception");
				}
			}
		}).start();
	}
}
