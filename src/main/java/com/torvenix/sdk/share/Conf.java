/*
 * Keeps global SDK settings in one private SharedPreferences file named CONF, with typed put, get,
 * contains, clear and hasValue helpers. Unlike Account, the file name carries no platform id, so
 * one file is shared across platform ids. Each method first calls
 * sharedpreferencesSave.savePreToSDcard and does nothing when it returns false; reads then return
 * null, false or 0. KEY_AUTO_LOGIN is one key stored here, and every write ends with a blocking
 * commit.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvenix.sdk.utils.sharedpreferencesSave;

/**
 * Description : 全局配置信息
 */
public class Conf {
    /**
     * 用来标记sdk的配置文件
     */
    public static final String CONF = "com.torvenix.sdk.CONF";
    /**
     * 用来标记用户是否自动登录
     */
    public static final String KEY_AUTO_LOGIN = "com.torvenix.sdk.share.KEY_AUTO_LOGIN";


    /**
     * Only String, Boolean, Integer, Long and Float values are stored; other types or null lead to
     * a commit with no change.
     */
    public static void putObject(Context context, String key, Object obj) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF, Context.MODE_PRIVATE);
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
            editor.commit();
        }
    }

    public static boolean contains(Context context, String key) {
        boolean exist = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF, Context.MODE_PRIVATE);
            exist = sharedPreferences.contains(key);
        }
        return exist;
    }

    /**
     * Unlike the overload above, this one checks any preference file of the app named by
     * preferenceName, still behind the same gate.
     */
    public static boolean contains(Context context, String preferenceName, String key) {
        boolean exist = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            exist = sharedPreferences.contains(key);
        }
        return exist;
    }

    /**
     * Removing an absent key is harmless; commit still runs and leaves the file as it was.
     */
    public static void clearKey(Context context, String key) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF, Context.MODE_PRIVATE);
            sharedPreferences.edit().remove(key).commit();
        }
    }

    /**
     * A missing key gives "unknown" while a failed gate gives null.
     */
    public static String getString(Context context, String name) {
        return sharedpreferencesSave.savePreToSDcard(context) ? context.getSharedPreferences(
                CONF, Context.MODE_PRIVATE)
                .getString(name, "unknown") :null;
    }

    /**
     * def is returned only when the gate passes and the key is missing; a failed gate returns
     * null.
     */
    public static String getString(Context context, String name, String def) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getString(name, def);
        }
        return null;
    }

    /**
     * Missing key and failed gate both give false; a stored value of another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String name) {
        boolean ret = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF,
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getBoolean(name, false);
        }
        return ret;
    }

    /**
     * Missing key and failed gate both give 0, so 0 cannot show which case happened.
     */
    public static int getInt(Context context, String name) {
        int ret = 0;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF,
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getInt(name, 0);
        }
        return ret;
    }

    /**
     * Same rules as getInt, falling back to a long 0.
     */
    public static long getLong(Context context, String name) {
        long ret = 0;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF,
                    Context.MODE_PRIVATE);
            ret = sharedPreferences.getLong(name, 0);
        }
        return ret;
    }

    /**
     * The result is false only when the gate passes and the key is missing or holds an empty
     * String; a non-String value under the key makes getString throw ClassCastException.
     */
    public static boolean hasValue(Context context, String key) {
        boolean ret = true;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CONF, Context.MODE_PRIVATE);
            if (!sharedPreferences.contains(key) || sharedPreferences.getString(key, "").length() == 0) {
                ret = false;
            }
        }
        return ret;
    }
}
