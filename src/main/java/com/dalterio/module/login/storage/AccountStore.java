/*
 * Persists the list of logged-in accounts and one visitor account, keeping each in a file under
 * the app's files directory and in a backup read and written through PreferenceWriter. Each
 * entry's pwd is encrypted with the versioned file name as key, then the whole JSON document is
 * encrypted with SDK_DIR; reads undo these steps in reverse order. Loads use the file first and
 * fall back to the backup only when the file gives no accounts. Every save, update or remove
 * rewrites both copies from the merged list.
 */
package com.dalterio.module.login.storage;

import android.content.Context;
import android.text.TextUtils;

import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.framework.utils.CryptUtils;
import com.dalterio.module.login.bean.AccountInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 程序账号存储
 */

public class AccountStore {

    public static final String SYS_CONFIG_FILE = "sys.config"; //登录账号存储文件
    public static final String SDK_DIR = ".com.dalterio.sdk"; //目录名，也用作加密密钥
    public static final String VISITOR_CONFIG_FILE = "visitor.config"; //游客账号存储文件
    /**
     * Suffixed to both file names and so also part of the per-password key; with a different
     * VERSION, files written under the old one are not read.
     */
    public static final String VERSION = "100";

    /**
     * Creates the SDK_DIR directory and the named file if either is missing, and returns the file,
     * or null if creation throws. It is also called on read and delete paths, so a read leaves an
     * empty file behind.
     */
    private static File createConfigFile(Context context, String fileName) {

        File file = null;
        // 存在应用私有目录，其他应用读不到
        String path = context.getFilesDir().getAbsolutePath() + File.separator + SDK_DIR;
        try {
            File configFile = new File(path);
            if (!configFile.exists()) {
                configFile.mkdir();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
        try {
            path += File.separator + fileName;
            File newFile = new File(path);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            file = newFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Expects {"user":[{"uname","vname","pwd"}]}. A missing key or a failed decrypt in any entry
     * is caught and returns null for the whole list, and empty input also returns null.
     */
    private static ArrayList<AccountInfo> parseUsers(String json, String key) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                ArrayList<AccountInfo> users = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("user");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AccountInfo userAccount = new AccountInfo();
                    userAccount.setUname(object.getString("uname"));
                    userAccount.setVname(object.getString("vname"));
                    String pwd = object.getString("pwd");
                    userAccount.setPwd(CryptUtils.decrypt(pwd, key));
                    userAccount.setVisitor(false);
                    users.add(userAccount);
                }
                return users;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty list.
     */
    private static String toUsersJson(ArrayList<AccountInfo> users, String key) {
        String json = null;
        if (users != null && users.size() != 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < users.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("uname", users.get(i).getUname());
                    object.put("vname", users.get(i).getVname());
                    object.put("pwd", CryptUtils.encrypt(users.get(i).getPwd(), key));
                    jsonArray.put(object);
                }
                jsonObject.put("user", jsonArray);
                json = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * With VERSION "100" this returns "sys.config.100", used both as the file name and as the key
     * for each stored pwd.
     */
    public static String getSysConfigFileName(Context context) {
        return SYS_CONFIG_FILE + "." + VERSION;
    }


    /**
     * 读取登录账号
     */
    private static ArrayList<AccountInfo> readSysAccounts(Context context) {

        ArrayList<AccountInfo> users = null;

        File file = createConfigFile(context, getSysConfigFileName(context));
        if (file != null && file.exists()) {
            String json = "";
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                // Lines are joined without separators; the writer stores one unbroken string, so
                // nothing is lost for data it wrote.
                while ((line = br.readLine()) != null) {
                    json = json + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(json)) {
                try {
                    json = CryptUtils.decrypt(json, SDK_DIR);
                    users = parseUsers(json, getSysConfigFileName(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * 写账号到文件中
     */
    private static void writeSysAccounts(Context context, ArrayList<AccountInfo> users) {
        try {
            File file = createConfigFile(context, getSysConfigFileName(context));
            if (file != null && file.exists()) {
                // Opening with append false truncates the file before the JSON is built, so an
                // empty list, for which toUsersJson returns null, leaves an empty file.
                try (FileWriter fw = new FileWriter(file.getAbsolutePath(), false)) {
                    String json = toUsersJson(users, getSysConfigFileName(context));
                    if (!TextUtils.isEmpty(json)) {
                        json = CryptUtils.encrypt(json, SDK_DIR);
                        fw.write(json);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void deleteSysAccounts(Context context) {
        File file = createConfigFile(context, getSysConfigFileName(context));
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地所有登录账号
     */
    public static ArrayList<AccountInfo> loadAccounts(Context context) {

        // Never returns null; it returns an empty list when neither the file nor the backup yields
        // accounts.
        ArrayList<AccountInfo> users = readSysAccounts(context);

        if (users == null || users.isEmpty()) {
            // 文件中没有账号时，从备用存储读取
            String json = PreferenceWriter.getAccountsData(context);
            if (!TextUtils.isEmpty(json)) {
                json = CryptUtils.decrypt(json, SDK_DIR);
                users = parseUsers(json, getSysConfigFileName(context));
            }
            //如果备用存储也未读取到账号，则返回空列表
            if (users == null || users.isEmpty()) {
                users = new ArrayList<>();
            }
        }
        return users;
    }

    /**
     * 保存账号
     */
    public static void saveAccount(Context context, AccountInfo user) {
        // Matches on uname. An existing entry gets the new vname, and its pwd only when the new
        // one is non-empty; it then moves to the front. A new account is inserted at the front.
        // For [a,b,c], saving b gives [b,a,c] and saving d gives [d,a,b,c].
        if (user != null) {
            ArrayList<AccountInfo> users = loadAccounts(context);
            boolean exist = false;
            int index = 0;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUname().equals(user.getUname())) {
                    exist = true;
                    index = i;
                    users.get(index).setVname(user.getVname());
                    if (!TextUtils.isEmpty(user.getPwd())) {
                        users.get(index).setPwd(user.getPwd());
                    }
                }
            }

            if (!exist) {
                // 不存在，则追加到第一个
                users.add(0, user);
            } else {
                // 存在，则设置为第一个
                AccountInfo temp = users.get(index);
                users.remove(index);
                users.add(0, temp);
            }
            // The same list is written to the file and the backup so either can serve a later
            // load.
            writeSysAccounts(context, users);
            //同步写入备用存储
            String json = toUsersJson(users, getSysConfigFileName(context));
            PreferenceWriter.setAccountsData(context, CryptUtils.encrypt(json, SDK_DIR));
        }
    }

    /**
     * 移除某个账号
     */
    public static void removeAccount(Context context, AccountInfo user) {
        // Keeps every account whose uname differs, so all entries with that name are dropped.
        if (user != null) {
            ArrayList<AccountInfo> users = loadAccounts(context);
            ArrayList<AccountInfo> temp = new ArrayList<>();
            for (AccountInfo baseUser : users) {
                if (!baseUser.getUname().equals(user.getUname())) {
                    temp.add(baseUser);
                }
            }
            writeSysAccounts(context, temp);
            //同步写入备用存储
            String json = toUsersJson(temp, getSysConfigFileName(context));
            PreferenceWriter.setAccountsData(context, CryptUtils.encrypt(json, SDK_DIR));
        }

    }


    /**
     * 按用户名更新显示名和密码
     */
    public static void updateAccount(Context context, AccountInfo user) {

        // Unlike saveAccount, this changes only entries already present and does not reorder or
        // insert; both stores are still rewritten.
        if (user != null) {
            ArrayList<AccountInfo> users = loadAccounts(context);
            if (users != null) {
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getUname().equals(user.getUname())) {
                        users.get(i).setVname(user.getVname());
                        users.get(i).setUname(user.getUname());
                        if (!TextUtils.isEmpty(user.getPwd())) {
                            users.get(i).setPwd(user.getPwd());
                        }
                    }
                }
            }
            writeSysAccounts(context, users);
            //同步写入备用存储
            String json = toUsersJson(users, getSysConfigFileName(context));
            PreferenceWriter.setAccountsData(context, CryptUtils.encrypt(json, SDK_DIR));
        }

    }

    /**
     * Empties both copies, so loadAccounts then returns an empty list.
     */
    public static void clearAccounts(Context context) {
        deleteSysAccounts(context);
        PreferenceWriter.setAccountsData(context, "");
    }


    private static String getVisitorFileName() {
        return VISITOR_CONFIG_FILE + "." + VERSION;
    }

    /**
     * 读取游客账号
     */
    private static ArrayList<AccountInfo> readVisitorAccount(Context context) {

        // Reads the visitor file the same way readSysAccounts reads the account file, but parses
        // with parseVisitor and the visitor file name as key.
        ArrayList<AccountInfo> users = null;

        File file = createConfigFile(context, getVisitorFileName());
        if (file != null && file.exists()) {
            String json = "";
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    json = json + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(json)) {
                try {
                    json = CryptUtils.decrypt(json, SDK_DIR);
                    users = parseVisitor(json, getVisitorFileName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * Same format as parseUsers, but marks every entry as a visitor.
     */
    private static ArrayList<AccountInfo> parseVisitor(String json, String key) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                ArrayList<AccountInfo> users = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("user");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AccountInfo userAccount = new AccountInfo();
                    userAccount.setUname(object.getString("uname"));
                    userAccount.setVname(object.getString("vname"));
                    String pwd = object.getString("pwd");
                    userAccount.setPwd(CryptUtils.decrypt(pwd, key));
                    userAccount.setVisitor(true);
                    users.add(userAccount);
                }
                return users;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 写游客账号到文件中
     */
    private static void writeVisitorAccount(Context context, AccountInfo visitor) {
        // Deleting first and then recreating the file keeps at most one visitor on disk.
        if (visitor != null) {
            deleteVisitorAccount(context);
            ArrayList<AccountInfo> visitors = new ArrayList<>();
            visitors.add(visitor);

            try {
                File file = createConfigFile(context, getVisitorFileName());
                if (file != null && file.exists()) {
                    try (FileWriter fw = new FileWriter(file.getAbsolutePath(), false)) {
                        String json = toVisitorJson(visitors, getVisitorFileName());
                        if (!TextUtils.isEmpty(json)) {
                            json = CryptUtils.encrypt(json, SDK_DIR);
                            fw.write(json);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    private static void deleteVisitorAccount(Context context) {
        File file = createConfigFile(context, getVisitorFileName());
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty list, like toUsersJson.
     */
    private static String toVisitorJson(ArrayList<AccountInfo> visitors, String key) {
        String json = null;
        try {
            if (visitors != null && visitors.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < visitors.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("uname", visitors.get(i).getUname());
                    object.put("vname", visitors.get(i).getVname());
                    object.put("pwd", CryptUtils.encrypt(visitors.get(i).getPwd(), key));
                    jsonArray.put(object);
                }
                jsonObject.put("user", jsonArray);
                json = jsonObject.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取游客账号
     */
    public static AccountInfo loadVisitor(Context context) {

        // Returns the first visitor from the file, else from the backup, else null.
        AccountInfo visitor = null;

        ArrayList<AccountInfo> visitors = readVisitorAccount(context);

        if (visitors != null && !visitors.isEmpty()) {
            visitor = visitors.get(0);
        } else {
            // 尝试读取备用存储
            String json = PreferenceWriter.getVisitorData(context);
            if (!TextUtils.isEmpty(json)) {
                json = CryptUtils.decrypt(json, SDK_DIR);
                visitors = parseVisitor(json, getVisitorFileName());
            }
            //如果备用存储也未读取到账号，则返回 null
            if (visitors != null && !visitors.isEmpty()) {
                visitor = visitors.get(0);
            }
        }
        return visitor;
    }

    /**
     * 保存游客账号
     */
    public static void saveVisitor(Context context, AccountInfo user) {
        // The backup is emptied before being set to the new visitor, so only the newly saved
        // visitor remains there.
        if (user != null) {
            writeVisitorAccount(context, user);
            //先清空备用存储
            PreferenceWriter.setVisitorData(context, "");

            ArrayList<AccountInfo> visitors = new ArrayList<>();
            visitors.add(user);
            String json = toVisitorJson(visitors, getVisitorFileName());
            PreferenceWriter.setVisitorData(context, CryptUtils.encrypt(json, SDK_DIR));
        }
    }

    public static void clearVisitor(Context context) {
        deleteVisitorAccount(context);
        PreferenceWriter.setVisitorData(context, "");
    }

    /**
     * The visitor, when present, is appended after the logged-in accounts in the fresh list
     * loadAccounts returns.
     */
    public static ArrayList<AccountInfo> loadAllAccounts(Context context) {
        ArrayList<AccountInfo> list = loadAccounts(context);
        if (loadVisitor(context) != null) {
            list.add(loadVisitor(context));
        }
        return list;
    }

    /**
     * Removes both copies of the account list and of the visitor.
     */
    public static void clearAll(Context context) {
        clearAccounts(context);
        clearVisitor(context);
    }


}
