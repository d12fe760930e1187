package com.dalterio.sdk;

import android.content.Context;
import android.content.Intent;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.sdk.entity.PayInfo;
import com.dalterio.sdk.entity.UserInfo;

/**
 * 账号SDK对外接口
 */
public interface SdkApi {

    void init(Context context, String appKey, RSResultCallback callback);

    void checkLogin(RSResultCallback callback);

    void login(Context context, RSActionCallback callback);

    void openUserCenter(Context context, RSActionCallback callback);

    void pay(Context context, PayInfo orderInfo, RSActionCallback callback);

    void saveUserInfo(UserInfo userInfo);

    void onPause();

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void exitGame(Context context, RSActionCallback callBack);
}
