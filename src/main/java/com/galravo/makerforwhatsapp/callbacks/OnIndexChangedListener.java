/*
 * Callback interface that hands its implementer a single int index.
 */
package com.galravo.makerforwhatsapp.callbacks;

public interface OnIndexChangedListener {

    void onIndexChanged(int index);
}
