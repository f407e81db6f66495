/*
 * Drives in-game jobs such as payment orders, role statistics, the exit dialog, platform pages,
 * battery, XiaoY messages and the back key. Results are read from Unity messages,
 * StubServer.reports, TalkingDataGA.events and the activities Start recorded. Several tests write
 * fields of Basic directly (product list, user id, server id) to reach a state without a full
 * login.
 */
package com.ixrozo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.ixrozo.GameTest;
import com.ixrozo.Start;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry_Model;
import stubserver.StubServer;

public class GameJobsTest extends GameTest {

	/**
	 * Full login ending at game server 1, which loads the product list the payment tests need.
	 */
	private void login() throws Exception {
		run("!grant android.permission.READ_PHONE_STATE", "accountLogin game", "!tap brasaria_tencent_qq_login", "accountLoginServer 1");
	}

	@Test
	public void payOrdersFromProductListAndStaysUnpaid() throws Exception {
		login();
		TalkingDataGA.events.clear();
		StubServer.reports.clear();
		run("ykPayGameRoleInfo 100 2 z", "buyCommodityById 2 extra");
		assertUnity("get_change_order 1|2|" + ((Basic) game).mPlatformUserId + "|");
		assertTrue(StubServer.reports.toString(), StubServer.reports.toString().matches(".*pay \\{.*money=3000.*"));
		assertTrue(StubServer.reports.toString().contains("vip=2"));
		// An unpaid order must not be reported to TalkingData as a payment.
		assertFalse(TalkingDataGA.events.toString().contains("onPay"));
	}

