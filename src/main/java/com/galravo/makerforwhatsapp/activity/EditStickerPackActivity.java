package com.galravo.makerforwhatsapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for one sticker pack, opened with StickerPackLoader.currentPack and adsEnabled set and
 * the boolean extra "isOnCreate". This version only opens; the pack's sticker grid comes later.
 */
public class EditStickerPackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
