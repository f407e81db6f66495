/*
 * Runs the command-line upload's main against the stub server and reads captured standard output
 * to check the reported result.
 */
package com.ixrozo;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The command-line upload; under Robolectric only to share the tests' stub server. */
@RunWith(RobolectricTestRunner.class)
public class CommandLineTest {

	@Test
	public void uploadsFileToChatPort() throws Exception {
		StubServer.start();
		File file = File.createTempFile("log", ".bl");
		Files.write(file.toPath(), "chat".getBytes());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so the printed lines can be read, and restored in finally even if
		// main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			test.main(new String[] { "https://127.0.0.1:18443/sgame_center/center_chat/center_chat_port_android/", file.getPath() });
			// Polls every 50 ms, at most 100 times (about 5 s), until the result line appears, so
			// output printed after main returns is still caught.
			for (int i = 0; i < 100 && !printed.toString().contains("battle log"); i++) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("uploadFile battle log success->/files/123.bl"));
	}
}
