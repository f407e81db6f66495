/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the 16-byte digest as 32 lowercase hex
 * characters, built by Hex.encodeHexString.
 */
package com.ixrozo.gamecenter.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * MD5签名算法
 * 
 */
public class Game_MD5 {
	/**
	 * 执行MD签名.
	 * 
	 * @param content
	 *            签名的内容(String)
	 * @return 签名之后的字符串
	 */
	public static String sign(String content) {
		// Fixed charset, so the same text gives the same hash on any device.
		String charset = "UTF-8";
		byte[] contentBytes = getContentBytes(content, charset);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] signBytes = md.digest(contentBytes);
			return Hex.encodeHexString(signBytes);
		} catch (NoSuchAlgorithmException e) {
			// MD5 is built into the platform, so this is wrapped as an unchecked exception and not
			// declared.
			throw new IllegalArgumentException(e);
		}
	}

	private static byte[] getContentBytes(String content, String charset) {
		if (charset == null || "".equals(charset)) {
			// A null or empty charset falls back to the platform default encoding.
			return content.getBytes();
		}
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
		}
	}
}
