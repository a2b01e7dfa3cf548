/*
 * Stores typed values in one private SharedPreferences file of the application, choosing the
 * editor method from the value's runtime type. Each change goes through apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.gallevia.framework.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.core.Preferences;

public class PreferencesImpl implements Preferences {
    private final SharedPreferences prefs;

    public PreferencesImpl() {
        prefs = FrameworkApplication.getApplication().getSharedPreferences("com.gallevia_wanxingren", Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, Object val) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only String, Boolean, Integer, Float and Long values are stored. Any other type, or
        // null, leaves the key unchanged, while apply still runs.
        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        }

        editor.apply();
    }

    /**
     * 默认值必须和 缓存值 类型保持一致
     *
     * @param defaultValue 默认值，必须和缓存值类型一致
     */
    @Override
    public <T> T get(String key, T defaultValue) {
        // getAll returns the stored object without conversion. So an Integer read with a String
        // default fails with a ClassCastException where the caller assigns it.
        Object retVal = prefs.getAll().get(key);
        return (T) (retVal != null ? retVal : defaultValue);
    }

    @Override
    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
