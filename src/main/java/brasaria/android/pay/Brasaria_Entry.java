/*
 * Singleton facade between the game and the SDK. getInstance stores the current activity in
 * Brasaria_Entry_Model, and the other methods and helpers read it from there, so getInstance must
 * run first. Brasaria_Init stores the game's listener and loads a share plugin by reflection; the
 * share and lifecycle methods forward to the plugin only when it loaded. Login and switch both
 * open the Tencent account dialog. The tencentlogin spreads message then posts to the login URL;
 * on a token it stores the token in the model, shows the float button and reports a login or a
 * switch, depending on which entry opened the dialog. Payment, page and statistics calls build
 * URLs from manifest meta-data and the stored token.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixrozo.gamecenter.net.CallBack;
import com.ixrozo.gamecenter.net.HttpConnect;
import com.ixrozo.gamecenter.util.AssetsFileUtl;

import java.util.HashMap;

import org.json.JSONObject;

import xiaoy.XiaoYAssistant;

import brasaria.android.FloatWin.BrasariaFloatManager;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Share.Info.Brasaria_Channels_Info;
import brasaria.android.channels.Tencent.Brasaria_Tencent_AccountDialog;
import brasaria.android.share.Brasaria_Base_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Exit;
import brasaria.tools.android.logs.Logs;

/**
 * SDK 入口: 初始化, 腾讯渠道登录(QQ/微信), 注销, 切换账号, 支付, 平台页面, 分享插件和游戏生命周期。
 * 平台地址取自 meta-data: brasaria_login_url, brasaria_pay_url, brasaria_center_url,
 * brasaria_service_url, brasaria_bbs_url。
 */
public class Brasaria_Entry {
	private static final String LOG_Tag = "info";
	private static final String LOG_MSG = " Brasaria_Entry >> ";
	/** 登录失败: 网络错误或平台没有给出令牌 */
	public static final int LOGIN_FAIL_SERVER = 1;
	/** 注销失败: 没有登录 */
	public static final int LOGOUT_FAIL_NOLOGIN = 1;
	private static Brasaria_Entry mEntry;

	/**
	 * Share plugin loaded in Brasaria_Init; null when loading failed or init has not run, and
	 * every forwarder checks it.
	 */
	private Brasaria_Base_Share mShare;
	/**
	 * The last account dialog opened; a successful login reply dismisses it.
	 */
	private Brasaria_Tencent_AccountDialog mAccountDialog;
	/**
	 * Platform sent with the login request; it starts as qq and is changed by the qq or weixin
	 * spreads messages.
	 */
	private String mLoginPlatform = "qq";
	/**
	 * True when Brasaria_SwitchAccount opened the dialog, so the next successful login is reported
	 * as a switch instead of a login.
	 */
	private boolean mSwitching;

	public static Brasaria_Entry getInstance(Activity act) {
		if (mEntry == null) {
			mEntry = new Brasaria_Entry();
		}
		// The activity is replaced on every call, even when the singleton already exists, so a
		// call from a new activity updates it.
		Brasaria_Entry_Model.mActivity = act;
		return mEntry;
	}

