/*
 * Shows a top-aligned welcome banner that slides down, pauses, slides back up and dismisses
 * itself, then tells the listener whether the change-account button was tapped. onCreateView
 * inflates the layout by resource name and wires the show and dismiss listeners. setUiBeforeShow
 * picks one of two layouts from autoLogin. Showing starts slideIn; its end posts slideOut on the
 * main-thread handler, and slideOut's end calls dismiss. The clicked flag is shared between the
 * button handler and the dismiss listener.
 */
package com.dalterio.module.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterio.framework.utils.ResUtils;
import com.dalterio.framework.view.dialog.BaseDialog;
import com.dalterio.module.stat.EventTracker;

public class AutoLoginDialog extends BaseDialog<AutoLoginDialog> {

    /**
     * May be null; when set, it gets exactly one onResult call per dismiss, whether dismissal came
     * from the slide-out or from the button.
     */
    private AutoLoginListener listener;

    private RelativeLayout silentLoginLayout;
    private LinearLayout loggedInLayout;

    private Button changeAccountButton;
    private TextView silentLoginNameText;
    private TextView loggedInNameText;

    private View rootView;

    /**
     * Chooses both the layout variant and the pause length between the two slides.
     */
    private boolean autoLogin = false;
    /**
     * Set only by the change-account button, and read by the dismiss listener to build the result.
     */
    private boolean clicked = false;

    private String userName;

    /**
     * Bound to the main looper, so the delayed slideOut runs on the UI thread where the view
     * animation must start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AutoLoginDialog(Context context, boolean autoLogin, String userName, AutoLoginListener listener) {
        super(context, true);
        this.autoLogin = autoLogin;
        this.userName = userName;
        this.listener = listener;
    }

    @Override
    public View onCreateView() {

        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied.
        rootView = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("rsdk_user_welcome_layout", mContext), null);
        silentLoginLayout = rootView.findViewById(ResUtils.getId("rsdk_user_wl_silent_login_ll", mContext));
        silentLoginNameText = rootView.findViewById(ResUtils.getId("rsdk_user_wl_silent_login_name_tv", mContext));
        loggedInLayout = rootView.findViewById(ResUtils.getId("rsdk_user_wl_logined_ll", mContext));
        loggedInNameText = rootView.findViewById(ResUtils.getId("rsdk_user_wl_logined_name_tv", mContext));
        changeAccountButton = rootView.findViewById(ResUtils.getId("rsdk_user_wl_change_account_btn", mContext));

        // The banner is pinned to the top of the screen, and the window's own animation is
        // replaced so the root-view translate is the only visible motion.
        getWindow().setGravity(Gravity.TOP);
        getWindow().setWindowAnimations(ResUtils.getStyleId("rsdk_dialog_no_animation", mContext));

        // The user cannot close the banner with back or an outside tap; it ends through the
        // slide-out or the button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // slideIn uses rootView.getBottom() as its distance, so it starts from the show callback
        // rather than here, where the view has not been laid out and the value would be 0.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideIn();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onResult(clicked);
                }
            }
        });
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        // With autoLogin the logging-in text follows the name; otherwise the greeting comes before
        // it. A null userName is rendered as the text "null" by string concatenation.
        if (autoLogin) {
            changeAccountButton.setVisibility(View.VISIBLE);
            silentLoginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            silentLoginNameText.setText(userName + mContext.getString(ResUtils.getStringId("rsdk_user_logging", mContext)));
        } else {
            changeAccountButton.setVisibility(View.GONE);
            silentLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedInNameText.setText(mContext.getString(ResUtils.getStringId("rsdk_user_hello", mContext)) + userName);
        }

        // clicked must be set before dismiss() so the dismiss listener reports true.
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(mContext, "autologin_button");
                clicked = true;
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The event is logged after super.show(), once per show call.
        super.show();
        EventTracker.onEvent(mContext, "autologin_index");
    }

    private void slideIn() {
        // Slides from one full view height above its place down to its place; for getBottom() of
        // 200 px it starts at y = -200 and reaches 0 after 600 ms, and setFillAfter keeps it at
        // the end position.
        Animation animation = new TranslateAnimation(0, 0, -rootView.getBottom(), 0);
        animation.setDuration(600);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The auto-login banner holds for 800 ms and the greeting for 300 ms, giving 600 +
                // 800 + 300 = 1700 ms on screen versus 600 + 300 + 300 = 1200 ms.
                if (autoLogin) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideOut();
                        }
                    }, 800);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slideOut();
                        }
                    }, 300);
                }
            }
        });
        rootView.startAnimation(animation);
    }

    private void slideOut() {
        // The reverse of slideIn, taking 300 ms; setFillAfter keeps the view off-screen until
        // dismiss, so it does not jump back into place for a frame.
        Animation animation = new TranslateAnimation(0, 0, 0, -rootView.getBottom());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaching here without a button tap makes the dismiss listener report false.
                dismiss();
            }
        });
        rootView.startAnimation(animation);
    }

    /**
     * Receives true when dismissal followed a change-account tap, false after the timed slide-out.
     */
    public interface AutoLoginListener {
        void onResult(boolean clicked);
    }

}
