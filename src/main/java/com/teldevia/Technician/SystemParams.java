package com.teldevia.Technician;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (such as the privacy consent), kept apart from the "Technician" preferences file that the
 * screens fill with the login and clear on logging out.
 */
public class SystemParams {

    private static final SystemParams instance = new SystemParams();

    private SystemParams() {
    }

    public static SystemParams getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("SystemParams", Context.MODE_PRIVATE);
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
