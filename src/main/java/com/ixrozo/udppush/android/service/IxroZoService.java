/*
 * Keeps a UDP push client logged in from a sticky Android service and turns server messages into
 * notifications. Each start command merges the connection settings from the intent with those
 * saved in shared preferences and passes them to startServer, which saves them, sets up the
 * client, and then logs in or logs in again. A delayed message on the shared handler runs
 * startServer again after five minutes while the static islogin flag is false. A static counter
 * stops the service after too many attempts. Incoming messages are acknowledged, checked against a
 * saved list of handled ids, and shown as a notification when Util.isTopActivity reports false.
 */
package com.ixrozo.udppush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixrozo.gamecenter.util.ResourceUtils;
import com.ixrozo.udppush.android.utl.Util;
import com.ixrozo.udppush.pushNotice.PushNoticeClient;
import com.ixrozo.udppush.service.LoginHandler;
import com.ixrozo.udppush.service.MessageHandler;
import com.ixrozo.udppush.service.PingHandler;

import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.UnknownHostException;

public class IxroZoService extends Service {
	/**
	 * Set in onCreate; sendNotification uses it as the context for resource id lookups.
	 */
	public static IxroZoService onlineService;
	public static final int BACK_SERVER_MESSAGE = 0;
	public static final int IS_LOGIN_SUCCESS = 1;
	public static final int SERVICE_OUTTIME = 2;
	/**
	 * Five minutes in milliseconds (300000), the delay before the login check fires.
	 */
	public static final int UDP_LOGIN_TIME_OUT = 5 * 60 * 1000;
	private static final String FILENAME = "udp";
	private static final String SERVERIP = "serverIp";
	private static final String SERVERPORT = "serverPort";
	private static final String USERNAME = "userName";
	private static final String PATHACTIVITY = "path_activity";
	private static final String MESSAGEID = "messageid";
	private PushNoticeClient client = null;
	/**
	 * Read when the login check fires: false leads to another startServer call.
	 */
	public static boolean islogin = false;
	private static int startCount = 0;
	/**
	 * userName may hold several names joined by "|", with the newest first.
	 */
	String serverIp, serverPort, userName, cmd, PATH_ACTIVITY;

