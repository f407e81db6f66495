package com.ixrozo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app through the start runner before each test; run() plays Unity's calls and the player. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected Start start;
	protected Activity game;

	@Before
	public void launch() throws Exception {
		UnityPlayer.messages.clear();
		start = new Start();
		game = start.launch();
	}

	protected void run(String... lines) throws Exception {
		for (String line : lines) {
			start.perform(game, line);
		}
	}

	/** The messages Unity got, one "type message" a line. */
	protected String unity() {
		StringBuilder all = new StringBuilder();
		for (String message : UnityPlayer.messages) {
			all.append(message.substring(message.indexOf(' ') + 1)).append('\n');
		}
		return all.toString();
	}

	protected void assertUnity(String expected) {
		assertTrue(unity(), unity().contains(expected));
	}
}
