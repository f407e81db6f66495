/*
 * Contract a share plugin implements. Brasaria_Entry creates the subclass by reflection through
 * its no-argument constructor and calls Init and onCreate(null) once. It then forwards activity
 * lifecycle events and hands over each share request with the caller's callback, which the plugin
 * may answer later.
 */
package brasaria.android.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 分享插件基类: SDK 通过反射加载插件, 并把生命周期和分享请求交给它
 */
public abstract class Brasaria_Base_Share {

	public abstract void Init(Activity act);

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void Brasaria_SendShare(int type, Bundle logValue, Brasaria_Share_Callback callback);
}