	@Test
	public void paidOrderReachesTalkingData() throws Exception {
		login();
		// The billing stand-in always answers unpaid; this test's own handler answers the pay path paid.
		Field field = StubServer.class.getDeclaredField("http");
		// The private static http field of StubServer is read through reflection so this test can
		// add its own /pay handler.
		field.setAccessible(true);
		HttpServer server = (HttpServer) field.get(null);
		server.createContext("/pay", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] reply = "{\"orderId\":\"T1\",\"status\":\"paid\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		try {
			run("buyCommodityById 1 extra");
		} finally {
			// Removing the context in finally restores the default /pay answer for later tests.
			server.removeContext("/pay");
		}
		// A paid answer must reach TalkingData with the amount and the CNY currency.
		assertTrue(TalkingDataGA.events.toString(), TalkingDataGA.events.toString().contains(" 600 CNY"));
	}

	@Test
	public void noProductListShowsDialogAndBadAmountStartsNoPayment() throws Exception {
		// Before login there is no product list, so buying shows a dialog and sends nothing to
		// Unity.
		run("buyCommodityById 1 extra");
		assertTrue(shadowOf(Start.topDialog()).toString(), Start.topDialog().isShowing());
		assertUnity("");
		((Basic) game).mProductList = new JSONArray("[{\"id\":\"1\",\"name\":\"n\",\"amount\":\"six\",\"rate\":\"1\",\"showname\":\"s\"}]");
		StubServer.reports.clear();
		// With the non-numeric amount "six", an order line still reaches Unity but only the
		// product id is filled in, and no pay report is sent.
		run("buyCommodityById 1 extra");
		assertUnity("get_change_order |1||");
		assertFalse(StubServer.reports.toString(), StubServer.reports.toString().contains("pay"));
	}

	@Test
	public void roleEventsKeepRoleAndRecordStatistics() throws Exception {
		((Basic) game).mPlatformUserId = "qq_7";
		((Basic) game).mCurrentServerId = "1";
		// The user and server ids were set directly above, so these role events need no login.
		run("ykCreateRole r1 hero 1 1 zone1 x", "ykLevelUp r1 hero 3 1 zone1 2 1", "gameCopy 3 2 s1 stage end ok",
				"ykGameRoleInfo r1 hero 3 1 zone1 x y");
		assertEquals("1", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
		String log = StubServer.reports.toString();
		assertTrue(log, log.contains("statistics {name=role-create, role=1|zone1|r1|hero|1|0, id=1,"));
		assertTrue(log, log.contains("name=role-prop-update, role=1|zone1|r1|hero|1|0, id=10,"));
		assertTrue(log, log.contains("id=1002, data={\"stageName\":\"stage\""));
		assertTrue(TalkingDataGA.events.toString().contains("onCustEvent1"));
		assertTrue(TalkingDataGA.events.toString().contains("mission onCompleted s1"));
		assertTrue(StubServer.reports.toString().contains("userid=qq_7"));
	}

	@Test
	public void exitConfirmFinishesAndCancelShowsFloatAgain() throws Exception {
		login();
		// Taken before showExitGame; the float button is the last child added to the content view.
		View floatView = floatButton();
		run("showExitGame");
		// Showing the exit dialog hides the float button; back keeps a dialog open, and cancel
		// shows the button again and leaves the game running.
		assertEquals(View.GONE, floatView.getVisibility());
		run("!back");
		assertTrue(Start.topDialog() != null);
		run("!tap brasaria_tip_cancel_btn");
		assertEquals(View.VISIBLE, floatView.getVisibility());
		assertFalse(game.isFinishing());
		// Confirming exit keeps the button hidden and finishes the activity.
		run("showExitGame", "!tap brasaria_tip_confirm_btn");
		assertEquals(View.GONE, floatView.getVisibility());
		assertTrue(game.isFinishing());
	}

	private View floatButton() {
		android.view.ViewGroup content = game.findViewById(android.R.id.content);
		// Relies on the float button being the last view added to android.R.id.content; any view
		// added later would be returned instead.
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void platformPagesOpenTheirUrls() throws Exception {
		run("showSocial", "contactWaiter", "YYBSpraeds");
		// Each platform command starts one activity in order; the center page carries the current
		// token and the service page carries serviceId 1001.
		assertEquals("http://127.0.0.1:18080/center?token=" + Brasaria_Entry_Model.getInstance().mToken,
				start.started.get(0).intent.getDataString());
		assertEquals("http://127.0.0.1:18080/service?serviceId=1001", start.started.get(1).intent.getDataString());
		assertEquals("http://127.0.0.1:18080/bbs", start.started.get(2).intent.getDataString());
	}

	@Test
	public void batteryIsSentToUnity() throws Exception {
		run("getCurrBattery");
		// Level and scale are sent to Unity as JSON strings, not numbers.
		assertUnity("current_battery {\"level\":\"80\",\"scale\":\"100\"}\n");
	}

	@Test
	public void xiaoYSceneChangeReachesUnityAfterInit() throws Exception {
		// A sceneChange before init has no target object yet, so it must not reach Unity.
		run("XiaoYDLLMessage {\"action\":\"sceneChange\",\"message\":\"early\"}");
		assertFalse(unity().contains("early"));
		run("XiaoYDLLMessage {\"action\":\"init\",\"gameObjectName\":\"XiaoY\",\"functionName\":\"OnMsg\"}",
				"XiaoYDLLMessage {\"action\":\"sceneChange\",\"message\":\"battle\"}");
		// Once init names the XiaoY object and its OnMsg method, the scene message is sent there
		// with the scene in its JSON.
		assertTrue(com.unity3d.player.UnityPlayer.messages.toString(),
				com.unity3d.player.UnityPlayer.messages.toString().matches(".*XiaoY OnMsg \\{.*\"scene\":\"battle\".*"));
	}

	@Test
	public void backKeyAndLifecycleReachTheGame() throws Exception {
		assertNull(Start.topDialog());
		// A full down-and-up back press with no dialog open finishes the game, and TalkingData
		// must also have recorded onResume.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
		assertTrue(TalkingDataGA.events.contains("onResume"));
	}
}
