/*
 * Keeps login-related cache in two SharedPreferences files: USER_INFO holds a generic key/value
 * store plus one robot account whose user and token are stored as given, and USER_LGOIN holds
 * per-key timestamps that throttle how often a login action reports open. Like Current, most
 * methods check sharedpreferencesSave.savePreToSDcard first and do nothing or return a fallback
 * when it is false, but getBoolean, getInt and getLong read without that check. ifRemember and
 * Remember write the same timestamp key, so a Remember call restarts the window that ifRemember
 * measures.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvenix.sdk.utils.sharedpreferencesSave;

/**
 * 用户新增登录的行为 缓存用户信息等
 */
public class Info {

    /**
     * A fixed file name, not suffixed with a platform id as Current's file is, so it is shared
     * across platforms.
     */
    public static final String USER_INFO = "com.torvenix.sdk.qpsdk_users_info";
    public static final String USER_LGOIN = "com.torvenix.sdk.qpsdk_login";
    /**
     * Same strings as the matching keys in Current, but they live in a different file, so values
     * here never collide with Current's.
     */
    public static final String KEY_USER_NAME = "COM.BAMEN.SDK.SHARE.KEY_USER_NAME";
    public static final String KEY_USER_TOKEN = "COM.BAMEN.SDK.SHARE.KEY_USER_TOKEN";
    public static final String KEY_ROBOT_USER ="COM.BAMEN.SDK.SHARE.KEY_ROBOT_USER";
    public static final String KEY_ROBOT_TOKEN = "COM.BAMEN.SDK.SHARE.KEY_ROBOT_TOKEN";
    public static final String KEY_LOGIN_TIME = "COM.BAMEN.SDK.SHARE.KEY_LOGIN_TIME";


    /**
     * Same type rules as Current.putObject: unsupported types or null store nothing.
     */
    public static void putObject(Context context, String key, Object obj) {

        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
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

        boolean contains = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            contains = sp.contains(key);
        }
        return contains;
    }

    /**
     * Lets the caller name the file; ifRemember uses it to look in USER_LGOIN rather than
     * USER_INFO.
     */
    public static boolean contains(Context context,String info, String key) {

        boolean contains = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    info, Context.MODE_PRIVATE);
            contains = sp.contains(key);
        }
        return contains;
    }

    public static void clearKey(Context context, String key) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context
                    .getSharedPreferences(Info.USER_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Returns "unknown" for a missing key and null when savePreToSDcard is false.
     */
    public static String getString(Context context, String key) {
        String result = null;

        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            result = sp.getString(key, "unknown");

        }
        return result;
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        String result = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            result = sp.getString(key, defaultValue);

        }
        return result;
    }

    /**
     * Reads without the savePreToSDcard check, so it opens the file even where the guarded methods
     * would not.
     */
    public static boolean getBoolean(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(Info.USER_INFO,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);

    }

    public static int getInt(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(Info.USER_INFO,
                Context.MODE_PRIVATE);

        return sp.getInt(key, 0);

    }

    public static long getLong(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(Info.USER_INFO,
                Context.MODE_PRIVATE);

        return sp.getLong(key, 0);

    }

    public static boolean hasValue(Context context, String key) {
        // Unlike Current.hasValue, reports false when savePreToSDcard refuses.
        boolean value = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);

            // true when the key exists and its value is not empty
            value = (sp.contains(key) && (!"".equals(sp.getString(key, "")))) ? true
                    : false;
        }
        return value;
    }

    public static void addInfo(Context context, String key,boolean value){
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            sp.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * User and token are stored as given, without encryption, in two separate commits.
     */
    public static void addRobot(Context context, String user, String token) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_ROBOT_USER,
                    user).commit();
            sp.edit().putString(KEY_ROBOT_TOKEN,
                    token).commit();
        }
    }

    public static String getRobotUser(Context context) {
        String result = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            result = sp.getString(KEY_ROBOT_USER, "");
        }
        return result;
    }

    public static String getRobotToken(Context context) {
        String result = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            result = sp.getString(KEY_ROBOT_TOKEN, "");
        }
        return result;
    }

    /**
     * users must not be null, because equals is called on it; both robot keys are removed only
     * when it matches the saved robot user.
     */
    public static void deletUser(Context context, String users){
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            if(users.equals(getRobotUser(context))) {
                sp.edit().remove(KEY_ROBOT_USER).commit();
                sp.edit().remove(KEY_ROBOT_TOKEN).commit();
            }
        }
    }

    /**
     * Removes just the robot token on a match, keeping the robot user so the account can still be
     * recognised.
     */
    public static void deletToken(Context context, String users){
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_INFO, Context.MODE_PRIVATE);
            if(users.equals(getRobotUser(context))) {
                sp.edit().remove(KEY_ROBOT_TOKEN).commit();
            }
        }
    }

    /**
     * First call for a key stores 0 and returns false. Later calls return true and store the
     * current time only when more than 1000 ms have passed since the stored time. Example: a
     * second call at 5000000 ms gives 5000000 - 0 > 1000, so it stores 5000000 and returns true; a
     * call 400 ms later gives 400, not over 1000, so it returns false and leaves the time
     * unchanged.
     */
    public static boolean ifRemember(Context context,String robot){
        boolean ifOpen = false;

        if(sharedpreferencesSave.savePreToSDcard(context)){
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_LGOIN, Context.MODE_PRIVATE);
            long loginTime = System.currentTimeMillis();
            // The key is looked up in USER_LGOIN, the same file sp points at, not in USER_INFO.
            if(!contains(context, USER_LGOIN, robot)) {
                sp.edit().putLong(robot, 0).commit();
            }else {
                long nextTime = sp.getLong(robot, 0);
                if(loginTime - nextTime > 1000) {
                    sp.edit().putLong(robot,loginTime).commit();
                    ifOpen = true;
                }
            }
        }

        return ifOpen;
    }

    /**
     * Stores the current time unconditionally, so an ifRemember call for the same key within the
     * next 1000 ms returns false.
     */
    public static void Remember(Context context,String robot){
        if(sharedpreferencesSave.savePreToSDcard(context)){
            SharedPreferences sp = context.getSharedPreferences(
                    Info.USER_LGOIN, Context.MODE_PRIVATE);
            long loginTime = System.currentTimeMillis();
            sp.edit().putLong(robot,loginTime).commit();
        }
    }

}
