/*
 * Relays the SDK's lifecycle, login, account-switch, payment and exit results into the game's Lua
 * scripts. Most results go through luaCallback, which queues a one-shot Lua function, chosen by an
 * id held in AppActivity, onto the GL thread. Switch success and the end of init call global Lua
 * functions by name instead. Init runs in two stages: onInitSuccess asks the activity's SDK
 * wrapper to finish, and the wrapper then calls initSuccess on its own thread. initSuccess waits
 * until the renderer's native init is done before telling Lua.
 */
package org.cocos2dx.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dalterio.msdk.SJoyMsdkCallback;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.NetUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBackReceiver implements SJoyMsdkCallback{
	private AppActivity cocos2dxActivity = null;	
	private final String TAG = "CallbackReceiver";
	/**
	 * Set by RastarSDK.pay along with payExtInfo for the current order.
	 */
	private float payMoney;
	private JSONObject payExtInfo = null;
	
	public CallBackReceiver(AppActivity sGameActivity) {
		cocos2dxActivity = sGameActivity;
	
	}
	
	public void setExtInfo(String str)
	{
		try {
			// If the string is not valid JSON, the exception is printed and payExtInfo keeps its
			// previous value.
			payExtInfo = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void setPaymoney(float money)
	{
		payMoney = money;
	}
	
	private void luaCallback(final int  luaFunctionId, final String arg)
	{
		// An id of -1 means no Lua function is registered, so nothing is queued.
		if(luaFunctionId != -1)
		{
			 cocos2dxActivity.runOnGLThread(
						 new Runnable() {
								@Override
								public void run() {									
									 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, arg);											
									 // The function is released right after it runs, so each id
									 // serves a single callback.
									 Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
									
								}
						  });
		}
	}
	
	@Override
	public void onInitSuccess() {
		
		cocos2dxActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				NetUtils.sendTeamTopStep(cocos2dxActivity,100010);				
			}
		});
		cocos2dxActivity.getRastarSDK().initSDKSucc();
	}
	
	/**
	 * Blocks until the renderer reports that native init is complete, which is why
	 * RastarSDK.initSDKSucc runs it on a separate thread.
	 */
	public void initSuccess(){
		try { 
			Cocos2dxRenderer renderer  =	cocos2dxActivity.getGLSurfaceView().getCocos2dxRenderer();
			// The check and the wait happen under the same lock, so completion cannot slip in
			// between them; wait() releases the lock while blocked.
			synchronized (renderer.initLock) {
				boolean isInit= renderer.isNativeInitCompleted();
					Log.d(TAG, "sdk_success_cocos_status:"+isInit);
					if(!isInit)
					{
						Log.d(TAG, "sdk_success_wait_cocos_init");						 
						renderer.initLock.wait();
						Log.d(TAG, "sdk_success_cocos_success");
					
					}
					cocos2dxActivity.runOnGLThread(
							 new Runnable() {
									@Override
									public void run() {										
											Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gf_afterSdkInit", "");
									}
							  });
				   
				
			}
		} catch (InterruptedException e) {
			// If interrupted, gf_afterSdkInit is never called.
			e.printStackTrace();
		}
	}

	@Override
	public void onInitFail(String description) {
		// new Handler() binds to the current thread's Looper, so this callback must arrive on a
		// thread that has one. Each failure retries initSDK after 2000 ms, with no limit on
		// retries.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() { //延时执行
			
			@Override
			public void run() {
				cocos2dxActivity.getRastarSDK().initSDK();
			}
		}, 2000);
	}

	@Override
	public void onLoginSuccess(Bundle bundle) {
		cocos2dxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NetUtils.sendTeamTopStep(cocos2dxActivity,1000302);
			}
		});
		String token = bundle.getString("token");
		String loginType = bundle.getString("loginType");
		// loginType is added only when present. org.json drops a key whose value is null, so a
		// missing token leaves no "token" key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (loginType != null)
				jsonObject.put("loginType", loginType);
			jsonObject.put("token", token);
            // Converts milliseconds to whole seconds, e.g. 12345678 ms becomes 12345.
            jsonObject.put("utime", System.currentTimeMillis()/1000);
            jsonObject.put("gid", AppActivity.gid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		luaCallback(AppActivity.luaVerifyFunctionID, jsonObject.toString());
	}

	@Override
	public void onLoginFail(String description) {		
			// Both branches report to the login-cancel function with an empty string; only a real
			// failure also shows a toast on the UI thread.
			if("login_cancel".equals(description)) {
				luaCallback(AppActivity.luaLoginCancelFuncID,"");
			}else {
				cocos2dxActivity.runOnUiThread(new Runnable() {										
					@Override
					public void run() {
						Toast.makeText(cocos2dxActivity, "登录失败，请重试", Toast.LENGTH_LONG).show();							
					}
				});
				luaCallback(AppActivity.luaLoginCancelFuncID,"");									
			}
	}

	@Override
	public void onUserSwitchSuccess(Bundle bundle) {
		String token = bundle.getString("token");
		String loginType = bundle.getString("loginType");
		final JSONObject jsonObject = new JSONObject();
		try {
			if (loginType != null)
				jsonObject.put("loginType", loginType);
			jsonObject.put("token", token); 
            jsonObject.put("utime", System.currentTimeMillis()/1000);
            jsonObject.put("gid", AppActivity.gid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Calls a global Lua function by name, so nothing is released and repeated switches can
		// reach it.
		cocos2dxActivity.runOnGLThread(
		 new Runnable() {
				@Override
				public void run() {										
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gf_userSwitchSucc", jsonObject.toString());
				}
		  });
	}
	@Override
	public void onUserSwitchFail(String description) {
		// A cancelled switch is reported like a cancelled login; any other failure logs the user
		// out.
		if("switch_cancel".equals(description)) {
			luaCallback(AppActivity.luaLoginCancelFuncID,"");
		}else{
			cocos2dxActivity.letUserLogout();
		}
	}
	

	@Override
	public void onPaySuccess(Bundle bundle) {
		// Lua receives "0" for success and "1" for every failure path below.
		luaCallback(AppActivity.luaPayCallbackFunctionID,"0"); 
	}

	@Override
	public void onPayFail(String description) {
		// The description is parsed as JSON. Code -5014 also shows a 5000 ms tip. Text that is not
		// JSON, such as "pay_cancel", or JSON with no int "code", ends up in the catch.
		try {
			JSONObject jobject=new JSONObject(description);
			int code=jobject.getInt("code");
			if (code==-5014) {
				cocos2dxActivity.showTips("根据国家规定，需完成实名认证才能充值。\n（打开悬浮球用户处可完成实名认证或联系客服）",5000);
				luaCallback(AppActivity.luaPayCallbackFunctionID,"1"); 
			} else {
				luaCallback(AppActivity.luaPayCallbackFunctionID,"1"); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if("pay_cancel".equals(description)){
				luaCallback(AppActivity.luaPayCallbackFunctionID,"1"); 
			}else {
				luaCallback(AppActivity.luaPayCallbackFunctionID,"1"); 
			}
		}	
	}

	@Override
	public void onExitGameSuccess() {
		luaCallback(AppActivity.luaExitFunctionID,""); 
		// Queued behind the Lua callback, so Lua hears of the exit before the process ends.
		cocos2dxActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				cocos2dxActivity.finish();
				System.exit(1);
			}
		});

	}

	@Override
	public void onExitGameFail() {
		
	}

	@Override
	public void onLogoutSuccess() {
		// Takes the same logout path as a failed account switch.
		cocos2dxActivity.letUserLogout();
	}

	@Override
	public void onLogoutFail(String description) {
		
	}

}
