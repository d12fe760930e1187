/*
 * Hooks the Baidu game SDK into the game lifecycle. onCreate runs the base handling, then sets up
 * the SDK with the app id, key and orientation that MacConfig.initConfig loads. The init result
 * goes into the public static isDoInit flag, which all instances share.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.dalterio.msdk.model.MacBean;
import com.dalterio.msdk.platform.api.GameLifeCycleLike;

public class BAIDUGameLifeCycleLike extends GameLifeCycleLike{
    private Context mContext;
    /**
     * Starts false. It becomes true on result code 0 and false on -10, and any other code leaves
     * it unchanged. It stays false when no config was loaded, because init is then skipped.
     */
    public static boolean isDoInit=false;
    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        BaiDuInit(context);
    }
    private void BaiDuInit(Context context){
        MacBean sjoyInfo = MacConfig.initConfig(context);
        if(sjoyInfo!=null) {
            // The configured app id must be a decimal integer; otherwise parseInt throws
            // NumberFormatException before the SDK is initialized.
            int appid = Integer.parseInt(sjoyInfo.getmAppId());//游戏的id
            String appkey = sjoyInfo.getmAppKey();//游戏的appkey后台显示
            boolean isLandscape = false;
            // Only a value of 1 selects landscape; every other value gives portrait.
            if (sjoyInfo.getGameLand() == 1) {
                isLandscape = true;
            }
            BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
            mBDGameSDKSetting.setAppID(appid);
            mBDGameSDKSetting.setAppKey(appkey);
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
            mBDGameSDKSetting
                    .setOrientation(isLandscape ? BDGameSDKSetting.Orientation.LANDSCAPE
                            : BDGameSDKSetting.Orientation.PORTRAIT);
            // The context is cast to Activity, so onCreate must receive an Activity or the cast
            // throws ClassCastException.
            BDGameSDK.init(((Activity)context), mBDGameSDKSetting, new IResponse<Void>() {

                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    switch (resultCode) {
                        case 0:
                            isDoInit=true;
                            break;
                        case -10:
                            isDoInit=false;
                            break;
                    }
                }
            });
        }
    }
}
