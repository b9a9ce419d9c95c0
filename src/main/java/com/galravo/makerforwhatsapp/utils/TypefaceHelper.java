/*
 * Applies an asset font to a TextView by file name through TypefaceCache. A null name, or a font
 * that fails to load, leaves the view's current typeface unchanged.
 */
package com.galravo.makerforwhatsapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceHelper {
    public static void setTypeface(TextView textView, String fontName, Context context) {
        if (fontName != null) {
            Typeface loadTypeface = TypefaceCache.loadTypeface(fontName, context);
            if (loadTypeface != null) {
                textView.setTypeface(loadTypeface);
            }
        }
    }
}
