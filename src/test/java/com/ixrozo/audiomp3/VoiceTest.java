/*
 * Exercises voice recording, upload and playback, plus battle-log storage, by driving the game
 * with command strings through run and checking what reaches Unity, StubServer.files and the
 * external storage folder. Recording tests grant the microphone permission and set a mic length
 * before ykStartVedio, then stop. The reported URL names the uploaded mp3, and playback must
 * download it byte-for-byte into the vedio folder. The failure tests check the exact failure text
 * sent to Unity.
 */
package com.ixrozo.audiomp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixrozo.GameTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import stubserver.StubServer;

public class VoiceTest extends GameTest {
	/**
	 * Upload target on the local HTTPS port 18443; the failing-upload test uses port 1 instead,
	 * where the upload is expected to fail.
	 */
	private static final String UPLOAD = "ykStartVedio https://127.0.0.1:18443/voice/upload 1 60";

	/**
	 * Builds the per-package folder under external storage; for "vedio" it gives
	 * ixrozo/<package>/ixrozovedio, with no separator between ixrozo and the name.
	 */
	private File folder(String name) {
		return new File(Environment.getExternalStorageDirectory(), "ixrozo/" + game.getPackageName() + "/ixrozo" + name);
	}

	@Test
	public void recordingIsEncodedUploadedAndPlayedBack() throws Exception {
		run("!grant android.permission.RECORD_AUDIO", "!mic 1.5", UPLOAD, "!sleep 1700", "ykStopVedio");
		// Index 1 is read because the first Unity message is the start-up show_game that
		// AppStartTest expects.
		String message = com.unity3d.player.UnityPlayer.messages.get(1);
		assertTrue(message, message.matches("GameCenter record_vedio_sucess \\{\"url\":\"https:.*files.*(voice\\d+\\.mp3)\",\"time\":1\\}"));
		// Keeps only the file name, such as voice123.mp3, which is also the key in
		// StubServer.files.
		String name = message.replaceAll(".*(voice\\d+\\.mp3).*", "$1");
		byte[] mp3 = StubServer.files.get(name);
		// Checks the upload looks like MPEG audio: more than 500 bytes, a first byte of 0xFF and
		// the top three bits of the second byte set, which together form the 11-bit frame sync.
		assertTrue(mp3.length > 500 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
		run("ykPlayVedio https://127.0.0.1:18443/files/" + name);
		assertArrayEquals(mp3, Files.readAllBytes(new File(folder("vedio"), name).toPath()));
		assertUnity("start_playvedio \n");
	}

	@Test
	public void shortOrImpossibleRecordingFails() throws Exception {
		run(UPLOAD, "ykStopVedio");
		// Without the permission the failure (microphone permission not enabled) is expected
		// twice, once for each of the two commands sent.
		assertUnity("record_vedio_failed 麦克风权限未开启！\nrecord_vedio_failed 麦克风权限未开启！\n");
		// With the permission granted but an immediate stop, the recording is rejected as too
		// short.
		run("!grant android.permission.RECORD_AUDIO", "!mic 2", UPLOAD, "ykStopVedio");
		assertUnity("record_vedio_failed 语音时间过短！\n");
	}

	@Test
	public void failedUploadReportsNetworkError() throws Exception {
		run("!grant android.permission.RECORD_AUDIO", "!mic 1.2", "ykStartVedio https://127.0.0.1:1/voice/upload 1 60", "!sleep 1400",
				"ykStopVedio");
		assertUnity("record_vedio_failed 网络异常，保存语音失败\n");
	}

	@Test
	public void battleLogIsWrittenAndStored() throws Exception {
		// System.out is swapped for a buffer to catch the upload log line, and the finally block
		// restores it so later tests still print.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The second log points at port 1, so its upload is expected to fail while its local
			// 8.bl file is still written.
			run("handlerBattleLog http://127.0.0.1:18080/battlelog 7 fight-log", "!sleep 300",
					"handlerBattleLog http://127.0.0.1:1/battlelog 8 lost", "!sleep 300");
		} finally {
			System.setOut(out);
		}
		assertEquals("fight-log", new String(Files.readAllBytes(new File(folder("log"), "7.bl").toPath())));
		assertEquals("fight-log", new String(StubServer.files.get("7.bl")));
		assertTrue(printed.toString().contains("uploadFile battle log success"));
		assertTrue(new File(folder("log"), "8.bl").isFile());
	}
}
