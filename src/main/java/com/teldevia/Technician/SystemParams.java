package com.teldevia.Technician;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the same "Technician" preferences file that the screens use.
 */
public class SystemParams {

    private static final SystemParams instance = new SystemParams();

    private SystemParams() {
    }

    public static SystemParams getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("Technician", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }
}
