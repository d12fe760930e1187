// Stand-in for the Baidu game SDK: the ad page. There are no ads here; it only follows its activity's
// lifecycle and tells the listener it closed when the activity is destroyed.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    private final Listener listener;
    private boolean resumed;

    public ActivityAdPage(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        resumed = false;
    }

    public void onDestroy() {
        listener.onClose();
    }
}
