/*
 * Holds one shared, mutable static int, defaultValue, starting at 0.
 */
package com.galravo.makerforwhatsapp.drawingview.brush;

public class Constants {
    public static int defaultValue=0;
}
