// Stand-in for ShareSDK's one-key share: show lists the platforms not hidden in a dialog; a pick fills fresh
// params through the customize callback, then shares through that platform with this share's callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /**
     * The choice is fixed to these five names; ShareSDK's OnekeyShare offers the platforms the app
     * has configured.
     */
    private static final String[] PLATFORMS = {SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};

    private final List<String> hidden = new ArrayList<String>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customize;

    /** The stand-in never authorizes, so there is no SSO to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customize) {
        this.customize = customize;
    }

    public void show(Context context) {
        final List<String> names = new ArrayList<String>();
        for (String name : PLATFORMS) {
            if (!hidden.contains(name)) {
                names.add(name);
            }
        }
        // The platform names go into a plain AlertDialog list as bare strings, where ShareSDK's
        // OnekeyShare shows its own panel of platform icons with display names.
        new AlertDialog.Builder(context).setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform platform = ShareSDK.getPlatform(names.get(which));
                Platform.ShareParams params = new Platform.ShareParams();
                if (customize != null) {
                    customize.onShare(platform, params);
                }
                platform.setPlatformActionListener(callback);
                platform.share(params);
            }
        }).show();
    }
}
