/*
 * Base activity for the game. initGame loads the game id, domain, platform ids and pay callback
 * URL from manifest meta-data and creates a device id that persists for the install. The report
 * helpers post requests to paths under that domain and only log the replies. LoginServer posts to
 * a game server URL, passes the session and goods list to Unity and then starts the push service
 * with mPlatformUserId as the user name. Subclasses supply the login, switch, social and purchase
 * steps, and results reach Unity as UnitySendMessage calls on the GameCenter object.
 */
package com.ixrozo.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixrozo.gamecenter.net.CallBack;
import com.ixrozo.gamecenter.net.HttpConnect;
import com.ixrozo.gamecenter.net.Message;
import com.ixrozo.udppush.android.service.IxroZoService;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 游戏界面基类: 平台和游戏服务器配置(取自 meta-data), 游戏服务器接口, 发给 Unity 的消息
 */
public abstract class Basic extends Activity {
	private final static String TAG = "Basic";
	/** 接收消息的 Unity 对象 */
	public static final String UNITY_OBJECT = "GameCenter";

	protected String gameId = "", domail_url = "", PLATFORM = "", HTPLATFORM = "", mCurrPlatfrom = "";
	protected String mPaycallbackUrl = "", mServerListUrl = "", mUserinfoUrl = "";
	protected String mPlatformUserId = "", mCurrentServerId = "", mCurrentServerUrl = "";
	protected String ixrozo_deviceid = "", deviceId = "";
	/**
	 * Goods array from the last LoginServer reply that had one; null until then.
	 */
	protected JSONArray mProductList;
	protected String gameGoleLevel, gameRoleId, gameRoleName, gameZoneId, gameZoneName, gameExtra;
	protected String gameMoney, gameVip, gameExtraPay;

	protected abstract void checkLoginStatus();

	protected abstract void accountLogin(String gameName);

	protected abstract void quickLogin(String gameName);

	protected abstract void loginChange();

	protected abstract void showSocial();

	protected abstract void buyCommodityById(String orderId, String extra);

	/**
	 * 读取 meta-data 配置和设备标识
	 */
	protected void initGame() {
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			// String.valueOf accepts numeric meta-data values, which the manifest stores as
			// numbers rather than strings; a missing key becomes the text null.
			gameId = String.valueOf(meta.get("GAME_ID"));
			domail_url = meta.getString("DOMAIN_URL");
			PLATFORM = String.valueOf(meta.get("PLATFORM"));
			HTPLATFORM = String.valueOf(meta.get("HTPLATFORM"));
			mPaycallbackUrl = meta.getString("PAY_CALLBACK_URL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The reporting platform starts as HTPLATFORM; stepInfo sends mCurrPlatfrom as pid.
		mCurrPlatfrom = HTPLATFORM;
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A random UUID is created once and stored in the ixrozo preferences, so it survives
		// restarts but not clearing the app data.
		SharedPreferences sp = getSharedPreferences("ixrozo", MODE_PRIVATE);
		ixrozo_deviceid = sp.getString("deviceid", "");
		if ("".equals(ixrozo_deviceid)) {
			ixrozo_deviceid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is saved before initGame returns.
			sp.edit().putString("deviceid", ixrozo_deviceid).commit();
		}
	}

	/**
	 * 上报游戏进度; 在主线程排队, 启动时的进度等 initGame 读完配置再发
	 */
	protected void stepInfo(final String step) {
		// The fields are read when the runnable runs on the main thread, not when stepInfo is
		// called.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Example: step "start game" is sent as step=start+game, because URLEncoder
				// encodes spaces as +.
				report(domail_url + "/index.php/step?gid=" + gameId + "&pid=" + mCurrPlatfrom + "&deviceid=" + encode(ixrozo_deviceid)
						+ "&step=" + encode(step));
			}
		});
	}

	/**
	 * 登录游戏服务器: 返回会话和商品列表, 然后启动推送服务
	 */
	protected void LoginServer(String url) {
		new HttpConnect().post(url, new CallBack() {
			@Override
			public void callBack(String data) {
				try {
					// The reply must be JSON with a goods array and a session string; otherwise
					// Unity gets LOGIN_FAILED with an empty message and the push service is not
					// started.
					JSONObject obj = new JSONObject(data);
					mProductList = obj.getJSONArray("goods");
					// Unity receives the session before the goods list, and both before the push
					// service starts.
					sendMessageToUnityPlayer(Message.USER_SESSION_ID, obj.getString("session"));
					sendMessageToUnityPlayer(Message.PAY_GOODS_LIST, mProductList.toString());
					startPushService();
				} catch (Exception e) {
					Logs.e(TAG, "LoginServer " + e);
					sendMessageToUnityPlayer(Message.LOGIN_FAILED, "");
				}
			}
		});
	}

	private void startPushService() {
		try {
			// Host and port come from PUSH_SERVER and PUSH_PORT; the port is sent as text because
			// the manifest may store it as a number.
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			Intent intent = new Intent(this, IxroZoService.class);
			intent.putExtra("CMD", "START");
			intent.putExtra("serverIp", meta.getString("PUSH_SERVER"));
			intent.putExtra("serverPort", String.valueOf(meta.get("PUSH_PORT")));
			intent.putExtra("userName", mPlatformUserId);
			// getClass gives the concrete subclass name, not Basic.
			intent.putExtra("path_activity", getClass().getName());
			startService(intent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报设备标识
	 */
	protected void sendIxroZoDeviceId(String ixrozoDeviceId, String deviceId, String platform, String type, String serverId) {
		report(domail_url + "/index.php/device?ixrozo_deviceid=" + encode(ixrozoDeviceId) + "&deviceid=" + encode(deviceId)
				+ "&platform=" + encode(platform) + "&type=" + encode(type) + "&sid=" + encode(serverId));
	}

	/**
	 * 上报角色信息
	 */
	protected void sendRoleinfo(String userId, String serverId, String roleName, String roleLevel, String extra) {
		report(domail_url + "/index.php/role?userid=" + encode(userId) + "&sid=" + encode(serverId) + "&rolename=" + encode(roleName)
				+ "&level=" + encode(roleLevel) + "&extra=" + encode(extra));
	}

	/**
	 * The reply is only logged together with the URL.
	 */
	private void report(final String url) {
		new HttpConnect().post(url, new CallBack() {
			@Override
			public void callBack(String data) {
				Logs.i(TAG, url + " -> " + data);
			}
		});
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty parameter value.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 数组中第一个 key 等于 value 的对象, 没有时为 null
	 */
	protected JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			// optJSONObject gives null for entries that are not objects and optString gives empty
			// text for a missing key, so such entries are skipped instead of throwing; value must
			// not be null.
			if (obj != null && value.equals(obj.optString(key))) {
				return obj;
			}
		}
		return null;
	}

	protected String serverlistToDynamicUrl(String url, String from, String to) {
		// Every occurrence is replaced; for example, abc-X-def with from X and to 7 gives
		// abc-7-def.
		return url.replace(from, to);
	}

	public void sendMessageToUnityPlayer(String type, String msg) {
		// Unity calls the method named by type on the GameCenter object with msg as its only
		// string argument.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, type, msg);
	}
}
