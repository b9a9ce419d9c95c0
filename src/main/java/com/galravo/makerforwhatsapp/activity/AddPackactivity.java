/*
 * Collects a name and a creator for a new sticker pack and validates both. It then builds an empty
 * StickerPack, saves a matching Category row to the database, and opens the pack editor. onCreate
 * inflates the layout before setupViews looks up the views and wires the create and cancel
 * buttons. The create handler saves the row first, then passes the pack to EditStickerPackActivity
 * through the static StickerPackLoader.currentPack rather than the intent, and closes this screen.
 */
package com.galravo.makerforwhatsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.ads.BannerAd;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;

public class AddPackactivity extends AppCompatActivity {
    private ImageView cancelButton;
    private TextView createButton, packName, authorName;
    private EditText packNameInput, authorNameInput;
    private StickerPack stickerPack;
    /**
     * Holds this activity; it is set in onCreate before setupViews runs and is used later by the
     * create handler to build the editor intent.
     */
    Context context;

    private void setupViews() {
        cancelButton = findViewById(R.id.gnb_cancel);
        createButton = findViewById(R.id.create);
        TextView title = findViewById(R.id.title);
        packName = findViewById(R.id.pack_name);
        packNameInput = findViewById(R.id.input_pack_name);
        View packNameUnderline = findViewById(R.id.input_pack_underline);
        authorName = findViewById(R.id.author_name);
        authorNameInput = findViewById(R.id.input_author_name);

        // Both inputs are checked after trimming, so a field holding only spaces counts as empty.
        // setError marks the first empty field and returns before any pack is built or row saved.
        createButton.setOnClickListener(view -> {
            String name = packNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                packNameInput.setError("Sticker Pack Name is Required!");
                return;
            }
            String authorname = authorNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(authorname)) {
                authorNameInput.setError("Creator Name is Required!");
                return;
            }
            stickerPack = new StickerPack();

            // The pack stores the text as typed, not the trimmed value used for validation, so
            // leading or trailing spaces stay in the name and publisher.
            stickerPack.setName(packNameInput.getText().toString());
            stickerPack.setPublisher(authorNameInput.getText().toString());
            stickerPack.setPrivacyPolicyWebsite("");
            // The pack starts with an empty sticker list for the editor to fill.
            stickerPack.setStickers(new ArrayList<>());
            stickerPack.setPublisherEmail("");
            stickerPack.setCatImage("");
            stickerPack.setLicenseAgreementWebsite("");
            stickerPack.setTrayImageFile("");


            Category stickerPackCategory = new Category();

            /* a pack already uses this name as its identifier: use a unique identifier */
            if (SQLite.select().from(Category.class).where(CategoryTable.identifierColumn.eq(packNameInput.getText().toString())).querySingle() != null) {
                // The current time in milliseconds becomes the identifier when a row already uses
                // this name as its identifier, whatever its publisher.
                stickerPack.setIdentifier(String.valueOf(System.currentTimeMillis()));

            } else {

                // The typed name itself becomes the identifier only when no saved Category row
                // already has it as its identifier.
                stickerPack.setIdentifier(packNameInput.getText().toString());
            }

            // The row reuses the identifier chosen above, so the saved row and the in-memory pack
            // share the same key.
            stickerPackCategory.setIdentifier(stickerPack.getIdentifier());
            stickerPackCategory.setFilePath("");
            stickerPackCategory.setFilename("");
            stickerPackCategory.setLicenseAgreementWebsite(stickerPack.getPublisherEmail());
            stickerPackCategory.setName(stickerPack.getName());
            stickerPackCategory.setPublisher(stickerPack.getPublisher());
            stickerPackCategory.setPrivacyPolicyWebsite(stickerPack.getCatImage());
            stickerPackCategory.setPublisherEmail(stickerPack.licenseAgreementWebsite);
            stickerPackCategory.setPublisherWebsite(stickerPack.trayImageFile);
            stickerPackCategory.setStickerType(0);
            stickerPackCategory.setType(1);
            // The category name and the pack name are the same value copied from the pack.
            stickerPackCategory.setCatName(stickerPack.getName());
            // persist the new category
            stickerPackCategory.save();


            Intent addPackIntent = new Intent(context, EditStickerPackActivity.class);
            addPackIntent.putExtra("isOnCreate", true);
            // The editor receives the pack through this static field rather than an intent extra,
            // so the field must be set before startActivity.
            StickerPackLoader.currentPack = stickerPack;
            StickerPackLoader.adsEnabled = true;
            startActivity(addPackIntent);
            // Finishing removes the form from the back stack, so pressing back in the editor does
            // not return here.
            finish();
        });

        cancelButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AddPackactivity.this;
        ActivityUtils.setStatusBarColor(context, Color.WHITE);
        setContentView(R.layout.activity_add_packactivity);
        setupViews();
        // The banner is loaded only after setContentView, because adContainer must already exist
        // in the inflated layout.
        BannerAd.loadBanner(context, (RelativeLayout) findViewById(R.id.adContainer));
    }
}
