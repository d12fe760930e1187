package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalterio.msdk.SJoyMSDK;

import java.util.HashMap;
import java.util.Iterator;

import myshare.MyShare;
import norlaBex.CameraControl;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.sdk.RastarSDK;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. Lua calls the static methods below through the bridge; each one keeps the Lua
 * function ids that CallBackReceiver answers and calls RastarSDK on the UI thread.
 */
public class AppActivity extends Cocos2dxActivity {
	/** The game id sent with each login; it is the app id of assets/sjoys_app.ini. */
	public static String gid = null;
	public static int luaVerifyFunctionID = -1;
	public static int luaLoginCancelFuncID = -1;
	public static int luaPayCallbackFunctionID = -1;
	public static int luaExitFunctionID = -1;

	private static AppActivity sActivity = null;
	private RastarSDK rastarSDK;
	private CameraControl cameraControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		rastarSDK = new RastarSDK(this);
		gid = rastarSDK.appID;
		new MyShare(this);
		cameraControl = new CameraControl(this);
		cameraControl.setView(mFrameLayout);
		rastarSDK.initSDK();
	}

	public RastarSDK getRastarSDK() {
		return rastarSDK;
	}

	public void letUserLogout() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gf_userLogout", "");
			}
		});
	}

	public static void showTips(final String tips, final int ms) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A toast lasts 2 s (short) or 3.5 s (long); the nearer one is taken.
				Toast.makeText(sActivity, tips, ms > 2750 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Puts the GL view back on top after a camera preview was added to the layout. */
	public void reloadSurfaceView() {
		Cocos2dxGLSurfaceView glView = getGLSurfaceView();
		mFrameLayout.removeView(glView);
		glView.setZOrderMediaOverlay(true);
		mFrameLayout.addView(glView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SJoyMSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SJoyMSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SJoyMSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SJoyMSDK.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		cameraControl.onActivityResult(requestCode, resultCode, data);
	}

	// ---- called from Lua ----

	public static void login(int verifyFunc, int cancelFunc) {
		luaVerifyFunctionID = verifyFunc;
		luaLoginCancelFuncID = cancelFunc;
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.rastarSDK.login();
			}
		});
	}

	public static void switchAccount() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.rastarSDK.userSwitch();
			}
		});
	}

	/** payInfo: a JSON object with the order's fields (money, order_no, order_name, order_ext, role_id, ...). */
	public static void pay(String payInfo, int payFunc) {
		luaPayCallbackFunctionID = payFunc;
		try {
			final HashMap<String, String> payinfos = toMap(payInfo);
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sActivity.rastarSDK.pay(payinfos);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** type is the ordinal of RastarSDK.SubmitType. */
	public static void submitRoleData(String roleInfo, final int type) {
		try {
			final HashMap<String, String> datas = toMap(roleInfo);
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sActivity.rastarSDK.submitRoleData(datas, type);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** type is the ordinal of RastarSDK.SubmitType. */
	public static void submitExtendsRoleData(String roleInfo, final int type) {
		try {
			final HashMap<String, String> datas = toMap(roleInfo);
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sActivity.rastarSDK.submitExtendsRoleData(datas, type);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void openSdkCustomerService() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.rastarSDK.openSdkCustomerService();
			}
		});
	}

	public static void pullYsdkBbs() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.rastarSDK.pullYsdkBbs();
			}
		});
	}

	public static void pullYsdkQQVip() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.rastarSDK.pullYsdkQQVip();
			}
		});
	}

	public static void exitGame(int exitFunc) {
		luaExitFunctionID = exitFunc;
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.rastarSDK.exit();
			}
		});
	}

	private static HashMap<String, String> toMap(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.getString(key));
		}
		return map;
	}
}
