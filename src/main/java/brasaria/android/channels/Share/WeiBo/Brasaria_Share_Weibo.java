/*
 * Shares text and an image to Sina Weibo through the Weibo SDK as one channel of
 * Brasaria_Base_Share. Init reads the app key and redirect URL from application meta-data,
 * installs the SDK and registers a WbShareHandler. Brasaria_SendShare stores the caller's
 * callback, raises a static flag and sends a WeiboMultiMessage. The result returns as an intent:
 * onNewIntent hands it to the handler only while the flag is set, and mWbShareCallback then logs a
 * statistics event on success and reports to the stored callback. Init must run before any share;
 * the other lifecycle hooks do nothing.
 */
package brasaria.android.channels.Share.WeiBo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.share.Brasaria_Base_Share;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * share分享
 */
public class Brasaria_Share_Weibo extends Brasaria_Base_Share 
{
	/**
	 * Static, so the key and redirect URL read by the latest Init are shared by every instance.
	 */
	private static String App_KEY = null;
	private static String redirectUrl = null;	
	private WbShareHandler mWbShareHandler;	
	private Activity mActivity;
	/**
	 * Static flag set by Brasaria_SendShare and cleared by Init or by the first onNewIntent after
	 * a share, so one result intent per share reaches the handler.
	 */
	private static boolean SendShareFlag;
	private Brasaria_Share_Callback mBrasaria_Share_Callback;
	/**
	 * Permission scope passed to AuthInfo in Init.
	 */
	public static final String SCOPE = 
		    "email,direct_messages_read,direct_messages_write,"
		    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
		    + "follow_app_official_microblog," + "invitation_write";
	
	private final String LOG_Tag = "info";
	private final String LOG_MSG = " Brasaria_Share_Weibo >> ";

	
	/**
	 * Maps Weibo results onto the callback stored by Brasaria_SendShare. Cancel and failure both
	 * report Brasaria_Fail(0), so callers cannot tell them apart.
	 */
	WbShareCallback mWbShareCallback = new WbShareCallback() {
	    @Override
	    public void onWbShareSuccess() {
	    	// 分享成功
	    	Logs.i(LOG_Tag, LOG_MSG + " mWbShareCallback onWbShareSuccess ");
	    	// Role levels are added only when game info has been set; channel and event are always
	    	// sent.
	    	HashMap<String, Object> OurlogValue = new HashMap<String, Object>();
	    	if (Brasaria_Entry_Model.getInstance().mGameInfo != null) 
	    	{
	    		OurlogValue.put("roleLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
	    		OurlogValue.put("roleVipLevel", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
	    	}
	    	OurlogValue.put("shareChannel", "SinaWeibo");
	    	OurlogValue.put("shareEvent", "Success");
	    	Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("117", "sdk-share", OurlogValue);
	    	
	    	mBrasaria_Share_Callback.Brasaria_Success();
	    }
	    @Override
	    public void onWbShareCancel() 
	    {
	    	Logs.i(LOG_Tag, LOG_MSG + " mWbShareCallback onWbShareCancel ");
	    	mBrasaria_Share_Callback.Brasaria_Fail(0);
	    }
	    @Override
	    public void onWbShareFail() 
	    {
	    	Logs.i(LOG_Tag, LOG_MSG + " mWbShareCallback onWbShareFail ");
	    	mBrasaria_Share_Callback.Brasaria_Fail(0);
	    }
	};
	
	@Override
	public void Init(Activity act)
	{
		Logs.i(LOG_Tag, LOG_MSG + " Init ");
		mActivity = act;
		// Clears any pending share, so an intent arriving after re-init is not treated as a share
		// result.
		SendShareFlag = false;
		ApplicationInfo Info = null;
		try {
			PackageManager packageManager = mActivity.getPackageManager();
			Info = packageManager.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both values come from application meta-data; the key value has its first eight
		// characters dropped, so "abcdefgh12345" yields "12345".
		redirectUrl = Info.metaData.getString("our_redirectUrl");		//新浪回调地址
		String temWbAppkey = Info.metaData.getString("our_wbappkey");	//新浪SDK 
		App_KEY = temWbAppkey.substring(8, temWbAppkey.length());
		Logs.i(LOG_Tag, LOG_MSG + " init App_KEY = " + App_KEY);
		// The SDK is installed with key, redirect URL and scope before the handler is built;
		// Brasaria_SendShare uses this handler, so Init must come first.
		WbSdk.install(mActivity, new AuthInfo(mActivity, App_KEY, redirectUrl, SCOPE));
		mWbShareHandler = new WbShareHandler(mActivity);
		mWbShareHandler.registerApp();
	}

	@Override
	public void Destroyed()
	{
		
	}

	@Override
	public void onStart()
	{
		
	}

	@Override
	public void onResume() 
	{
		
	}

	@Override
	public void onPause()
	{
		
	}

	@Override
	public void onStop() 
	{

	}

	@Override
	public void onRestart() 
	{
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
	}

	@Override
	public void onNewIntent(Intent intent) 
	{
		Logs.i(LOG_Tag, LOG_MSG + " onNewIntent  ");
		// 通过触发onNewIntent接收分享回调       
		if(SendShareFlag) 
		{     
			SendShareFlag = false; 
			mWbShareHandler.doResultIntent(intent, mWbShareCallback);  
		}  
	}

	@Override
	public void onActivityResultBrasariaPay( int requestCode, int resultCode,
			Intent data) {
		
	}
	
	@Override
	public void Brasaria_SendShare(int type, Bundle logValue, Brasaria_Share_Callback callback) 
	{
		// logValue is dereferenced here, so callers must pass a Bundle.
		Logs.i(LOG_Tag, LOG_MSG + " Brasaria_SendShare logValue = " + logValue.toString());
		mBrasaria_Share_Callback = callback;
		// Set before sending so the result intent later delivered to onNewIntent is accepted.
		SendShareFlag = true;
		String text = logValue.getString("our_share_text");
		String linkurl = logValue.getString("our_share_linkurl");
		String imagpath = logValue.getString("our_share_imagepath");
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// A text object is attached when either text or link is present, an image object only when
		// a path is given.
		if(!Brasaria_Statics.IsNull(text) || !Brasaria_Statics.IsNull(linkurl))
		{
			weiboMessage.textObject = getTextObj(text, linkurl);
		}
		if(!Brasaria_Statics.IsNull(imagpath))
		{
			weiboMessage.imageObject = getImageObj(imagpath);
		}
		// The outcome does not come from this call; it arrives later through onNewIntent and
		// mWbShareCallback.
		mWbShareHandler.shareMessage(weiboMessage, false);
	}
	
	private TextObject getTextObj(String text, String url) 
	{ 
	   TextObject textObject = new TextObject();
	   // Null checks only: text "ab" with link "cd" gives "abcd" with no separator; when one is
	   // null the other is used alone.
	   if(url == null)
	   {
		   textObject.text = text;   
	   }
	   else if(text == null)
	   {
		   textObject.text = url;
	   }
	   else
	   {
		   textObject.text = text + url;   
	   }
	   return textObject;   
	} 
	
	private ImageObject getImageObj(String path) 
	{
		Logs.i(LOG_Tag, LOG_MSG + " getImageObj path = " + path);
	   ImageObject imageObject = new ImageObject();
	   // decodeFile returns null for a path it cannot decode, and that result is set on the image
	   // object unchanged.
	   Bitmap bitmap = BitmapFactory.decodeFile(path);
	   //设置 Bitmap 内容到 imageObject
	   imageObject.setImageObject(bitmap);
	   return imageObject;
	}
	
}
