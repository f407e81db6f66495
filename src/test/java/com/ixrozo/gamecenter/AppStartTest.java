package com.ixrozo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrozo.Start;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.c.Brasaria_CrashHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void clear() {
		UnityPlayer.messages.clear();
	}

	@Test
	public void startInitialisesSdkAndShowsGame() throws Exception {
		Start start = new Start();
		Activity activity = start.launch();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Brasaria_CrashHandler);
		assertEquals("GameCenter show_game ", UnityPlayer.messages.get(0));
		assertTrue(StubServer.reports.toString().contains("step=-1"));
		start.perform(activity, "ykShowUI");
		assertEquals("GameCenter show_sdk_ui login|logout|switch|pay|center|service|bbs|share", UnityPlayer.messages.get(1));
	}
}
