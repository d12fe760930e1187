/*
 * Presenter contract matching SwitchPage's call: login with email or account and password.
 */
package com.dalterio.module.login.contract.emaillogin;

public interface IEmailLoginPresenter {

    void onResume();

    void onPause();

    void login(String email, String password);
}
