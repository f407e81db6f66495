/*
 * Connects the game's Unity layer to a platform SDK (Brasaria_Entry) and to TalkingData analytics.
 * Unity-facing methods such as accountLogin, buyCommodityById, ykEnterGame and ykStartVedio call
 * into the SDK and TalkingData, and SDK callbacks report their outcomes to Unity as named
 * messages. Login runs in two stages: the SDK yields a token, then loginThree posts that token to
 * a URL from manifest metadata and stores the returned user id and server-list URL. Later calls
 * such as accountLoginServer, tdEvent and buyCommodityById read those inherited fields. Voice
 * recording uses the vedioStar and isUpdate flags and a Handler timeout so that only one
 * record-and-upload cycle runs at a time.
 */
package com.ixrozo.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ixrozo.audiomp3.AudioRecorderMain;
import com.ixrozo.audiomp3.HttpVedioUtil;
import com.ixrozo.gamecenter.net.CallBack;
import com.ixrozo.gamecenter.net.HttpConnect;
import com.ixrozo.gamecenter.util.DialogManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.share.Brasaria_Share_Callback;
import brasaria.tools.android.logs.Logs;

/**
 * Bridges the platform SDK (Brasaria_Entry), TalkingData and Unity. Lifecycle, activity-result,
 * intent, configuration and input events are forwarded to the SDK. Login, payment, share and
 * recording results go back to Unity through sendMessageToUnityPlayer.
 */
public class BaseMainActivity extends Basic {
	private final static String TAG = "BaseMainActivity";
    /**
     * Static reference assigned in onCreate. loginThree, exitPlatform, the recording and playback
     * paths and the static XiaoYDLLMessage all use it, and it is null until the first onCreate
     * runs.
     */
    public static BaseMainActivity baseMainActivity;
    public String phoneType = "";
    
