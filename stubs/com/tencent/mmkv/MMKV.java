/* Stand-in for Tencent's MMKV: its native library does not load on the JVM. */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/** The members the app calls, kept in the app's SharedPreferences. */
public class MMKV {

    private static MMKV defaultInstance;

    private final Context context;

    private final SharedPreferences preferences;

    private MMKV(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
    }

    /**
     * Needs no MMKV.initialize here, unlike MMKV, whose defaultMMKV throws when called before
     * initialize.
     */
    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null || defaultInstance.context != Utils.getApp()) {
            defaultInstance = new MMKV(Utils.getApp());
        }
        return defaultInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public MMKV putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean encode(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return true;
    }

    public String decodeString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public MMKV remove(String key) {
        preferences.edit().remove(key).apply();
        return this;
    }
}
