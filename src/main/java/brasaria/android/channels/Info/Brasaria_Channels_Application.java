/*
 * Wraps the app's Application so that a second Application, loaded by class name at runtime,
 * receives the same startup and lifecycle calls. In attachBaseContext the wrapper creates that
 * instance through init_Application, which also hands it this wrapper through setApplication, and
 * then invokes its attachBaseContext through Application_invoke. If loading fails, the wrapper
 * sets up the crash handler itself instead. Later callbacks are forwarded only when the instance
 * exists, so they rely on attachBaseContext having run first, which the platform does before
 * onCreate.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {

	/**
	 * Holds the instance of the class named below. It stays null when that class can't be found or
	 * built, and then every forward becomes a no-op.
	 */
	private Application mBaseApplication; 
	private static final String Our_Application_Name = "brasaria.android.application.Brasaria_Application";
	@Override 
	public void onCreate() { 
		super.onCreate(); 
		Logs.i("msg", "Brasaria_Channels_Application, onCreate"); 
		if (mBaseApplication != null) {
			mBaseApplication.onCreate(); 
		}
		Init(this);
	} 

	@Override 
	protected void attachBaseContext(Context base) { 
		super.attachBaseContext(base); 
		Logs.i("msg", "Brasaria_Channels_Application, attachBaseContext"); 
		// The instance is built only once, even if attachBaseContext were called again.
		if (mBaseApplication == null) {
			mBaseApplication = (Application) init_Application(Our_Application_Name,"setApplication",new Class[]{Application.class},this);
		}
	 
		if (mBaseApplication != null) {
			// Passes this wrapper, already attached to base by the super call, as the Context
			// argument of the loaded application's attachBaseContext.
			Application_invoke(mBaseApplication,Our_Application_Name,"attachBaseContext", new Class[]{Context.class},this);
		}else {
			// The crash handler is set up here only when no loaded application exists.
			Brasaria_attachBaseContext(this,base);
		}
	} 

	@Override 
	public void onTerminate() {
		if (mBaseApplication != null) {
			mBaseApplication.onTerminate();
		}
	} 

	@Override 
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
		if (mBaseApplication != null) {
			mBaseApplication.onConfigurationChanged(newConfig); 
		}
	} 

	@Override 
	public void onLowMemory() {
		super.onLowMemory();
		if (mBaseApplication != null) {
			mBaseApplication.onLowMemory(); 
		}
	} 

	@Override 
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (mBaseApplication != null) {
			mBaseApplication.onTrimMemory(level); 
		}
	} 
	public static void Init(Context con){
		Logs.i("msg", "Brasaria_Channels_Application, Init"); 
	}

	public static void Brasaria_attachBaseContext(Application app, Context base){
		Logs.i("msg", "Brasaria_Channels_Application, Brasaria_attachBaseContext"); 
		Brasaria_CrashHandler.getInstance().init(base);
	}
	
	
	
	/**
	 * Returns the new instance even when invoking the method on it fails, because
	 * Application_invoke logs and swallows its own exceptions. It returns null only when loading
	 * the class or calling its no-argument constructor fails.
	 */
	private Object init_Application(String classname, String MethodName, Class<?>[] parameterTypes, Object...args){
		Object base_Application = null;
		try {
			Class<?> ClassObj = Class.forName(classname);
			if (ClassObj != null) {
				base_Application = ClassObj.newInstance();
				Application_invoke(base_Application, classname, MethodName,parameterTypes, args);
			}
		} catch (InstantiationException e) {
			Logs.i("info", " Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
		}catch (Exception e) {
			Logs.i("info", " Brasaria_Channels_Application base Exception e = " + e.getMessage());
		}

		return base_Application;
	}
	
	/**
	 * Looks the class up by name again and resolves a public method with exactly these parameter
	 * types. Any failure, including an exception thrown inside the target method, is only logged
	 * and never reaches the caller.
	 */
	private void Application_invoke(Object base_Application, String classname, String MethodName, Class<?>[] parameterTypes,Object...args){
		try {
			Class<?> ClassObj = Class.forName(classname);
			if (ClassObj != null) {
				Method method = ClassObj.getMethod(MethodName,parameterTypes);
				Log.i("info", " Brasaria_Channels_Application Application_invoke init_Application = " + base_Application);
				if (base_Application != null) {
					method.invoke(base_Application, args);
				}
			}
		} catch (IllegalAccessException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke IllegalAccessException e = " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke ClassNotFoundException e = " + e.getMessage());
		}catch (Exception e) {
			Log.i("info", " Brasaria_Channels_Application Application_invoke Exception e = " + e.getMessage());
		}

	}
}
