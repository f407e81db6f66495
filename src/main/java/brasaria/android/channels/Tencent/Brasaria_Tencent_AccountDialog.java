/*
 * Shows a full-screen login dialog offering QQ and WeChat, laid out from the app's meta-data.
 * onCreate reads position, orientation, button arrangement and spacing values, picks one of four
 * layouts, scales an asset image over the background and sets margins. A tap stores the choice in
 * a static field and checks the READ_PHONE_STATE runtime permission, explaining the need in a tip
 * dialog and recording the request in default SharedPreferences. With the permission, the choice
 * goes to Brasaria_Entry; without it, the user is pointed to the app's settings page. Back closes
 * the dialog as a failed login.
 */
package brasaria.android.channels.Tencent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import brasaria.android.opservice.Brasaria_OpService_Permission;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_Permission;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_AccountDialog extends  Dialog implements View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Tencent_AccountDialog  ==>";
	private Brasaria_Tencent_AccountDialog mAccountDialog;
	private LinearLayout mLinearLayout;	
	private LinearLayout mloginLayout;
	
	private LinearLayout mQQLoginLayout;
	private LinearLayout mWeixinLoginLayout;
	private ImageView mQqLoginButton;
	private ImageView mWeixinLoginButton;
	
	/**
	 * Top margin of the button block in tenths of screen height; the default 6 places it at 60%,
	 * and a nonzero imagePosition meta-data value overrides it.
	 */
	private int mImagePosition = 6;
	/**
	 * Spacing factor for the two buttons: 1 means 5dp, any other value n means n*6 dp, so the
	 * default 2 gives 12dp.
	 */
	private int mLoginImagePosition = 2;	//按钮间隙--默认值 2
	private int isLandScape = 1;//默认为横屏 1.横屏 0.竖屏
	/**
	 * When loginButtenFlag meta-data is 0 or absent, onCreate derives it from orientation; only 1
	 * selects the horizontal layouts and margins.
	 */
	private int mLoginBtnFlag = 0;//0是默认 1是横着 2 是竖着
	
	private static final String Permission_Applying_KEY = "Tencent_Permission_Applying_Num";
	/**
	 * Static, so the latest choice is shared across dialog instances; doTencentLogin reads it
	 * after the permission check.
	 */
	private static int mLoginType = 0;//0--qq 1--weixin
	
	/**
	 * 初始化 切换账号 dialog
	 */
	public Brasaria_Tencent_AccountDialog(Context context)
	{
		// The style is resolved by resource name against Brasaria_Entry_Model.mActivity, which
		// this class uses throughout for resources, preferences and permissions.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"tencent_login_dialog_style", "style"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android rejects requestWindowFeature once content has been added, so this stays ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// setLoginBackground reaches the window through mAccountDialog, so it is assigned before
		// that call.
		mAccountDialog = this;
		try 
		{
			PackageManager pm = Brasaria_Entry_Model.mActivity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			// getInt returns 0 for a missing key, so 0 means keep the default; the same holds for
			// loginButtenFlag and loginImageSpacing.
			if(appInfo.metaData.getInt("imagePosition") != 0)
			{
				mImagePosition = appInfo.metaData.getInt("imagePosition");
			}
			// A missing orientation keeps the default.
			String mOrientation = appInfo.metaData.getString("brasaria_screenOrientation");
			if ("landscape".equals(mOrientation)) {//横屏
                isLandScape = 1;
            } else if ("portrait".equals(mOrientation)) {
                isLandScape = 0;
            }
			
			// 0 or absent derives the value: landscape gives 1 (horizontal buttons), anything else
			// 2; other values are used as given.
			int temFlag = appInfo.metaData.getInt("loginButtenFlag");
			if(temFlag == 0)
			{
				if (isLandScape == 1) {//横屏
					mLoginBtnFlag = 1;
	            } else {
	            	mLoginBtnFlag = 2;
	            }
			}
			else
			{
				mLoginBtnFlag = temFlag;
			}
			
			int loginPosition = appInfo.metaData.getInt("loginImageSpacing");
			if(loginPosition != 0)
			{
				mLoginImagePosition = loginPosition;
			}
			Logs.i("info","tencent mLoginImagePosition =" + mLoginImagePosition);
		} 
		catch (Exception e) 
		{
			// A failure here, such as absent meta-data, keeps whatever values were assigned before
			// it and the dialog still builds.
			Logs.i("info","tencent AccountDialog error ="+e);
		}
		
		Logs.i("info",Log_Tag + "onCreate mImagePosition =" + mImagePosition);
		
		// Orientation picks land or port, and mLoginBtnFlag 1 picks horizontal, every other value
		// vertical.
		if(isLandScape == 1)
		{
			if(mLoginBtnFlag == 1)//横登陆
	    	{
	    		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
					"brasaria_tencent_login_land_horizontal", "layout"));
	    	}
			else
			{
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
					"brasaria_tencent_login_land_vertical", "layout"));
			}
		}
		else
		{
			if(mLoginBtnFlag == 1)//横登陆
	    	{
	    		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
					"brasaria_tencent_login_port_horizontal", "layout"));
	    	}
			else
			{
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
					"brasaria_tencent_login_port_vertical", "layout"));
			}
		}
		
		// Stretches the window to the full screen after the content is set, so the scaled
		// background covers it.
		getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(false);
		
		
		// Both containers must be found before setLoginBackground, which sets the background on
		// the first and the top margin on the second.
		mLinearLayout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"brasaria_tencent_login_layout", "id"));
		mloginLayout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"brasaria_tencent_login_button_layout", "id"));
		setLoginBackground();
		
		mQQLoginLayout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"brasaria_tencent_qq_login_layout", "id"));
		
		mWeixinLoginLayout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"brasaria_tencent_weixin_login_layout", "id"));
		
		mQqLoginButton = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"brasaria_tencent_qq_login", "id"));
		
		mWeixinLoginButton = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, 
				"brasaria_tencent_weixin_login", "id"));
		
		// Needs the two button containers found just above.
		setLoginButtonPosition();
		
		mQqLoginButton.setOnClickListener(this);
		mWeixinLoginButton.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		// Only the two login images are registered; the choice is stored before the permission
		// check, which may stop at a tip dialog.
		if(v == mQqLoginButton)
		{
			mLoginType = 0;
			checkPhoneStatePermission();
		}
		else if(v == mWeixinLoginButton)
		{
			mLoginType = 1;
			checkPhoneStatePermission();
		}
	}
	
	
	/*
	 * 返回键取消登录并关闭dialog, 屏蔽menu和search键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Back is handled on key-up: it reports login failure code 11, dismisses, and still passes
		// the event to super; menu and search are swallowed.
		if(event.getAction() == KeyEvent.ACTION_UP)
		{
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				Brasaria_Statics.LoginFail(11);
				dismiss();
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{//屏蔽menu
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{//屏蔽search
				return true;
			}
		}
		// Down and repeat events for back, menu and search are consumed, so they never reach the
		// dialog's own key handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{//屏蔽menu
				return true;
			}
			else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{//屏蔽search
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * QQ登录
	 */
	private void doQQLogin() 
	{
		// The shared entry is called first with the platform name, then with "tencentlogin";
		// doWeixinLogin keeps the same order with "weixin".
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(
				"qq" );  
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(
				"tencentlogin" );  

	}
	
	
	/**
	 * 微信登录
	 */
	private void doWeixinLogin() 
	{
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(
				"weixin" );  
		
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(
				"tencentlogin" );

	}
	
	@SuppressLint("NewApi")
	private void setLoginBackground()
	{
		try 
		{
			DisplayMetrics metric = new DisplayMetrics();
			// Uses the display size, since views have not been laid out yet during onCreate.
			mAccountDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
			int height = metric.heightPixels; 			// 屏幕高度（像素）
			int width = metric.widthPixels;  			// 屏幕宽度（像素）
			Logs.i("info","tencent height=" + height);
			Logs.i("info","tencent width=" + width);
			// The button block is positioned before decoding, so its margin still applies if the
			// image fails.
			setLoginImagePosition(height);
			
			// An IOException, such as a missing asset, lands in the outer catch and leaves the
			// background unset.
			InputStream is = Brasaria_Entry_Model.mActivity.getAssets().open("tencent_bg.png");
			Bitmap mBitmap;
			
			try
			{
				Bitmap image = BitmapFactory.decodeStream(is);
				mBitmap = zoomNewImage(image, width, height);
				is.close();
			}
			catch(OutOfMemoryError error1)
			{
				Logs.e("info","tencent OutOfMemoryError =" + error1);
				is.close();
				return;
			}

			Drawable imageDrawable = new BitmapDrawable(
					Brasaria_Entry_Model.mActivity.getResources(), mBitmap);
			
			
			Logs.i("info","tencent Build.VERSION = " +Build.VERSION.SDK_INT);
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mLinearLayout.setBackgroundDrawable(imageDrawable);
			} else {
				mLinearLayout.setBackground(imageDrawable);
			}
			Logs.i("info","tencent mLinearLayout width = " +mLinearLayout.getWidth() + 
					", height =" + mLinearLayout.getHeight());
			
			
			Logs.i("info","tencent imageDrawable width = " +imageDrawable.getIntrinsicWidth() + 
					", height =" +imageDrawable.getIntrinsicHeight());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Logs.e("info",", e == " +e);
		}
	}
	
	
	/**
	 * Scales each axis independently to exactly newWidth by newHeight, so the aspect ratio can
	 * change: a 1280x720 asset on a 1080x2340 screen gets 0.84375 wide and 3.25 tall.
	 */
	private Bitmap zoomNewImage(Bitmap bgimage, int newWidth, int newHeight) 
	{
	      // 获取这个图片的宽和高  
	      float width = bgimage.getWidth();  
	      float height = bgimage.getHeight();  
	      // 创建操作图片用的matrix对象  
	      Matrix matrix = new Matrix();  
	      // 计算宽高缩放率  
	      float scaleWidth = ((float) newWidth) / width;  
	      float scaleHeight = ((float) newHeight) / height;  
	      // 缩放图片动作  
	      matrix.postScale(scaleWidth, scaleHeight);  
	      Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,  
	              (int) height, matrix, true);  
	      return bitmap;  
	} 
	
	private void setLoginImagePosition(int height)
	{
		// Integer math: the default 6 on a 1080-pixel-high screen gives 6*1080/10 = 648 pixels of
		// top margin.
		int mposition = mImagePosition*height/10;
		Logs.i("info","tencent setLoginImagePosition = " + mposition);
		// Copying the current params keeps width and height from the layout and replaces only the
		// margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
				mloginLayout.getLayoutParams());
		params.setMargins(0, mposition, 0, 0);
		mloginLayout.setLayoutParams(params);
		
	}
	
	private void setLoginButtonPosition()
	{
		Logs.i("info","tencent setLoginButtonPosition =" + mLoginImagePosition);
		int spacing;
		// Example: the default 2 gives 12dp, which at density 3.0 is 36 pixels.
		if(mLoginImagePosition == 1)
		{//  等于1时 间隙为 5dp
			spacing = dp2px(Brasaria_Entry_Model.mActivity, 5);
		}
		else
		{
			spacing = dp2px(Brasaria_Entry_Model.mActivity, mLoginImagePosition * 6);	//dp 换成像素
		}
		Logs.i("info","tencent setLoginButtonPosition =" + spacing);
		Logs.i("info","tencent mLoginBtnFlag =" + mLoginBtnFlag);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
				mQQLoginLayout.getLayoutParams());
		// Horizontal puts the gap right of QQ and left of WeChat; vertical puts it below QQ and
		// above WeChat.
		if(mLoginBtnFlag == 1)		
		{//qq从竖的分割线到横的分割线, 右边
			params.setMargins(0, 0, spacing, 0);
		}
		else
		{
			params.setMargins(0, 0, 0, spacing);
		}
		mQQLoginLayout.setLayoutParams(params);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(  
				mWeixinLoginLayout.getLayoutParams());
		if(mLoginBtnFlag == 1)		
		{//weixin横 左边
			params1.setMargins(spacing, 0, 0, 0);
		}
		else
		{
			params1.setMargins(0, spacing, 0, 0);
		}
		mWeixinLoginLayout.setLayoutParams(params1);
	}
	
	/*
	 * dp--> px
	 */
	private int dp2px(Context context, float dpValue)
	{
        // Adding 0.5 before truncation rounds to the nearest pixel: 5dp at density 2.75 is 13.75,
        // giving 14.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f); 
	}
	
	
	/*
	 * 检查phone_state权限
	 */
	@SuppressLint("NewApi")
	private void checkPhoneStatePermission()
	{
		// Runtime permissions start at API 23; older versions go straight on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 
		{
			doTencentLogin();
			return;
		}
		if(Brasaria_Entry_Model.mActivity.checkSelfPermission(
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
		{
			boolean isCheckUserRefuse = Brasaria_Entry_Model.mActivity.shouldShowRequestPermissionRationale( 
					Manifest.permission.READ_PHONE_STATE);

			int Applying_num = ReadApplyNum();
			Logs.i("info",
					" NOPermission  isCheckUserRefuse = " + isCheckUserRefuse
							+ "  Applying_num = " + Applying_num);
			// Reduces to rationale wanted or never asked before; the tip's confirm only requests
			// the permission and does not continue the login. Otherwise doTencentLogin finds the
			// permission missing and opens the settings prompt.
			if ((!isCheckUserRefuse && Applying_num == 0)
					|| isCheckUserRefuse) 
			{
				// The stored value is only compared with 0, so it acts as an asked-before flag.
				SaveApplyNum(1);
				new Brasaria_Tip(
						Brasaria_Entry_Model.mActivity,
						true,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
						"",
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tencent_login_NOPermission_tip"),
						new Brasaria_Tip.OnTipClickListener()
				{

					@Override
					public void onClickConfirm()
					{
						Brasaria_Permission.checkPermission(Brasaria_Entry_Model.mActivity, 
								Manifest.permission.READ_PHONE_STATE);
					}

					// Cancelling the tip leaves the dialog open with no login started.
					@Override
					public void onClickCancel() 
					{
						
					}
				}).show();
			}
			else 
			{			
				doTencentLogin();
			}
		}
		else
		{
			doTencentLogin();
		}
	}
	
	private void doTencentLogin()
	{
		// Checked again because checkPhoneStatePermission also calls this while the permission is
		// still missing.
		if(Brasaria_OpService_Permission.checkPermission(Brasaria_Entry_Model.mActivity, 
				Manifest.permission.READ_PHONE_STATE)) 
		{//有此权限 直接登陆
			// 0 selects QQ, any other value WeChat.
			if(mLoginType == 0)
			{
				doQQLogin();
			}
			else
			{
				doWeixinLogin();
			}
		}
		else
		{
			openPermissionDialog();
		}
	}
	
	/*
	 * 读取申请权限的次数
	 */
	private int ReadApplyNum() 
	{
		// 0 when nothing has been saved, which counts as never asked.
		return PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity)
				.getInt(Permission_Applying_KEY, 0);
	}
	
	
	/**
	 * 申请权限的次数
	 * Applying_num
	 */
	public static void SaveApplyNum(int Applying_num) 
	{
		SharedPreferences.Editor preferencesEditor = 
				PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
		preferencesEditor.putInt(Permission_Applying_KEY,Applying_num);
		// commit writes synchronously, so the next ReadApplyNum sees the value.
		preferencesEditor.commit();
	}
	
	/*
	 * 提示用户到应用设置页手动打开权限
	 */
	private void openPermissionDialog() 
	{
		Logs.i("info","tencent openPermissionDialog");
		String msg = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_tencent_login_permission_msg");
		new Brasaria_Tip(Brasaria_Entry_Model.mActivity, false, null, null, msg,
				new Brasaria_Tip.OnTipClickListener() {
					@SuppressLint("InlinedApi")
					@Override
					public void onClickConfirm() {
						String mPackName = Brasaria_Entry_Model.mActivity.getPackageName();
						// Opens the system app details page for this package, where the permission
						// can be granted by hand; cancel does nothing.
						Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						mIntent.setData(Uri.fromParts("package", mPackName, null));
						Brasaria_Entry_Model.mActivity.startActivity(mIntent);
					}
					@Override
					public void onClickCancel() {
					}
				}).show();
	}
	
}
