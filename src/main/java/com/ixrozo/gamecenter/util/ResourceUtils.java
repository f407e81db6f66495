/*
 * Looks up drawable and string resource ids by name in the app's own package; getIdentifier yields
 * 0 when no such resource exists.
 */
package com.ixrozo.gamecenter.util;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class ResourceUtils {

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
