/* Stand-in for TalkingData's ad-tracking SDK: records the calls through TalkingDataGA. */
package com.tendcloud.appcpa;

import com.tendcloud.tenddata.TalkingDataGA;

/**
 * Calls only go into the local TalkingDataGA list here, while the TalkingData SDK reports them to
 * its service.
 */
public class TalkingDataAppCpa {

	public static void onRegister(String accountId) {
		TalkingDataGA.record("onRegister " + accountId);
	}

	public static void onLogin(String accountId) {
		TalkingDataGA.record("onLogin " + accountId);
	}

	public static void onCreateRole(String name) {
		TalkingDataGA.record("onCreateRole " + name);
	}

	public static void onPay(String accountId, String orderId, int amount, String currency) {
		TalkingDataGA.record("onPay " + accountId + " " + orderId + " " + amount + " " + currency);
	}

	public static void onCustEvent1() {
		TalkingDataGA.record("onCustEvent1");
	}

	public static void onCustEvent2() {
		TalkingDataGA.record("onCustEvent2");
	}

	public static void onCustEvent3() {
		TalkingDataGA.record("onCustEvent3");
	}

	public static void onCustEvent4() {
		TalkingDataGA.record("onCustEvent4");
	}
}
