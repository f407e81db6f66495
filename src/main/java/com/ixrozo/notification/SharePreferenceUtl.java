/*
 * Static helpers over two private SharedPreferences files: "com.ixrozo" holds string entries,
 * which the notification receiver reads as time-to-content pairs, and "NUM" holds a single int
 * under "num". Every write uses commit, which saves synchronously before returning.
 */
package com.ixrozo.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferenceUtl {

	private static String DB_name = "com.ixrozo";

	public static void putValue(Context context, String key, String content) {

		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, content);
		edit.commit();

	}

	/**
	 * Casts the whole store unchecked. A value stored as anything other than a String only fails
	 * later, when it is read as a String.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getKeyValues(Context context) {

		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		return (Map<String, String>) sp.getAll();

	}

	public static void removeKey(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(key);
		edit.commit();

	}

	public static void clear(Context context) {

		SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	public static void putNUMValue(Context context, int content) {

		SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("num", content);
		edit.commit();

	}

	public static int getNUMValue(Context context) {

		SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);

		// Returns 0 when no value was saved or after clearNum.
		return sp.getInt("num", 0);

	}

	public static void clearNum(Context context) {

		SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

}
