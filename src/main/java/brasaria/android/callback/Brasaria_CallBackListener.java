/*
 * Callbacks the game implements to hear SDK init, login, logout, account switch, inventory and
 * exit results. Brasaria_Entry and Brasaria_Statics call them through the listener stored in
 * Brasaria_Entry_Model.
 */
package brasaria.android.callback;

/**
 * SDK 初始化、登录、注销、切换账号和退出的回调
 */
public interface Brasaria_CallBackListener {

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String tokenId, String userInfo);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_SwitchingAccount(boolean success, String tokenId, String info);

	void Brasaria_PayInventorySuccess(String result, String info);

	void Brasaria_ExitGame();
}