	@Override
	public void onCreate() {
		super.onCreate();
		onlineService = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Saved values are loaded first, so a null intent or a command other than START reuses the
		// last stored connection.
		SharedPreferences mSharedPreferences = getSharedPreferences(FILENAME, MODE_PRIVATE);
		serverIp = mSharedPreferences.getString(SERVERIP, "");
		serverPort = mSharedPreferences.getString(SERVERPORT, "");
		userName = mSharedPreferences.getString(USERNAME, "");
		PATH_ACTIVITY = mSharedPreferences.getString(PATHACTIVITY, "");
		if (intent == null)
			Log.d(FILENAME, "onStartCommand: null");
		if (intent != null) {
			cmd = intent.getStringExtra("CMD");
			if ("START".equals(cmd)) {
				serverIp = intent.getStringExtra(SERVERIP);
				serverPort = intent.getStringExtra(SERVERPORT);
				String newUserName = intent.getStringExtra(USERNAME);
				PATH_ACTIVITY = intent.getStringExtra(PATHACTIVITY);
				// With no saved names the new name is used as it is. Otherwise it is put in front
				// unless it is already present: saved "b|c" plus new "a" gives "a|b|c", while new
				// "b" leaves "b|c" unchanged.
				if ("".equals(userName.trim())) {
					userName = newUserName;
				} else {
					String[] names = userName.split("\\|");
					for (int i = 0; i < names.length; i++) {
						if (newUserName.equals(names[i])) {
							// Clearing the name marks it as a duplicate, so the check below skips
							// adding it.
							newUserName = "";
							break;
						}
					}
					if (!"".equals(newUserName))
						// 集合中 添加新登录用的名字
						userName = newUserName + "|" + userName;
				}
			} 
		}else{
			// A null intent, as when the system restarts a sticky service, is treated as a fresh
			// START with the saved settings.
			cmd = "START";
		}
		startServer(serverIp, serverPort, userName, cmd);
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Counts the attempt and rejects blank settings. It then saves the settings, arms the
	 * five-minute login check, and registers the login, message and ping handlers under keys 1, 4
	 * and 0 before connecting.
	 */
	protected void startServer(String serverIp, String serverPort, String userName, String cmd) {
		Log.d(FILENAME, "serverIp:" + serverIp);
		Log.d(FILENAME, "serverPort:" + serverPort);
		Log.d(FILENAME, "userName:" + userName);
		Log.d(FILENAME, "cmd:" + cmd);
		Log.d(FILENAME, "i:" + startCount);
		// The count is static; every call counts, including the five-minute retries. The 21st
		// call stops the service, and the stop starts the count again.
		startCount++;
		// 启动超过20次后停止服务
		if (startCount > 20) {
			// Stopping goes through the handler so that the SERVICE_OUTTIME case resets the count
			// and stops the client as well.
			handler.sendEmptyMessage(SERVICE_OUTTIME);
			return;
		}
		
		// 如果serverIp,serverPort,userName有一个为空 则为无效连接
		if ((serverIp == null) || (serverIp.trim().length() == 0) || ("".equals(serverIp.trim())) || (serverPort == null)
				|| (serverPort.trim().length() == 0) || ("".equals(serverPort.trim())) || (userName == null) || (userName.trim().length() == 0)
				|| ("".equals(userName.trim()))) {
			// Nothing is saved and no check is armed here, so an empty configuration does not
			// retry on its own.
			Log.d(FILENAME, "serverIp serverPort userName is null");
			return;
		}

		// 将服务器地址、端口、用户名和跳转页面保存在文件中,保证下次重启动服务时使用该信息

		SharedPreferences.Editor editor = getSharedPreferences(FILENAME, MODE_PRIVATE).edit();
		editor.putString(SERVERIP, serverIp);
		editor.putString(SERVERPORT, serverPort);
		editor.putString(USERNAME, userName);
		editor.putString(PATHACTIVITY, PATH_ACTIVITY);
		// commit writes synchronously, so the values are stored before the login attempt.
		editor.commit();
		// A port that is not a number throws here, before the check below is armed.
		int port = Integer.parseInt(serverPort);
		// Armed before connecting, so even a failed login is retried after five minutes unless
		// islogin has become true by then.
		handler.sendEmptyMessageDelayed(IS_LOGIN_SUCCESS, UDP_LOGIN_TIME_OUT);
		try {
			PushNoticeClient.init(serverIp, port, userName);
			client = PushNoticeClient.getIntence();
			client.setHandler(1, new LoginHandler());
			client.setHandler(4, new MessageHandler());
			client.setHandler(0, new PingHandler());
			// Only START does a full login; RESET from the network receiver, or any other command,
			// logs in again instead.
			if ("START".equals(cmd)) {
				Log.d(FILENAME, "START");
				client.login();
			} else {
				Log.d(FILENAME, "reLogin");
				client.reLogin();
			}
		}  catch (SocketException e) {
			// Failures are only printed; the pending login check is what retries.
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops a queued retry from restarting the client after the
		// service is gone.
		handler.removeCallbacksAndMessages(null);
		if(client!=null)
			client.setRun(false);
	}

	@SuppressWarnings("deprecation")
	private void sendNotification(Context context, String pMessage) {
		Notification notification = new Notification();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), PATH_ACTIVITY));// 要启动的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		// Below API 16 the text is set through setLatestEventInfo, found by reflection. If that
		// fails, the error is printed and the notification is still posted without the text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Class<?> notificationClass = notification.getClass();
			try {
				Method m = notificationClass.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				m.invoke(notification, context, context.getString(ResourceUtils.getStringId(onlineService, "app_name")), pMessage, contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			notification = new Notification.Builder(context).setAutoCancel(true)
					.setContentTitle(context.getString(ResourceUtils.getStringId(onlineService, "app_name"))).setContentText(pMessage)
					.setContentIntent(contentIntent).build();
		}

		// Applied to the result of either branch; the plain assignment to flags below replaces any
		// flags the Builder set.
		notification.icon = ResourceUtils.getDrawableId(onlineService, "ic_launcher");
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动取消此通知
		notification.defaults |= Notification.DEFAULT_SOUND;// 调用系统默认声音
		notification.defaults |= Notification.DEFAULT_VIBRATE;// 调用系统默认震动
		long[] vibrate = { 0, 100, 200, 300 }; // OFF/ON/OFF/ON...
		notification.vibrate = vibrate;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The current time cast to int is used as the id, so each message gets its own
		// notification instead of replacing the previous one.
		manager.notify((int) System.currentTimeMillis(), notification);
	}

