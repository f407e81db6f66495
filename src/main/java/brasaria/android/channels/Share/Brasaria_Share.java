/*
 * Fans share requests and Activity lifecycle calls out to up to three share implementations
 * (WeChat, QQ and Weibo), which are created by class name in Init. A class that can't be loaded
 * leaves its field null, and every method skips null fields, so calls made before Init do nothing.
 * Brasaria_SendShare picks one implementation by share type, sends a statistics event carrying the
 * player's role levels, and then delegates. If the chosen implementation is missing, it fails the
 * callback instead.
 */
package brasaria.android.channels.Share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.share.Brasaria_Base_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Share extends Brasaria_Base_Share {

	private final String LOG_Tag = "info";
	private final String LOG_MSG = " Brasaria_Share >> ";
	
	/**
	 * Each field stays null until Init, and stays null for good if its class can't be loaded.
	 */
	private Brasaria_Base_Share mShare_Wechat;
	private Brasaria_Base_Share mShare_QQ;
	private Brasaria_Base_Share mShare_WeiBo;
	
	private final String Class_Name_WeChat = "brasaria.android.channels.Share.WeChat.Brasaria_Share_WeChat";
	private final String Class_Name_QQ = "brasaria.android.channels.Share.QQ.Brasaria_Share_QQ";
	private final String Class_Name_WeiBo = "brasaria.android.channels.Share.WeiBo.Brasaria_Share_Weibo";
	
	public Brasaria_Share() {

	}

	@Override
	public void Init(Activity act) {
		Logs.i(LOG_Tag, LOG_MSG + " Init ");
		// All three instances are created before any of them is initialized. Each is then given
		// the same Activity, in the fixed order WeChat, QQ, Weibo.
		mShare_Wechat = (Brasaria_Base_Share) init_BaseClass(Class_Name_WeChat);
		mShare_QQ = (Brasaria_Base_Share) init_BaseClass(Class_Name_QQ);
		mShare_WeiBo = (Brasaria_Base_Share) init_BaseClass(Class_Name_WeiBo);
		if (mShare_Wechat != null) {
			mShare_Wechat.Init(act);
		}
		if (mShare_QQ != null) {
			mShare_QQ.Init(act);
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.Init(act);
		}

	}

	/**
	 * Returns null when Brasaria_Statics.IsNull reports the name, or when loading the class or
	 * calling its no-argument constructor fails. Failures only print a stack trace and never
	 * propagate.
	 */
	private Object init_BaseClass(String classname) {
		Logs.i(LOG_Tag, LOG_MSG + " init_BaseClass classname = " + classname);
		Object classbase = null;
		if (Brasaria_Statics.IsNull(classname)) {
			return classbase;
		}
		try {
			Class<?> ClassObj = Class.forName(classname);
			classbase = ClassObj.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return classbase;
	}

	/**
	 * Each lifecycle forward below keeps the WeChat, QQ, Weibo order and skips any provider that
	 * failed to load.
	 */
	@Override
	public void Destroyed() {
		if (mShare_Wechat != null) {
			mShare_Wechat.Destroyed();
		}
		if (mShare_QQ != null) {
			mShare_QQ.Destroyed();
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.Destroyed();
		}
	}

	@Override
	public void onStart() {
		if (mShare_Wechat != null) {
			mShare_Wechat.onStart();
		}
		if (mShare_QQ != null) {
			mShare_QQ.onStart();
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onStart();
		}
	}

	@Override
	public void onResume() {
		if (mShare_Wechat != null) {
			mShare_Wechat.onResume();
		}
		if (mShare_QQ != null) {
			mShare_QQ.onResume();
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mShare_Wechat != null) {
			mShare_Wechat.onPause();
		}
		if (mShare_QQ != null) {
			mShare_QQ.onPause();
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onPause();
		}
	}

	@Override
	public void onStop() {
		if (mShare_Wechat != null) {
			mShare_Wechat.onStop();
		}
		if (mShare_QQ != null) {
			mShare_QQ.onStop();
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onStop();
		}
	}

	@Override
	public void onRestart() {
		if (mShare_Wechat != null) {
			mShare_Wechat.onRestart();
		}
		if (mShare_QQ != null) {
			mShare_QQ.onRestart();
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mShare_Wechat != null) {
			mShare_Wechat.onConfigurationChanged(newConfig);
		}
		if (mShare_QQ != null) {
			mShare_QQ.onConfigurationChanged(newConfig);
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mShare_Wechat != null) {
			mShare_Wechat.onCreate(savedInstanceState);
		}
		if (mShare_QQ != null) {
			mShare_QQ.onCreate(savedInstanceState);
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mShare_Wechat != null) {
			mShare_Wechat.onNewIntent(intent);
		}
		if (mShare_QQ != null) {
			mShare_QQ.onNewIntent(intent);
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onNewIntent(intent);
		}

	}

	/**
	 * Request and result codes go unchanged to all three providers, so each one receives results
	 * it may not have started.
	 */
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mShare_Wechat != null) {
			mShare_Wechat.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mShare_QQ != null) {
			mShare_QQ.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mShare_WeiBo != null) {
			mShare_WeiBo.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	@Override
	public void Brasaria_SendShare(int type, Bundle logValue,Brasaria_Share_Callback callback) {
		// A null callback rejects the request outright, with no statistics event and no
		// delegation, because results are reported only through the callback.
		if (callback == null ) {
			Logs.e(LOG_Tag, "Brasaria_SendShare callback = null ,回调为null 不允许分享");
			return;
		}
		Logs.i(LOG_Tag, "Brasaria_SendShare type = "+type);
		if (logValue!= null) {
			// Bundle.getString yields null for values that are not Strings, so such entries are
			// logged as null.
			for (String key : logValue.keySet()) {
				Logs.i(LOG_Tag, "Brasaria_SendShare logValue key = "+key+" Value = "+logValue.getString(key));
			}
		}
		// Types 0 and 1 go to QQ, 2 and 3 go to WeChat, and 4 goes to Weibo. The type itself is
		// passed on, so the provider can tell the two targets of a pair apart.
		switch (type) {
			// 0: QQ, 1: Qzone
			case 0:
			case 1:
				if (mShare_QQ != null) {
					// Event 117 records the start of a share. Role levels are added only when game
					// info is set; for example, type 1 logs shareChannel as Qzone.
					HashMap<String, Object> OurlogValue = new HashMap<String, Object>();
					if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
						OurlogValue.put("roleLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
						OurlogValue.put("roleVipLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
					OurlogValue.put("shareChannel", type == 0?"QQ":"Qzone");
					OurlogValue.put("shareEvent", "Start");
					// The statistics event is sent before delegating, so it is recorded even if
					// the share itself then fails.
					Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("117", "sdk-share", OurlogValue);
					mShare_QQ.Brasaria_SendShare(type, logValue,callback);	
				}else {
					// Fail code 0 marks an unavailable provider, and every branch uses the same
					// code.
					if (callback != null) {
						callback.Brasaria_Fail(0);
					}
				}
				break;
				
			// 2: WeChat, 3: WeChatLine
			case 2:
			case 3:
				if (mShare_Wechat != null) {
					HashMap<String, Object> OurlogValue = new HashMap<String, Object>();
					if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
						OurlogValue.put("roleLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
						OurlogValue.put("roleVipLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
					OurlogValue.put("shareChannel", type == 2?"WeChat":"WeChatLine");
					OurlogValue.put("shareEvent", "Start");
					Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("117", "sdk-share", OurlogValue);
					mShare_Wechat.Brasaria_SendShare(type, logValue,callback);	
				}else {
					if (callback != null) {
						callback.Brasaria_Fail(0);
					}
				}
				break;
				
			// 4: SinaWeibo
			case 4:
				if (mShare_WeiBo != null) {
					HashMap<String, Object> OurlogValue = new HashMap<String, Object>();
					if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
						OurlogValue.put("roleLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
						OurlogValue.put("roleVipLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
					// Weibo has a single type, so shareChannel is fixed here.
					OurlogValue.put("shareChannel", "SinaWeibo");
					OurlogValue.put("shareEvent", "Start");
					Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("117", "sdk-share", OurlogValue);
					mShare_WeiBo.Brasaria_SendShare(type, logValue,callback);	
				}else {
					if (callback != null) {
						callback.Brasaria_Fail(0);
					}
				}
				break;
				
			// Any other type returns without calling the callback, so the caller gets neither
			// success nor failure.
			default:
				break;
		}
		
	}

}
