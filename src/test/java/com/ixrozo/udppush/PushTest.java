/*
 * Exercises the UDP push service and local reminders. A game-server login starts IxroZoService,
 * which logs in to PushServer, shows pushed messages only while the game is in the background, and
 * acknowledges them. PushServer.received records each datagram the service sends, so tests note
 * its size first and inspect only later entries. Static service state carries over between tests,
 * so newProcess resets it before each scenario that starts the service.
 */
package com.ixrozo.udppush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixrozo.GameTest;
import com.ixrozo.notification.SharePreferenceUtl;
import com.ixrozo.udppush.android.service.IxroZoService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.PushServer;

public class PushTest extends GameTest {

	private List<Notification> notifications() {
		// Reads the notifications posted so far through Robolectric's NotificationManager shadow.
		return shadowOf((NotificationManager) game.getSystemService(Service.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** A new process: the service's start count begins again. */
	private static void newProcess() throws Exception {
		// startCount is private, so reflection resets it; islogin is cleared too, so the next
		// login can be checked.
		Field count = IxroZoService.class.getDeclaredField("startCount");
		count.setAccessible(true);
		count.set(null, 0);
		IxroZoService.islogin = false;
	}

	private void gameServerLogin() throws Exception {
		newProcess();
		// Full login to game server 1; the sleep gives the service time to log the user in to
		// PushServer.
		run("!grant android.permission.READ_PHONE_STATE", "accountLogin game", "!tap brasaria_tencent_qq_login", "accountLoginServer 1",
				"!sleep 300");
	}

	private String user() {
		// The push user name saved in the "udp" preferences, which PushServer.users is keyed by.
		return game.getSharedPreferences("udp", 0).getString("userName", "");
	}

	@Test
	public void messagesAreShownOnlyOffTopOnceAndAcknowledged() throws Exception {
		gameServerLogin();
		assertTrue(IxroZoService.islogin);
		// While the game is on top, a push posts no notification.
		run("!push " + user() + " on-top", "!sleep 300");
		assertEquals(0, notifications().size());
		// After !home the same kind of push is shown once, and PushServer has nothing pending.
		run("!home", "!push " + user() + " off-top", "!sleep 300");
		assertEquals(1, notifications().size());
		assertEquals("off-top", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		assertTrue(PushServer.pending.isEmpty());
		int acks = PushServer.received.size();
		// Resends the last message id as a type-4 datagram; it must not add a second notification,
		// and a type-5 reply with that id must follow.
		PushServer.datagram("4|" + lastId() + "|1|off-top", PushServer.users.get(user()));
		run("!sleep 300");
		assertEquals(1, notifications().size());
		assertTrue(received(acks).contains("5|" + lastId() + "|1"));
	}

	private static List<String> received(int from) {
		List<String> all = new java.util.ArrayList<String>(PushServer.received);
		// Copies the list first because it keeps growing while the service runs, then keeps the
		// entries from index from onward.
		return all.subList(from, all.size());
	}

	private String lastId() {
		String ids = game.getSharedPreferences("udp", 0).getString("messageid", "");
		// messageid holds ids joined by '|' and the last one is taken; for example, "a|b|c" gives
		// "c", and with no '|' lastIndexOf is -1, so the whole string is returned.
		return ids.substring(ids.lastIndexOf('|') + 1);
	}

	@Test
	public void networkBackLogsInAgain() throws Exception {
		gameServerLogin();
		int logins = PushServer.received.size();
		// A connectivity broadcast must make the service send a fresh "1|user" login.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		run("!sleep 300");
		assertTrue(received(logins).contains("1|" + user()));
	}

	@Test
	public void noServerDataSendsNothingAndTwentyFirstStartStops() throws Exception {
		newProcess();
		int received = PushServer.received.size();
		Service service = null;
		// Twenty START intents without a server ip or port send nothing and leave the service
		// running.
		for (int i = 1; i <= 20; i++) {
			service = start.runService(new Intent(game, IxroZoService.class).putExtra("CMD", "START").putExtra("userName", "u"));
		}
		run("!sleep 200");
		assertEquals(received, PushServer.received.size());
		assertFalse(shadowOf(service).isStoppedBySelf());
		// The twenty-first start, a RESET, makes the service stop itself.
		start.runService(new Intent(game, IxroZoService.class).putExtra("CMD", "RESET"));
		run("!sleep 100");
		assertTrue(shadowOf(service).isStoppedBySelf());
		// With server data given, START sends the "1|u" login.
		start.runService(pushServerStart("127.0.0.1"));
		run("!sleep 200");
		assertTrue(received(received).contains("1|u"));
	}

	private Intent pushServerStart(String serverIp) {
		// The server port is passed as a string extra, like the ip and the user name.
		return new Intent(game, IxroZoService.class).putExtra("CMD", "START").putExtra("serverIp", serverIp).putExtra("serverPort", "18090")
				.putExtra("userName", "u");
	}

	@Test
	public void unknownPushHostStillSchedulesTheRetry() throws Exception {
		newProcess();
		IxroZoService service = (IxroZoService) start.runService(pushServerStart("no-such-host.invalid"));
		// Even when the host cannot be resolved, an IS_LOGIN_SUCCESS message is still queued on
		// the handler.
		assertTrue(service.handler.hasMessages(IxroZoService.IS_LOGIN_SUCCESS));
	}

	@Test
	public void localNotificationOpensGameAndDropsItsKey() throws Exception {
		SharePreferenceUtl.putValue(game, "reminder", "x");
		// While the game is on top the reminder broadcast posts nothing; after !home it posts the
		// content text and removes the saved key named by the title.
		game.sendBroadcast(new Intent("com.ixrozo.notification").putExtra("title", "reminder").putExtra("content", "come back"));
		run("!sleep 100");
		assertEquals(0, notifications().size());
		run("!home");
		game.sendBroadcast(new Intent("com.ixrozo.notification").putExtra("title", "reminder").putExtra("content", "come back"));
		run("!sleep 100");
		assertEquals("come back", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		assertFalse(SharePreferenceUtl.getKeyValues(game).containsKey("reminder"));
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		// The tap intent resolves to an activity entry whose target is BaseMainActivity.
		assertEquals("com.ixrozo.gamecenter.BaseMainActivity", game.getPackageManager().resolveActivity(open, 0).activityInfo.targetActivity);
	}

	@Test
	public void bootSetsSavedRemindersAgain() throws Exception {
		run("!home");
		// One reminder key is a second in the past and one is an hour ahead: boot shows the past
		// one at once, sets one alarm for the future one, and leaves no keys behind.
		SharePreferenceUtl.putValue(game, String.valueOf(System.currentTimeMillis() - 1000), "past");
		SharePreferenceUtl.putValue(game, String.valueOf(System.currentTimeMillis() + 3600000), "future");
		game.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		run("!sleep 100");
		assertEquals("past", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1, shadowOf((AlarmManager) game.getSystemService(Service.ALARM_SERVICE)).getScheduledAlarms().size());
		assertTrue(SharePreferenceUtl.getKeyValues(game).isEmpty());
	}
}
