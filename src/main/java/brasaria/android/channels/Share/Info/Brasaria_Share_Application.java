/*
 * An Android Application subclass that stores itself in a static Context field when the process
 * starts and logs a message through init_Push. init_Push overwrites that same static with whatever
 * Context it is given, so the most recent caller's value wins. A private helper loads a class by
 * name, creates it with its no-argument constructor and calls one named method that takes a
 * Context. It logs and swallows any failure along the way.
 */
package brasaria.android.channels.Share.Info;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Share_Application extends Application {
	/**
	 * Null until onCreate runs; set there and again by every init_Push call.
	 */
	public static Context mBrasaria_Channels_Application;
	

	private final String LOG_TAG = "our_share";
	private final String LOG_MSG = "Brasaria_Share_Application >> ";

	public void onCreate() {
		super.onCreate();
		mBrasaria_Channels_Application = this;
		init_Push(this);
	}

	public void init_Push(Context mContext) {
		Logs.i(LOG_TAG, LOG_MSG + " Share ");
		mBrasaria_Channels_Application = mContext;
	}

	/**
	 * The raw Class type is why the warnings are suppressed. The target needs a public no-argument
	 * constructor and a public method named MethodName taking exactly one Context; otherwise the
	 * exception is logged and nothing runs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void init_Application(Context mContext, String classname,
			String MethodName, Object[] args) {
Log.i(LOG_TAG, LOG_MSG + " init_Application ");
		try {
			Class ClassObj = Class.forName(classname);
			Object instance = null;
			Method method = null;
			if (ClassObj != null) {
				instance = ClassObj.newInstance();
				method = ClassObj.getMethod(MethodName, Context.class);
Log.i(LOG_TAG, LOG_MSG + "  init_Application = " + instance);
				if (instance != null) {
					method.invoke(instance, mContext);
				}
			}
		} catch (InstantiationException e) {
Log.i(LOG_TAG, LOG_MSG + "   InstantiationException e = " + e.getMessage());
		} catch (IllegalAccessException e) {
Log.i(LOG_TAG, LOG_MSG + "   IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
Log.i(LOG_TAG, LOG_MSG + "   ClassNotFoundException e = " + e.getMessage());
		} catch (Exception e) {
Log.i(LOG_TAG, LOG_MSG + "   Exception e = " + e.getMessage());
		}
	}
}
