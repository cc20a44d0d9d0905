/*
 * Singleton wrapper over one private SharedPreferences file named "user_preferences".
 * init(Context) must run before getInstance, which otherwise throws. Reads delegate directly to
 * the preferences, and every put goes through one shared, lazily created Editor and calls apply.
 * DateTime values are stored as their ISO strings and parsed back on read.
 */
package com.pelranor.extensions;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

public class SharedPrefs {
    private static SharedPrefs instance;
    private static SharedPreferences sharedPrefs;
    /**
     * Created on the first write and reused by every later put and remove.
     */
    private static SharedPreferences.Editor editor;

    private SharedPrefs() {}

    /**
     * Only the first call that finds sharedPrefs null opens the file; Contexts passed to later
     * calls are ignored.
     */
    public static void init(Context context) {
        //Not synchronized: if this method is called by two or more threads at the same time
        //before sharedPrefs is assigned, it may be initialized more than once.
        if (sharedPrefs == null) sharedPrefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        // The instance is created before the init check, so a call that throws still leaves it
        // set; once init runs, getInstance returns that same object.
        if (instance == null) instance = new SharedPrefs();
        if (sharedPrefs == null)
            throw new IllegalStateException("SharedPrefs has not been initialized.  Please call init(Context)");
        return instance;
    }

    /**
     * The instance is reachable only through getInstance, which returns only after init, so
     * sharedPrefs is non-null in every instance method.
     */
    public String getString(String key, String def) {
        return sharedPrefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedPrefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sharedPrefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sharedPrefs.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return sharedPrefs.getFloat(key, def);
    }

    public DateTime getDateTime(String key, DateTime def) {
        // A missing key and a stored empty string both return def; a malformed stored value makes
        // DateTime.parse throw.
        String dt = sharedPrefs.getString(key, "");
        if (!dt.isEmpty()) return DateTime.parse(dt);
        return def;
    }

    public void putString(String key, String value) {
        if (editor == null) editor = sharedPrefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read right after a put sees the new value.
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        if (editor == null) editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        if (editor == null) editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        if (editor == null) editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putFloat(String key, float value) {
        if (editor == null) editor = sharedPrefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putDateTime(String key, DateTime value) {
        if (editor == null) editor = sharedPrefs.edit();
        // value must not be null, because its toString is called.
        editor.putString(key, value.toString());
        editor.apply();
    }

    public void remove(String key) {
        if (editor == null) editor = sharedPrefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
