/*
 * Caches Typefaces loaded from app assets, keyed by file name, in a static Hashtable, so each font
 * is read once per process. A font that fails to load returns null and is not cached, so the next
 * call tries to load it again.
 */
package com.galravo.makerforwhatsapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface loadTypeface(String fileName, Context context) {
        Typeface typeface = cache.get(fileName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                cache.put(fileName, typeface);
                return typeface;
            } catch (Exception e) {
                return null;
            }
        } else {
            return typeface;
        }
    }
}
