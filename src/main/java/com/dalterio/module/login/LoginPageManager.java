/*
 * Manages the login dialog's pages as named views, built lazily and shown one at a time in a
 * single container. showPage and reloadPage empty the container and add the view for a name;
 * getPageView builds the page through createPage on first use and caches it in the pages map.
 * reloadPage destroys the cached entry first, so a fresh instance is built. resumeAll and
 * destroyAll pass lifecycle calls to every cached page. Each build logs a tracking event, so the
 * event fires once per creation, not once per display.
 */
package com.dalterio.module.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalterio.module.stat.EventTracker;
import com.dalterio.module.login.page.AccountPage;
import com.dalterio.module.login.page.AgreementPage;
import com.dalterio.module.login.page.LoginPage;
import com.dalterio.module.login.page.PhonePage;
import com.dalterio.module.login.page.PwdCannotPage;
import com.dalterio.module.login.page.PwdCheckPage;
import com.dalterio.module.login.page.PwdMainPage;
import com.dalterio.module.login.page.PwdSelectPage;
import com.dalterio.module.login.page.PwdSetPage;
import com.dalterio.module.login.page.SwitchPage;
import com.dalterio.module.login.page.base.BasePage;

import java.util.HashMap;
import java.util.Iterator;

public class LoginPageManager {

    private LoginDialog loginDialog;

    /**
     * Holds at most one page per PAGE_* key; entries leave only through destroyPage or destroyAll.
     */
    private HashMap<String, BasePage> pages;

    /**
     * The PAGE_* values are both the createPage switch labels and the map keys. A name outside
     * them makes createPage do nothing, and getPageView then throws NullPointerException.
     */
    public static final String PAGE_SWITCH = "switch";

    public static final String PAGE_LOGIN = "login";

    public static final String PAGE_PWD_MAIN = "pwdMain";

    public static final String PAGE_PWD_SELECT = "pwdSelect";

    public static final String PAGE_PWD_CHECK = "pwdCheck";

    public static final String PAGE_PWD_CANNOT = "pwdCannot";

    public static final String PAGE_PWD_SET = "pwdSet";

    public static final String PAGE_ACCOUNT = "account";

    public static final String PAGE_PHONE = "phone";

    public static final String PAGE_AGREEMENT = "agreement";

    private Activity activity;

    /**
     * Set just before the page view is added and never cleared by destroyPage or destroyAll, so it
     * names the last page shown.
     */
    public String currentPage;

    private ViewGroup container;

    public LoginPageManager(Activity activity, LoginDialog dialog, ViewGroup container) {

        this.activity = activity;
        this.loginDialog = dialog;
        this.container = container;
        pages = new HashMap<String, BasePage>();
    }

    public LoginDialog getLoginDialog() {
        return loginDialog;
    }

    /**
     * 恢复页面
     */
    public void resumePage(String name) {
        // Names with no cached page are ignored.
        if (pages.get(name) != null) {
            pages.get(name).onResume();
        }
    }

    public void resumeAll() {
        Iterator<BasePage> iter = pages.values().iterator();
        while (iter.hasNext()) {
            BasePage val = iter.next();
            if (val != null) {
                val.onResume();
            }
        }
    }

    /**
     * Clearing after the onDestroy calls makes the next showPage rebuild every page and log its
     * creation event again.
     */
    public void destroyAll() {

        Iterator<BasePage> iter = pages.values().iterator();
        while (iter.hasNext()) {
            BasePage val = iter.next();
            if (val != null) {
                val.onDestroy();
            }
        }
        pages.clear();

    }

    /**
     * 销毁页面
     */
    public void destroyPage(String name) {

        // Removing the entry makes the next getPageView miss the cache and build a new instance.
        if (pages.get(name) != null) {
            pages.get(name).onDestroy();
            pages.remove(name);
        }
    }

