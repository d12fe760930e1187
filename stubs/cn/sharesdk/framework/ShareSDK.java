// Stand-in for ShareSDK: keeps each platform's dev info and the share params the platforms received.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** Dev info by platform name; a platform shares only when it has some. */
    public static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();
    /** The params of each share, in the order the platforms received them. */
    public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        devInfo.put(name, info);
    }

    /** A platform by its NAME, or null for a name this SDK lacks. */
    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        }
        return null;
    }
}
