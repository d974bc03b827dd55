/*
 * Persists the signed-in account for the SDK in an Android SharedPreferences file named SHARE_NAME
 * plus GameBoxUtil.platformId, so each platform id reads and writes its own file. Generic typed
 * put and get helpers sit beside account helpers that store the user name, token, password and
 * auth through DESUtils.encrypt and hand them back in that stored form. Nearly every method first
 * asks sharedpreferencesSave.savePreToSDcard; when it returns false, writes are dropped silently
 * and reads return a fixed fallback without opening the file. Every write commits synchronously,
 * one edit per key, so updates that touch several keys are not atomic.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvenix.sdk.model.Bean;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.sharedpreferencesSave;

/**
 * All members are static and hold no state of their own; the only thing callers share is the
 * preference file, chosen anew on every call from the current GameBoxUtil.platformId.
 */
public class Current {
    public static final String KEY_USER_NAME = "COM.BAMEN.SDK.SHARE.KEY_USER_NAME";
    public static final String KEY_USER_PASSWORD = "COM.BAMEN.SDK.SHARE.KEY_USER_PASSWORD";
    public static final String KEY_USER_TOKEN = "COM.BAMEN.SDK.SHARE.KEY_USER_TOKEN";
    public static final String KEY_USER_COOKIE = "COM.BAMEN.SDK.SHARE.KEY_USER_COOKIE";
    public static final String KEY_USER_AUTH = "COM.BAMEN.SDK.SHARE.KEY_USER_AUTH";
    public static final String KEY_USER_IMIE = "COM.BAMEN.SDK.SHARE.KEY_USER_IMIE";
    /**
     * Private, so the stored id is reached only through saveID and getID.
     */
    private static final String KEY_USER_ID = "COM.BAMEN.SDK.SHARE.KEY_USER_ID";

    private static final String KEY_USER_CAN_UPDATE_USERNAME = "COM.BAMEN.SDK.SHARE.KEY_USER_CAN_UPDATE_USERNAME";
    private static final String KEY_USER_TEL = "COM.BAMEN.SDK.SHARE.KEY_USER_TEL";

    /**
     * Only a prefix: the file actually opened is this string with GameBoxUtil.platformId appended,
     * so a change of platformId between calls points at a different file.
     */
    public static final String SHARE_NAME = "com.torvenix.sdk.bmsdk";

