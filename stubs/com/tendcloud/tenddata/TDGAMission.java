/* Stand-in for TalkingData's TDGAMission: records the mission calls through TalkingDataGA. */
package com.tendcloud.tenddata;

public class TDGAMission {

	public static void onBegin(String missionId) {
		TalkingDataGA.record("mission onBegin " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TalkingDataGA.record("mission onFailed " + missionId + " " + cause);
	}

	public static void onCompleted(String missionId) {
		TalkingDataGA.record("mission onCompleted " + missionId);
	}
}
