/*
 * IsNull treats null, empty and whitespace-only text as empty. The other two forward to the game's
 * listener, so they need Brasaria_Init to have stored it.
 */
package brasaria.android.pay;

/**
 * 插件和界面共用的静态方法
 */
public class Brasaria_Statics {

	public static boolean IsNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static void LoginFail(int code) {
		Brasaria_Entry_Model.getInstance().mListener.Brasaria_LoginFail(code);
	}

	public static void exitGame() {
		Brasaria_Entry_Model.getInstance().mListener.Brasaria_ExitGame();
	}
}
