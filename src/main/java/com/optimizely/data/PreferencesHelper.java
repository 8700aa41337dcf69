package com.optimizely.data;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesHelper {
    /**
     * The SDK's keys ("OptimizelyUserId", "com.optimizely.PROJECT_ID", ...) live in the app's
     * default preferences.
     */
    public static PreferenceStore getPreferenceStore(Context context) {
        return new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(context));
    }
}
