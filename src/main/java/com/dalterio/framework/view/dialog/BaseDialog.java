/*
 * Base for dialogs that build their view lazily: subclasses supply the view once through
 * onCreateView and refresh it through setUiBeforeShow on every show.
 */
package com.dalterio.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog whose content view is built once, on the first show().
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    private View contentView;

    public BaseDialog(Context context, boolean noTitle) {
        super(context);
        mContext = context;
        if (noTitle) {
            // Window features must be requested before setContentView, which is why this runs in
            // the constructor and not in show.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public abstract View onCreateView();

    public abstract void setUiBeforeShow();

    @Override
    public void show() {
        if (contentView == null) {
            contentView = onCreateView();
            setContentView(contentView);
        }
        // Runs on every show, after the view exists, so state for each display can be refreshed.
        setUiBeforeShow();
        super.show();
    }
}