	/**
	 * Reads one string from the current activity's application meta-data; the result is null when
	 * the package is not found or the key is absent.
	 */
	public static String meta(String key) {
		try {
			Activity act = Brasaria_Entry_Model.mActivity;
			return act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void Brasaria_Init(String appId, String versionName, String extra, Brasaria_CallBackListener listener) {
		Logs.i(LOG_Tag, LOG_MSG + "Brasaria_Init appId = " + appId + " versionName = " + versionName);
		Brasaria_Entry_Model.getInstance().mListener = listener;
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		try {
			// The class named by Brasaria_Channels_Info must extend Brasaria_Base_Share and have a
			// public no-argument constructor. Init and then onCreate(null) are called once here.
			mShare = (Brasaria_Base_Share) Class.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
			mShare.Init(Brasaria_Entry_Model.mActivity);
			mShare.onCreate(null);
		} catch (Exception e) {
			Logs.e(LOG_Tag, LOG_MSG + "share plug-in " + e);
			// Any failure, including a wrong class type or an exception thrown by the plugin's
			// Init, leaves the SDK running without sharing.
			mShare = null;
		}
		// Init success is reported whatever happened with the plugin.
		listener.Brasaria_InitSuccess();
	}

	/**
	 * 本渠道提供的接口, 以 | 分隔: 登录类接口总有, 其他接口在其地址或插件存在时才有
	 */
	public String Brasaria_GetEnableInterface() {
		// Example: with only the pay and bbs URLs set and a plugin loaded, the result is
		// login|logout|switch|pay|bbs|share.
		StringBuilder enable = new StringBuilder("login|logout|switch");
		String[][] pages = { { "brasaria_pay_url", "pay" }, { "brasaria_center_url", "center" },
				{ "brasaria_service_url", "service" }, { "brasaria_bbs_url", "bbs" } };
		for (String[] page : pages) {
			// A key that is absent, empty or only whitespace counts as no page.
			if (!Brasaria_Statics.IsNull(meta(page[0]))) {
				enable.append('|').append(page[1]);
			}
		}
		if (mShare != null) {
			enable.append("|share");
		}
		return enable.toString();
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		Brasaria_Entry_Model.getInstance().mSpreadsCallBack = callBack;
	}

	public void Brasaria_Login() {
		showAccountDialog(false);
	}

	public void Brasaria_SwitchAccount() {
		showAccountDialog(true);
	}

	private void showAccountDialog(boolean switching) {
		// This must be set before the dialog shows, because the login reply reads it to choose
		// between the login and switch callbacks.
		mSwitching = switching;
		mAccountDialog = new Brasaria_Tencent_AccountDialog(Brasaria_Entry_Model.mActivity);
		mAccountDialog.show();
	}

	public void Brasaria_Logout() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// A null token means nobody has logged in since init, or the last login was already logged
		// out.
		if (model.mToken == null) {
			model.mListener.Brasaria_LogoutFail(LOGOUT_FAIL_NOLOGIN);
			return;
		}
		// Clearing the token and hiding the float button undo what a successful login set up.
		model.mToken = null;
		BrasariaFloatManager.getInstance().gone(false);
		model.mListener.Brasaria_LogoutSuccess();
	}

	/**
	 * "qq" / "weixin" 选择登录平台, "tencentlogin" 在平台登录, "TencentBBS" 打开论坛
	 */
	public void Brasaria_Channel_Spreads(String type) {
		Logs.i(LOG_Tag, LOG_MSG + "Brasaria_Channel_Spreads " + type);
		// This only remembers the platform; the next tencentlogin request sends it.
		if ("qq".equals(type) || "weixin".equals(type)) {
			mLoginPlatform = type;
		} else if ("tencentlogin".equals(type)) {
			tencentLogin();
		} else if ("TencentBBS".equals(type)) {
			// The forum opens at the meta-data URL as it stands; unlike the center page, no token
			// is added.
			openPage(meta("brasaria_bbs_url"));
		}
	}

	/**
	 * 交给小Y助手插件; 插件回复的消息经 spreads 回调以 stvGame_onPluginMessage 发给游戏, 没有回复的数据只记录
	 */
	public void Brasaria_Channel_Spreads(HashMap<String, Object> data, int type) {
		Logs.i(LOG_Tag, LOG_MSG + "Brasaria_Channel_Spreads type = " + type + " data = " + data);
		String message = XiaoYAssistant.receive(data);
		Brasaria_SpreadsCallBack callBack = Brasaria_Entry_Model.getInstance().mSpreadsCallBack;
		// A null reply is not forwarded, and no reply is forwarded when the game has set no
		// spreads callback.
		if (message != null && callBack != null) {
			callBack.Brasaria_Spreads("stvGame_onPluginMessage", message);
		}
	}

	private void tencentLogin() {
		// ANDROID_ID identifies the device to the login server.
		String device = Settings.Secure.getString(Brasaria_Entry_Model.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Example: platform weixin gives <login url>?platform=weixin&device=<ANDROID_ID>.
		new HttpConnect().post(meta("brasaria_login_url") + "?platform=" + mLoginPlatform + "&device=" + device, new CallBack() {
			@Override
			public void callBack(String data) {
				Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
				String token, userInfo;
				try {
					// The reply must be JSON with a string token and an object userInfo. Anything
					// else ends in Brasaria_LoginFail(LOGIN_FAIL_SERVER) with the dialog still
					// open and the token unchanged.
					JSONObject obj = new JSONObject(data);
					token = obj.getString("token");
					userInfo = obj.getJSONObject("userInfo").toString();
				} catch (Exception e) {
					Logs.e(LOG_Tag, LOG_MSG + "tencentlogin " + e);
					model.mListener.Brasaria_LoginFail(LOGIN_FAIL_SERVER);
					return;
				}
				// The dialog is dismissed only after a token arrives, so a failed reply leaves it
				// open.
				if (mAccountDialog != null) {
					mAccountDialog.dismiss();
				}
				model.mToken = token;
				BrasariaFloatManager.getInstance().show(false);
				// mSwitching was fixed when the dialog opened and is not reset here; it keeps its
				// value until the next Brasaria_Login or Brasaria_SwitchAccount call.
				if (mSwitching) {
					model.mListener.Brasaria_SwitchingAccount(true, token, userInfo);
				} else {
					model.mListener.Brasaria_LoginSuccess(token, userInfo);
				}
			}
		});
	}

	public void Brasaria_GoCenter() {
		// Example: token abc gives <center url>?token=abc.
		openPage(meta("brasaria_center_url") + "?token=" + Brasaria_Entry_Model.getInstance().mToken);
	}

	public void EnterServiceQuestion() {
		openPage(meta("brasaria_service_url") + "?serviceId=" + AssetsFileUtl.getAssetsFile(Brasaria_Entry_Model.mActivity));
	}

	private void openPage(String url) {
		Logs.i(LOG_Tag, LOG_MSG + "openPage " + url);
		// ACTION_VIEW lets the system pick an app for the URL; startActivity throws
		// ActivityNotFoundException when none can handle it.
		Brasaria_Entry_Model.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 向平台计费服务器下单: 先回调下单结果, 再按订单状态回调支付成功或失败
	 */
	public void Brasaria_Pay(String orderId, String money, String count, String description, String price, String productId,
			String callbackUrl, String extra, final Brasaria_PaymentCallBack callBack, String roleLevel, String vipLevel) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// The VIP level passed with a payment is stored on the current role, so later share
		// statistics and Brasaria_SetGameInfo carry it forward.
		if (model.mGameInfo != null) {
			model.mGameInfo.setRoleVipLv(vipLevel);
		}
		// Money, count, role level and VIP level are appended as given, while the free-text fields
		// pass through Uri.encode; the token is the one from the last login.
		String url = meta("brasaria_pay_url") + "?orderid=" + Uri.encode(orderId) + "&money=" + money + "&count=" + count
				+ "&productid=" + Uri.encode(productId) + "&price=" + Uri.encode(price) + "&description=" + Uri.encode(description)
				+ "&callbackurl=" + Uri.encode(callbackUrl) + "&extra=" + Uri.encode(extra) + "&token=" + model.mToken
				+ "&rolelevel=" + roleLevel + "&vip=" + vipLevel;
		new HttpConnect().post(url, new CallBack() {
			@Override
			public void callBack(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					String order = obj.getString("orderId");
					// Once orderId parses, Brasaria_OrderSuccess comes first, followed by exactly
					// one of the two result callbacks.
					callBack.Brasaria_OrderSuccess(0, order, data);
					// Example: {"orderId":"A1","status":"paid"} gives OrderSuccess and then
					// PaymentSuccess with code 0; status pending gives PaymentFail with code 1.
					if ("paid".equals(obj.getString("status"))) {
						callBack.Brasaria_PaymentSuccess(0, order, data);
					} else {
						callBack.Brasaria_PaymentFail(1, order, data);
					}
				} catch (Exception e) {
					// A reply that is not JSON or has no orderId gives code -1 and an empty order
					// id. If only status is missing, OrderSuccess has already been called before
					// this failure.
					callBack.Brasaria_PaymentFail(-1, "", data);
				}
			}
		});
	}

	public void Brasaria_ExitGame(boolean showDialog) {
		if (showDialog) {
			// With the dialog, the exit is left to it; without it, the game's Brasaria_ExitGame
			// callback fires at once through Brasaria_Statics.
			new Brasaria_Exit(Brasaria_Entry_Model.mActivity).show();
		} else {
			Brasaria_Statics.exitGame();
		}
	}

	/**
	 * 保存当前角色(1 创建角色, 2 进入游戏)并上报
	 */
	public void Brasaria_SetGameInfo(int type, String zoneName, String zoneId, String roleName, String roleId, String roleLevel, String extra) {
		Brasaria_GameInfo old = Brasaria_Entry_Model.getInstance().mGameInfo;
		// The new role object replaces the old one but keeps its VIP level, or "0" before any role
		// was set, because this call has no VIP argument.
		Brasaria_Entry_Model.getInstance().mGameInfo = new Brasaria_GameInfo(zoneName, zoneId, roleName, roleId, roleLevel,
				old == null ? "0" : old.getRoleVipLv());
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("roleLevel", roleLevel);
		data.put("extra", extra);
		// The event id is the type as text; type 1 is named role-create and any other type
		// role-enter.
		Brasaria_SendGameInfoLog(String.valueOf(type), type == 1 ? "role-create" : "role-enter", data);
	}

	public void Brasaria_SendGameInfoLog(String id, String name, HashMap<String, Object> data) {
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(id, name, data);
	}

	public void Brasaria_SendShare(int type, Bundle bundle, Brasaria_Share_Callback callback) {
		// Without a plugin the share fails at once with code 0; a null callback is skipped in that
		// case.
		if (mShare != null) {
			mShare.Brasaria_SendShare(type, bundle, callback);
		} else if (callback != null) {
			callback.Brasaria_Fail(0);
		}
	}

	/**
	 * Each lifecycle forwarder reaches the plugin only when it loaded. onDestroy maps to Destroyed
	 * and onActivityResult maps to onActivityResultBrasariaPay.
	 */
	public void Brasaria_onStart() {
		if (mShare != null) {
			mShare.onStart();
		}
	}

	public void Brasaria_onResume() {
		if (mShare != null) {
			mShare.onResume();
		}
	}

	public void Brasaria_onPause() {
		if (mShare != null) {
			mShare.onPause();
		}
	}

	public void Brasaria_onStop() {
		if (mShare != null) {
			mShare.onStop();
		}
	}

	public void Brasaria_onRestart() {
		if (mShare != null) {
			mShare.onRestart();
		}
	}

	public void Brasaria_onDestroy() {
		if (mShare != null) {
			mShare.Destroyed();
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShare != null) {
			mShare.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	public void Brasaria_onNewIntent(Intent intent) {
		if (mShare != null) {
			mShare.onNewIntent(intent);
		}
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (mShare != null) {
			mShare.onConfigurationChanged(newConfig);
		}
	}

	/** SDK 自己的界面都是对话框, 按键和触摸由对话框处理, 游戏界面的事件不消费 */
	public boolean Brasaria_dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean Brasaria_dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	public void Brasaria_onBackPressed() {
		Logs.i(LOG_Tag, LOG_MSG + "Brasaria_onBackPressed");
	}
}
