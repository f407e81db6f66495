/*
 * Turns a type-4 packet into a BACK_SERVER_MESSAGE on the service's handler, carrying id, userid
 * and text, so the work leaves the receive thread.
 */
package com.ixrozo.udppush.service;

import android.os.Bundle;
import android.os.Message;

import com.ixrozo.udppush.android.service.IxroZoService;
import com.ixrozo.udppush.pushNotice.PushNoticeClient;

/**
 * 推送消息 "4|id|userid|内容", 交给服务的 handler 提示并回执
 */
public class MessageHandler implements PushNoticeClient.PushHandler {

	@Override
	public void handle(String[] fields) {
		Message msg = IxroZoService.onlineService.handler.obtainMessage(IxroZoService.BACK_SERVER_MESSAGE);
		Bundle data = new Bundle();
		data.putString("id", fields[1]);
		// A non-numeric userid throws here; the receive loop logs it and drops the message.
		data.putLong("userid", Long.parseLong(fields[2]));
		data.putString("message", fields[3]);
		msg.setData(data);
		msg.sendToTarget();
	}
}
