// Stand-in for the Baidu game SDK: activity analytics. There is no analytics service here; it only
// keeps whether its activity is in the foreground.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    private boolean resumed;

    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
