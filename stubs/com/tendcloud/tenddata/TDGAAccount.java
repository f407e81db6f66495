/* Stand-in for TalkingData's TDGAAccount: records the account calls through TalkingDataGA. */
package com.tendcloud.tenddata;

public class TDGAAccount {

	/**
	 * A fresh object is returned on each call, and the account reaches no TalkingData service.
	 */
	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount " + accountId);
		return new TDGAAccount();
	}

	public void setLevel(int level) {
		TalkingDataGA.record("setLevel " + level);
	}

	public void setGameServer(String server) {
		TalkingDataGA.record("setGameServer " + server);
	}

	public void setAccountName(String name) {
		TalkingDataGA.record("setAccountName " + name);
	}
}
