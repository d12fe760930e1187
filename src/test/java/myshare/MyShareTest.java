/*
 * Checks MyShare as Lua calls it, against ShareSDK classes whose static lists record each dev-info
 * setting and each ShareParams sent. Cocos2dxLuaJavaBridge.calls records every Lua answer as
 * "fn:<id>:<value>" followed by "release:<id>". MyShare keeps its state in statics, so setUp
 * resets its init flag and hidden list by reflection, clears the recorders, starts the game
 * activity and runs initApp with a config for Wechat and Weibo only. sent and check then compare
 * the params of one share, key by key.
 */
package myshare;

import android.content.pm.PackageInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShareTest {

    /**
     * With no Tencent entry, the tests expect QQ and QZone in the hidden list. Wechat's info also
     * goes to WechatMoments, and Weibo's goes to SinaWeibo, with redirect_url becoming
     * RedirectUrl.
     */
    private static final String CONF = "{\"Wechat\":{\"app_key\":\"wx\",\"app_secret\":\"s\"},\"Weibo\":{\"app_key\":\"wb\",\"redirect_url\":\"r\"}}";
    /**
     * %d is the share type. Every field has its own value, so check can tell which JSON field went
     * to which param; for example, type 4 on SinaWeibo joins text and url into "abcxyz".
     */
    private static final String INFO = "{\"type\":%d,\"title\":\"ti\",\"text\":\"abc\",\"url\":\"xyz\",\"thumb\":\"th\","
            + "\"image\":\"im\",\"music_url\":\"mu\",\"filePath\":\"fp\",\"extInfo\":\"ex\",\"site_name\":\"sn\"}";

    @Before
    public void setUp() throws Exception {
        // MyShare's state is static: start each test uninitialized
        Field f = MyShare.class.getDeclaredField("is_init");
        f.setAccessible(true);
        f.set(null, false);
        // The hidden list is static as well, so it is emptied together with is_init; otherwise the
        // hidden-list assertions would see entries from earlier tests.
        hidden().clear();
        ShareSDK.devInfo.clear();
        ShareSDK.shared.clear();
        // Called for its side effect: sdk.server points at the local server before the activity
        // starts.
        Harness.server();
        Robolectric.buildActivity(AppActivity.class).setup();
        MyShare.initApp(CONF);
        // Cleared after initApp, so each test sees only the calls its own actions cause.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @SuppressWarnings("unchecked")
    private static List<String> hidden() throws Exception {
        Field f = MyShare.class.getDeclaredField("unShareList");
        f.setAccessible(true);
        return (List<String>) f.get(null);
    }

    /** The calls that reached Lua functions (the SDK's global calls left out). */
    private static List<String> lua() {
        // Due main-looper tasks run first, because Platform.share answers through a posted
        // Runnable, and MyShare's Lua calls follow that answer.
        Harness.idle();
        List<String> out = new ArrayList<String>();
        for (String c : Cocos2dxLuaJavaBridge.calls) {
            if (!c.startsWith("global:")) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Shares with Lua function id 1 and returns the last recorded params. These belong to this
     * share because Platform.share records them synchronously.
     */
    private static Platform.ShareParams sent(String plat, int type) {
        MyShare.shareToPlatform(1, String.format(INFO, type), plat);
        return ShareSDK.shared.get(ShareSDK.shared.size() - 1);
    }

    /**
     * keyValues alternates key and expected value. An expected null asserts the key was never set,
     * since get returns null for a missing key.
     */
    private static void check(Platform.ShareParams p, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            assertEquals((String) keyValues[i], keyValues[i + 1], p.get((String) keyValues[i]));
        }
    }

    @Test
    public void initAppGivesDevInfoToConfiguredPlatformsAndRunsOnce() throws Exception {
        assertEquals(new HashSet<String>(Arrays.asList("Wechat", "WechatMoments", "SinaWeibo")), ShareSDK.devInfo.keySet());
        assertEquals("r", ShareSDK.devInfo.get("SinaWeibo").get("RedirectUrl"));
        assertEquals(Arrays.asList("QQ", "QZone"), hidden());
        // is_init is already true, so this second initApp changes neither the dev info nor the
        // hidden list.
        MyShare.initApp("{\"Tencent\":{\"app_key\":\"qq\"}}");
        assertEquals(3, ShareSDK.devInfo.size());
        assertEquals(Arrays.asList("QQ", "QZone"), hidden());
    }

    @Test
    public void oneKeySharePickFillsParamsThenCallsBeginAndFunc() {
        MyShare.oneKeyShare(3, 4, String.format(INFO, 4));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The menu leaves out the hidden QQ and QZone, which makes item 2 WechatMoments.
        assertEquals(Arrays.asList("SinaWeibo", "Wechat", "WechatMoments"), Arrays.asList(menu.getItems()));
        menu.clickOnItem(2);
        assertEquals("xyz", ShareSDK.shared.get(0).get("url"));
        // Function 3 gets the chosen platform first, then function 4 gets it after the share
        // completes, and each is followed by its release.
        assertEquals(Arrays.asList("fn:3:WechatMoments", "release:3", "fn:4:WechatMoments", "release:4"), lua());
    }

    @Test
    public void shareToPlatformGivesLuaThePlatformOrEmptyOnError() {
        // QQ has no dev info, so its share errors and Lua gets an empty platform name; SinaWeibo
        // completes, and Lua gets its name.
        MyShare.shareToPlatform(5, "{}", "QQ");
        MyShare.shareToPlatform(6, "{}", "SinaWeibo");
        assertEquals(Arrays.asList("fn:5:", "release:5", "fn:6:SinaWeibo", "release:6"), lua());
    }

    @Test
    public void platformInfoNamesTheInstalledApps() {
        // With nothing installed the map is empty. Installing the Wechat and Weibo packages in the
        // shadow package manager makes isClientValid true for them.
        assertEquals("{}", MyShare.getSharePlatformInfo());
        for (String pkg : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        assertEquals("{\"Wechat\":\"1\",\"Weibo\":\"1\"}", MyShare.getSharePlatformInfo());
    }

    @Test
    public void webPageParamsDifferByPlatform() {
        // For type 4, SinaWeibo appends url to text and sends image, while the other three send
        // thumb. Only Wechat sends url and shareType, and QQ's titleUrl and QZone's siteUrl come
        // out as empty strings.
        check(sent("SinaWeibo", 4), "text", "abcxyz", "imagePath", "im");
        check(sent("Wechat", 4), "shareType", 4, "title", "ti", "text", "abc", "imagePath", "th", "url", "xyz");
        check(sent("QQ", 4), "title", "ti", "titleUrl", "", "text", "abc", "imagePath", "th", "url", null);
        check(sent("QZone", 4), "text", "abc", "imagePath", "th", "site", "sn", "siteUrl", "", "shareType", null);
    }

    @Test
    public void typeDecidesWhatEachPlatformSends() {
        // Each line pins what a type adds or drops per platform. For example, Wechat type 5 sends
        // musicUrl and url but no filePath, and QZone type 5 sends neither text nor musicUrl.
        check(sent("Wechat", 5), "musicUrl", "mu", "url", "xyz", "filePath", null);
        check(sent("WechatMoments", 7), "filePath", "fp", "extInfo", "ex", "url", null);
        check(sent("QQ", 5), "musicUrl", "mu", "text", "abc");
        check(sent("QQ", 1), "imagePath", "th", "text", null);
        check(sent("QZone", 1), "text", "abc", "site", "sn", "imagePath", null);
        check(sent("QZone", 2), "imagePath", "im");
        check(sent("QZone", 6), "filePath", "fp", "shareType", 6, "text", null);
        check(sent("QZone", 5), "text", null, "musicUrl", null);
    }
}
