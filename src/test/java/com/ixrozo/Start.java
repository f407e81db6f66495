/*
 * Drives the app under Robolectric as a device and player would. launch resolves and starts the
 * launcher activity; each perform then either invokes an activity method by reflection or
 * simulates a player action, and settle drains the main looper and started services until nothing
 * changes, after which report prints what is new. State kept across lines (the controller, created
 * services, started activities, and the last seen dialog, toast count and notifications) lets
 * report print each thing once and lets !result answer the latest started activity. launch must
 * run before perform.
 */
package com.ixrozo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.PushServer;
import stubserver.StubServer;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity up to
 * onResume) and plays Unity and the player: each line of the file in -Dcalls is a call Unity's
 * scripts make on the activity ("method arg ..."; the last argument takes the rest of the line) or
 * a player's action:
 *   !tap <view id name>   !back   !grant <permission>   !deny <permission>   !install <package>
 *   !result <resultCode> [key=value ...]   !intent [key=value ...]   !mic <seconds of sound>   !sleep <ms>
 *   !home (the player leaves the game)   !push <user> <text> (the push server sends a message)
 * After each line it lets the main looper and background work settle and prints what came back.
 */
public class Start {
	/**
	 * Set by launch; !intent and !home drive the same activity's lifecycle through it.
	 */
	private ActivityController<? extends Activity> controller;
	/**
	 * Services keyed by class name, so a later start reuses the created instance as Android does.
	 */
	private final Map<String, Service> services = new HashMap<String, Service>();
	/** every activity the app started, in order */
	public final List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
	/**
	 * Dialog seen at the last report, so a dialog that stays open is printed once.
	 */
	private Dialog shownDialog;
	/**
	 * Toast count at the last report; a higher count means a new toast appeared.
	 */
	private int shownToasts;
	/** the notifications already printed; Robolectric's list is not in posting order */
	private final List<Notification> shownNotifications = new ArrayList<Notification>();

