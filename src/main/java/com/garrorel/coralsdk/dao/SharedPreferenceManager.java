/*
 * Persists the SDK's login data in shared preferences: two JSON account lists, a login token, an
 * auto-login flag per account and a few other flags, all through one eagerly created singleton. On
 * each login, saveLastLoginAccount runs updateAccountToOldAccountListJson over both lists. That
 * call moves the current user's entry to the end, so each stored array runs oldest to newest. The
 * two getters read the arrays from the end, so their lists start with the newest account. The
 * clearing and removal methods rewrite one or both arrays in place and log, rather than throw, any
 * JSONException.
 */
package com.garrorel.coralsdk.dao;

import android.os.Build;
import android.text.TextUtils;

import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.user.User;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SHA3Util;
import com.garrorel.coralsdk.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceManager {

    /**
     * Preference key of the account array read by getLoginAccountList; each entry holds username,
     * password, password_is_sha3, phone, zoneName and usernameLastLoginTime.
     */
    public static final String KEY_LAST_ACCOUNT_JSON = "KEY_LAST_ACCOUNT_LIST_JSON";
    /**
     * Preference key of the second account array, with the same entry format and update path; it
     * is read by getHistoryLoginAccountList.
     */
    public static final String KEY_HISTORY_ACCOUNT_LIST_JSON = "KEY_ACCOUNT_HISTORY_LIST_JSON";
    public static final String KEY_REQUEST_TIME = "KEY_REQUEST_DATA";
    public static final String KEY_REQUEST_PHONE = "KEY_REQUEST_PHONE";


    /**
     * Only a prefix: the stored key is this plus "_" plus an account name, so each account has its
     * own flag.
     */
    private static final String KEY_AUTO_LOGIN = "KEY_AUTO_LOGIN";
    private static final String KEY_VOUVHER_TIPS_DIALOG_SKIP = "KEY_VOUVHER_TIPS_DIALOG_SKIP";
    private static final String KEY_TIP_WINDOW_PERMISSION = "KEY_TIP_WINDOW_PERMISSION";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_FIRST = "KEY_FIRST";


    private static SharedPreferenceManager instance = new SharedPreferenceManager();

    public static SharedPreferenceManager getInstance() {
        return instance;
    }


    private SharedPreferenceManager() {

    }


    /**
     * Matches entries only by username, compared with currentUser.getUserName(); phone numbers are
     * not compared here.
     */
    private String removeAccountFromOldAccountListJson(User currentUser, String oldAccountListJson) throws JSONException {
        JSONArray jsonArray = new JSONArray(oldAccountListJson);
        // JSONArray.remove only exists from API 19 (KITKAT), so older devices rebuild the array
        // through remove(JSONArray, int).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("username").equals(currentUser.getUserName())) {
                    jsonArray.remove(i);
                }
            }
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("username").equals(currentUser.getUserName())) {
                    jsonArray = remove(jsonArray, i);
                }
            }
        }

        return jsonArray.toString();
    }

    /**
     * Returns a new array that holds every element except the one at index, leaving the input
     * unchanged. A negative index, or one past the length, gives an empty array. An index equal to
     * the length copies every element. An element that is not a JSONObject is logged and left out.
     */
    public JSONArray remove(JSONArray jsonArray, int index) {
        JSONArray newJsonArray = new JSONArray();
        if (index < 0 || index > jsonArray.length()) {
            return newJsonArray;
        }

        for (int i = 0; i < index; i++) {
            try {
                newJsonArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = index + 1; i < jsonArray.length(); i++) {

            try {
                newJsonArray.put(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newJsonArray;
    }

    /**
     * Builds the new entry from CoralUser.getCurrentUser(), drops any stored entry for the same
     * account and appends the new entry at the end. It also stores the user's token when there is
     * one, so each call writes the token as a side effect.
     */
    public static String updateAccountToOldAccountListJson(String oldAccountListJson) throws JSONException {

        User currentUser = CoralUser.getCurrentUser();
        if (currentUser.getToken()!=null){
            SharedPreferenceManager.getInstance().setLoginToken(currentUser.getToken());
        }

        JSONArray jsonArray = new JSONArray(oldAccountListJson);

        JSONObject oldData = null;
        LinkedList<JSONObject> listResult = new LinkedList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A JSON null entry ends the scan, so it and any entries after it are not carried into
            // the result.
            if (jsonArray.isNull(i)) {
                break;
            }

            JSONObject accountJson = jsonArray.getJSONObject(i);
            // Entries without a username are dropped from the rewritten array.
            if (TextUtils.isEmpty(accountJson.optString("username"))) {
                continue;
            }
            // An entry counts as the same account if its username equals either the user name or
            // the phone number. When several match, oldData ends up as the last one, and none of
            // them is kept in listResult.
            if (accountJson.getString("username").equals(currentUser.getUserName())
                    || accountJson.getString("username").equals(currentUser.getPhoneNumber())) {
                oldData = accountJson;
            } else {
                listResult.addLast(accountJson);
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", currentUser.getUserName());
        // A user whose userFrom is "msgCode" keeps the password already stored for the account.
        // With no stored entry, the user's own password is used.
        if ("msgCode".equals(currentUser.getUserFrom()) && oldData != null) {
            jsonObject.put("password", oldData.optString("password"));
            jsonObject.put("password_is_sha3", oldData.optBoolean("password_is_sha3"));
        } else {
            jsonObject.put("password", currentUser.getPassword());
            jsonObject.put("password_is_sha3", currentUser.isPasswordAlreadySHA256());
        }
        // A typed password is kept only as its SHA3-256 hash, flagged so the login sends it as it is.
        if (!jsonObject.optBoolean("password_is_sha3") && !TextUtils.isEmpty(jsonObject.optString("password"))) {
            jsonObject.put("password", SHA3Util.SHA3_256(jsonObject.optString("password")));
            jsonObject.put("password_is_sha3", true);
        }
        // When a phone number is present, it replaces the user name as the entry's username. So
        // later lookups by username, as in clearDestAccountPwd or setAutoLogin with a bound phone,
        // use the phone.
        if (!TextUtils.isEmpty(currentUser.getPhoneNumber())) {
            jsonObject.put("phone", currentUser.getPhoneNumber());
            jsonObject.put("username", currentUser.getPhoneNumber());
        }
        // An empty game server name falls back to the stored zoneName; with no stored entry the
        // empty value is written.
        if (TextUtils.isEmpty(currentUser.getGameServerName()) && oldData != null) {
            jsonObject.put("zoneName", oldData.optString("zoneName"));
        } else {
            jsonObject.put("zoneName", currentUser.getGameServerName());
        }
        jsonObject.put("usernameLastLoginTime", currentUser.getRecentlyLoginTime());
        // The new entry goes last, which keeps the array in oldest-to-newest order.
        listResult.addLast(jsonObject);

        LogUtils.i("保存本次登录用户数据" + jsonObject.optString("username"));
        // keep at most 12 accounts, dropping the oldest
        if (listResult.size() > 12) {
            // Only one entry is removed per call. For example, 12 stored entries with no match for
            // this user become 13, and the first (oldest) is removed, leaving 12.
            listResult.removeFirst();
        }
        JSONArray jsonArrayResult = new JSONArray();
        for (int index = 0; index < listResult.size(); index++) {
            jsonArrayResult.put(index, listResult.get(index));
        }
        return jsonArrayResult.toString();
    }

    /**
     * Clears the stored password in both account arrays. Each array is handled in its own try, so
     * a parse failure in one still lets the other be rewritten.
     */
    public static void clearDestAccountPwd(String account) {
        String oldAccountListJson = SharedPreferenceUtil.getString(KEY_LAST_ACCOUNT_JSON, "[]");
        try {
            String accountListJsonNew = clearDestAccountPwdFromOldAccountListJson(account, oldAccountListJson);
            SharedPreferenceUtil.setString(KEY_LAST_ACCOUNT_JSON, accountListJsonNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String historyAccountListJson = SharedPreferenceUtil.getString(KEY_HISTORY_ACCOUNT_LIST_JSON, "[]");
        try {
            String accountListJsonNew = clearDestAccountPwdFromOldAccountListJson(account, historyAccountListJson);
            SharedPreferenceUtil.setString(KEY_HISTORY_ACCOUNT_LIST_JSON, accountListJsonNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entry whose username equals account is changed. Putting a null value removes
     * the password key in org.json, and password_is_sha3 is reset to false.
     */
    private static String clearDestAccountPwdFromOldAccountListJson(String account, String oldAccountListJson) throws JSONException {
        JSONArray jsonArray = new JSONArray(oldAccountListJson);

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String accountName = jsonObject.optString("username");
            if (TextUtils.isEmpty(accountName)) {
                continue;
            }

            if (jsonObject.getString("username").equals(account)) {
                jsonObject.put("password", null);
                jsonObject.put("password_is_sha3", false);
                break;
            }
        }
        return jsonArray.toString();
    }

    /**
     * 保存最近的登录用户名和密码
     */
    public void saveLastLoginAccount() {
        // The two arrays are updated in turn. If the first one's JSON cannot be parsed, the
        // exception skips the second array as well.
        String oldAccountListJson = SharedPreferenceUtil.getString(KEY_LAST_ACCOUNT_JSON, "[]");
        try {
            String accountListJsonNew = updateAccountToOldAccountListJson(oldAccountListJson);
            SharedPreferenceUtil.setString(KEY_LAST_ACCOUNT_JSON, accountListJsonNew);
            SharedPreferenceUtil.setString(KEY_HISTORY_ACCOUNT_LIST_JSON, updateAccountToOldAccountListJson(SharedPreferenceUtil.getString(KEY_HISTORY_ACCOUNT_LIST_JSON, "[]")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user's entries from the KEY_LAST_ACCOUNT_JSON array only;
     * removeFromHistoryAccountList does the same for the other array.
     */
    public void removeFromAccountList(User currentUser){
        String oldAccountListJson = SharedPreferenceUtil.getString(KEY_LAST_ACCOUNT_JSON, "[]");
        try {
            String accountListJsonNew = removeAccountFromOldAccountListJson(currentUser,oldAccountListJson);
            SharedPreferenceUtil.setString(KEY_LAST_ACCOUNT_JSON, accountListJsonNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeFromHistoryAccountList(User currentUser){
        String oldAccountListJson = SharedPreferenceUtil.getString(KEY_HISTORY_ACCOUNT_LIST_JSON, "[]");
        try {
            String accountListJsonNew = removeAccountFromOldAccountListJson(currentUser,oldAccountListJson);
            SharedPreferenceUtil.setString(KEY_HISTORY_ACCOUNT_LIST_JSON, accountListJsonNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the history entries newest first. Each User gets the last login time but no phone
     * number, and entries without a username are skipped.
     */
    public List<User> getHistoryLoginAccountList() {
        List<User> listUser = new ArrayList<>();
        String oldAccountListJson = SharedPreferenceUtil.getString(KEY_HISTORY_ACCOUNT_LIST_JSON, "[]");
        LogUtils.i("history list length: " + oldAccountListJson.length());

        try {
            JSONArray jsonArray = new JSONArray(oldAccountListJson);
            // The loop runs backwards because new entries are appended at the end. For example,
            // stored [a, b, c] is returned as [c, b, a].
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                User user = new User();
                String account = jsonObject.optString("username");
                if (TextUtils.isEmpty(account)) {
                    continue;
                }
                user.setUserName(account);
                user.setPasswordAlreadySHA256(jsonObject.optBoolean("password_is_sha3"));
                user.setPassword(jsonObject.optString("password"));

                user.setGameServerName(jsonObject.optString("zoneName"));
                user.setRecentlyLoginTime(jsonObject.optLong("usernameLastLoginTime"));
                listUser.add(user);
            }
        } catch (JSONException e) {
            // When an entry fails to parse, the users collected before it are still returned.
            e.printStackTrace();
        }
        return listUser;
    }

    /**
     * Same reading as getHistoryLoginAccountList, but each User gets the phone number instead of
     * the last login time.
     */
    public List<User> getLoginAccountList() {
        List<User> listUser = new ArrayList<>();
        String oldAccountListJson = SharedPreferenceUtil.getString(KEY_LAST_ACCOUNT_JSON, "[]");

        try {
            JSONArray jsonArray = new JSONArray(oldAccountListJson);
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                User user = new User();
                String account = jsonObject.optString("username");
                if (TextUtils.isEmpty(account)) {
                    continue;
                }
                user.setUserName(account);
                user.setPasswordAlreadySHA256(jsonObject.optBoolean("password_is_sha3"));
                user.setPassword(jsonObject.optString("password"));
                user.setGameServerName(jsonObject.optString("zoneName"));
                user.setPhoneNumber(jsonObject.optString("phone"));
                listUser.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listUser;
    }

    /**
     * Does nothing without a current user or when CoralUser does not allow setting auto-login.
     */
    public void setAutoLogin(boolean isAutoLogin) {
        User currentUser = CoralUser.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if (!CoralUser.isCanSetAutoLogin()) {
            return;
        }
        // A user with a bound phone is keyed by phone number, otherwise by user name. The caller
        // of isAutoLogin must pass the same string to read the flag back.
        String key = KEY_AUTO_LOGIN + "_" + (CoralUser.isBindPhone() ? currentUser.getPhoneNumber() : currentUser.getUserName());
        LogUtils.i("key: " + key + " --->" + isAutoLogin);
        SharedPreferenceUtil.setBoolean(key, isAutoLogin);
    }

    public boolean isAutoLogin(String account) {

        String key = KEY_AUTO_LOGIN + "_" + account;
        // Accounts that were never set read as false.
        return SharedPreferenceUtil.getBoolean(key, false);
    }

    /**
     * 是否从代金券提示弹框跳转过来的
     */
    public void setVoucherTipsDialogSkipFlag(boolean isFromVoucherTipsSkip) {
        SharedPreferenceUtil.setBoolean(KEY_VOUVHER_TIPS_DIALOG_SKIP, isFromVoucherTipsSkip);
    }


    /**
     * 是否允许弹窗
     */
    public boolean isTipWindowPermission() {
        // Defaults to true, so this returns true until setHasTipWindowPermission has stored false.
        boolean isTip = SharedPreferenceUtil.getBoolean(KEY_TIP_WINDOW_PERMISSION, true);
        LogUtils.i(KEY_TIP_WINDOW_PERMISSION + ": " + isTip);
        return isTip;
    }

    /**
     * 标记获取过弹窗权限
     */
    public void setHasTipWindowPermission() {
        SharedPreferenceUtil.setBoolean(KEY_TIP_WINDOW_PERMISSION, false);
    }

    /**
     * 设置登录的token
     */
    public void setLoginToken(String token) {
        SharedPreferenceUtil.setString(KEY_TOKEN, token);
    }

    public String getLoginToken() {
        String token = SharedPreferenceUtil.getString(KEY_TOKEN, "");
        // Logs only whether a token is stored, not the token itself; an unset token reads as an
        // empty string.
        LogUtils.i(KEY_TOKEN + " present: " + !TextUtils.isEmpty(token));
        return token;
    }
    /**
     * 第一次进入app
     */
    public void setIsFirstEnterApp(boolean isFirst) {
        SharedPreferenceUtil.setBoolean(KEY_FIRST, isFirst);
    }

    public boolean getIsFirstEnterApp() {
        // Unset reads as false; the log line uses the token key's name as its label.
        boolean isFirst = SharedPreferenceUtil.getBoolean(KEY_FIRST,false);
        LogUtils.i(KEY_TOKEN + ": " + isFirst);
        return isFirst;
    }
}
