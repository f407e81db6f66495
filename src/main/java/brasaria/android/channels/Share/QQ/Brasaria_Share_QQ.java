/*
 * Shares text, image and link content to QQ or Qzone through the Tencent SDK. Init reads an app id
 * from manifest meta-data and creates the Tencent instance, and it must run before any send.
 * Brasaria_SendShare checks that QQ is installed, then picks a builder from the bundle's flag and
 * the type. Each builder fills a Bundle of SDK keys and posts it through doShareToQQ or
 * doShareToQzone. Results come back through onActivityResultBrasariaPay, which the host must
 * forward, to the single qqShareListener. That listener logs a statistics event on success and
 * reports to the static callback stored by the latest send.
 */
package brasaria.android.channels.Share.QQ;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.share.Brasaria_Base_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Share_QQ extends Brasaria_Base_Share {

	/**
	 * Static and replaced by every send, so a newer send also takes over the callback that an
	 * earlier, still pending share would report to.
	 */
	public static Brasaria_Share_Callback mBrasaria_Share_Callback;
	private final String LOG_Tag = "info";
	private final String LOG_MSG = " Brasaria_Share_QQ >> ";

	private Tencent mTencent;

	private Activity mActivity;
	/**
	 * Type of the latest send. The success log maps 0 to QQ and any other value to Qzone, while
	 * routing sends only type 1 to Qzone.
	 */
	private int QQType;

	public void Init(Activity act) {
		Logs.i(LOG_Tag, LOG_MSG + " Init ");
		mActivity = act;
		try {
			PackageManager packageManager = mActivity.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the manifest has no meta-data, this throws. If the key is missing, the substring
			// below throws. Either way mTencent stays null.
			String temQQappid = applicationInfo.metaData
					.getString("our_qqappid");
			// Drops the first eight characters of the meta-data value and keeps the rest as the
			// id. For example, a 12-character value yields its last 4 characters, and a value
			// shorter than 8 characters throws and is caught below.
			QQApp_ID = temQQappid.substring(8, temQQappid.length());
			Logs.i(LOG_Tag, LOG_MSG + " Brasaria_Share_QQ QQApp_ID = "
					+ QQApp_ID);

			// If anything above failed, mTencent stays null and every share reports
			// Brasaria_Fail(0).
			mTencent = Tencent.createInstance(QQApp_ID, mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * These lifecycle hooks need no work for QQ sharing and are left empty.
	 */
	public void Destroyed() {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onRestart() {

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onCreate(Bundle savedInstanceState) {

	}

	public void onNewIntent(Intent intent) {

	}

	/**
	 * Must be called from the host Activity's onActivityResult. Any other request code is ignored,
	 * so only these two codes ever reach qqShareListener.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i(LOG_Tag, LOG_MSG + " ActivityResult requestCode = "
				+ requestCode + "  resultCode = " + resultCode);
		// QQ share and Qzone share request codes
		if (requestCode == 10103 || requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		}

	}

	/**
	 * Static, so the most recent Init on any instance sets the id for all instances.
	 */
	public static String QQApp_ID;

	public void Brasaria_SendShare(final int type, final Bundle out,
			Brasaria_Share_Callback callback) {
		// Stored before the checks so the early failures below can report through it.
		mBrasaria_Share_Callback = callback;
		if (mTencent != null) {
			if (!mTencent.isQQInstalled(mActivity)) {
				Logs.e(LOG_Tag, LOG_MSG + "设备没有安装QQ客户端");
				if (mBrasaria_Share_Callback != null) {
					mBrasaria_Share_Callback
							.Brasaria_Fail(0);
				}
				return;
			}
		} else {
			if (mBrasaria_Share_Callback != null) {
				mBrasaria_Share_Callback
						.Brasaria_Fail(0);
				return;
			}
		}

		QQType = type;

		// Values read from the caller's bundle, which must not be null. A flag other than text,
		// textimage or link starts no share and calls no callback.
		String flag = out.getString("our_share_flag");
		String linkurl = out.getString("our_share_linkurl");
		String imagpath = out.getString("our_share_imagepath");
		String LinkDescription = out.getString("our_share_linkDescription");
		String LinkTitle = out.getString("our_share_linktitle");

		// type 1 shares to Qzone, anything else to QQ
		if (!Brasaria_Statics.IsNull(flag) && flag.equals("text")) {
			if (type == 1) {
				Share_To_Qzone_Text(LinkTitle, LinkDescription, imagpath,
						linkurl);
			} else {
				Share_To_QQ_Text(LinkTitle, LinkDescription, imagpath, linkurl);
			}

		} else if (!Brasaria_Statics.IsNull(flag)
				&& flag.equals("textimage")) {

			if (type == 1) {
				Share_To_Qzone_TextImage(LinkTitle, LinkDescription, imagpath,
						linkurl);
			} else {
				Share_To_QQ_TextImage(LinkTitle, LinkDescription, imagpath,
						linkurl);
			}

		} else if (!Brasaria_Statics.IsNull(flag) && flag.equals("link")) {
			if (type == 1) {
				Share_To_Qzone_App(LinkTitle, LinkDescription, imagpath,
						linkurl);

			} else {
				Share_To_QQ_App(LinkTitle, LinkDescription, imagpath, linkurl);
			}

		}

	}

	// 图文
	private void Share_To_QQ_Text(String mtitle, String mcontent,
			String imagepath, String url) {
		final Bundle params = new Bundle();
		// req_type starts at 1 and is rewritten by the summary check. It stays 1 when a summary is
		// present and becomes 5 when none is. For example, a title plus an image with no summary
		// goes out as type 5.
		params.putInt("req_type", 1);
		if (!Brasaria_Statics.IsNull(mtitle)) {
			params.putString("title", mtitle);

		}

		if (!Brasaria_Statics.IsNull(mcontent)) {
			params.putInt("req_type", 1);
			params.putString("summary", mcontent);

		} else {
			params.putInt("req_type", 5);

		}

		if (!Brasaria_Statics.IsNull(url)) {
			params.putString("targetUrl", url);
		}

		if (!Brasaria_Statics.IsNull(imagepath)) {
			// A path starting with http goes under imageUrl. Anything else, such as /sdcard/a.png,
			// goes under imageLocalUrl as a local file.
			if (imagepath.startsWith("http")) {
				params.putString("imageUrl", imagepath);
			} else {
				params.putString("imageLocalUrl",
						imagepath);
			}

		}

		doShareToQQ(params);
	}

	// 图文
	private void Share_To_QQ_TextImage(String mtitle, String mcontent,
			String imagepath, String url) {
		// Builds the same Bundle as Share_To_QQ_Text, key for key.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (!Brasaria_Statics.IsNull(mtitle)) {
			params.putString("title", mtitle);

		}

		if (!Brasaria_Statics.IsNull(mcontent)) {
			params.putInt("req_type", 1);
			params.putString("summary", mcontent);

		} else {
			params.putInt("req_type", 5);

		}

		if (!Brasaria_Statics.IsNull(url)) {
			params.putString("targetUrl", url);
		}

		if (!Brasaria_Statics.IsNull(imagepath)) {
		if (imagepath.startsWith("http")) {
				params.putString("imageUrl", imagepath);
			} else {
				params.putString("imageLocalUrl",
						imagepath);
			}

		}

		doShareToQQ(params);
	}

	// 分享应用
	private void Share_To_QQ_App(String mtitle, String mcontent,
			String imagepath, String url) {
		final Bundle params = new Bundle();
		// Uses req_type 6 whichever fields are present. Images follow the same http test as the
		// text builders.
		params.putInt("req_type", 6);
		if (!Brasaria_Statics.IsNull(mtitle)) {
			params.putString("title", mtitle);

		}
		if (!Brasaria_Statics.IsNull(mcontent)) {
			params.putString("summary", mcontent);
		}

		if (!Brasaria_Statics.IsNull(url)) {
			params.putString("targetUrl", url);
		}

		if (!Brasaria_Statics.IsNull(imagepath)) {
		if (imagepath.startsWith("http")) {
				params.putString("imageUrl", imagepath);
			} else {
				params.putString("imageLocalUrl",
						imagepath);
			}

		}
		doShareToQQ(params);
	}

	/**
	 * One listener serves both QQ and Qzone shares. Cancel and error both report Brasaria_Fail(0).
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Logs.i("share", "qqShareListener onCancel");
			if (mBrasaria_Share_Callback != null) {
				mBrasaria_Share_Callback
						.Brasaria_Fail(0);
			}

		}

		@Override
		public void onComplete(Object response) {
			Logs.i("share", "qqShareListener onComplete " + response.toString());
			HashMap<String, Object> OurlogValue = new HashMap<String, Object>();
			// Role levels are added only when game info exists; otherwise the event carries just
			// the channel and the result.
			if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
				OurlogValue.put("roleLevel", Brasaria_Entry_Model.getInstance()
						.mGameInfo.getRoleLv());
				OurlogValue.put("roleVipLevel",
						Brasaria_Entry_Model.getInstance().mGameInfo
								.getRoleVipLv());
			}
			OurlogValue.put("shareChannel", QQType == 0 ? "QQ" :"Qzone");
			OurlogValue.put("shareEvent", "Success");
			// The event is sent before the callback, so an exception thrown by the statistics call
			// would skip Brasaria_Success.
			Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("117",
					"sdk-share", OurlogValue);
			if (mBrasaria_Share_Callback != null) {
				mBrasaria_Share_Callback.Brasaria_Success();
			}
		}

		@Override
		public void onError(UiError e) {
			Logs.i("share", "qqShareListener onError " + e.errorMessage);
			if (mBrasaria_Share_Callback != null) {
				mBrasaria_Share_Callback
						.Brasaria_Fail(0);
			}

		}
	};

	private void doShareToQQ(final Bundle params) {
		// The share runs later, on the Handler returned by ThreadManager.getMainHandler().
		// mTencent is checked when the task runs, not when it is posted.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (mTencent != null) {
					// Starts the share on Brasaria_Entry_Model.mActivity, not the Activity given to
					// Init.
					mTencent.shareToQQ(Brasaria_Entry_Model.mActivity, params,
							qqShareListener);
				} else {
					if (mBrasaria_Share_Callback != null) {
						mBrasaria_Share_Callback
								.Brasaria_Fail(0);
					}
				}

			}
		});

	}

	// 图文
	private void Share_To_Qzone_Text(String mtitle, String mcontent,
			String imagepath, String url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (!Brasaria_Statics.IsNull(mtitle)) {
			params.putString("title", mtitle);

		}

		if (!Brasaria_Statics.IsNull(mcontent)) {
			params.putString("summary", mcontent);
		}

		if (!Brasaria_Statics.IsNull(url)) {
			params.putString("targetUrl", url);
		}
		// Qzone takes images as a list. Here the list is always put, and it is empty when no image
		// is given.
		ArrayList<String> imagearray = new ArrayList<String>();

		if (!Brasaria_Statics.IsNull(imagepath)) {
			imagearray.add(imagepath);
		}
		params.putStringArrayList("imageUrl", imagearray);
		doShareToQzone(params);
	}

	// 图文
	private void Share_To_Qzone_TextImage(String mtitle, String mcontent,
			String imagepath, String url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (!Brasaria_Statics.IsNull(mtitle)) {
			params.putString("title", mtitle);

		}

		if (!Brasaria_Statics.IsNull(mcontent)) {
			params.putString("summary", mcontent);
		}

		if (!Brasaria_Statics.IsNull(url)) {
			params.putString("targetUrl", url);
		}
		// Unlike the Qzone text builder, the imageUrl key is left out entirely when there is no
		// image.
		if (!Brasaria_Statics.IsNull(imagepath)) {

			ArrayList<String> imagearray = new ArrayList<String>();
			imagearray.add(imagepath);
			params.putStringArrayList("imageUrl", imagearray);
		}

		doShareToQzone(params);
	}

	// 分享应用
	private void Share_To_Qzone_App(String mtitle, String mcontent,
			String imagepath, String url) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 6);
		if (!Brasaria_Statics.IsNull(mtitle)) {
			params.putString("title", mtitle);

		}
		if (!Brasaria_Statics.IsNull(mcontent)) {
			params.putString("summary", mcontent);
		}

		if (!Brasaria_Statics.IsNull(url)) {
			// The url is stored under audio_url here, not under targetUrl as in the other
			// builders.
			params.putString("audio_url", url);
		}

		// As in the Qzone text builder, an empty list is put when there is no image. The path is
		// not split into remote and local.
		ArrayList<String> imagearray = new ArrayList<String>();
		if (!Brasaria_Statics.IsNull(imagepath)) {
			imagearray.add(imagepath);
		}

		params.putStringArrayList("imageUrl", imagearray);
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (mTencent != null) {
					// Also starts on Brasaria_Entry_Model.mActivity. Success, cancel and error
					// come back through the same qqShareListener that QQ shares use.
					mTencent.shareToQzone(Brasaria_Entry_Model.mActivity,
							params, qqShareListener);
				} else {
					if (mBrasaria_Share_Callback != null) {
						mBrasaria_Share_Callback
								.Brasaria_Fail(0);
					}
				}

			}
		});

	}
}