    /**
     * Only String, Boolean, Integer, Long and Float values are stored; any other type, or null,
     * matches no branch, and the commit that follows writes nothing new.
     */
    public static void putObject(Context context, String key, Object obj) {

        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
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

            // commit writes to disk synchronously on the calling thread before returning.
            editor.commit();
        }
    }

    /**
     * False covers two cases, a missing key and a refused savePreToSDcard check, and the caller
     * cannot tell them apart.
     */
    public static boolean contains(Context context, String key) {

        boolean contains = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            contains = sp.contains(key);
        }
        return contains;
    }

    public static void clearKey(Context context, String key) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context
                    .getSharedPreferences(SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Three outcomes: the stored string, "unknown" when the key is missing, or null when
     * savePreToSDcard is false, so callers must handle null.
     */
    public static String getString(Context context, String key) {
        String result = null;

        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getString(key, "unknown");

        }
        return result;
    }

    /**
     * defaultValue is returned only when the file is readable and the key is missing; if
     * savePreToSDcard is false the result is still null.
     */
    public static String getString(Context context, String key, String defaultValue) {
        String result = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getString(key, defaultValue);

        }
        return result;
    }

    /**
     * The false fallback is indistinguishable from a stored false.
     */
    public static boolean getBoolean(Context context, String key) {

        boolean result = false;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getBoolean(key, false);

        }
        return result;
    }

    /**
     * Returns 0 both for a missing key and when the check fails, the same as a stored 0.
     */
    public static int getInt(Context context, String key) {

        int result = 0;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getInt(key, 0);

        }
        return result;
    }

    /**
     * Same fallback rule as getInt: 0 for a missing key or a failed check.
     */
    public static long getLong(Context context, String key) {

        long result = 0;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getLong(key, 0);

        }
        return result;
    }

    public static boolean hasValue(Context context, String key) {
        // reports true when preferences are not available
        boolean value = true;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);

            // true when the key exists and its value is not empty
            value = (sp.contains(key) && (!"".equals(sp.getString(key, "")))) ? true : false;
        }
        return value;
    }

    /**
     * Name and token are encrypted separately and committed in two writes, so a failure between
     * them can leave a new name beside the old token.
     */
    public static void addUser(Context context, String user, String token) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_USER_NAME, DESUtils.encrypt(user)).commit();
            sp.edit().putString(KEY_USER_TOKEN, DESUtils.encrypt(token)).commit();
        }
    }

    public static void addAuth(Context context, String auth) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_USER_AUTH, DESUtils.encrypt(auth)).commit();
        }
    }

    /**
     * Returns the value still in its DESUtils.encrypt form as written by addAuth, "" when none is
     * stored, or null when savePreToSDcard is false.
     */
    public static String getAuth(Context context) {
        String auth = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);

            auth = sp.getString(KEY_USER_AUTH, "");
        }
        return auth;
    }

    public static void saveID(Context context, int id) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sp.edit().putInt(KEY_USER_ID, id).commit();
        }
    }

    /**
     * 0 means both never saved and check failed, so a real id of 0 cannot be told apart.
     */
    public static int getID(Context context) {
        int result = 0;

        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getInt(KEY_USER_ID, 0);
        }
        return result;
    }

    /**
     * Writes name, token, optional password and device IMEI in separate commits; the first three
     * go through DESUtils.encrypt, the IMEI is stored as Bean.getImei returns it.
     */
    public static void addUserInfo(Context context, String token, String username, String pwd) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_USER_NAME, DESUtils.encrypt(username)).commit();
            sp.edit().putString(KEY_USER_TOKEN, DESUtils.encrypt(token)).commit();
            // A null pwd leaves any password saved earlier untouched rather than clearing it.
            if (pwd != null) {
                sp.edit().putString(KEY_USER_PASSWORD, DESUtils.encrypt(pwd)).commit();
            }
            // The new Bean is discarded; only its constructor runs, before the static Bean.getImei
            // call reads from the same context.
            new Bean(context);
            sp.edit().putString(KEY_USER_IMIE,
                    Bean.getImei(context)).commit();
        }

    }

    /**
     * Stores user exactly as passed, with no encrypt call here, and drops the token, so getToken
     * returns "" afterwards while the password stays.
     */
    public static void changeUser(Context context, String user) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_USER_NAME, user).commit();
            sp.edit().remove(KEY_USER_TOKEN).commit();
        }
    }

    /**
     * Returns the name in stored form, encrypted when written by addUser or addUserInfo; "" if
     * none, null if the check fails.
     */
    public static String getUser(Context context) {
        String result = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {

            SharedPreferences sp = context.getSharedPreferences(SHARE_NAME
                    + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getString(KEY_USER_NAME,"");
        }
        return result;
    }

    /**
     * Unlike getUser and getPassWord, the result is "" rather than null when savePreToSDcard is
     * false.
     */
    public static String getToken(Context context) {
        String result = "";
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getString(KEY_USER_TOKEN, "");
        }
        return result;
    }

    public static String getPassWord(Context context) {
        String result = null;
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            result = sp.getString(KEY_USER_PASSWORD, "");
        }
        return result;
    }

    /**
     * Removes name, token and password whatever arguments are passed; auth, id, IMEI and the phone
     * fields stay.
     */
    public static void deletCurrentUser(Context context, String user, String password) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            sp.edit().remove(KEY_USER_NAME).commit();
            sp.edit().remove(KEY_USER_TOKEN).commit();
            sp.edit().remove(KEY_USER_PASSWORD).commit();
        }
    }

    /**
     * Compares the stored value directly with user, so the caller must pass the name in its stored
     * form for the removal to happen; the password is kept.
     */
    public static void deletCurrentUser(Context context, String user) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            final String name = sp.getString(KEY_USER_NAME,"");
            if(name.equals(user)){
                sp.edit().remove(KEY_USER_NAME).commit();
                sp.edit().remove(KEY_USER_TOKEN).commit();
            }
        }
    }

    public static void deletCurrentToken(Context context, String user) {
        if (sharedpreferencesSave.savePreToSDcard(context)) {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
            final String name = sp.getString(KEY_USER_NAME,"");
            // The stored name goes through DESUtils.reencrypt before it is compared with user;
            // only the token is removed on a match, the name stays.
            if(DESUtils.reencrypt(name).equals(user)){
                sp.edit().remove(KEY_USER_TOKEN).commit();
            }
        }
    }

    /**
     * Two separate commits through the methods below, neither of which checks savePreToSDcard.
     */
    public static void saveUserInfo(Context context,int canUpdate,String tel){
        saveCanUpdateUserName(context,canUpdate);
        saveTel(context,tel);
    }

    /**
     * Writes even when savePreToSDcard is false, unlike the account methods above.
     */
    public static void saveCanUpdateUserName(Context context,int canUpdate){
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_USER_CAN_UPDATE_USERNAME, canUpdate).commit();
    }

    public static void saveTel(Context context,String tel){
        SharedPreferences sp = context.getSharedPreferences(
                SHARE_NAME + GameBoxUtil.platformId, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_USER_TEL,tel).commit();
    }

    /**
     * No savePreToSDcard check; 0 when nothing was saved.
     */
    public static int getCanUpdateUserName(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME
                + GameBoxUtil.platformId, Context.MODE_PRIVATE);
        return sp.getInt(KEY_USER_CAN_UPDATE_USERNAME,0);
    }

    /**
     * No savePreToSDcard check; "" when no number was saved.
     */
    public static String getTel(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME
                + GameBoxUtil.platformId, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_TEL,"");
    }


}