    /**
     * With a null container nothing happens, including no change to currentPage. removeAllViews
     * also detaches a cached page's view before it is re-added, since addView throws
     * IllegalStateException for a view that already has a parent.
     */
    public void showPage(String page) {
        if (container != null) {
            container.removeAllViews();
            currentPage = page;
            View view = getPageView(page);
            container.addView(view);
        }
    }

    /**
     * 重新加载页面
     */
    public void reloadPage(String name) {
        // destroyPage must come before getPageView so the cache miss forces createPage; reversing
        // them would re-add the old instance.
        if (container != null) {
            destroyPage(name);
            container.removeAllViews();
            currentPage = name;
            container.addView(getPageView(name));
        }
    }

    /**
     * Builds the page on the first request for a name and returns the cached page's view
     * afterwards.
     */
    private View getPageView(String name) {

        if (pages.get(name) == null) {
            createPage(name);
        }
        return pages.get(name).getView();
    }

    /**
     * Each case constructs the page with the activity and this manager, calls onCreate before
     * caching it, and logs the page's event.
     */
    private void createPage(String name) {

        switch (name) {
            case PAGE_SWITCH: {
                BasePage<SwitchPage> page = new SwitchPage(activity, this);
                page.onCreate();
                pages.put(PAGE_SWITCH, page);
                EventTracker.onEvent(activity, "change_index");
                break;
            }
            case PAGE_LOGIN: {
                BasePage<LoginPage> page = new LoginPage(activity, this);
                page.onCreate();
                pages.put(PAGE_LOGIN, page);
                EventTracker.onEvent(activity, "login_index");
                break;
            }
            case PAGE_PWD_MAIN: {
                BasePage<PwdMainPage> page = new PwdMainPage(activity, this);
                page.onCreate();
                pages.put(PAGE_PWD_MAIN, page);
                EventTracker.onEvent(activity, "forget_account_index");
                break;
            }
            case PAGE_PWD_SELECT: {
                BasePage<PwdSelectPage> page = new PwdSelectPage(activity, this);
                page.onCreate();
                pages.put(PAGE_PWD_SELECT, page);
                EventTracker.onEvent(activity, "forget_type_index");
                break;
            }
            case PAGE_PWD_CHECK: {
                BasePage<PwdCheckPage> page = new PwdCheckPage(activity, this);
                page.onCreate();
                pages.put(PAGE_PWD_CHECK, page);
                // Reads the static PwdCheckPage.checkType after onCreate; a value other than
                // "mobile" or "email", including null, logs no event.
                if ("mobile".equals(PwdCheckPage.checkType))
                    EventTracker.onEvent(activity, "forget_phone_index");
                if ("email".equals(PwdCheckPage.checkType))
                    EventTracker.onEvent(activity, "forget_mail_index");
                break;
            }
            case PAGE_PWD_CANNOT: {
                BasePage<PwdCannotPage> page = new PwdCannotPage(activity, this);
                page.onCreate();
                pages.put(PAGE_PWD_CANNOT, page);
                EventTracker.onEvent(activity, "forget_sorry_index");
                break;
            }
            case PAGE_PWD_SET: {
                BasePage<PwdSetPage> page = new PwdSetPage(activity, this);
                page.onCreate();
                pages.put(PAGE_PWD_SET, page);
                EventTracker.onEvent(activity, "forget_change_index");
                break;
            }
            case PAGE_ACCOUNT: {
                BasePage<AccountPage> page = new AccountPage(activity, this);
                page.onCreate();
                pages.put(PAGE_ACCOUNT, page);
                EventTracker.onEvent(activity, "reg_account_index");
                break;
            }
            case PAGE_PHONE: {
                BasePage<PhonePage> page = new PhonePage(activity, this);
                page.onCreate();
                pages.put(PAGE_PHONE, page);
                EventTracker.onEvent(activity, "reg_phone_index");
                break;
            }
            // The agreement page is the only one built without a tracking event.
            case PAGE_AGREEMENT: {
                BasePage<AgreementPage> page = new AgreementPage(activity, this);
                page.onCreate();
                pages.put(PAGE_AGREEMENT, page);
                break;
            }
        }

    }
}
