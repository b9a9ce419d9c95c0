/*
 * Thin wrapper over the default SharedPreferences that writes strings asynchronously through apply
 * and reads them back. A write throws NullPointerException on a null key or value before anything
 * is stored.
 */
package com.galravo.makerforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesStore {
    private SharedPreferences preferences;

    public PreferencesStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requireKey(String key) {
        if (key == null) throw new NullPointerException();
    }

    public void putString(String key, String value) {
        requireKey(key);
        requireValue(value);
        preferences.edit().putString(key, value).apply();
    }

    public void requireValue(String value) {
        if (value == null) throw new NullPointerException();
    }

    /**
     * A missing key returns an empty string rather than null, so callers cannot tell an unset key
     * from a stored empty value.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