	/**
	 * Entry point for scripted runs: reads the file named by the calls system property, skipping
	 * blank lines and lines whose first column is '#', and echoes each line before performing it.
	 * Without the property it only launches.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			Start start = new Start();
			Activity activity = start.launch();
			String calls = System.getProperty("calls");
			if (calls != null) {
				for (String line : Files.readAllLines(Paths.get(calls))) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						System.out.println("> " + line);
						start.perform(activity, line.trim());
					}
				}
			}
		}
	}

	public Activity launch() throws Exception {
		// The stub servers start first so the app can reach them from its first lifecycle calls.
		StubServer.start();
		PushServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity answering MAIN/LAUNCHER in the app's package is taken; get(0) throws
		// if the manifest declares none.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		System.out.println("application " + RuntimeEnvironment.getApplication().getClass().getName() + ", launcher "
				+ launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// the device's battery, which Android keeps as a sticky broadcast
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		// Media the app plays counts as playable only when the file exists; see playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> playable(source));
		// setup takes the activity through create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(cls, main).setup();
		// Afterwards ActivityManager reports the game on top, so checks such as Util.isTopActivity
		// see it in the foreground.
		onTop(controller.get(), true);
		settle(controller.get());
		return controller.get();
	}

	/** What ActivityManager tells of the game: its task on top and its process in the foreground, or neither. */
	private static void onTop(Activity activity, boolean top) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf(am).setTasks(top ? java.util.Collections.singletonList(task) : new ArrayList<ActivityManager.RunningTaskInfo>());
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = activity.getPackageName();
		// IMPORTANCE_CACHED marks a background process, which Util.isTopActivity reads as not on
		// top.
		process.importance = top ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
	}

	/** A player on the device plays a file that exists: one second of sound. */
	private static ShadowMediaPlayer.MediaInfo playable(DataSource source) {
		try {
			// DataSource keeps its path in a private field, read here by reflection; an existing
			// file gets media info 1000 ms long with no preparation delay, a missing file gets
			// none.
			java.lang.reflect.Field path = DataSource.class.getDeclaredField("dataSource");
			path.setAccessible(true);
			File file = new File((String) path.get(source));
			System.out.println("player: " + file + (file.isFile() ? "" : " (no such file)"));
			return file.isFile() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void perform(Activity activity, String line) throws Exception {
		// Lines starting with '!' are player actions split on whitespace; anything else is a Unity
		// call, which unity parses itself because its last argument keeps spaces. Each line ends
		// with settle, so its effects are printed before the next line runs.
		String[] words = line.split("\\s+");
		if (line.startsWith("!")) {
			player(activity, words);
		} else {
			unity(activity, line);
		}
		settle(activity);
	}

	private void unity(Activity activity, String line) throws Exception {
		String name = line.split("\\s+", 2)[0];
		// Walks the class and its superclasses, so inherited methods can be called too; the first
		// declared method whose name matches and whose parameter count fits the line is invoked.
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				int count = method.getParameterTypes().length;
				// Splitting into count+1 parts lets the last argument keep its spaces: for "say 1
				// hi there" and a two-parameter method, the arguments are 1 and "hi there". A
				// method needing more arguments than the line has gets fewer parts and is skipped,
				// while a zero-parameter method matches whatever follows the name.
				String[] parts = line.split("\\s+", count + 1);
				if (method.getName().equals(name) && parts.length == count + 1) {
					Object[] args = new Object[count];
					for (int i = 0; i < count; i++) {
						// Only int parameters are converted, with Integer.valueOf throwing on a
						// non-number; any other parameter receives the raw string.
						args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(parts[i + 1]) : parts[i + 1];
					}
					method.setAccessible(true);
					// Static methods are invoked with a null receiver.
					method.invoke(java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : activity, args);
					return;
				}
			}
		}
		System.out.println("no such call: " + line);
	}

	private void player(Activity activity, String[] words) throws Exception {
		// Actions go to the top showing dialog if there is one, otherwise to the activity.
		Dialog dialog = topDialog();
		boolean onDialog = dialog != null;
		switch (words[0]) {
		case "!tap":
			// The view is found by its resource name in the app's package; when nothing matches,
			// the exception below names the missing view.
			int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
			View view = onDialog ? dialog.findViewById(id) : activity.findViewById(id);
			if (view == null) {
				throw new IllegalArgumentException("no view " + words[1] + " on top");
			}
			view.performClick();
			break;
		case "!back":
			if (onDialog) {
				// A dialog gets a full key down/up pair, since its back handling fires on the up
				// event.
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				activity.onBackPressed();
			}
			break;
		case "!grant":
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(words[1]);
			break;
		case "!deny":
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(words[1]);
			break;
		case "!install":
			PackageInfo info = new PackageInfo();
			info.packageName = words[1];
			shadowOf(activity.getPackageManager()).installPackage(info);
			break;
		case "!result":
			// The result goes to the most recently started activity-for-result recorded by report;
			// get throws if none has been started yet.
			shadowOf(activity).receiveResult(started.get(started.size() - 1).intent, Integer.parseInt(words[1]), extras(words, 2));
			break;
		case "!intent":
			// Delivers onNewIntent to the running activity with the given extras.
			controller.newIntent(extras(words, 1));
			break;
		case "!mic":
			microphone(Double.parseDouble(words[1]));
			break;
		case "!home":
			// Pausing and stopping, then reporting the task and process as background, is how
			// leaving for the home screen looks to the app.
			controller.pause().stop();
			onTop(activity, false);
			break;
		case "!push":
			PushServer.send(words[1], words[2]);
			break;
		case "!sleep":
			Thread.sleep(Long.parseLong(words[1]));
			break;
		default:
			System.out.println("no such action: " + words[0]);
		}
	}

	private static Intent extras(String[] words, int from) {
		Intent intent = new Intent();
		for (int i = from; i < words.length; i++) {
			String[] pair = words[i].split("=", 2);
			// Whole-number values become int extras and everything else strings: "code=-3
			// name=a=b" gives int code -3 and string name "a=b". A word without '=' throws.
			if (pair[1].matches("-?\\d+")) {
				intent.putExtra(pair[0], Integer.parseInt(pair[1]));
			} else {
				intent.putExtra(pair[0], pair[1]);
			}
		}
		return intent;
	}

	/** The microphone hears a 440 Hz tone for the given seconds, in real time, then silence stops. */
	private static void microphone(final double seconds) {
		final long[] given = { 0 };
		// 16000 bytes per second of sound, that is 8000 16-bit samples per second; 2.5 s gives
		// 40000 bytes.
		final long total = (long) (seconds * 16000);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				// Reads are rounded down to whole 16-bit samples and capped at what is left; once
				// total is reached, size is zero or less and each read returns 0 bytes after a 20
				// ms pause.
				size = (int) Math.min(size & ~1, total - given[0]);
				try {
					// Sleeping size/16 ms paces the data in real time: 16 bytes per millisecond is
					// 16000 per second, so 3200 bytes wait 200 ms.
					Thread.sleep(size <= 0 ? 20 : size / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i += 2) {
					// given[0]+i is a byte offset, so dividing by 2 gives the sample index; a 440
					// Hz sine of amplitude 8000 at 8000 samples per second is written
					// little-endian, low byte first.
					short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (given[0] + i) / 2 / 8000.0));
					buffer[offset + i] = (byte) sample;
					buffer[offset + i + 1] = (byte) (sample >> 8);
				}
				given[0] += Math.max(size, 0);
				return Math.max(size, 0);
			}
		});
	}

	/** Runs the main looper and the started services, and waits for background work until nothing new happens for 600 ms. */
	public void settle(Activity activity) throws Exception {
		// Counts consecutive 50 ms rounds without change; 12 quiet rounds make the 600 ms.
		int quiet = 0;
		int messages = UnityPlayer.messages.size();
		while (quiet < 12) {
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric only records startService calls; each recorded start is run here, one
			// per round.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent != null) {
				System.out.println("service: " + intent.getComponent().getClassName() + " " + intent.getExtras());
				runService(intent);
			}
			Thread.sleep(50);
			// A round is quiet only if no service started, Unity got no new message and the looper
			// has nothing pending; any change resets the count to zero.
			boolean still = intent == null && UnityPlayer.messages.size() == messages && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = still ? quiet + 1 : 0;
			messages = UnityPlayer.messages.size();
		}
		report(activity);
	}

	private void report(Activity activity) throws Exception {
		Dialog dialog = topDialog();
		// Only a dialog not printed before is shown, so a dialog that stays open is not repeated.
		if (dialog != null && dialog != shownDialog) {
			System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
		}
		shownDialog = dialog;
		ShadowActivity.IntentForResult started;
		// Drains the activities started since the last report, keeping them in started for
		// !result.
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			this.started.add(started);
			System.out.println("started: " + started.intent + " " + started.intent.getDataString() + " " + started.intent.getExtras()
					+ " requestCode " + started.requestCode);
		}

		List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE))
				.getAllNotifications();
		for (Notification notification : notifications) {
			// Skips notifications already in shownNotifications, so each one is printed once
			// whatever order the list comes in.
			if (!shownNotifications.contains(notification)) {
				shownNotifications.add(notification);
				System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
						+ notification.extras.getString(Notification.EXTRA_TEXT));
			}
		}
		// Only the latest toast's text is printed, even if several were shown since the last
		// report.
		if (ShadowToast.shownToastCount() > shownToasts) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		shownToasts = ShadowToast.shownToastCount();
		if (activity.isFinishing()) {
			System.out.println("activity finished");
		}
	}

	/** Android runs a started service: created once, then onStartCommand for each start. */
	@SuppressWarnings("unchecked")
	public Service runService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		if (!services.containsKey(name)) {
			// Created with its first intent; later starts of the same class skip creation.
			services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get());
		}
		Service service = services.get(name);
		// The startId passed is the number of distinct services created so far, not a per-service
		// counter.
		service.onStartCommand(intent, 0, services.size());
		return service;
	}

	/** The last shown dialog that is still showing. */
	public static Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Scans backwards, so if a newer dialog was dismissed the older one still showing is
		// returned.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/**
	 * Flattens a view tree into bracketed labels: a content description stands for its whole
	 * subtree, a visible TextView gives its text, a hidden one nothing, other leaves nothing, and
	 * groups join their children in order whatever their own visibility. A dialog with title
	 * "Quit?" and buttons "Yes" and "No" prints [Quit?][Yes][No].
	 */
	private static String texts(View view) {
		if (view.getContentDescription() != null) {
			return "[" + view.getContentDescription() + "]";
		}
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? "[" + ((TextView) view).getText() + "]" : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
