/*
 * Exit confirmation dialog. setExitCallback builds and shows a new dialog on each call, reporting
 * the confirm button as onSuccess and any cancel as onCancel. release dismisses a showing dialog
 * and drops the reference.
 */
package com.dalterio.module.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalterio.framework.callback.RSActionCallback;

/**
 * 退出确认
 */
public class OrderManager {

    private Context context;

    private AlertDialog exitDialog;

    public OrderManager(Context context) {
        this.context = context;
    }

    public void setExitCallback(final RSActionCallback callback) {
        exitDialog = new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog button dismisses the dialog, and dismissing is not
                        // cancelling, so confirming never also fires onCancel.
                        callback.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() runs the OnCancelListener, so both this button and a back press
                        // end in callback.onCancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel("退出取消！");
                    }
                })
                .create();
        exitDialog.show();
    }

    public void release() {
        if (exitDialog != null && exitDialog.isShowing()) {
            // Unlike cancel, dismiss does not run the cancel listener, so release reports nothing
            // to the callback.
            exitDialog.dismiss();
        }
        exitDialog = null;
    }
}
