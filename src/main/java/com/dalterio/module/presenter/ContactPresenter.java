/*
 * Fetches the mobile number and e-mail bound to an account for the password-recovery page:
 * queryContacts builds a u_info body from the account, sends it with RequestApi.fetchUserInfo, and
 * reports either both contact values or an error message to the PwdMainPage. A body that cannot be
 * built stops the lookup before any request.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.contact.IContactPresenter;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.PwdMainPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the mobile number and e-mail bound to an account.
 */
public class ContactPresenter implements IContactPresenter {

    private PwdMainPage view;

    public ContactPresenter(PwdMainPage view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void queryContacts(String account) {

        String body;
        try {
            body = UserInfoBuilder.buildAccountInfo(view.getContext(), account);
        } catch (JSONException je) {
            je.printStackTrace();
            view.onContactLoadFailed("make request error.");
            return;
        }

        RequestApi.fetchUserInfo(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject json = new JSONObject(response.data);
                    // Absent keys stay as empty strings, so a reply with only a mobile, e.g.
                    // {"mobile":"x"}, still reaches showContacts with mobile "x" and email "".
                    String mobile = "";
                    String email = "";
                    if (json.has("mobile")) {
                        mobile = json.getString("mobile");
                    }

                    if (json.has("email")) {
                        email = json.getString("email");
                    }

                    view.showContacts(mobile, email);
                } catch (JSONException je) {
                    je.printStackTrace();
                    // Response data that is not a JSON object ends here with a fixed message
                    // instead of reaching showContacts.
                    view.onContactLoadFailed("data parse error.");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.onContactLoadFailed(message);
            }
        }, body);
    }
}
