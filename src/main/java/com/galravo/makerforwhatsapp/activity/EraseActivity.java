package com.galravo.makerforwhatsapp.activity;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user rub out parts of the layer image handed in through StickerPackLoader.trayIcon.
 * The result goes back through the listener the editor registers.
 */
public class EraseActivity extends AppCompatActivity {

    private static EraseListener eraseListener;

    public interface EraseListener {
        void onErased(Bitmap bitmap);
    }

    public static void setEraseListener(EraseListener listener) {
        eraseListener = listener;
    }
}
