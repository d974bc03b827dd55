/*
 * Keeps account data in a private SharedPreferences file whose name is USER_NAME followed by
 * GameBoxUtil.platformId, so each platform id gets its own file. Every method first calls
 * sharedpreferencesSave.savePreToSDcard and does nothing when it returns false, returning null,
 * false or 0 instead. The typed helpers read and write plain keys. User entries are written with
 * DESUtils.encrypt applied to both name and token, and getUsers reads each entry back through
 * DESUtils.reencrypt. Every write ends with commit, so it is finished when the method returns.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvenix.sdk.model.SimpleUser;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.sharedpreferencesSave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description : 对用户账号的添加，删除操作
 */
public class Account {
    /**
     * 用来标记appsdk的用户账号信息文件
     */
    private static final String USER_NAME = "com.torvenix.sdk.qpsdk_users";
    /**
     * 用来标记最近登录的用户名和token
     */
    public static final String KEY_USER_NAME = "com.torvenix.sdk.share.KEY_USER_NAME";
    public static final String KEY_USER_TOKEN = "com.torvenix.sdk.share.KEY_USER_TOKEN";

    /**
     * Only String, Boolean, Integer, Long and Float values are written; for any other type, or
     * null, the editor is committed with no change.
     */
    public static void putObject(Context context, String key, Object obj) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (obj instanceof String) {
                editor.putString(key, obj.toString());
            } else if (obj instanceof Boolean) {
                editor.putBoolean(key, (Boolean) obj);
            } else if (obj instanceof Integer) {
                editor.putInt(key, (Integer) obj);
            } else if (obj instanceof Long) {
                editor.putLong(key, (Long) obj);
            } else if (obj instanceof Float) {
                editor.putFloat(key, (Float) obj);
            }
            // commit blocks until the write is done and returns whether it succeeded; that result
            // is dropped here.
            editor.commit();
        }
    }

    public static boolean contains(Context context, String key) {
        boolean exist = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            exist = sharedPreferences.contains(key);
        }
        return exist;
    }

    public static void clearKey(Context context, String key) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sharedPreferences.edit().remove(key).commit();
        }
    }

    /**
     * A missing key yields "unknown", but a failed gate yields null, so callers can see a null
     * even though no stored value is null.
     */
    public static String getString(Context context, String name) {
        return sharedpreferencesSave.savePreToSDcard(context) ? context.getSharedPreferences(
                USER_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE)
                .getString(name, "unknown") :null;
    }

    /**
     * The caller's default only applies once the gate passes; with a failed gate the result is
     * null whatever def is.
     */
    public static String getString(Context context, String name, String def) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getString(name, def);
        }
        return null;
    }

    /**
     * Defaults to false both for a missing key and a failed gate; a non-Boolean value under the
     * key makes SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String name) {
        boolean ret = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getBoolean(name, false);
        }
        return ret;
    }

    /**
     * Returns 0 for a missing key and for a failed gate, so 0 cannot tell them apart; a value of
     * another type throws ClassCastException.
     */
    public static int getInt(Context context, String name) {
        int ret = 0;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getInt(name, 0);
        }
        return ret;
    }

    /**
     * Same rules as getInt, with a long 0 as the fallback.
     */
    public static long getLong(Context context, String name) {
        long ret = 0;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getLong(name, 0);
        }
        return ret;
    }

    public static boolean hasValue(Context context, String key) {
        boolean ret = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            // True only for a key holding a non-empty String; contains short-circuits first, and
            // the "" default keeps length() from running on null.
            if (sharedPreferences.contains(key) && sharedPreferences.getString(key, "").length() != 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns null when the gate fails; otherwise a new list holding one SimpleUser per key in the
     * file, in the map's iteration order, which SharedPreferences does not fix.
     */
    public static List<SimpleUser> getUsers(Context context) {
        List<SimpleUser> userList = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            userList = new ArrayList<SimpleUser>();
            try {
                Map<String, ?> ret = sharedPreferences.getAll();
                Set<String> name = ret.keySet();
                for (String s : name) {
                    SimpleUser su = new SimpleUser();
                    su.setUserName(DESUtils.reencrypt(s));
                    // Values are turned into text with toString, so a non-String value such as
                    // Boolean true is passed on as "true".
                    su.setToken(DESUtils.reencrypt(ret.get(s).toString()));
                    userList.add(su);
                }
            } catch (Exception ignore) {}
        }
        return userList;
    }

    /**
     * The encrypted name is the key, so adding the same name again replaces its token; deletUser
     * and deletToken find the entry only if DESUtils.encrypt gives the same key for the same name.
     */
    public static void addUser(Context context, String userName, String token) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(DESUtils.encrypt(userName), DESUtils.encrypt(token)).commit();
        }
    }

    public static void deletUser(Context context, String userName) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().remove(DESUtils.encrypt(userName)).commit();
        }
    }

    /**
     * Keeps the user's entry but replaces its token with a plain empty string, so getUsers still
     * lists the user and passes "" to reencrypt as the token.
     */
    public static void deletToken(Context context, String userName) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(DESUtils.encrypt(userName), "").commit();
        }
    }

    /**
     * Everything, including the call to Info.addRobot, sits inside the gate, so a failed gate
     * stores nothing and skips that call as well.
     */
    public static void addUser(Context context, String userName, String token, boolean isRobot) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USER_NAME + GameBoxUtil.platformId,
                    Context.MODE_PRIVATE);
            // Stored encrypted like the other addUser, so getUsers and deletUser find it. Both are
            // also passed to Info.addRobot.
            sharedPreferences.edit().putString(DESUtils.encrypt(userName), DESUtils.encrypt(token)).commit();
            Info.addRobot(context, userName, token);
        }
    }
}
