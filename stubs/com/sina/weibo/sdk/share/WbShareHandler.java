/*
 * Stand-in for the old Weibo SDK's WbShareHandler (not served). shareMessage hands the message to the
 * Weibo app as an intent; Weibo answers with an intent back to the activity, whose errcode extra
 * doResultIntent reads: 0 success, 1 cancel, anything else failure.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
	public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
	public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	private final Activity mActivity;
	private boolean mRegistered;

	public WbShareHandler(Activity activity) {
		mActivity = activity;
	}

	public boolean registerApp() {
		mRegistered = WbSdk.getAuthInfo() != null;
		return mRegistered;
	}

	public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
		Intent intent = new Intent(ACTION_SHARE);
		intent.setPackage("com.sina.weibo");
		intent.putExtra("appKey", mRegistered ? WbSdk.getAuthInfo().appKey : null);
		intent.putExtra("text", message.textObject == null ? null : message.textObject.text);
		intent.putExtra("hasImage", message.imageObject != null && message.imageObject.bitmap != null);
		mActivity.startActivity(intent);
	}

	public void doResultIntent(Intent intent, WbShareCallback callback) {
		int errcode = intent == null ? -1 : intent.getIntExtra(EXTRA_ERRCODE, -1);
		if (errcode == 0) {
			callback.onWbShareSuccess();
		} else if (errcode == 1) {
			callback.onWbShareCancel();
		} else {
			callback.onWbShareFail();
		}
	}
}
