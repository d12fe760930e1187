/*
 * Presenter contract matching LoginPage's calls: password login and quick login.
 */
package com.dalterio.module.login.contract.quicklogin;

public interface IQuickLoginPresenter {

    void onResume();

    void onPause();

    void login(String account, String password);

    void quickLogin();
}
