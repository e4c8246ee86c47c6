/*
 * Static wrappers over the application's default SharedPreferences for strings, numbers, booleans
 * and serialized objects. Most writes use apply, which updates memory at once and saves to disk in
 * the background. putIntSync uses commit instead. Objects are Java-serialized and stored as Base64
 * text, and getObject reverses that.
 */
package com.mivefen.app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.mivefen.app.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SharedPrefsUtils {

    public static String getString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getString(key, defValue);
    }

    /**
     * Reading a key stored under another type throws ClassCastException, as SharedPreferences
     * typed getters do.
     */
    public static long getLong(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getLong(key, defValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static int getInt(String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).contains(key);
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putIntSync(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit();
        editor.putInt(key, value);
        // commit blocks until the write reaches disk, unlike the apply used by the other writers.
        editor.commit();
    }

    public static void putObject(String key, Object object) {
        // The object and everything it references must be Serializable. Otherwise writeObject
        // throws NotSerializableException, an IOException, and nothing is stored.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String objectBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit();
            editor.putString(key, objectBase64);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * T is inferred from the caller and the cast is unchecked. A wrong type therefore fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public static <T> T getObject(String key) {
        T object = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppApplication.instance);

        // A missing key gives an empty buffer. The ObjectInputStream constructor then fails
        // reading its header, the error is printed and null is returned.
        String objectBase64 = sharedPreferences.getString(key, "");
        if (objectBase64 != null) {
            byte[] buffer = Base64.decode(objectBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);

            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // Any failure, including a class that no longer matches the stored form, is
                // printed and yields null.
                object = (T) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
