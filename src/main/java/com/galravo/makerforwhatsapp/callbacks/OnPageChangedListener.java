/*
 * Callback interface that hands its implementer a single int page number.
 */
package com.galravo.makerforwhatsapp.callbacks;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
