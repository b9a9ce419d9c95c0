/*
 * Mutable pair of float coordinates; toString prints them as "x, y".
 */
package com.galravo.makerforwhatsapp.editor;

public class PathPoint {
    public float pointX;
    public float pointY;

    @Override
    public String toString() {
        return String.valueOf(  pointX)+", "+String.valueOf(  pointY);
    }
}
