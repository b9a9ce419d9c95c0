/*
 * Callback interface that hands its implementer one loaded Category.
 */
package com.galravo.makerforwhatsapp.callbacks;

import com.galravo.makerforwhatsapp.database.Category;

public interface OnPackLoadedListener {
    void onPackLoaded(Category category);
}
