/*
 * Stores small settings as key-value pairs in the app's private shared preferences, with typed put
 * and get methods for int, boolean and string values plus remove. One instance is shared through
 * getInstance. It keeps no state of its own, so each call reopens the preferences from the Context
 * it is given. The public constants are key names that callers store entries under.
 */
package com.solvitix.urmet.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the private SharedPreferences file "welteren". Every read and write goes to
 * that one file.
 */
public class SessionManager {

    /**
     * Lazily created shared instance, handed out by getInstance.
     */
    private static SessionManager manager;

    public static final String MY_LOGO = "my_logo";
    public static final String OBJECT_LOGO = "object_logo";
    public static final String IMG_WELCOME1 = "img_welcome1";
    public static final String IMG_WELCOME2 = "img_welcome2";
    public static final String IMG_WELCOME3 = "img_welcome3";
    public static final String IMG_LOGO = "img_logo";

    public static final String ROOT = "welteren";

    private SessionManager() {
        super();
    }

    /**
     * The method is itself synchronized, so the inner null check and lock repeat a guard already
     * held; the first caller creates the instance and every later caller gets the same one.
     */
    public static synchronized SessionManager getInstance() {
        if (manager == null) {
            synchronized (SessionManager.class) {
                if (manager == null) {
                    manager = new SessionManager();
                }
            }
        }
        return manager;
    }

    /**
     * Each put writes with commit, which blocks until the value is saved; a null Integer or
     * Boolean throws on unboxing before anything is written.
     */
    public void putValue(Context context, String key, Integer value) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putValue(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
     */
    public int getIntValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public boolean getBooleanValue(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    /**
     * Removing a key that was never stored leaves the file unchanged.
     */
    public void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ROOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }
}
