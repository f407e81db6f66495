/*
 * Robolectric tests of three start-up pieces: the device-code lookup, the application classes'
 * initialisation, and the crash handler that records a report and chains to the previous handler.
 */
package brasaria.tools.android.phoneinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.bun.miitmdid.core.JLibrary;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.channels.Share.Info.Brasaria_Share_Application;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deviceCodeComesFromAndroidId() throws Exception {
		final String[] result = { "none" };
		Brasaria_Miit_Mdid.MdidCallback callback = new Brasaria_Miit_Mdid.MdidCallback() {
			public void result(String ids) {
				result[0] = ids;
			}
		};
		// Without an ANDROID_ID, getDeviceCode returns false and still calls back, with null; the
		// "none" seed shows the callback really ran.
		assertFalse(new Brasaria_Miit_Mdid().getDeviceCode(app, callback));
		assertNull(result[0]);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Once an ANDROID_ID is set, the JSON's oaid is that value itself, while vaid and aaid
		// must each be 36 characters long.
		assertTrue(new Brasaria_Miit_Mdid().getDeviceCode(app, callback));
		JSONObject ids = new JSONObject(result[0]);
		assertEquals("a1b2c3", ids.getString("oaid"));
		assertEquals(36, ids.getString("vaid").length());
		assertEquals(36, ids.getString("aaid").length());
	}

	@Test
	public void applicationsInitialiseTheirParts() throws Exception {
		new Brasaria_Miit_Mdid_App().attachBaseContext(app);
		// attachBaseContext must hand the context to JLibrary, and onCreate must publish the share
		// application as its static instance.
		assertSame(app, JLibrary.context);
		Brasaria_Share_Application share = new Brasaria_Share_Application();
		share.onCreate();
		assertSame(share, Brasaria_Share_Application.mBrasaria_Channels_Application);
	}

	@Test
	public void crashIsReportedAndHandedOn() throws Exception {
		final Throwable[] handedOn = { null };
		// The earlier default handler is installed first so that init can chain to it; the test
		// then checks the crash reaches it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		Brasaria_CrashHandler.getInstance().init(app);
		// Calling the installed default handler directly stands in for an uncaught exception
		// without killing the test thread; it must both pass the throwable on and write exactly
		// one report under files/crash containing the exception text.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals("boom", handedOn[0].getMessage());
		File[] reports = new File(app.getFilesDir(), "crash").listFiles();
		assertEquals(1, reports.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(reports[0].toPath())).contains("IllegalStateException: boom"));
	}
}
