/*
 * Covers login through account and quick login, dialog taps, permission denial, logout and account
 * switching, each checked through Unity messages, the top dialog and the tokens StubServer issued.
 * Most tests grant READ_PHONE_STATE first; without it, tapping the QQ button shows a tip dialog
 * instead of logging in. The singleton Brasaria_Entry_Model holds the current token, so assertions
 * look that token up in StubServer.tokens.
 */
package com.ixrozo.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.ixrozo.GameTest;
import com.ixrozo.Start;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry_Model;
import stubserver.StubServer;

public class AccountTest extends GameTest {
	private static final String GRANT = "!grant android.permission.READ_PHONE_STATE";

	@Test
	public void qqLoginEndsInLoginSuccess() throws Exception {
		run(GRANT, "accountLogin game", "!tap brasaria_tencent_qq_login");
		assertUnity("login_success \n");
		// A successful login must also close the account dialog.
		assertEquals(null, Start.topDialog());
		assertTrue(StubServer.tokens.containsKey(Brasaria_Entry_Model.getInstance().mToken));
	}

	@Test
	public void weixinLoginEndsInLoginSuccess() throws Exception {
		run(GRANT, "quickLogin game", "!tap brasaria_tencent_weixin_login");
		assertUnity("login_success \n");
		// Weixin logins map to token values prefixed weixin_, which tells the two login buttons
		// apart.
		assertTrue(StubServer.tokens.get(Brasaria_Entry_Model.getInstance().mToken).startsWith("weixin_"));
	}

	@Test
	public void backOnAccountDialogFailsLogin() throws Exception {
		run("accountLogin game", "!back");
		assertUnity("login_failed \n");
		assertEquals(null, Start.topDialog());
	}

	@Test
	public void deniedPermissionShowsTipThenSettingsTip() throws Exception {
		run("accountLogin game", "!tap brasaria_tencent_qq_login");
		// The first denial shows the no-permission tip; after confirming and denying again, the
		// second tap shows the settings message instead.
		assertEquals(game.getString(R.string.brasaria_tencent_login_NOPermission_tip), message(Start.topDialog()));
		run("!tap brasaria_tip_confirm_btn", "!deny android.permission.READ_PHONE_STATE", "!tap brasaria_tencent_qq_login");
		assertEquals(game.getString(R.string.brasaria_tencent_login_permission_msg), message(Start.topDialog()));
		run("!tap brasaria_tip_confirm_btn");
		// Confirming the settings tip launches the app-details settings screen, which is the last
		// activity started.
		Intent settings = start.started.get(start.started.size() - 1).intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// No login_ message of either kind may reach Unity while the permission is missing.
		assertFalse(unity().contains("login_"));
	}

	private static String message(Dialog dialog) {
		// Reads the text of brasaria_tip_msg; the casts assume the dialog uses that layout, so a
		// null dialog or a missing view throws.
		return ((TextView) dialog.findViewById(R.id.brasaria_tip_msg)).getText().toString();
	}

	@Test
	public void checkLoginStatusAnswersAuthStatus() throws Exception {
		run("checkLoginStatus");
		assertUnity("auth_status false\n");
	}

	@Test
	public void logoutEndsSessionOnce() throws Exception {
		run(GRANT, "accountLogin game", "!tap brasaria_tencent_qq_login", "loginChange");
		assertUnity("auth_logout \n");
		// Messages are cleared so the check below can show that a second loginChange sends
		// nothing: logout is reported only once per session.
		com.unity3d.player.UnityPlayer.messages.clear();
		run("loginChange");
		assertEquals("", unity());
	}

	@Test
	public void switchAccountReusesNewTokenOnNextLogin() throws Exception {
		run(GRANT, "switchAccount", "!tap brasaria_tencent_weixin_login");
		// Switching account shows the game again and logs out, and the new token is kept so the
		// next accountLogin succeeds with no dialog.
		assertEquals("show_game \nauth_logout \n", unity());
		run("accountLogin game");
		assertUnity("login_success \n");
		assertEquals(null, Start.topDialog());
	}

	@Test
	public void unknownTokenFailsLoginThree() throws Exception {
		run(GRANT, "switchAccount", "!tap brasaria_tencent_qq_login");
		// Clearing StubServer.tokens makes the saved token unknown, so the silent login that
		// follows fails.
		StubServer.tokens.clear();
		run("accountLogin game");
		assertUnity("login_failed \n");
	}

	@Test
	public void userInfoWithoutUserIdIsNotLoggedIn() throws Exception {
		run("accountLogin game");
		// Calls the listener directly with empty user info; with no user id, nothing but show_game
		// may reach Unity.
		Brasaria_Entry_Model.getInstance().mListener.Brasaria_LoginSuccess("token", "{}");
		run("!sleep 100");
		assertEquals("", unity().replace("show_game \n", ""));
	}

	@Test
	public void gameServerLoginSendsSessionAndGoods() throws Exception {
		run(GRANT, "accountLogin game", "!tap brasaria_tencent_qq_login", "accountLoginServer 1");
		// user_session must be a 36-character UUID-shaped value followed by the goods list; (?s)
		// lets .* span the newline-separated messages.
		assertTrue(unity(), unity().matches("(?s).*user_session [-0-9a-f]{36}\npay_goods_list \\[\\{\"id\":\"1\".*"));
		assertTrue(StubServer.reports.toString().contains("sid=1"));
		// TalkingData's onLogin carries the piece of the token's value after the first underscore;
		// for example, qq_7 gives 7.
		assertTrue(TalkingDataGA.events.contains("onLogin " + StubServer.tokens.get(Brasaria_Entry_Model.getInstance().mToken).split("_")[1]));
	}
}
