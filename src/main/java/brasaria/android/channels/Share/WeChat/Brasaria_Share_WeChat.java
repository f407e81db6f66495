/*
 * WeChat share plugin. Init reads the app id from manifest meta-data and registers it with the
 * WeChat API. Brasaria_SendShare builds a text, image or webpage message from the Bundle and sends
 * it to a chat or to the timeline. WeChat's answer arrives later in the static onResp. The
 * callback and the share type are kept in static fields between the send and onResp, so only the
 * latest request's callback hears the result.
 */
package brasaria.android.channels.Share.WeChat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.share.Brasaria_Base_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * 微信分享: type 2 分享给好友, 3 分享到朋友圈; 微信的结果经 .wxapi.WXEntryActivity 交给 onResp
 */
public class Brasaria_Share_WeChat extends Brasaria_Base_Share {

	/**
	 * Static so that onResp, which has no instance, can reach the callback of the last send; each
	 * send overwrites it.
	 */
	public static Brasaria_Share_Callback mBrasaria_Share_Callback;
	public static IWXAPI mWXApi;
	public static String WXApp_ID;
	/**
	 * Share type of the last sent request; onResp uses it to label the statistics event, 2 as
	 * WeChat and anything else as WeChatLine.
	 */
	private static int WXType;
	private final String LOG_Tag = "info";
	private final String LOG_MSG = " Brasaria_Share_WeChat >> ";

	public void Init(Activity act) {
		Logs.i(LOG_Tag, LOG_MSG + " Init ");
		try {
			ApplicationInfo applicationInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing meta-data entry throws here, and the catch then leaves mWXApi null; every
			// later send then reports failure at its null check.
			String temWXappid = applicationInfo.metaData.getString("our_wxappid");
			// 与 QQ 相同, 前 8 个字符是填充
			WXApp_ID = temWXappid.substring(8, temWXappid.length());
			// The final true asks the WeChat SDK to check the app signature.
			mWXApi = WXAPIFactory.createWXAPI(act, WXApp_ID, true);
			mWXApi.registerApp(WXApp_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * our_share_flag 选择消息: text 文字, textimage 图片, link 网页; 其他值不分享
	 */
	public void Brasaria_SendShare(int type, Bundle out, Brasaria_Share_Callback callback) {
		mBrasaria_Share_Callback = callback;
		// A failed Init and a device without WeChat both report failure code 0 at once, before any
		// message is built.
		if (mWXApi == null || !mWXApi.isWXAppInstalled()) {
			Logs.e(LOG_Tag, LOG_MSG + "设备没有安装微信客户端");
			callback.Brasaria_Fail(0);
			return;
		}
		WXType = type;
		String flag = out.getString("our_share_flag");
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = out.getString("our_share_linktitle");
		msg.description = out.getString("our_share_linkDescription");
		// For text, the description is shared, or the title when the description is null or only
		// whitespace (IsNull trims).
		if ("text".equals(flag)) {
			msg.mediaObject = new WXTextObject(Brasaria_Statics.IsNull(msg.description) ? msg.title : msg.description);
		} else if ("textimage".equals(flag)) {
			WXImageObject image = new WXImageObject();
			image.imagePath = out.getString("our_share_imagepath");
			msg.mediaObject = image;
		} else if ("link".equals(flag)) {
			msg.mediaObject = new WXWebpageObject(out.getString("our_share_linkurl"));
		} else {
			// Any other flag sends nothing and returns without calling the callback.
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag includes the current time in milliseconds, so requests sent in
		// different milliseconds get different tags.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = msg;
		// Type 3 goes to the timeline; every other type, including 2, goes to a single chat.
		req.scene = type == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// False means the request never reached WeChat, so failure is reported here; a true result
		// still waits for onResp.
		if (!mWXApi.sendReq(req)) {
			callback.Brasaria_Fail(0);
		}
	}

	/**
	 * 微信返回的分享结果
	 */
	public static void onResp(BaseResp resp) {
		Logs.i("share", "Brasaria_Share_WeChat onResp errCode = " + resp.errCode);
		// Nothing is notified when no send has stored a callback.
		if (mBrasaria_Share_Callback == null) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			HashMap<String, Object> OurlogValue = new HashMap<String, Object>();
			// Role levels are added only after the game has set a role through
			// Brasaria_SetGameInfo.
			if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
				OurlogValue.put("roleLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
				OurlogValue.put("roleVipLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
			}
			OurlogValue.put("shareChannel", WXType == 2 ? "WeChat" : "WeChatLine");
			OurlogValue.put("shareEvent", "Success");
			// The statistics event, id 117 named sdk-share, is sent before the game hears of the
			// success.
			Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("117", "sdk-share", OurlogValue);
			mBrasaria_Share_Callback.Brasaria_Success();
		} else {
			// Cancellation, denial and every other error code all become failure code 0.
			mBrasaria_Share_Callback.Brasaria_Fail(0);
		}
	}
}