	/**
	 * Created on the thread that builds the service, so every case runs on that thread, including
	 * the retried startServer.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Expects a bundle with message, id and userid. The acknowledgement is sent before the
			// duplicate check, so a repeated id is acknowledged again but not shown.
			case BACK_SERVER_MESSAGE:
				Bundle data = msg.getData();
				String message = data.getString("message");
				String id = data.getString("id");
				long userid = data.getLong("userid");
				try {
					PushNoticeClient.getIntence().backMessage(id, userid);
					SharedPreferences mSharedPreferences = getSharedPreferences(FILENAME, MODE_PRIVATE);
					String messageids = mSharedPreferences.getString(MESSAGEID, "");
					if (!"".equals(messageids.trim())) {
						String[] ids = messageids.split("\\|");
						// 已处理过的消息不再提示
						for (int j = 0; j < ids.length; j++) {
							if (id.equals(ids[j])) {
								return;
							}
						}
						// 已保存10个及以上时只保留第10个
						if( ids.length>=10){
							// Only ids[9] is kept: with ten saved ids the list shrinks to one, and
							// appending the new id below makes it two.
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString(MESSAGEID, ids[9]);
							editor.commit();
						}
					}
					if(!Util.isTopActivity(IxroZoService.this.getApplicationContext()))
						sendNotification(getApplicationContext(), message);
					// Read again because the trim above may have changed the stored list.
					String messageids2 = mSharedPreferences.getString(MESSAGEID, "");
					if (!"".equals(messageids2.trim()))
						// 记录已处理的消息id
						messageids2 = messageids2 + "|" + id;
					else
						messageids2 = id;
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString(MESSAGEID, messageids2);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(FILENAME, e.toString());
				}
				break;
			case IS_LOGIN_SUCCESS:
				Log.d(FILENAME, "IS_LOGIN_SUCCESS");
				// Clears other pending checks, so several startServer calls in a row lead to a
				// single retry.
				handler.removeMessages(IS_LOGIN_SUCCESS);
				if (!islogin) {
					// Settings are reloaded from storage, and the retry uses START, which means a
					// full login.
					SharedPreferences mSharedPreferences = getSharedPreferences(FILENAME, MODE_PRIVATE);
					serverIp = mSharedPreferences.getString(SERVERIP, "");
					serverPort = mSharedPreferences.getString(SERVERPORT, "");
					userName = mSharedPreferences.getString(USERNAME, "");
					cmd = "START";
					startServer(serverIp, serverPort, userName, cmd);
				}else{
					Log.d(FILENAME, "login success");
				}
				break;
			case SERVICE_OUTTIME:
				Log.d(FILENAME, "stopSelf  service");
				// Tells the client to stop running before the service stops itself.
				if(client!=null)
					client.setRun(false);
				startCount = 0;
				IxroZoService.this.stopSelf();
				break;
			}
		}
	};
}
