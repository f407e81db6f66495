/* Stand-in for the old Weibo SDK's WbSdk (not served): keeps the app's auth info. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
	private static AuthInfo sAuthInfo;

	public static void install(Context context, AuthInfo authInfo) {
		sAuthInfo = authInfo;
	}

	public static AuthInfo getAuthInfo() {
		return sAuthInfo;
	}
}
