// Stand-in for the Baidu game SDK: the ad page. There are no ads here; it tells the listener it closed
// when the activity is destroyed.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    private final Listener listener;

    public ActivityAdPage(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        listener.onClose();
    }
}
