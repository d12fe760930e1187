/*
 * Presenter contract matching PwdCheckPage's calls: send a mobile or email code, then verify it
 * along with its channel.
 */
package com.dalterio.module.login.contract.findpassword;

public interface IFindPasswordPresenter {

    void onResume();

    void onPause();

    void sendMobileCode(String mobile);

    void sendEmailCode(String email);

    void verifyCode(String account, String contact, String code, String channel);
}
