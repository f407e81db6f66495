/*
 * Stand-in for Unity's UnityPlayer: the engine is not here. Each message the Java layer sends to the
 * game is printed and kept in order, so a run can read what reached Unity.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + " " + method + " " + message;
		messages.add(line);
		System.out.println("UnitySendMessage " + line);
	}
}
