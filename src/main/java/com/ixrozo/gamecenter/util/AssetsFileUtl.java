package com.ixrozo.gamecenter.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsFileUtl {

	/**
	 * Returns the serviceId value from the asset brasaria.cfg. Gives "" when the file cannot be
	 * opened or has no such key.
	 */
	public static String getAssetsFile(Context ctx){
		String result ="";
		BufferedReader br = null;
		try {
			InputStream is = ctx.getAssets().open("brasaria.cfg");
			br = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while ((line = br.readLine()) != null) {
				// Only the text between the first and second '=' is kept. For example, "serviceId
				// = a=b" yields "a".
				String[] strs = line.split("=");
				if (strs.length >= 2 && strs[0].trim().equals("serviceId")) {
					result =  strs[1].trim();
					break;
				}
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
