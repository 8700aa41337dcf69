/*
 * Thin wrapper over one SharedPreferences instance for reading and writing strings and reading
 * booleans.
 */
package com.optimizely.data;

import android.content.SharedPreferences;

/**
 * Key-value preferences of the SDK.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, while reads see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
