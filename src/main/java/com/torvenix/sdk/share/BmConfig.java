/*
 * Keeps one boolean "no ask" flag in its own SharedPreferences file under the key SHARE_KEY_FIRST.
 * setIsNoAsk writes it with commit and getIsNoAsk reads it with a default of false, so the flag
 * reads false before the first write. Unlike Account and Conf, neither method checks
 * sharedpreferencesSave.savePreToSDcard first.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

public class BmConfig {
    private static final String SHARE_NAME = "com.zhangkongapp.joke.bmsdk";
    private static final String SHARE_KEY_FIRST = "first";

    public static void setIsNoAsk(Context context, boolean isNoAsk){
        SharedPreferences mySharedPreferences= context.getSharedPreferences(SHARE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(SHARE_KEY_FIRST, isNoAsk);
        editor.commit();
    }

    public static boolean getIsNoAsk(Context context){
        SharedPreferences mySharedPreferences= context.getSharedPreferences(SHARE_NAME,
                Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(SHARE_KEY_FIRST, false);
    }
}
