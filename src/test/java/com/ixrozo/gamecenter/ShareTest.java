/*
 * Tests sharing to QQ, Weibo and WeChat through qxShare, mShare and Brasaria_Share directly,
 * checking the launched intents, the share_success or share_fail sent to Unity, and the share
 * events in StubServer.reports. In these tests the number after qxShare picks the channel: 20 for
 * QQ, 10 for Weibo and 30 for WeChat. QQ tests install com.tencent.mobileqq with !install first,
 * and a QQ share without it fails.
 */
package com.ixrozo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ixrozo.GameTest;
import com.ixrozo.gamecenter.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

import org.junit.Test;

import brasaria.android.channels.Share.Brasaria_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import stubserver.StubServer;

public class ShareTest extends GameTest {
	/**
	 * An absolute path to a bundled image, so the intents carry a readable local file.
	 */
	private static final String IMAGE = new File("src/main/assets/momo1.jpg").getAbsolutePath();

	private String statistics() throws Exception {
		return StubServer.reports.toString();
	}

	@Test
	public void qqShareSucceedsWithTheResultQqHandsBack() throws Exception {
		run("!install com.tencent.mobileqq", "qxShare 20 " + IMAGE);
		// QQ is started for a result with request code 10103; "!result -1" then answers it as
		// RESULT_OK.
		assertEquals(10103, start.started.get(0).requestCode);
		assertEquals(IMAGE, start.started.get(0).intent.getStringExtra("imageLocalUrl"));
		run("!result -1");
		assertUnity("share_success \n");
		// Both the Start and the Success share events must be reported.
		assertTrue(statistics().contains("\"shareEvent\":\"Start\""));
		assertTrue(statistics().contains("\"shareEvent\":\"Success\""));
	}

	@Test
	public void qqShareSendsTitleAndDescriptionApart() throws Exception {
		Brasaria_Share share = new Brasaria_Share();
		share.Init(game);
		Bundle bundle = new Bundle();
		// The textimage flag must send the title and the description as separate title and summary
		// extras.
		bundle.putString("our_share_flag", "textimage");
		bundle.putString("our_share_linktitle", "title");
		bundle.putString("our_share_linkDescription", "description");
		bundle.putString("our_share_imagepath", IMAGE);
		run("!install com.tencent.mobileqq");
		share.Brasaria_SendShare(0, bundle, new Brasaria_Share_Callback() {
			public void Brasaria_Success() {
			}

			public void Brasaria_Fail(int code) {
			}
		});
		run("!sleep 100");
		assertEquals("title", start.started.get(0).intent.getStringExtra("title"));
		assertEquals("description", start.started.get(0).intent.getStringExtra("summary"));
	}

	@Test
	public void qqShareFailsWithoutQqOrOnCancel() throws Exception {
		run("qxShare 20 " + IMAGE);
		assertUnity("share_fail \n");
		// A missing image and a cancelled result (0) each fail, so three share_fail lines follow
		// show_game.
		run("!install com.tencent.mobileqq", "qxShare 20 /no/such/image.jpg", "qxShare 20 " + IMAGE, "!result 0");
		assertEquals("show_game \nshare_fail \nshare_fail \nshare_fail \n", unity());
	}

	@Test
	public void weiboShareAnswersThroughNewIntent() throws Exception {
		run("qxShare 10 " + IMAGE);
		assertEquals("com.sina.weibo", start.started.get(0).intent.getPackage());
		// Weibo answers arrive as new intents: errcode 0 counts as success and 1 as failure.
		run("!intent _weibo_resp_errcode=0", "qxShare 10 " + IMAGE, "!intent _weibo_resp_errcode=1");
		assertEquals("show_game \nshare_success \nshare_fail \n", unity());
	}

	@Test
	public void weChatIsNotInstalledSoShareFailsAndItsAnswerStillRoutes() throws Exception {
		run("qxShare 30 " + IMAGE);
		assertUnity("share_fail \n");
		// The WeChat reply goes through WXEntryActivity.onResp; errCode 0 still reaches Unity as
		// share_success after the failed send.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = 0;
		new WXEntryActivity().onResp(resp);
		assertUnity("share_success \n");
	}

	@Test
	public void mShareCopiesAnAssetImage() throws Exception {
		run("mShare title content 1");
		// Either asset image may be copied, so both names are accepted.
		assertTrue(new File(game.getFilesDir(), "momo1.jpg").isFile() || new File(game.getFilesDir(), "momo2.jpg").isFile());
		assertUnity("share_success \n");
	}

	@Test
	public void shareWithoutCallbackOrWithUnknownFlagSendsNothing() throws Exception {
		Brasaria_Share share = new Brasaria_Share();
		share.Init(game);
		Bundle bundle = new Bundle();
		bundle.putString("our_share_flag", "video");
		final int[] answers = { 0 };
		run("!install com.tencent.mobileqq");
		// A null callback and the unsupported video flag both start nothing, and the counter shows
		// that neither callback method runs.
		share.Brasaria_SendShare(0, bundle, null);
		share.Brasaria_SendShare(0, bundle, new Brasaria_Share_Callback() {
			public void Brasaria_Success() {
				answers[0]++;
			}

			public void Brasaria_Fail(int code) {
				answers[0]++;
			}
		});
		run("!sleep 100");
		assertEquals(0, answers[0]);
		assertEquals(0, start.started.size());
	}
}