    /**
     * Number of momoN.jpg assets that mShare chooses from. With 2, random.nextInt(2) gives 0 or 1,
     * so the name is momo1 or momo2.
     */
    private int momoImageCount = 2;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before init, so SDK callbacks and static entry points that read
        // baseMainActivity see this instance.
        baseMainActivity = this;
        //获取手机类型
        phoneType = Build.MODEL;
        init(); //初始化SDK
        initGame(); //初始化其他
    }
    
    /**
     * Holds the token from the last Brasaria_SwitchingAccount callback. The static isSwitch tells
     * accountLogin to reuse this token instead of starting a new SDK login.
     */
    String switchtokenId = "";
    private static boolean isSwitch = false;
    private Brasaria_CallBackListener listener = new Brasaria_CallBackListener()
	{
		
		@Override
		public void Brasaria_SwitchingAccount(boolean success, String tokenId, String info) {
			System.out.println("Brasaria_SwitchingAccount....");
			// The switch is recorded whatever the success flag says. Unity then gets auth_logout,
			// and its next accountLogin call consumes switchtokenId.
			isSwitch = true;
			System.out.println("Brasaria_SwitchingAccount   success");
			switchtokenId = tokenId;
			sendMessageToUnityPlayer("auth_logout", "");
		}
		
		@Override
		public void Brasaria_PayInventorySuccess(String result, String info) {
			System.out.println("Brasaria_PayInventorySuccess....");
		}
		
		@Override
		public void Brasaria_LogoutSuccess() {
			System.out.println("Brasaria_LogoutSuccess....");
			sendMessageToUnityPlayer("auth_logout", "");
		}
		
		@Override
		public void Brasaria_LogoutFail(int code) {
			System.out.println("Brasaria_LogoutFail....");
		}
		
		@Override
		public void Brasaria_LoginSuccess(String tokenId, String userInfo) {
			
			// isLogin is set only by the normal branch of accountLogin. A login callback the SDK
			// raises without such a request is ignored, and clearing the flag drops any repeat
			// callback for the same request.
			if(!isLogin){
				System.out.println("is not login button");
				return;
			}
			isLogin = false;
			System.out.println("Brasaria_LoginSuccess....");
			System.out.println("Brasaria_LoginSuccess....tokenId=" + tokenId);
			System.out.println("Brasaria_LoginSuccess....userInfo=" + userInfo);
			try {
				JSONObject obj = new JSONObject(userInfo);
				// getString throws JSONException when userInfo has no userId. That skips
				// loginThree, and in this case Unity receives no login message.
				obj.getString("userId");
				loginThree(tokenId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void Brasaria_LoginFail(int code) {
			System.out.println("Brasaria_LoginFail....code=" + code);
			sendMessageToUnityPlayer("login_failed", "");
		}
		
		@Override
		public void Brasaria_InitSuccess() {
			System.out.println("Brasaria_InitSuccess....");
		}
		
		@Override
		public void Brasaria_InitFail(int code) {
			System.out.println("Brasaria_InitFail....");
		}
		
		@Override
		public void Brasaria_ExitGame() {
			System.out.println("Brasaria_ExitGame....");
			exitPlatform();
		}
		
	};
	
	/**
	 * Only stvGame_onPluginMessage events are handled, and their first argument is passed to
	 * CallUnityXiaoY; other types do nothing.
	 */
	private Brasaria_SpreadsCallBack SpreadsCallBack=new Brasaria_SpreadsCallBack()
	{
		@Override
		public void Brasaria_Spreads(String type, String... args) {
			if(type.equals("stvGame_onPluginMessage"))
			{
				Logs.i("info", "demo stvGame_onPluginMessage ="+args[0]);
				CallUnityXiaoY(args[0]);
			}
			
		}

	};
	
    /**
     * versionName stays empty if the package lookup fails, and Brasaria_Init is still called with
     * it.
     */
    private void init() {
    	String versionName="";
    	try {
			versionName=getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Brasaria_Init must run before the enable-interface query and before the spreads callback
		// is set.
		Brasaria_Entry.getInstance(this).Brasaria_Init("1", versionName,"",listener); //调用初始化
		// The SDK's value is kept as is and later sent to Unity unchanged by ykShowUI.
		enable = Brasaria_Entry.getInstance(this).Brasaria_GetEnableInterface();
		Brasaria_Entry.getInstance(this).Brasaria_SetSpreadsCallBack(SpreadsCallBack);
		stepInfo("-1");
    }
    
    private String enable;
    
    public void ykShowUI() {
    	sendMessageToUnityPlayer("show_sdk_ui", enable);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Each lifecycle, result, intent and configuration override calls super first and then the
    	// matching SDK hook.
    	Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// show_game reaches Unity on every resume, before the SDK and TalkingData are resumed.
		sendMessageToUnityPlayer("show_game", "");
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
		TalkingDataGA.onResume(this);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
		TalkingDataGA.onPause(this);
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}
    
    @Override
	protected void onRestart() {
		super.onRestart();
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
	}
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Brasaria_Entry.getInstance(this).Brasaria_onNewIntent(intent);
	}
    
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
	}
    
    
    @Override
	protected void checkLoginStatus() { //检查是否认证
		// Always reports false, regardless of any earlier successful login.
		sendMessageToUnityPlayer("auth_status", "false");
	}
    
    /**
     * Set true only when accountLogin asks the SDK to log in; Brasaria_LoginSuccess acts only
     * while it is true.
     */
    boolean isLogin = false;
    @Override
    protected void accountLogin(String gameName) {
    	// Consumes the token saved by Brasaria_SwitchingAccount once, then falls back to the normal
    	// SDK login.
    	if (isSwitch){
    		loginThree(switchtokenId);
    		isSwitch = false;
    	}else{
    		isLogin = true;
    		Brasaria_Entry.getInstance(this).Brasaria_Login();   
    	}
    }
    
    protected void accountLoginServer(String serverId) {
    	mCurrentServerId = serverId;
		// Example: with mCurrPlatfrom "12", gameId "3" and serverId "7" the path is
		// /index.php/p12/login/pid/12/gid/3/sid/7/o_system/android. It is then prefixed with
		// domail_url and given the platformuserid query.
		mCurrentServerUrl = "/index.php/p" + mCurrPlatfrom + "/login/pid/" + mCurrPlatfrom + "/gid/" + gameId + "/sid/" + mCurrentServerId + "/o_system/android";
		LoginServer(domail_url + mCurrentServerUrl + "?platformuserid=" + mPlatformUserId);
		
		// The TalkingData login that follows uses the second underscore-separated segment of
		// mPlatformUserId. For "p_1001" that is "1001", and an id without an underscore throws.
		sendIxroZoDeviceId(ixrozo_deviceid, deviceId, HTPLATFORM, "0", mCurrentServerId);
		
		//TalkingData
		TalkingDataAppCpa.onLogin(mPlatformUserId.split("_")[1]);
	}

	@Override
	protected void quickLogin(String gameName) {
		// Quick login takes the same path as accountLogin, including reuse of a switched-account
		// token.
		accountLogin(gameName);		
	}

	@Override
	protected void loginChange() { //注销账号
		Brasaria_Entry.getInstance(this).Brasaria_Logout();
	}
	
	public void switchAccount() { 
		System.out.println("Brasaria_SwitchAccount................");
		Brasaria_Entry.getInstance(this).Brasaria_SwitchAccount();
	}

	    
	@Override
	protected void showSocial() { //打开平台用户中心
		System.out.println("Brasaria_GoCenter");
        Brasaria_Entry.getInstance(this).Brasaria_GoCenter();
	}
	
	@Override
	protected void buyCommodityById(String orderId, String extra) {
		// The product list must be loaded before buying. Without it a dialog is shown and no order
		// or payment is made.
		if (mProductList == null) {
			DialogManager.showDialog(this, "系统提示", "没有商品列表信息,请先获取商品列表", 0);
			return;
		}
		try {
			// Finds the product entry whose id equals orderId. Its "amount" is read into
			// productname and used as the money value, "name" becomes productid, "rate" the price
			// and "showname" the description.
			JSONObject jsonMsg = getJSONObjectByJSONArray("id", orderId, mProductList);
			String productid = jsonMsg.getString("name");
			String productname = jsonMsg.getString("amount");
			String productPrice = jsonMsg.getString("rate");
			String description = jsonMsg.getString("showname");

			// Example: server 7, order 101, user p_55 and extra x give "7|101|p_55|<millis>|x".
			// Unity receives this string before the SDK pay call.
			String realProductOrderid = mCurrentServerId + "|" + orderId + "|" + mPlatformUserId + "|" + System.currentTimeMillis() + "|" + extra;
			sendMessageToUnityPlayer("get_change_order", realProductOrderid);
			
			// Scales amount by 100, so "6" gives 600, which is passed to Brasaria_Pay and
			// TalkingData. A non-integer amount throws here and is caught below, so no payment
			// starts, although Unity already has the order string.
			final int currentMoney = Integer.valueOf(productname) * 100;
			// Stays null when gameVip, set by ykPayGameRoleInfo, is missing or not an integer.
			String curVip = null;
			try {
				curVip = String.valueOf(Integer.parseInt(gameVip));
			} catch (Exception e) {
			}
			
			Brasaria_Entry.getInstance(this).Brasaria_Pay(orderId, String.valueOf(currentMoney), "1", 
					description, productPrice, productid, mPaycallbackUrl, realProductOrderid, new Brasaria_PaymentCallBack() {
						
						@Override
						public void Brasaria_PaymentSuccess(int code, String result, String info) {
							System.out.println("pay  success...");
							// TalkingData records the payment only on success, in CNY; the order
							// and failure callbacks do nothing.
							TalkingDataAppCpa.onPay(mPlatformUserId.split("_")[1], realProductOrderid, currentMoney, "CNY"); //payId,orderId,currencyAmount,currencyType
						}
						
						@Override
						public void Brasaria_OrderSuccess(int code, String result, String info) {
							
						}
						
						@Override
						public void Brasaria_PaymentFail(int code, String result, String info) {
							
						}
					},gameGoleLevel,curVip);	  //提交VIP 等级	
			
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	
	/**
	 * Builds the login URL from the LOGIN_THREE manifest metadata and rewrites its platform
	 * segments through serverlistToDynamicUrl. It then posts the token and turns the JSON reply
	 * into user state.
	 */
	private void loginThree(String tokenId)
	{
		ApplicationInfo appInfo = null;
		try {
			appInfo = baseMainActivity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String url = appInfo.metaData.getString("LOGIN_THREE");
		url = serverlistToDynamicUrl(url, "p" + PLATFORM, "P" + HTPLATFORM);
		url = serverlistToDynamicUrl(url, "/" + PLATFORM + "/", "/" + HTPLATFORM + "/");
		// The token is appended to the query without encoding.
		url = url + "?tokenid=" + tokenId;
		// This progress dialog is dismissed at the start of the response callback, before parsing.
		DialogManager.showProgress(baseMainActivity, "", "加载用户信息...", true,false);
		HttpConnect loginConnect= new HttpConnect();		
		loginConnect.post(url, new CallBack() {
			
			@Override
			public void callBack(String data) {
				DialogManager.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					mPlatformUserId = obj.getString("userid");
					mServerListUrl = obj.getString("serverlisturl");
					mUserinfoUrl = obj.getString("userinfourl");
					boolean login = false;
					// A blank userid or serverlisturl yields login_failed. A missing key throws
					// instead and reaches the same message through the catch.
					if("".equals(mPlatformUserId.trim())||"".equals(mServerListUrl.trim()))
					{
						sendMessageToUnityPlayer("login_failed", "");
					}else{
						login = true;
					}
					 
					// The TalkingData registration below also splits the user id on "_". An id
					// without an underscore throws before login_success is sent, and Unity gets
					// login_failed.
					if (login){
						//TalkingData
						TalkingDataAppCpa.onRegister(mPlatformUserId.split("_")[1]);
						sendMessageToUnityPlayer("login_success", "");	
					}
				} catch (Exception e) {
					sendMessageToUnityPlayer("login_failed", "");	
				}
			}
		});
	}


	protected void exitPlatform() { //关闭界面
		System.out.println("exitPlatform");
		// Reached from the SDK's Brasaria_ExitGame callback, for example after showExitGame shows
		// the SDK exit screen.
		baseMainActivity.finish();
	}
	
	public void showExitGame() { //显示平台的游戏退出界面
		System.out.println("showExitGame");
		Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
	}

	public void contactWaiter() {
		Brasaria_Entry.getInstance(this).EnterServiceQuestion();
	}
	
	protected void ykEnterGame(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String extra) {
		Log.d(TAG, "enterGame" +
				":roleId:"+roleId+
				"：roleName："+roleName+
				"：roleLevel："+roleLevel+
				"：zoneId："+zoneId+
				"：zoneName："+zoneName+
				"：extra："+extra					
				);
		// Game-info type 2 is used on entering the game and type 1 in ykCreateRole.
		Brasaria_Entry.getInstance(this).Brasaria_SetGameInfo(2,zoneName,zoneId,roleName,roleId,roleLevel,extra);
		// Falls back to level 1 when roleLevel is not an integer, so TalkingData still gets a
		// value.
		int level = 1;
		try {
			level = Integer.valueOf(roleLevel);
		} catch (Exception e) {
		}
		
		//TalkingData
		tdEvent(level, zoneName, roleName);
	}

	protected void ykLevelUp(String gameRoleId, String gameRoleName, String gameGoleLevel, String gameZoneId,
			String gameZoneName, String gameVipLevel, String gameRangeability) {
		HashMap<String, Object> data = new HashMap<String, Object>(); 
		data.put("roleLevel", gameGoleLevel);
		data.put("roleVipLevel", gameVipLevel);
		data.put("propKey", "level");
		data.put("propValue", gameGoleLevel);
		data.put("rangeability", gameRangeability);

		// Sent as event "10" of kind role-prop-update. The new level appears both as roleLevel and
		// as propValue under propKey "level".
		Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("10",
				"role-prop-update", data);
		
		Log.d(TAG, "levelup:"+gameGoleLevel);
		int level = 1;
		try {
			level = Integer.valueOf(gameGoleLevel);
		} catch (Exception e) {
		}
		
		//TalkingData
		tdEvent(level, gameZoneName, gameRoleName);
		// Only the exact levels 3, 5, 10 and 15 fire the custom events; a jump from level 2 to 4
		// fires none.
		if (level==3){
			System.out.println("3级...");
			TalkingDataAppCpa.onCustEvent1();
		}
		if (level==5){
			System.out.println("5级...");
			TalkingDataAppCpa.onCustEvent2();
		}
		if (level==10){
			System.out.println("10级...");
			TalkingDataAppCpa.onCustEvent3();
		}
		if (level==15){
			System.out.println("15级...");
			TalkingDataAppCpa.onCustEvent4();
		}
	}

	//TalkingData
	private void tdEvent(int level, String server, String name){
		System.out.println("tdEvent...");
		// The TalkingData account id is the second underscore-separated segment of
		// mPlatformUserId, so loginThree must have set it first.
		TDGAAccount account = TDGAAccount.setAccount(mPlatformUserId.split("_")[1]);
		account.setLevel(level);
		account.setGameServer(server);
		account.setAccountName(name);
	}
	
	public void gameCopy(String roleLevel, String vipLevel, String stageId,
			String stageName, String detail, String reason) {
		Log.d(TAG,"gameCopy:");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("roleLevel", roleLevel);
		data.put("roleVipLevel", vipLevel);
		data.put("stageId", stageId);
		data.put("stageName", stageName);
		data.put("detail", detail);
		
		// Sent as event "1002" of kind role-stage. reason is not in this map and only reaches
		// TalkingData on failure.
		Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("1002",
				"role-stage", data);
		
		//TalkingData	
		if (detail.trim().equals("begin")){
			// detail is trimmed and matched case-sensitively to begin, fail or end; any other
			// value sends nothing to TalkingData.
			TDGAMission.onBegin(stageId);
			System.out.println("TDGAMission.onBegin");
		}else if (detail.trim().equals("fail")){
			TDGAMission.onFailed(stageId, reason);
			System.out.println("TDGAMission.onFailed");
		}else if (detail.trim().equals("end")){
			TDGAMission.onCompleted(stageId);
			System.out.println("TDGAMission.onCompleted");
		}
	
	}
	
	protected void ykCreateRole(String gameRoleId, String gameRoleName, String gameGoleLevel, String gameZoneId,
			String gameZoneName, String gameExtra) {
		
		Log.d(TAG, "createRole" +
				":roleId:"+gameRoleId+
				 "：roleName："+gameRoleName+
				 "：roleLevel："+gameGoleLevel+
				 "：zoneId："+gameZoneId+
				 "：zoneName："+gameZoneName+
				 "：extra："+gameExtra		
				);
		Brasaria_Entry.getInstance(this).Brasaria_SetGameInfo(1,gameZoneName,gameZoneId,gameRoleName,gameRoleId,gameGoleLevel,gameExtra);
		int level = 1;
		try {
			level = Integer.valueOf(gameGoleLevel);
		} catch (Exception e) {
		}
		
		//TalkingData		
		tdEvent(level, gameZoneName, gameRoleName);
		// The created role is reported under a fixed name, not the actual role name.
		TalkingDataAppCpa.onCreateRole("roleTalkingData");
	}

	/**
	 * Copies a randomly chosen momo asset into the app's files directory, then tells Unity the
	 * share succeeded.
	 */
	public void mShare(String title,String content,int image){
		Random random = new Random();
		int temp = random.nextInt(momoImageCount);
		String name = "momo" + (temp + 1);
		
		String path = getFilesDir().getAbsolutePath() + "/" + name + ".jpg";
		File f = new File(path);
		try {
			// The asset is copied only when the file is absent, so later calls reuse the copy.
			if (!f.exists()) {
				f.createNewFile();
				InputStream is = getAssets().open(name + ".jpg");
				FileOutputStream fos = new FileOutputStream(f);

				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteCount);
				}
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			System.out.println(e);
			// On a copy error the partial file is deleted so the next call copies again.
			// share_success is still sent.
			f.delete();
		}
		sendMessageToUnityPlayer("share_success", "");
	}

	
	public void qxShare(String platform, String image_path)
	{
		Bundle bundle = new Bundle();
		// Mapping: "10" or any unlisted value gives 4 with only the image path; "20" gives 0 with
		// text, image and link fields; "30" gives 2 and "31" gives 3, both with text and image.
		int platformInfo = 4; //首选社区
		if (!platform.equals("10"))
		{
			if (platform.equals("20"))
			{
				bundle.putString("our_share_flag", "textimage");
				bundle.putString("our_share_linkDescription", "斗罗大陆3");
				bundle.putString("our_share_linkurl", "http://game.example/");
				bundle.putString("our_share_linktitle", "斗罗大陆3");
				platformInfo = 0;
				
			}else if(platform.equals("30"))
			{
				platformInfo = 2;
				bundle.putString("our_share_flag", "textimage");
			}else if(platform.equals("31"))
			{
				platformInfo = 3;
				bundle.putString("our_share_flag", "textimage");
			}
		}
		// The image path is added for every platform value.
		bundle.putString("our_share_imagepath", image_path);
		sendShare(platformInfo,bundle);	
	}
		
	private void sendShare(int mResultId, Bundle bundle)
	{
		// The result is shown as a toast and sent to Unity as share_success or share_fail.
		Brasaria_Entry.getInstance(this).Brasaria_SendShare(mResultId, bundle, new Brasaria_Share_Callback() {
			
			@Override
			public void Brasaria_Success() {
				Toast.makeText(BaseMainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				sendMessageToUnityPlayer("share_success", "");
			}
			
			@Override
			public void Brasaria_Fail(int code) {
				Toast.makeText(BaseMainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				sendMessageToUnityPlayer("share_fail", "");
			}
		});
	}

	
	public void ykGameRoleInfo(String gameRoleId, String gameRoleName, String gameGoleLevel,
			 String gameZoneId, String gameZoneName, String gameExtra,
			String extraInfo) {
		// Stores the role fields that later calls read, for example gameGoleLevel, which
		// buyCommodityById passes to Brasaria_Pay.
		this.gameGoleLevel = gameGoleLevel;
		this.gameRoleId = gameRoleId;
		this.gameRoleName = gameRoleName;
		this.gameZoneId = gameZoneId;
		this.gameZoneName = gameZoneName;
		this.gameExtra = gameExtra;
		
		sendRoleinfo(mPlatformUserId, mCurrentServerId, gameRoleName, gameGoleLevel, gameExtra);
	}
	
	/**
	 * gameVip is parsed later in buyCommodityById, where a non-numeric value becomes a null VIP
	 * level.
	 */
	public void ykPayGameRoleInfo(String gameMoney, String gameVip, String gameExtra) {
		this.gameMoney = gameMoney;
		this.gameVip = gameVip;
		this.gameExtraPay = gameExtra;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * auto-stop runnable runs on the main thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
        @Override
        public void run() {
        	ykStopVedio();
        }
    };
	
	private String vedioUrl = "";
	String rootVedioPath = ""; 
	public void ykStartVedio(String requestUrl, String sampleRate, String seconds) { //开始录音
		// Refuses to start while a recording is active or an upload is pending.
		if(isUpdate || vedioStar){
			return;
		}
		vedioStar = true;
		rootVedioPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "ixrozo" + File.separator + baseMainActivity.getPackageName()+ File.separator + "ixrozo" + "vedio" + File.separator;
		vedioUrl = requestUrl;
		int sample = Integer.valueOf(sampleRate);
		// seconds is multiplied by 1000 below, so "30" schedules ykStopVedio after 30000 ms.
		long duration = Long.valueOf(seconds);
		
		// The start time is used in the raw and mp3 file names (the user id followed by the
		// millis) and is passed to stopRecording.
		time = System.currentTimeMillis();
		handler.postDelayed(runnable, duration * 1000);
		recordSuccess = AudioRecorderMain.startRecording(this, sample, mPlatformUserId + time + ".raw", mPlatformUserId + time + ".mp3", rootVedioPath); //录音方法，成功开始录，并返回creatFile成功
		// After a failed start vedioStar stays true. Further ykStartVedio calls return early until
		// ykStopVedio runs, and that stop reports failure because recordSuccess is false.
		if (!recordSuccess){ //不成功----》发送未开启麦克风消息
			handler.removeCallbacks(runnable); 
			sendMessageToUnityPlayer("record_vedio_failed", "麦克风权限未开启！");
		}
	}
	
	boolean vedioStar = false;
	boolean recordSuccess = true;
	public void ykStopVedio() { //结束录音
		if (isUpdate || !vedioStar){
			return;
		}
		vedioStar = false;
		// Cancels the pending auto-stop when the user stops manually.
		handler.removeCallbacks(runnable);
		recordTime = AudioRecorderMain.stopRecording(this, time);
		if (!recordSuccess){
			recordTime = 0;
		}
		// recordTime is in milliseconds. 0 means the microphone failed, under 1000 is too short
		// (800 ms is rejected), and anything longer is uploaded.
		if (recordTime == 0 ){
			sendMessageToUnityPlayer("record_vedio_failed", "麦克风权限未开启！");
		}else if (recordTime < 1000){
			sendMessageToUnityPlayer("record_vedio_failed", "语音时间过短！");
		}else{
			// Blocks both start and stop until the upload callback clears it.
			isUpdate = true;
			HttpVedioUtil.getIntence().uploadFile(vedioUrl, rootVedioPath + mPlatformUserId + time + ".mp3", new CallBack() {
				@Override
				public void callBack(String str) {
					isUpdate = false;
					// Drops the first and last characters of the reply and splits on "~". For
					// example "[success~U]" yields the status success and the URL U.
					str = str.substring(1,str.length()-1);
					String[] strArr = str.split("~");
					if("success".equals(strArr[0])){
						try {
							String url = strArr[1];
							JSONObject obj = new JSONObject();
							obj.put("url", url);
							// Integer division turns milliseconds into whole seconds, so 2500
							// becomes 2.
							obj.put("time", recordTime / 1000);
							
							sendMessageToUnityPlayer("record_vedio_sucess", obj.toString());
						} catch (JSONException e) {
							sendMessageToUnityPlayer("record_vedio_failed", "网络异常，保存语音失败");
						}
					}else{
						sendMessageToUnityPlayer("record_vedio_failed", "网络异常，保存语音失败");
					}
				}
			});
		}
	}
	
	/**
	 * Download and playback run on a new thread. fileName keeps its leading slash, so
	 * ".../a/b.mp3" gives "/b.mp3", which is appended to rootVedioPath.
	 */
	public void ykPlayVedio(final String url) {
		rootVedioPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "ixrozo" + File.separator + baseMainActivity.getPackageName() + File.separator + "ixrozo" + "vedio" + File.separator;
		new Thread(new Runnable() {
			public void run() {
				AudioRecorderMain.playRecordingDownUrl(baseMainActivity, url, rootVedioPath);
				// Sent from the worker thread once the download call has returned and before
				// playback starts.
				sendMessageToUnityPlayer("start_playvedio", "");
				int index = url.lastIndexOf("/");
				String fileName = url.substring(index);
				AudioRecorderMain.playRecording(baseMainActivity, fileName, rootVedioPath);
			}
		}).start();
	}

	private long time;
	boolean isUpdate = false;
	long recordTime = 0;
	public void YYBSpraeds(){
		// Passes a fixed channel name to the SDK's spreads call.
		Brasaria_Entry.getInstance(this).Brasaria_Channel_Spreads("TencentBBS");
		
	}
	
	
	/**
	 * Reads the battery once. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
	 * delivers the current state, and the callback unregisters the receiver right away.
	 */
	public void getCurrBattery(){
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver(new CallBack() {
			
			@Override
			public void callBack(String str) {
				BaseMainActivity.this.unregisterReceiver(BaseMainActivity.this.batteryReceiver);
				JSONObject obj = new JSONObject();
				try {
					// For example "80|100" becomes {"level":"80","scale":"100"}, with both values
					// as strings.
					obj.put("level",str.split("\\|")[0]);
					obj.put("scale",str.split("\\|")[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMessageToUnityPlayer("current_battery", obj.toString());
			}
		});
		registerReceiver(batteryReceiver, filter);
	}
	
	BatteryReceiver batteryReceiver;

	/**
	 * Passes level and scale on to the constructor's callback as "level|scale", using 0 and 100
	 * when the extras are missing. Its own callBack method does nothing.
	 */
	class BatteryReceiver extends BroadcastReceiver implements CallBack{
	    CallBack callBack = null;
		public BatteryReceiver(CallBack callBack) {
			this.callBack = callBack;
		}

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
	            int level = intent.getIntExtra("level", 0);
	            int scale = intent.getIntExtra("scale", 100);
	            callBack.callBack(level + "|" + scale);
	        }
	    }

		@Override
		public void callBack(String str) {
			
		}
	}
	
	/**
	 * 上传练级日志，参数为：上传地址,日志名称，日志内容。
	 */
	protected void handlerBattleLog(String lianjiUrl, String lianjiId, String lianjiInfo){
		// The log is stored as .../qixialog/<id>.bl and overwritten on each call. A log that could
		// not be written is not uploaded.
		String backupLogPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "ixrozo" + File.separator + baseMainActivity.getPackageName() +  File.separator + "ixrozo" +  "log" + File.separator + lianjiId + ".bl";
		try {
			File backupLogFile = new File(backupLogPath);
			if(!backupLogFile.exists()){
				// Parent directories are created only when the log file does not exist yet.
				new File(backupLogFile.getParent()).mkdirs();
				backupLogFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(backupLogFile);
			fos.write(lianjiInfo.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The upload result is only printed; only the exact reply "success" counts as success.
		HttpVedioUtil.getIntence().httpPostBinary(lianjiUrl, backupLogPath, lianjiId + ".bl", new CallBack() {
			@Override
			public void callBack(String str) {
				System.out.println("str->" + str);
				if("success".equals(str)){
					System.out.println("uploadFile battle log success");
				}else{
					System.out.println("uploadFile battle log fail");
				}
			}
		});
	}

	/**
	 * The Unity object and method that XiaoYDLLMessage's init action sets. CallUnityXiaoY drops
	 * messages until both are set.
	 */
	private static String gameObjectName;
	private static String functionName;
	
	/**
	 * 将小Y的消息转发给游戏
	 * @param pData
	 */
	public static void CallUnityXiaoY(String pData){
		if(gameObjectName != null && functionName != null){
			if(pData != null){
				UnityPlayer.UnitySendMessage(gameObjectName, functionName, pData);
			}
		}
	}
	
	/**
	 * Handles the actions init and sceneChange, compared case-insensitively, and only logs other
	 * actions. It returns null on every path, including JSON errors, which are logged.
	 */
	public static String XiaoYDLLMessage(String dataArg) {
		try {
			JSONObject dataJson = new JSONObject(dataArg);
			String action = dataJson.getString("action");
			
			if ("init".equalsIgnoreCase(action)){
				gameObjectName = dataJson.getString("gameObjectName");
				functionName = dataJson.getString("functionName");
			}else if("sceneChange".equalsIgnoreCase(action)){
				HashMap<String,Object> dataHashMap = new HashMap<String,Object>();
				dataHashMap.put("key", "onSceneChange");
				dataHashMap.put("onSceneMessage", dataJson.getString("message"));
				// Forwards the scene message to the SDK under the key onSceneChange.
				Brasaria_Entry.getInstance(baseMainActivity).Brasaria_Channel_Spreads(dataHashMap,0);
			}
			
			Log.d("ChannelManager", String.format("xiaoy初始化 data :%s", dataArg));
		} catch (JSONException e) {
			Log.w("Unity", String.format("xiaoy初始化 json解析失败, jsonStr:%s, error:%s", dataArg, e.getMessage()));
		}
		
		return null;
	}
	
	@Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
		   System.out.println("dispatchKeyEvent--->"+event.getKeyCode());
	        // The SDK gets the first chance at each key event, and its true result consumes the
	        // event.
	        if (Brasaria_Entry.getInstance(this).Brasaria_dispatchKeyEvent(event)) {
	                return true;
	        }
	        return super.dispatchKeyEvent(event);
	    }
	    
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Touch events are offered to the SDK first in the same way.
	        if (Brasaria_Entry.getInstance(this).Brasaria_dispatchTouchEvent(ev)) {
	                return true;
	        }
	        return super.dispatchTouchEvent(ev);
	    }
	    
	    
	    @Override
	    public void onBackPressed(){
	    	// super.onBackPressed runs before the SDK back hook.
	    	super.onBackPressed();
			Brasaria_Entry.getInstance(this).Brasaria_onBackPressed();								
	    }

}
