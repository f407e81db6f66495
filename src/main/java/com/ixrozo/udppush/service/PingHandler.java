/*
 * On a heartbeat reply of "relogin", clears the login flag and sends a fresh login; "ok" or any
 * other reply changes nothing.
 */
package com.ixrozo.udppush.service;

import com.ixrozo.udppush.android.service.IxroZoService;
import com.ixrozo.udppush.pushNotice.PushNoticeClient;

/**
 * 心跳回复: 服务器不再认识本连接时 "0|relogin", 重新登录
 */
public class PingHandler implements PushNoticeClient.PushHandler {

	@Override
	public void handle(String[] fields) {
		if (fields.length > 1 && "relogin".equals(fields[1])) {
			IxroZoService.islogin = false;
			PushNoticeClient.getIntence().reLogin();
		}
	}
}
