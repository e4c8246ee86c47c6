/*
 * Keeps the signed-in session in static fields backed by SharedPreferences. Each getter returns
 * the in-memory value and reloads it from preferences when that value is null or empty; each
 * setter updates both. isLoggedIn checks the token, the stored user, the expiry and the login
 * method together, and calls clearSession when any part fails. setUser resets the local database
 * when a different account signs in after the one recorded as last.
 */
package com.mivefen.app.module.login;

import android.text.TextUtils;
import android.util.Log;

import com.mivefen.app.bean.AccountStatus;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.bean.User;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.util.LogUtils;
import com.mivefen.app.util.SharedPrefsUtils;

public class AccountManager {

    private static String token;
    private static User user;
    private static Mine mine;
    private static String userStatus;
    private static AccountStatus accountStatus;
    private static String lastUid;
    private static String publicKey;

    /**
     * A login counts only with a token and a stored user whose expiry is still ahead. Status
     * "phone" also needs a set password and "wechat" a bound phone; any other status passes on
     * token and expiry alone.
     */
    public static boolean isLoggedIn() {
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefsUtils.getString("sso_token", "");
        }
        boolean isLoggedIn = !TextUtils.isEmpty(token);
        if (isLoggedIn) {
            User user = getUser();
            isLoggedIn = user != null;
            if (isLoggedIn) {
                // expires is compared in whole seconds. With expires 1000, a clock of 1,000,999 ms
                // still counts as 1000 s and passes, while 1,001,000 ms gives 1001 and ends the
                // session.
                if (user.expires < (System.currentTimeMillis() / 1000)) {
                    clearSession();
                    isLoggedIn = false;
                    LogUtils.error("token expired!");
                } else {
                    String userStatus = getUserStatus();
                    if (userStatus.equals("phone")) {
                        if (!user.password) {
                            clearSession();
                            isLoggedIn = false;
                            LogUtils.error("no password!");
                        }
                    } else if (userStatus.equals("wechat")) {
                        if (!user.bind) {
                            clearSession();
                            isLoggedIn = false;
                            LogUtils.error("third not bind phone!");
                        }
                    }
                }
            } else {
                clearSession();
            }
        }
        return isLoggedIn;
    }

    public static void clearSession() {
        Log.d("AccountManager", "clearCount: ");
        // The uid is saved as lastUid before the user is cleared, so the next setUser can tell
        // whether the same account is signing in again. publicKey and accountStatus are left in
        // place.
        setLastUid(getUid());
        setUser(null);
        setToken(null);
        setMine(null);
        setUserStatus(null);
    }

    public static void setToken(String token) {
        Log.d("AccountManager", token != null ? "token set" : "");
        AccountManager.token = token;
        SharedPrefsUtils.put("sso_token", token);
    }

    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefsUtils.getString("sso_token", "");
        }
        return token;
    }

    public static void setUser(User user) {
        // The database is reset only when a non-null user arrives whose uid differs from a
        // recorded lastUid. With lastUid "a", user "b" resets and user "a" keeps the data; an
        // empty lastUid never triggers a reset.
        if (null != user && !TextUtils.isEmpty(getLastUid()) && !getLastUid().equals(user.uid)) {
            AppDatabase.getInstance().reset();
        }
        AccountManager.user = user;
        SharedPrefsUtils.putObject("user", user);
    }

    public static User getUser() {
        if (user == null) {
            user = (User) SharedPrefsUtils.getObject("user");
        }
        return user;
    }

    public static void setUserStatus(String userStatus) {
        AccountManager.userStatus = userStatus;
        SharedPrefsUtils.put("UserStatus", userStatus);
    }

    public static String getUserStatus() {
        if (TextUtils.isEmpty(userStatus)) {
            userStatus = SharedPrefsUtils.getString("UserStatus", "");
        }
        return userStatus;
    }

    public static String getUid() {
        if (user == null) {
            getUser();
        }
        // Returns "" rather than null when no user is stored.
        return user != null ? user.uid : "";
    }

    public static String getLastUid() {
        if (TextUtils.isEmpty(lastUid)) {
            lastUid = SharedPrefsUtils.getString("lastUid", "");
        }
        return lastUid;
    }

    public static void setLastUid(String lastUid) {
        AccountManager.lastUid = lastUid;
        SharedPrefsUtils.put("lastUid", lastUid);
    }

    public static String getPublicKey() {
        if (TextUtils.isEmpty(publicKey)) {
            publicKey = SharedPrefsUtils.getString("publicKye", "");
        }
        return publicKey;
    }

    public static void setPublicKey(String publicKey) {
        AccountManager.publicKey = publicKey;
        SharedPrefsUtils.put("publicKye", publicKey);
    }

    public static void setMine(Mine mineInfo) {
        Log.d("AccountManager", "setMineInfo() called with: mineInfo = [" + mineInfo + "]");
        AccountManager.mine = mineInfo;
        SharedPrefsUtils.putObject("mine", mineInfo);
    }

    public static Mine getMine() {
        if (mine == null) {
            mine = (Mine) SharedPrefsUtils.getObject("mine");
        }
        return mine;
    }

    public static void setAccountStatus(AccountStatus accountStatus) {
        AccountManager.accountStatus = accountStatus;
        SharedPrefsUtils.putObject("AccountStatus", accountStatus);
    }

    public static AccountStatus getAccountStatus() {
        if (accountStatus == null) {
            accountStatus = (AccountStatus) SharedPrefsUtils.getObject("AccountStatus");
        }
        return accountStatus;
    }
}
