/*
 * Stand-in for the TalkingData game analytics SDK (no service here): every call of the TalkingData
 * stand-ins is printed and kept in events, in order.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataGA {
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	public static void record(String event) {
		events.add(event);
		System.out.println("TalkingData " + event);
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}
}
