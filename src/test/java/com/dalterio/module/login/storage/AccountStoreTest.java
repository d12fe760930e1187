/*
 * Calls AccountStore directly on the application context to check its list rules. Saving an
 * existing name moves it to the front without losing its stored password. Deleting the internal
 * file falls back to a second copy. The visitor is kept out of the account list and joined only by
 * loadAllAccounts.
 */
package com.dalterio.module.login.storage;

import android.content.Context;
import android.os.Environment;

import com.dalterio.module.login.bean.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AccountStore's rules over the encrypted file and the preferences backup. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mount() {
        // External storage is reported as mounted, so the test can show the store still writes
        // nothing there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static AccountInfo account(String name, String pwd) {
        AccountInfo a = new AccountInfo();
        a.setUname(name);
        a.setVname(name);
        a.setPwd(pwd);
        return a;
    }

    @Test
    public void saveMovesExistingFirstAndKeepsPassword() {
        AccountStore.saveAccount(context, account("a", "pa"));
        AccountStore.saveAccount(context, account("b", "pb"));
        // Saving a again with an empty password moves it ahead of b and keeps pa.
        AccountStore.saveAccount(context, account("a", ""));
        List<AccountInfo> list = AccountStore.loadAccounts(context);
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getUname());
        assertEquals("pa", list.get(0).getPwd());
        assertEquals("b", list.get(1).getUname());
    }

    @Test
    public void backupIsReadWhenFileIsMissing() {
        AccountStore.saveAccount(context, account("a", "pa"));
        // The internal file sits in filesDir under SDK_DIR, named by getSysConfigFileName.
        File file = new File(new File(context.getFilesDir(), AccountStore.SDK_DIR), AccountStore.getSysConfigFileName(context));
        assertTrue(file.length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), AccountStore.SDK_DIR).exists());
        assertTrue(file.delete());
        // With the file gone, the account and its password still load, from the preferences
        // backup.
        List<AccountInfo> list = AccountStore.loadAccounts(context);
        assertEquals(1, list.size());
        assertEquals("pa", list.get(0).getPwd());
    }

    @Test
    public void visitorIsKeptApart() {
        AccountStore.saveAccount(context, account("a", "pa"));
        AccountStore.saveVisitor(context, account("guest1", "pg"));
        // The visitor does not count as a saved account.
        assertEquals(1, AccountStore.loadAccounts(context).size());
        AccountInfo visitor = AccountStore.loadVisitor(context);
        assertEquals("pg", visitor.getPwd());
        assertTrue(visitor.isVisitor());
        List<AccountInfo> all = AccountStore.loadAllAccounts(context);
        assertEquals(2, all.size());
        // loadAllAccounts puts the visitor after the saved accounts.
        assertEquals("guest1", all.get(1).getUname());
    }
}
