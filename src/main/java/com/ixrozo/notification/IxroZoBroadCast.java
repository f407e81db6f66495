/*
 * Broadcast receiver that shows reminder notifications and restores scheduled reminders after the
 * device boots. A "com.ixrozo.notification" broadcast posts a notification from its title and
 * content extras, unless this app is already on top, then removes the stored entry keyed by that
 * title. On boot it reads every stored entry from SharePreferenceUtl as trigger-time millis mapped
 * to content. Past times are notified at once and future ones are rescheduled as daily alarms that
 * send the same custom broadcast; the store is then cleared.
 */
package com.ixrozo.notification;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixrozo.gamecenter.util.ResourceUtils;

import java.util.List;
import java.util.Map;

public class IxroZoBroadCast extends BroadcastReceiver {

	public static final String PATH_ACTIVITY = "com.ixrozo.gamecenter.GameCenterActivity";

	/**
	 * Each scheduled alarm uses the next value, so identical intents still get distinct
	 * PendingIntents instead of replacing one another. The counter restarts at 1 in each new
	 * process.
	 */
	private static int requestCode = 1;

	@Override
	public void onReceive(Context context, Intent intent) {

		String act = intent.getAction();
		if (!act.equals(Intent.ACTION_BOOT_COMPLETED) && act.equals("com.ixrozo.notification")) {
			if (isTopActivity(context)) {
				System.out.println("NotifBroadCast isTopActivity exit");
				return;
			}
			sendNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"));
			SharePreferenceUtl.removeKey(context, intent.getStringExtra("title"));
		} else if (act.equals(Intent.ACTION_BOOT_COMPLETED)) {
			setAlarmTime(context);
		}
	}

	/**
	 * 根据保存的记录重新设置所有定时提醒，然后清除记录
	 */
	private void setAlarmTime(Context context) {

		// Every key must parse as a long of epoch millis; Long.valueOf throws
		// NumberFormatException for any other key.
		Map<String, String> map = SharePreferenceUtl.getKeyValues(context);
		for (String time : map.keySet()) {
			putAlarm(context, map.get(time), Long.valueOf(time));

		}
		// Cleared after the loop, so each stored entry is handed to AlarmManager or notified once
		// per boot.
		SharePreferenceUtl.clear(context);
	}

	/**
	 * Builds the notification through reflection on setLatestEventInfo before Jelly Bean and
	 * through Notification.Builder otherwise. Both paths then have their icon, flags, sound,
	 * vibration defaults and vibration pattern overwritten before posting.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private void sendNotification(Context context, String title, String text) {
		// 定义Notification的各种属性
		Notification notification = new Notification();
		Intent intent = new Intent();

		// Targets the activity by class name inside this app's package; NEW_TASK is required
		// because the launch comes from outside an activity.
		intent.setComponent(new ComponentName(context.getPackageName(), IxroZoBroadCast.PATH_ACTIVITY));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Class<?> notificationClass = notification.getClass();
			try {
				notificationClass
						.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class,
										   PendingIntent.class)
						.invoke(notification, context, title, text, contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			notification = new Notification.Builder(context).setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setSmallIcon(ResourceUtils.getDrawableId(context, "ic_launcher"))
					.setWhen(System.currentTimeMillis())
					.build();
		}

		notification.icon = ResourceUtils.getDrawableId(context, "ic_launcher");
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Pattern in milliseconds: start at once, vibrate 100, pause 200, vibrate 300.
		notification.vibrate = new long[] { 0, 100, 200, 300 };

		// 调用系统通知服务
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Current millis cast to int gives a fresh id per call, so a new notification does not
		// replace an earlier one unless both fall in the same millisecond.
		mManager.notify((int) System.currentTimeMillis(), notification);
	}

	/**
	 * A time already passed is notified immediately with the app name as title. Otherwise a
	 * wake-up alarm is set for that time that repeats every day and broadcasts the custom action
	 * with the same title and content.
	 */
	private void putAlarm(Context context, String content, long time) {

		if (System.currentTimeMillis() > time) {
			sendNotification(context, context.getString(ResourceUtils.getStringId(context, "app_name")), content);
		} else {

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent();
			intent.setAction("com.ixrozo.notification");
			intent.putExtra("title", context.getString(ResourceUtils.getStringId(context, "app_name")));
			intent.putExtra("content", content);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

			requestCode++;

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
		}

	}

	/**
	 * Asks for only the most recent task and returns true when its top activity belongs to this
	 * app's package; false when the list is empty.
	 */
	protected static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationInfo().packageName;
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
