/*
 * Presenter contract matching PwdMainPage's call: query an account's contacts, plus resume and
 * pause.
 */
package com.dalterio.module.login.contract.contact;

public interface IContactPresenter {

    void onResume();

    void onPause();

    void queryContacts(String account);
}
