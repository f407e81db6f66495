/*
 * Sets the service's login flag true only for a reply whose second field is "ok", false otherwise.
 */
package com.ixrozo.udppush.service;

import com.ixrozo.udppush.android.service.IxroZoService;
import com.ixrozo.udppush.pushNotice.PushNoticeClient;

/**
 * 登录回复 "1|ok"
 */
public class LoginHandler implements PushNoticeClient.PushHandler {

	@Override
	public void handle(String[] fields) {
		IxroZoService.islogin = fields.length > 1 && "ok".equals(fields[1]);
	}
}
