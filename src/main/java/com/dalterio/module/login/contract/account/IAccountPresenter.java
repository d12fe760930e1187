/*
 * Presenter contract matching the calls AccountPage makes: loadAccount, submitLogin, resume and
 * pause.
 */
package com.dalterio.module.login.contract.account;

public interface IAccountPresenter {

    void onResume();

    void onPause();

    void submitLogin(String account, String password);

    void loadAccount();
}
