package cn.jalvetix.app.ncov.system.utils;

import android.app.Activity;
import android.content.Intent;

import cn.jalvetix.app.ncov.activity.LoginActivity;
import cn.jalvetix.app.ncov.system.response.JalvetixResponseCode;

/**
 * The login: the token sent as "Authorization" and the user's name, kept in MMKV.
 */
public final class TokenUtils {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";

    private TokenUtils() {
    }

    public static String getToken() {
        // An empty string, not null, means there is no login.
        return MMKVUtils.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        MMKVUtils.put(KEY_TOKEN, token);
    }

    public static String getUserInfo() {
        return MMKVUtils.getString(KEY_USER_INFO, "");
    }

    public static void setUserInfo(String userInfo) {
        MMKVUtils.put(KEY_USER_INFO, userInfo);
    }

    /**
     * Forgets the login.
     */
    public static void logout() {
        // Both values are reset to empty strings, matching the empty default of the getters.
        MMKVUtils.put(KEY_TOKEN, "");
        MMKVUtils.put(KEY_USER_INFO, "");
    }

    /**
     * Handles a failed response state. When the server says the token is no longer valid, the
     * login is cleared and the user is sent back to the login page.
     *
     * @return true when the state was handled here
     */
    public static boolean handleTokenState(String state, Activity activity) {
        // Other failure states are left to the caller.
        if (!JalvetixResponseCode.TOKEN_INVALID.equals(state)) {
            return false;
        }
        logout();
        XToastUtils.error("登录已失效，请重新登录");
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the back stack, so back cannot return to screens of the
        // old login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        return true;
    }
}
