/*
 * Checks start-up alone: the crash handler is installed, show_game reaches Unity, a step=-1 report
 * reaches StubServer, and ykShowUI answers with the list of SDK features.
 */
package com.ixrozo.gamecenter;

import static org.junit.Assert.assertTrue;

import com.ixrozo.GameTest;

import org.junit.Test;

import brasaria.android.c.Brasaria_CrashHandler;
import stubserver.StubServer;

public class AppStartTest extends GameTest {

	@Test
	public void startInitialisesSdkAndShowsGame() throws Exception {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Brasaria_CrashHandler);
		assertUnity("show_game \n");
		assertTrue(StubServer.reports.toString().contains("step=-1"));
		run("ykShowUI");
		assertUnity("show_sdk_ui login|logout|switch|pay|center|service|bbs|share\n");
	}
}
