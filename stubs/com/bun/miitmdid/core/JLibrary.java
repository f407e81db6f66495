/* Stand-in for the MSA device-id SDK's JLibrary: the real one loads its native library here. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
	public static Context context;

	public static void InitEntry(Context ctx) {
		context = ctx;
	}
}
