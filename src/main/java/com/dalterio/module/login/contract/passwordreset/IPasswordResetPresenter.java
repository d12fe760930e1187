/*
 * Presenter contract matching PwdSetPage's call: reset a password with account and token.
 */
package com.dalterio.module.login.contract.passwordreset;

public interface IPasswordResetPresenter {

    void onResume();

    void onPause();

    void resetPassword(String account, String password, String token);
}
