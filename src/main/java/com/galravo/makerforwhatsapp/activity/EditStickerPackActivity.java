/*
 * Shows StickerPackLoader.currentPack in a four-column grid and runs a chain of activity results:
 * the image-source dialog leads to a camera or gallery request, that result goes to CropActivity,
 * and the crop result reloads the pack. isTryIcon is set by whichever control opened the dialog,
 * and startCrop copies it into the crop intent, so it must be set before the dialog is shown.
 * currentPack is shared state that the display, share and add paths read and that the crop result
 * replaces.
 */
package com.galravo.makerforwhatsapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.adapter.EditStickerAdapter;
import com.galravo.makerforwhatsapp.callbacks.OnPageChangedListener;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.galravo.makerforwhatsapp.provider.StickerContentProvider;
import com.galravo.makerforwhatsapp.ui.BottomDialog;
import com.galravo.makerforwhatsapp.utils.FileUtils;
import com.galravo.makerforwhatsapp.utils.StickerBackup;

import java.io.File;

/**
 * Screen for one sticker pack, opened with StickerPackLoader.currentPack and adsEnabled (the pack
 * may be changed) set. It shows the pack's stickers; the add tile and the tray icon control ask
 * for an image (camera or gallery) and pass it to CropActivity. The pack can be shared as a zip
 * or added to the messenger.
 */
public class EditStickerPackActivity extends AppCompatActivity implements OnPageChangedListener, BottomDialog.BottomDialogListener {

    /**
     * onActivityResult tells the sources and the crop apart by these codes; REQUEST_ADD_PACK has
     * no branch there, so the result of that request changes nothing here.
     */
    static final int REQUEST_GALLERY = 1, REQUEST_CAMERA = 2, REQUEST_CROP = 3, REQUEST_ADD_PACK = 4;
    private RecyclerView recyclerView;
    /**
     * True when the pending image is for the tray icon, false for a new sticker; startCrop is the
     * only place that reads it.
     */
    private boolean isTryIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sticker_pack);
        recyclerView = findViewById(R.id.rvStickers);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.btnTrayIcon).setVisibility(StickerPackLoader.adsEnabled ? View.VISIBLE : View.GONE);
        showPack();
    }

    private void showPack() {
        StickerPack pack = StickerPackLoader.currentPack;
        ((TextView) findViewById(R.id.txtPackName)).setText(pack.getName());
        ((TextView) findViewById(R.id.txtCreatorName)).setText(pack.getPublisher());
        // A new adapter is built on each call, so after a crop the grid shows the reloaded pack;
        // this activity is passed as the listener that the add tile calls.
        recyclerView.setAdapter(new EditStickerAdapter(this, pack.getStickers(), this));
    }

    /** The add tile: a new sticker. */
    @Override
    public void onPageChanged(int page) {
        // This is cleared here and set in onTrayIconClick, so the later crop knows which control
        // opened the dialog.
        isTryIcon = false;
        BottomDialog.newInstance().show(getSupportFragmentManager(), "imageSource");
    }

    /**
     * This shows the same dialog as the add tile but marks the chosen image as the tray icon.
     */
    public void onTrayIconClick(View view) {
        isTryIcon = true;
        BottomDialog.newInstance().show(getSupportFragmentManager(), "imageSource");
    }

    @Override
    public void onItemClick(int id) {
        // The textView item of the dialog means the camera; any other id falls back to the gallery
        // picker.
        if (id == R.id.textView) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to a fixed cache file through the FileProvider authority, so each
            // capture overwrites the last one, and the REQUEST_CAMERA result reads the photo back
            // by path, not from the returned intent.
            capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.galravo.makerforwhatsapp.fileprovider", cameraFile()));
            startActivityForResult(capture, REQUEST_CAMERA);
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    /**
     * The capture intent and the camera result both call this, so they agree on one path.
     */
    private File cameraFile() {
        return new File(getCacheDir(), "camera.jpg");
    }

    public void onSharePackClick(View view) {
        StickerBackup.zipStickerPack(StickerPackLoader.currentPack, this);
    }

    public void onAddPackClick(View view) {
        // The pack id and the content provider authority tell the receiving app which pack to
        // enable and which provider serves it.
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", StickerPackLoader.currentPack.getIdentifier());
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", StickerPackLoader.currentPack.getName());
        try {
            startActivityForResult(intent, REQUEST_ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "The messenger is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCrop(String filePath) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("isTryIcon", isTryIcon);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture matches no branch and starts no crop; the gallery result
        // needs data for its URI, while the camera result does not, since the photo is already at
        // cameraFile().
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            startCrop(FileUtils.getPath(this, data.getData()));
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            startCrop(cameraFile().getAbsolutePath());
        } else if (requestCode == REQUEST_CROP) {
            // The editor saves before it returns, and after saving it may show an ad and stay open
            // instead of returning RESULT_OK, so the pack is read again from the database either way.
            for (StickerPack pack : StickerPackLoader.refreshStickerPacks()) {
                // Packs are matched by identifier; if none matches, currentPack keeps the old
                // object and showPack shows it unchanged.
                if (pack.getIdentifier().equals(StickerPackLoader.currentPack.getIdentifier())) {
                    StickerPackLoader.currentPack = pack;
                }
            }
            showPack();
        }
    }
}
