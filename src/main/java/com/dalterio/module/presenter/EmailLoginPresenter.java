/*
 * Logs in with an e-mail address and password for the SwitchPage: login builds a u_info body with
 * UserInfoBuilder, sends it through RequestApi.requestLogin, and hands a successful reply to
 * LoginHolder.handleLogin, whose callback decides whether the page shows success or an error.
 * Failures before or during the request are reported both to the dialog's login listener and to
 * the page.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.emaillogin.IEmailLoginPresenter;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.SwitchPage;

import org.json.JSONException;

/**
 * 登录页面处理.
 */
public class EmailLoginPresenter implements IEmailLoginPresenter {

   private SwitchPage view;

   public EmailLoginPresenter(SwitchPage view) {
      this.view = view;
   }

   @Override
   public void onResume() {}

   @Override
   public void onPause() {}


   @Override
   public void login(String email, final String password) {
      // Same flag rule as the other login presenters: stored "0" gives "1", anything else "2"; it
      // is passed in requestLogin's loginTime position.
      String newLoginRegular = "2";
      if (PreferenceWriter.getNewLoginRegular(view.getContext()).equals("0")) {
         newLoginRegular = "1";
      }

      String body;
      try {
         body = UserInfoBuilder.buildLoginInfo(view.getContext(), email, password);
      } catch (JSONException je) {
         je.printStackTrace();
         // A body that cannot be built still counts as a failed login for the listener, and no
         // request is sent.
         LoginHolder.getInstance().notifyLoginFailed(view.getContext(), "make request error.", view.loginDialog.getConfig().loginListener);
         view.showError("make request error.");
         return;
      }

      RequestApi.requestLogin(view.getContext(), new RequestCallback() {
         @Override
         public void onSuccess(Response response) {
            // The response code is not checked here; every onSuccess reply goes to handleLogin
            // together with the plain password.
            LoginHolder.getInstance().handleLogin(view.getContext(), response.data, password, view.loginDialog.getConfig().loginListener, new LoginHolder.Callback() {
               @Override
               public void onSuccess() {
                  view.onLoginSuccess();
               }

               @Override
               public void onError(String errorMsg) {
                  view.showError(errorMsg);
               }
            });
         }

         @Override
         public void onFailure(int errorCode, String message) {
            LoginHolder.getInstance().notifyLoginFailed(view.getContext(), message, view.loginDialog.getConfig().loginListener);
            view.showError(message);
         }
      }, body, newLoginRegular);
   }
}
