// Stand-in for ShareSDK: the QZone share target (app com.qzone, or QQ's com.tencent.mobileqq).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, "com.qzone", "com.tencent.mobileqq");
    }
}
