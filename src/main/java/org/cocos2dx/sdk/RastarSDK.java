/*
 * Wraps the SDK singleton for the game activity. The constructor reads the app identifiers, and
 * initSDK registers a fresh CallBackReceiver that receives every SDK result. The remaining methods
 * forward login, switch, pay, role reports, exit and extension calls. initSDK must run before pay
 * or initSDKSucc, because both use mCallback. sGameActivity is static, so the activity from the
 * most recently constructed instance is shared.
 */
package org.cocos2dx.sdk;

import android.os.Bundle;
import android.widget.Toast;

import com.dalterio.msdk.SJoyMSDK;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class RastarSDK {
	public String sdkVersion;
	public String appID;  
	public String cchID;  
	public String mdID;
	 
	public static final String trackingIOkey = "YOUR_TRACKING_IO_KEY";
	
	private static AppActivity sGameActivity = null;
	
	public static final String appkey = "YOUR_APP_KEY";
	CallBackReceiver mCallback;
	
	/**
	 * Callers pass ordinals of this enum as indexes, so reordering the constants changes what each
	 * index means.
	 */
	public enum SubmitType{
		
		/**
		 * 创建角色
		 */
		CREATE_ROLE,
		/**
		 * 进入游戏
		 */
		ENTER_GAME,	
		/**
		 * 角色升级
		 */
		ROLE_UPGRADE,
		/**
		 * 角色信息更新
		 */
		ROLE_UPDATE,
		
		/**
		 * 角色荣耀
		 */	
		ROLE_HONOR,
		
		/**
		 * 角色任务
		 */
		ROLE_TASK
	}
	
	
	
	/**
	 * If the app config is null, a toast is shown and appID, cchID, mdID and sdkVersion stay null.
	 */
	public RastarSDK(AppActivity context)
	{
		sGameActivity = context;			
		// The config is fetched again for each field that is read.
		if (SJoyMSDK.getInstance().getAppConfig(sGameActivity) == null) {
			showToast("游戏参数获取失败");
		}else {
			appID = SJoyMSDK.getInstance().getAppConfig(sGameActivity).getApp_id();
			cchID = SJoyMSDK.getInstance().getAppConfig(sGameActivity).getCch_id();
			mdID = SJoyMSDK.getInstance().getAppConfig(sGameActivity).getMd_id();
			sdkVersion = SJoyMSDK.getInstance().getAppConfig(sGameActivity).getSdk_version();
		}
	}
	
	public void initSDK() {
		// Each call, including the retry queued by onInitFail, replaces mCallback, so later pay
		// data goes to the newest receiver.
		mCallback = new CallBackReceiver(sGameActivity);
		SJoyMSDK.getInstance().doInit(sGameActivity, appkey, mCallback);
	}
	public void initSDKSucc()
	{  
		// Runs initSuccess on a separate thread because it may block waiting for the renderer.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCallback.initSuccess();
				
			}
		}).start();
	}

	public void login() {
		SJoyMSDK.getInstance().userLogin(sGameActivity);
	}
	public void userSwitch() {
		SJoyMSDK.getInstance().userSwitch(sGameActivity);
	}

	public void openSdkCustomerService(){
		SJoyMSDK.getInstance().openSdkCustomerService(sGameActivity);
	}
	
	public void pay(HashMap<String, String> payinfos) {
		SJoyMSDK.getInstance().userPay(sGameActivity,payinfos); 
		// The order is sent first. A missing "money" entry then throws NullPointerException, and
		// non-numeric text throws NumberFormatException. For example, "12.5" becomes 12.5f.
		mCallback.setExtInfo(payinfos.get("order_ext"));
		mCallback.setPaymoney(Float.parseFloat(payinfos.get("money")));
	}
	
	public void finalizeSDK() {
		
	}
	
	public void submitRoleData(HashMap<String, String> datas,int index){
		// An index outside 0..5 throws ArrayIndexOutOfBoundsException. ROLE_HONOR and ROLE_TASK
		// are accepted but send nothing here.
		SubmitType type = SubmitType.values()[index];	
		switch (type) {
		case CREATE_ROLE:
			SJoyMSDK.getInstance().roleCreate(datas);
			break;
		case ENTER_GAME:
			SJoyMSDK.getInstance().roleEnterGame(datas);		
			break;
		case ROLE_UPGRADE:
			SJoyMSDK.getInstance().roleUpgrade(datas);		
			break;
		case ROLE_UPDATE:
			SJoyMSDK.getInstance().roleUpdate(datas);		
			break;
		default:
			break;
		}	
	}
	
	public void submitExtendsRoleData(HashMap<String, String> datas,int index){
		// Only three types are sent, each with its own type string; for example, index 4 becomes
		// ROLE_HONOR and is sent as "honorType".
		SubmitType type = SubmitType.values()[index];	
		switch (type) {
		case ENTER_GAME:
			SJoyMSDK.getInstance().submitExtendsInfo("generalType", datas);		
			break;
		case ROLE_HONOR:
			SJoyMSDK.getInstance().submitExtendsInfo("honorType", datas);		
			break;
		case ROLE_TASK:
			SJoyMSDK.getInstance().submitExtendsInfo("taskType", datas);		
			break;

		default:
			break;
		}	
	}
	
	public void exit() {	
		// The outcome arrives in CallBackReceiver.onExitGameSuccess, which informs Lua and then
		// ends the process.
		SJoyMSDK.getInstance().doExitGame(sGameActivity);	
	}
	public void pullYsdkBbs(){
		Bundle extend_info = new Bundle();
		// Extension calls carry only this one key, which selects the API.
		extend_info.putString("extend_api_type", "open_ysdk_bbs");
		SJoyMSDK.getInstance().callExtendsAPI(extend_info);
	}
	public void pullYsdkQQVip(){
		Bundle extend_info = new Bundle();
		extend_info.putString("extend_api_type", "open_ysdk_qq_vip");
		SJoyMSDK.getInstance().callExtendsAPI(extend_info);

	}
	 
	private void showToast(String string) {
		Toast.makeText(sGameActivity, string, Toast.LENGTH_SHORT).show();
	}
}
