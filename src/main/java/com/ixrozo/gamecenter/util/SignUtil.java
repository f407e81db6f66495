/*
 * Reads the first signing certificate of the running app from PackageManager. getSignInfo hashes
 * its bytes with the named MessageDigest algorithm and returns uppercase hex.
 * getSignInfoSIGNALGNAME parses it as X.509 and reports its signature algorithm and subject. Both
 * catch every exception and return an empty string on failure.
 */
package com.ixrozo.gamecenter.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 获取签名信息
 */

public class SignUtil {
	/**
	 * 按指定的摘要算法获取签名信息
	 */
	public static String getSignInfo(Context context, String alg) {
		String result = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is read, even when the app has more than one.
			Signature sign = packageInfo.signatures[0];
			// An unknown algorithm name throws NoSuchAlgorithmException, which the catch turns
			// into "".
			MessageDigest md = MessageDigest.getInstance(alg);
			md.update(sign.toByteArray());
			result = toHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 通过生成数字证书X509Certificate，获取签名里的信息
	 */
	public static String getSignInfoSIGNALGNAME(Context context) {
		StringBuffer result = new StringBuffer();
		  
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			   
			ByteArrayInputStream bais = new ByteArrayInputStream(sign.toByteArray());
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
			   
			String sigAlgName = cert.getSigAlgName();
			String subjectDN = cert.getSubjectDN().toString();
			  
			// Each field starts on a new line, so the result begins with a line break.
			result.append("\n sigAlgName = " + sigAlgName);
			result.append("\n subjectDN = " + subjectDN);
			
			bais.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result.toString();
	}
	
	private static void byte2hex(byte b, StringBuffer sb) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
						'B', 'C', 'D', 'E', 'F' };
		// Masking before the shift keeps a negative byte from giving a negative index; for 0xA7
		// the high nibble is 10, giving 'A', and the low nibble is 7, giving '7'.
		char high = Digit[(b & 0xf0) >> 4];
		char low = Digit[b & 0x0f];
		sb.append(high);
		sb.append(low);
	}

	private static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		// Each byte adds two characters with no separator, so a 16-byte MD5 digest becomes 32
		// characters.
		for (int i = 0; i < b.length; i++) {
			SignUtil.byte2hex(b[i], sb);
		}
		return sb.toString();
	}
}
