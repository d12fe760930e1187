/*
 * Presenter contract matching PhonePage's calls: send a mobile code, then register with account,
 * code and password.
 */
package com.dalterio.module.login.contract.register;

public interface IRegisterPresenter {

    void onResume();

    void onPause();

    void register(String account, String code, String password);

    void sendCode(String mobile);
}
