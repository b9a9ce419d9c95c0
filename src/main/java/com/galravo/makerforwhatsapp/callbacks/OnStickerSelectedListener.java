/*
 * Callback interface that hands its implementer the chosen StickerItem.
 */
package com.galravo.makerforwhatsapp.callbacks;

import com.galravo.makerforwhatsapp.model.StickerItem;

public interface OnStickerSelectedListener {

    void onStickerSelected(StickerItem sticker);
}
