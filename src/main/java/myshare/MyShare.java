/*
 * Bridges Lua game code to ShareSDK for sharing to WeChat, WeChat Moments, Weibo, QQ and QZone. A
 * MyShare must be constructed first to set the static activity. initApp then registers platform
 * keys from JSON and records which platforms have no config. oneKeyShare shows the share panel
 * with those platforms hidden, and shareToPlatform shares straight to one named platform. Both
 * build platform parameters with shareInfoByPlatform from the same JSON, and they report back
 * through callBack, which calls a Lua function handle once on the UI thread and then releases it.
 */
package myshare;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShare {

	/**
	 * Static, so the last MyShare constructed decides which activity initializes MobSDK, shows the
	 * panel and runs Lua callbacks.
	 */
	private static AppActivity context;
	/**
	 * Gates initApp to a single run; both share methods do nothing until it is true.
	 */
	private static boolean is_init = false;
	/**
	 * Set when a share starts and cleared by every completion, error or cancel listener; this file
	 * only prints it.
	 */
	private static boolean is_share = false;
	/**
	 * Platform names with no config in initApp's JSON; oneKeyShare hides each of them in the
	 * panel.
	 */
	private static List<String> unShareList = new ArrayList<String>();
	
	/**
	 * Only stores the activity in the static field; all other members are static.
	 */
	public MyShare(AppActivity appContext){
		context = appContext;
	}
	/**
	 * Expects JSON with optional Wechat, Weibo and Tencent objects, each holding app_key and
	 * app_secret, plus redirect_url for Weibo. A missing key is read as empty by optString. Any
	 * exception is printed and swallowed.
	 */
	public static void initApp(String dataInfo) {
		if (!is_init) {
			try {
				MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
				is_init = true;
				JSONObject uInfo = new JSONObject(dataInfo);
				//微信
				if(uInfo.has("Wechat")){
					JSONObject wechatInfo = uInfo.getJSONObject("Wechat");
					String app_key = wechatInfo.optString("app_key");
					String app_secret = wechatInfo.optString("app_secret");
					System.out.println("初始化ShareSDK:Wechat app_key="+app_key);
					setPlatformInfo(WechatMoments.NAME, app_key, app_secret,"");
					setPlatformInfo(Wechat.NAME, app_key, app_secret,"");
				}else{
					unShareList.add(WechatMoments.NAME);
					unShareList.add(Wechat.NAME);
				}
				//微博
				if(uInfo.has("Weibo")){
					JSONObject weiboInfo = uInfo.getJSONObject("Weibo");
					String app_key = weiboInfo.optString("app_key");
					String app_secret = weiboInfo.optString("app_secret");
					String redirect_url = weiboInfo.optString("redirect_url");
					System.out.println("初始化ShareSDK: Weibo app_key="+app_key+"     redirect_url="+redirect_url);
					setPlatformInfo(SinaWeibo.NAME, app_key, app_secret,redirect_url);
				}else{
					unShareList.add(SinaWeibo.NAME);
				}
				//QQ
				if(uInfo.has("Tencent")){
					JSONObject tencentInfo = uInfo.getJSONObject("Tencent");
					String app_key = tencentInfo.optString("app_key");
					String app_secret = tencentInfo.optString("app_secret");
					System.out.println("初始化ShareSDK: Tencent app_key="+app_key);
					setPlatformInfo(QQ.NAME, app_key, app_secret,"");
				}else{
					unShareList.add(QQ.NAME);
					unShareList.add(QZone.NAME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fills paramsToShare for the platform named by platName. Each platform has its own branch,
	 * and a name matching none of them leaves the params untouched. "type" picks the content kind;
	 * unknown types get only the fields set before each switch.
	 */
	private static void shareInfoByPlatform(final Platform.ShareParams paramsToShare,JSONObject info,String platName){
		int type = 0;
		if(info.has("type")){
			// type stays 0 when absent. A non-numeric value throws NumberFormatException, which is
			// caught by the try block of the calling share method, so the share stops there.
			type = Integer.parseInt(info.optString("type"));
		}
		if("SinaWeibo".equals(platName)){
			if(info.has("url")){
				// text and url are joined with no separator, so text "Play now" followed by a url
				// yields the two run together.
				paramsToShare.setText(info.optString("text")+info.optString("url"));
			}else{
				paramsToShare.setText(info.optString("text"));
			}
			if(info.has("image")){
				paramsToShare.setImagePath(info.optString("image"));
			}else if(info.has("image_url")){
				paramsToShare.setImageUrl(info.optString("image_url"));
			}
		}
		//微信/微信朋友圈
		if("Wechat".equals(platName) || "WechatMoments".equals(platName)){
			paramsToShare.setShareType(type);
			paramsToShare.setTitle(info.optString("title"));
			if(info.has("text")){
				paramsToShare.setText(info.optString("text"));
			}
			// Only the first image key present is used, in the order thumb, thumb_url, image,
			// image_url. Keys without _url are set as local paths and _url keys as web URLs; QQ
			// and QZone web shares use the same order.
			if(info.has("thumb")){
				paramsToShare.setImagePath(info.optString("thumb"));
			}else if(info.has("thumb_url")){
				paramsToShare.setImageUrl(info.optString("thumb_url"));
			}else if(info.has("image")){
				paramsToShare.setImagePath(info.optString("image"));
			}else if(info.has("image_url")){
				paramsToShare.setImageUrl(info.optString("image_url"));
			}
			// Only types 4, 5, 6, 7, 8 and 11 add fields here; any other type keeps just title,
			// text and image.
			switch (type) {
			case 4://分享网页
				if(info.has("url")){
					paramsToShare.setUrl(info.optString("url"));
				}
				break;
			case 5://分享歌曲
				paramsToShare.setMusicUrl(info.optString("music_url"));
				paramsToShare.setUrl(info.optString("url"));
				break;
			case 6:
				paramsToShare.setUrl(info.optString("url"));
				break;
			case 7:
				paramsToShare.setFilePath(info.optString("filePath"));
				if(info.has("extInfo")){
					paramsToShare.setExtInfo(info.optString("extInfo"));
				}
				break;
			case 8:
				paramsToShare.setFilePath(info.optString("filePath"));
				break;
			case 11:
				paramsToShare.setUrl(info.optString("url"));
				break;				
			}
		}
		//QQ
		if("QQ".equals(platName)){
			if(info.has("thumb")){
				paramsToShare.setImagePath(info.optString("thumb"));
			}else if(info.has("thumb_url")){
				paramsToShare.setImageUrl(info.optString("thumb_url"));
			}else if(info.has("image")){
				paramsToShare.setImagePath(info.optString("image"));
			}else if(info.has("image_url")){
				paramsToShare.setImageUrl(info.optString("image_url"));
			}
			switch (type) {
			case 4://分享网页
				paramsToShare.setTitle(info.optString("title"));
				paramsToShare.setTitleUrl(info.optString("title_url"));
				paramsToShare.setText(info.optString("text"));
				break;
			case 5://分享歌曲
				paramsToShare.setTitle(info.optString("title"));
				paramsToShare.setTitleUrl(info.optString("title_url"));
				paramsToShare.setText(info.optString("text"));
				paramsToShare.setMusicUrl(info.optString("music_url"));
				break;
			}
		}
		//QQ空间
		if("QZone".equals(platName)){
			// Unlike the other branches, QZone sets nothing outside its switch, so an unlisted
			// type shares an empty parameter set.
			switch (type) {
			case 1://分享文字
				paramsToShare.setTitle(info.optString("title"));
				paramsToShare.setTitleUrl(info.optString("title_url"));
				paramsToShare.setText(info.optString("text"));
				paramsToShare.setSite(info.optString("site_name"));
				paramsToShare.setSiteUrl(info.optString("site_url"));
				break;
			case 2://分享图片
				paramsToShare.setText(info.optString("text"));
				if(info.has("image")){
					paramsToShare.setImagePath(info.optString("image"));
				}else if(info.has("image_url")){
					paramsToShare.setImageUrl(info.optString("image_url"));	
				}
				paramsToShare.setSite(info.optString("site_name"));
				paramsToShare.setSiteUrl(info.optString("site_url"));
				break;
			case 4://分享网页
				paramsToShare.setTitle(info.optString("title"));
				paramsToShare.setTitleUrl(info.optString("title_url")); // 标题的超链接
				paramsToShare.setText(info.optString("text"));				
				if(info.has("thumb")){
					paramsToShare.setImagePath(info.optString("thumb"));
				}else if(info.has("thumb_url")){
					paramsToShare.setImageUrl(info.optString("thumb_url"));
				}else if(info.has("image")){
					paramsToShare.setImagePath(info.optString("image"));
				}else if(info.has("image_url")){
					paramsToShare.setImageUrl(info.optString("image_url")); // 网络缩略图
				}
				paramsToShare.setSite(info.optString("site_name"));
				paramsToShare.setSiteUrl(info.optString("site_url"));
				break;
			case 6:
				paramsToShare.setFilePath(info.optString("filePath"));
				paramsToShare.setShareType(type);
				break;
			}
		}
	}

	/**
	 * beginFunc and func are Lua function handles. beginFunc is called with the platform name once
	 * the user picks a platform, and func is called with the result. Before initApp succeeds,
	 * nothing happens and neither handle is called.
	 */
	public static void oneKeyShare(final int beginFunc,final int func,String dataInfo) {
		System.out.println("oneKeyShare is_share: "+is_share);
		if (is_init) {
			try {
				final JSONObject info = new JSONObject(dataInfo);
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				oks.setCallback(new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
						Log.i("MyShare", "shareSDK: onComplete");
						// is_share is cleared by every outcome, and func is called by each: with the
						// platform's name on completion, with "" on error or cancel.
						is_share =false;
						System.out.println("shareSDK: onComplete platformName="+platform.getName()+"    action="+action);
						callBack(func, platform.getName());
					}

					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						Log.i("MyShare", "shareSDK: onError "+throwable);
						is_share =false;
						throwable.printStackTrace();
						callBack(func, "");
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Log.i("MyShare", "shareSDK: oncancel");
						is_share =false;
						System.out.println("shareSDK: onCancel platformName="+platform.getName()+"    action="+action);
						callBack(func, "");
					}
				});
				// 隐藏分享平台
				for (int i=0;i<unShareList.size();i++){
					oks.addHiddenPlatform(unShareList.get(i));
				}
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						try {
							is_share =true;
							shareInfoByPlatform(paramsToShare, info, platform.getName());
							callBack(beginFunc, platform.getName());
							System.out.println("shareSDK: onBegin platformName="+platform.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				oks.show(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Skips the panel and begin callback; only func is called, with the platform name on
	 * completion or "" on error or cancel. plat must be a name ShareSDK.getPlatform recognizes.
	 */
	public static void shareToPlatform(final int func,String dataInfo,final String plat) {
		if (is_init) {
			try {
				final JSONObject info = new JSONObject(dataInfo);
				final Platform.ShareParams paramsToShare = new Platform.ShareParams();

				System.out.println("shareSDK: onBegin platformName="+plat);
				shareInfoByPlatform(paramsToShare, info, plat);
				Platform sharePlat = ShareSDK.getPlatform(plat);
				sharePlat.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						// error callback
						Log.d("onShareError", String.valueOf(throwable.getMessage()));
						is_share =false;
						callBack(func, "");
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
						Log.d("onComplete", "分享成功:Platform" + platform.getName());
						is_share =false;
						callBack(func, platform.getName());
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Log.d("onCancel", "分享取消");
						is_share =false;
						System.out.print("setPlatformActionListener onCancel");
						callBack(func, "");
					}
				});
				// 执行图文分享
				sharePlat.share(paramsToShare);
				is_share = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Returns a JSON string with "1" under each of Wechat, Tencent and Weibo whose client app is
	 * installed, and leaves absent keys out. With only WeChat installed, the result is
	 * {"Wechat":"1"}.
	 */
	public static String getSharePlatformInfo() {
		JSONObject info = new JSONObject();
		Platform sharePlat = null;
		try {
			sharePlat = ShareSDK.getPlatform(Wechat.NAME);
			if(sharePlat.isClientValid()){//如果客户端已安装
				info.put("Wechat", "1");
			}
			sharePlat = ShareSDK.getPlatform(QQ.NAME);
			if(sharePlat.isClientValid()){//如果客户端已安装
				info.put("Tencent", "1");
			}
			sharePlat = ShareSDK.getPlatform(SinaWeibo.NAME);
			if(sharePlat.isClientValid()){//如果客户端已安装
				info.put("Weibo", "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}
	
	/**
	 * Lua functions must be called on the UI thread, so the call is posted there. The handle is
	 * released right after the call, so each handle can be used only once and must not be passed
	 * to callBack again.
	 */
	private static void callBack(final int handle,final String param){
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handle, param);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(handle);
			}
		});
	}
	
    /**
     * Builds the dev-info map ShareSDK expects for each known platform, with its own fixed Id and
     * SortId. WeChat, QQ and QZone take the key as AppId and Weibo takes it as AppKey. Any other
     * name returns without registering.
     */
    private static void setPlatformInfo(String plat, String app_key, String app_secret, String redirect_url){
        HashMap<String, Object> info = new HashMap<String, Object> ();
        if(plat.equals(SinaWeibo.NAME)){
            info.put ("Id", "1");
            info.put ("SortId", "1");
            info.put ("AppKey", app_key);
            info.put ("AppSecret", app_secret);
            info.put ("RedirectUrl", redirect_url);
            info.put ("ShareByAppClient", "true");
            info.put ("Enable", "true");
        }else if(plat.equals(Wechat.NAME)){
            info.put ("Id", "4");
            info.put ("SortId", "2");
            info.put ("AppId", app_key);
            info.put ("AppSecret", app_secret);
            info.put ("BypassApproval", "false");
            info.put ("Enable", "true");
        }else if(plat.equals(WechatMoments.NAME)){
            info.put ("Id", "5");
            info.put ("SortId", "3");
            info.put ("AppId", app_key);
            info.put ("AppSecret", app_secret);
            info.put ("BypassApproval", "false");
            info.put ("Enable", "true");
        }else if(plat.equals(QQ.NAME)){
            info.put ("Id", "7");
            info.put ("SortId", "4");
            info.put ("AppId", app_key);
            info.put ("AppSecret", app_secret);
            info.put ("BypassApproval", "false");
            info.put ("ShareByAppClient", "true");
            info.put ("Enable", "true");
        }else if(plat.equals(QZone.NAME)){
            info.put ("Id", "3");
            info.put ("SortId", "5");
            info.put ("AppId", app_key);
            info.put ("AppSecret", app_secret);
            info.put ("BypassApproval", "false");
            info.put ("Enable", "true");
        }else{
        	return;
		}
		ShareSDK.setPlatformDevInfo (plat, info);
    }

}
