/*
 * Relays share results: on creation it passes its launching intent to the plugin's static API
 * object, which dispatches the outcome to onResp and from there to the plugin; the activity then
 * finishes at once. Without that object it only finishes.
 */
package com.ixrozo.gamecenter.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import brasaria.android.channels.Share.WeChat.Brasaria_Share_WeChat;

/**
 * 微信回调界面: 把微信的分享结果交给微信分享插件
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Brasaria_Share_WeChat.mWXApi != null) {
			Brasaria_Share_WeChat.mWXApi.handleIntent(getIntent(), this);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Brasaria_Share_WeChat.onResp(resp);
	}
}
