/*
 * One eager instance wraps one SharedPreferences file that holds string values only.
 */
package cn.seldenia.legend.htool.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import cn.seldenia.legend.loong_ball.LoongBall;

/**
 * The SDK's stored strings, in the SharedPreferences "loong_sdk".
 */
public class KKPreference {
    private static final KKPreference INSTANCE = new KKPreference();
    private SharedPreferences sp;

    public static KKPreference getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any get or add call, since both use sp directly.
     */
    public void init() {
        sp = LoongBall.getContext().getSharedPreferences("loong_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getCustomAppProfile(String key) {
        return sp.getString(key, "");
    }

    public void addCustomAppProfile(String key, String value) {
        // apply writes to disk in the background, but getCustomAppProfile sees the new value at
        // once.
        sp.edit().putString(key, value).apply();
    }
}
