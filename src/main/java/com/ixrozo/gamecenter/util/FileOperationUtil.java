/*
 * Deletes a directory tree depth-first, children before parent; returns false when the path is no
 * directory, else whether the top directory itself was removed.
 */
package com.ixrozo.gamecenter.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileOperationUtil {

	/**
	 * 删除目录下的全部文件和子目录, 再删除目录本身
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteDirectory(file.getPath());
			} else {
				file.delete();
			}
		}
		return dir.delete();
	}
}
