/*
 * Overlays a small labelled view on the activity's content frame and keeps its visibility in step
 * with the host lifecycle. show and hide record the wanted state in visible; pause hides the view
 * without changing that state, and resume, start and handleActivityResult apply it again. destroy
 * detaches the view and nulls it, after which every other method does nothing.
 */
package com.dalterio.module.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterio.framework.utils.PreferenceWriter;

/**
 * 悬浮窗：加在游戏界面上的一个小按钮
 */
public class FloatWindow {

    private TextView floatView;

    private boolean visible = true;     // show/hide 决定的状态

    public FloatWindow(Activity activity) {
        floatView = new TextView(activity);
        floatView.setText("SDK");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.parseColor("#FF8C00"));
        floatView.setGravity(Gravity.CENTER);
        // 位置："1" 靠右，其他靠左
        int side = "1".equals(PreferenceWriter.getFloatWindowLocation(activity)) ? Gravity.RIGHT : Gravity.LEFT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, side | Gravity.CENTER_VERTICAL);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(floatView, params);
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        // The state is stored before apply, so later resume calls restore this choice.
        this.visible = visible;
        apply();
    }

    /**
     * 暂停时收起，恢复时按 show/hide 的状态显示
     */
    public void pause() {
        if (floatView != null) {
            // visible is left untouched here, so resume can bring back whatever show or hide last
            // chose.
            floatView.setVisibility(View.GONE);
        }
    }

    public void resume() {
        apply();
    }

    public void start() {
        apply();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        apply();
    }

    public void destroy() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Nulling the field turns later calls into no-ops through the null checks.
            floatView = null;
        }
    }

    private void apply() {
        if (floatView != null) {
            floatView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
