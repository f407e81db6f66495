/*
 * Stand-in for the QQ SDK's Tencent entry (the QQ SDK is not served). It asks the package manager
 * whether QQ is installed, checks the share params it is given, hands a share that can be sent to the
 * QQ app with startActivityForResult (10103 QQ, 10104 Qzone), and reads the result that activity hands
 * back in onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isQQInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		String image = params.getString("imageLocalUrl");
		if (image != null && !new java.io.File(image).isFile()) {
			listener.onError(new UiError(-6, "image not found: " + image, null));
			return;
		}
		if (params.getString("title") == null && image == null && params.getString("imageUrl") == null) {
			listener.onError(new UiError(-5, "nothing to share", null));
			return;
		}
		send(activity, params, REQUEST_QQ_SHARE);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		ArrayList<String> images = params.getStringArrayList("imageUrl");
		if (params.getString("title") == null && (images == null || images.isEmpty())) {
			listener.onError(new UiError(-5, "nothing to share", null));
			return;
		}
		send(activity, params, REQUEST_QZONE_SHARE);
	}

	private void send(Activity activity, Bundle params, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra("appid", mAppId);
		intent.putExtras(params);
		activity.startActivityForResult(intent, requestCode);
	}

	/** RESULT_OK: complete (with the intent's "response" JSON); RESULT_CANCELED: cancel; anything else: error. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			String response = data == null ? null : data.getStringExtra("response");
			try {
				listener.onComplete(new JSONObject(response == null ? "{\"ret\":0}" : response));
			} catch (Exception e) {
				listener.onError(new UiError(-4, "bad response", response));
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError(new UiError(resultCode, "share failed", null));
		}
		return true;
	}
}
