// Stand-in for the Baidu game SDK: activity analytics. There is no analytics service here; it does
// nothing visible.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
