/*
 * Shared SDK state: the static activity set by Brasaria_Entry.getInstance, the game's callbacks,
 * the current role and the login token. The fields are public and are read and written directly by
 * the SDK's classes.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_SpreadsCallBack;

/**
 * SDK 运行时状态: 游戏界面, 游戏设置的回调, 当前角色和登录令牌
 */
public class Brasaria_Entry_Model {
	private static Brasaria_Entry_Model mModel;
	/**
	 * Static, unlike the other fields, so it can be read without getInstance; each
	 * Brasaria_Entry.getInstance call overwrites it.
	 */
	public static Activity mActivity;

	public Brasaria_CallBackListener mListener;
	public Brasaria_SpreadsCallBack mSpreadsCallBack;
	public Brasaria_GameInfo mGameInfo;
	/** 当前登录的令牌, 未登录时为 null */
	public String mToken;

	public static Brasaria_Entry_Model getInstance() {
		if (mModel == null) {
			mModel = new Brasaria_Entry_Model();
		}
		return mModel;
	}
}
