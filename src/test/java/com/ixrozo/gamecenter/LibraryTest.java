/*
 * Checks helper classes against the running game: the file-hash database, MD5 and
 * signing-certificate digests, version files, copying and download, dialog helpers, asset reading
 * and shared preferences. Each test calls the helpers directly instead of sending Unity commands,
 * then checks their return values, the files under getFilesDir and the dialogs shown.
 */
package com.ixrozo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteException;
import android.widget.TextView;

import com.ixrozo.GameTest;
import com.ixrozo.Start;
import com.ixrozo.gamecenter.DB.DatabaseManager;
import com.ixrozo.gamecenter.util.AssetsFileUtl;
import com.ixrozo.gamecenter.util.DialogManager;
import com.ixrozo.gamecenter.util.Game_MD5;
import com.ixrozo.gamecenter.util.ProgressDialogUtl;
import com.ixrozo.gamecenter.util.SignUtil;
import com.ixrozo.gamecenter.util.UpdateAppUtl;
import com.ixrozo.notification.SharePreferenceUtl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class LibraryTest extends GameTest {

	@Test
	public void databaseKeepsFileHashes() throws Exception {
		DatabaseManager db = DatabaseManager.getIntence(game);
		// Clears existing rows so the JSON checks below see only this test's rows.
		db.deleteAll();
		ContentValues row = new ContentValues();
		row.put("file", "a.dat");
		row.put("v", "1");
		row.put("hash", "h1");
		db.insert(row);
		assertEquals("h1", db.SelectHash("a.dat"));
		assertNull(db.SelectHash("b.dat"));
		assertEquals("{\"a.dat\":\"h1\"}", db.SelectAll().toString());
		// The same ContentValues is reused and only file and hash change, so b.dat keeps v=1.
		row.put("file", "b.dat");
		row.put("hash", "h2");
		db.insert(row);
		assertEquals("{\"a.dat\":\"h1\",\"b.dat\":\"h2\"}", db.SelectAll().toString());
		db.delete("a.dat");
		db.delete("b.dat");
		assertEquals("{}", db.SelectAll().toString());
		// After dropTable and close, a fresh instance must fail with "no such table", so opening
		// does not recreate the table; that last instance is closed as well.
		db.dropTable();
		db.close();
		try {
			DatabaseManager.getIntence(game).SelectAll();
			fail("the table was not dropped");
		} catch (SQLiteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no such table"));
		}
		DatabaseManager.getIntence(game).close();
	}

	@Test
	public void md5AndSignatureDigests() throws Exception {
		// The MD5 of "abc" is returned as lower-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Game_MD5.sign("abc"));
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream("target/stub-keystore.p12"), "changeit".toCharArray());
		byte[] cert = store.getCertificate("stub").getEncoded();
		// Installs the keystore certificate as the package signature, so SignUtil reads a known
		// certificate.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] {
				new Signature(cert) };
		StringBuilder sha1 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
			// Builds upper-case hex with two digits per byte, the form getSignInfo must match; an
			// unknown algorithm gives an empty string.
			sha1.append(String.format("%02X", b));
		}
		assertEquals(sha1.toString(), SignUtil.getSignInfo(game, "SHA1"));
		assertEquals("", SignUtil.getSignInfo(game, "NO-SUCH-ALG"));
		assertTrue(SignUtil.getSignInfoSIGNALGNAME(game).contains("subjectDN = CN=127.0.0.1"));
	}

	@Test
	public void versionsAndCopies() throws Exception {
		File dir = game.getFilesDir();
		UpdateAppUtl.writeSaveVer(dir + "/ver/version.txt", "1.2.3");
		assertEquals("1.2.3", UpdateAppUtl.readSaveVer(dir + "/ver/version.txt"));
		assertEquals("", UpdateAppUtl.readSaveVer(dir + "/missing.txt"));
		// copyFile creates missing parent folders and returns false for a missing source;
		// copyDirectory refuses a target that already exists, so the second copy returns false.
		assertTrue(UpdateAppUtl.copyFile(dir + "/ver/version.txt", dir + "/copy/v.txt", false));
		assertFalse(UpdateAppUtl.copyFile(dir + "/missing.txt", dir + "/copy/m.txt", false));
		assertTrue(UpdateAppUtl.copyDirectory(dir + "/ver", dir + "/ver2", false));
		assertFalse(UpdateAppUtl.copyDirectory(dir + "/ver", dir + "/ver2", false));
		assertEquals("1.2.3", UpdateAppUtl.readSaveVer(dir + "/ver2/version.txt"));
		// The last argument allows overwriting: with true the stream copy writes s.txt, while with
		// false neither a file nor a stream replaces it and "abc" stays.
		assertTrue(UpdateAppUtl.copyFile(new ByteArrayInputStream("abc".getBytes()), dir + "/s/s.txt", true));
		assertEquals("abc", UpdateAppUtl.readSaveVer(dir + "/s/s.txt"));
		assertFalse(UpdateAppUtl.copyFile(dir + "/ver/version.txt", dir + "/s/s.txt", false));
		assertFalse(UpdateAppUtl.copyFile(new ByteArrayInputStream("xyz".getBytes()), dir + "/s/s.txt", false));
		assertEquals("abc", UpdateAppUtl.readSaveVer(dir + "/s/s.txt"));
		StubServer.files.put("update.bin", "new".getBytes());
		// downfile fetches from the files path of StubServer over HTTP on port 18080 and writes
		// the body to the target path.
		assertTrue(UpdateAppUtl.downfile(game, "http://127.0.0.1:18080/files/update.bin", dir + "/d/update.bin"));
		assertEquals("new", new String(Files.readAllBytes(new File(dir, "d/update.bin").toPath())));
	}

	@Test
	public void dialogsShowTheirTexts() throws Exception {
		// The positive button of the network-error dialog finishes the game; the short sleep lets
		// the click take effect first.
		UpdateAppUtl.networkError(game, "网络错误", null);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络错误", shadowOf(error).getMessage());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run("!sleep 10");
		assertTrue(game.isFinishing());
		// dismiss takes no dialog argument, so DialogManager closes the one it showed itself.
		DialogManager.showProgress(game, "", "加载中", true, true);
		assertEquals("加载中", ((TextView) Start.topDialog().findViewById(android.R.id.message)).getText().toString());
		DialogManager.dismiss();
		assertNull(Start.topDialog());
		ProgressDialogUtl.showProgress(game, "下载 ", 10, false);
		// With a maximum of 10, setMessage(3) gives the prefix plus 3/10, which here is "下载 3/10".
		ProgressDialogUtl.setMessage(3);
		assertEquals("下载 3/10", ((TextView) ((ProgressDialog) Start.topDialog()).findViewById(android.R.id.message)).getText().toString());
		ProgressDialogUtl.dismiss();
		assertNull(Start.topDialog());
	}

	@Test
	public void assetsAndPreferences() throws Exception {
		// The asset file reads as 1001, the same value that contactWaiter puts in its serviceId.
		assertEquals("1001", AssetsFileUtl.getAssetsFile(game));
		SharePreferenceUtl.putValue(game, "k", "v");
		assertEquals("v", SharePreferenceUtl.getKeyValues(game).get("k"));
		SharePreferenceUtl.clear(game);
		assertTrue(SharePreferenceUtl.getKeyValues(game).isEmpty());
		// The stored number is read back, and clearNum makes it read 0.
		SharePreferenceUtl.putNUMValue(game, 5);
		assertEquals(5, SharePreferenceUtl.getNUMValue(game));
		SharePreferenceUtl.clearNum(game);
		assertEquals(0, SharePreferenceUtl.getNUMValue(game));
	}
}
