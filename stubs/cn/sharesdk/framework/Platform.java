// Stand-in for ShareSDK: a share target. isClientValid asks PackageManager whether the target's app is installed;
// share completes on the main thread when the platform was given dev info, and errors otherwise.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_SHARE = 9;

    private final String name;
    private final String[] packages;
    private PlatformActionListener listener;

    protected Platform(String name, String... packages) {
        this.name = name;
        this.packages = packages;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        PackageManager pm = MobSDK.getContext().getPackageManager();
        for (String p : packages) {
            try {
                pm.getPackageInfo(p, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * Unlike ShareSDK, which hands the params on to the target app or its web API, this stub only
     * appends them to ShareSDK.shared. The listener is captured at call time, and onCancel is
     * never called.
     */
    public void share(ShareParams params) {
        ShareSDK.shared.add(params);
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (ShareSDK.devInfo.containsKey(name)) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalStateException("no dev info for " + name));
                }
            }
        });
    }

    /** What a share sends; each setter keeps its value under its field's name (text, imagePath, ...). */
    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public Object get(String key) {
            return values.get(key);
        }

        public void setShareType(int type) {
            values.put("shareType", type);
        }

        public void setTitle(String s) {
            values.put("title", s);
        }

        public void setTitleUrl(String s) {
            values.put("titleUrl", s);
        }

        public void setText(String s) {
            values.put("text", s);
        }

        public void setUrl(String s) {
            values.put("url", s);
        }

        public void setImagePath(String s) {
            values.put("imagePath", s);
        }

        public void setImageUrl(String s) {
            values.put("imageUrl", s);
        }

        public void setMusicUrl(String s) {
            values.put("musicUrl", s);
        }

        public void setFilePath(String s) {
            values.put("filePath", s);
        }

        public void setExtInfo(String s) {
            values.put("extInfo", s);
        }

        public void setSite(String s) {
            values.put("site", s);
        }

        public void setSiteUrl(String s) {
            values.put("siteUrl", s);
        }
    }
}
