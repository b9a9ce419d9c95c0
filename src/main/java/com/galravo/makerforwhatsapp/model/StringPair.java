/*
 * Holds two strings given to the constructor; getFirst and getSecond return them.
 */
package com.galravo.makerforwhatsapp.model;

public class StringPair {
    String first, second;
    public StringPair(String f, String s) {
        first = f;
        second = s;
    }

    public String getSecond() {
        return second;
    }
    public String getFirst() {
        return first;
    }

}
