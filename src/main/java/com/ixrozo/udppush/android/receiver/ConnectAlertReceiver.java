/*
 * Reacts to a broadcast by checking for a network and, when there is one, starting the push
 * service with a RESET command so that it logs in again instead of doing a fresh start.
 */
package com.ixrozo.udppush.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrozo.udppush.android.service.IxroZoService;
import com.ixrozo.udppush.android.utl.Util;

/**
 * 监听网络状况
 */
public class ConnectAlertReceiver extends BroadcastReceiver {

	/**
	 * 有网络时通知服务重新登录
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Util.hasNetwork(context)) {
			return;
		}
		Intent service = new Intent(context, IxroZoService.class);
		service.putExtra("CMD", "RESET"); // 非 START 命令,服务将重新登录
		context.startService(service);
	}

}
