/*
 * Gives a Handler bound to the main looper so callers can post work to the UI thread; each call
 * builds a new Handler.
 */
package brasaria.android.channels.Share.QQ;

import android.os.Handler;
import android.os.Looper;

/**
 * QQ 分享需在主线程调用
 */
public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
