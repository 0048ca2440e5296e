/*
 * Stores whole objects in a private preferences file by Java-serializing them and Base64-encoding
 * the bytes, and getObject reverses the two steps. If a class's serialized form changes between a
 * write and a read, getObject returns null instead of throwing.
 */
package com.tordabex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tordabex.AssistantApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A named SharedPreferences file holding Serializable objects as Base64 text, so a value comes
 * back with its runtime type (e.g. an ArrayList of beans).
 */
public class SpHelper {
    private final SharedPreferences prefs;

    private SpHelper(String name) {
        prefs = AssistantApp.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpHelper getSp(String name) {
        // A new wrapper per call is cheap because the platform returns the same SharedPreferences
        // instance for the same name.
        return new SpHelper(name);
    }

    /** null when the key is absent or its value cannot be read back. */
    public Object getObject(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        // Bad Base64, a missing class or a mismatched serialVersionUID all end in the catch below.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** A null value removes the key; a value that is not Serializable throws IllegalArgumentException. */
    public void putObject(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (Exception e) {
            // Thrown before any edit, so the value stored earlier for the key is kept.
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
        // apply updates the in-memory map at once and writes the file in the background, so a
        // following getObject already sees the new value.
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
