/*
 * Main screen that swaps a sticker fragment and an emoji fragment in one frame, marks the active
 * tab with a pressed icon, and shows a banner ad. Each launch updates a counter in shared
 * preferences that triggers a single rating prompt, which can lead on to a feedback dialog that
 * hands text to an email app. When started with a data Uri it offers to import a zipped sticker
 * pack. The import copies the Uri into the external cache and checks that every zip entry stays
 * inside the target folder. It extracts once to a temporary folder to find and parse the pack
 * json, extracts again into a per-pack folder under the external files dir, and saves a Category
 * for each png or webp file.
 */
package com.galravo.makerforwhatsapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.ads.BannerAd;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.model.ImportStickerResponse;
import com.galravo.makerforwhatsapp.ui.EmojiFragment;
import com.galravo.makerforwhatsapp.ui.StickerFragment;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;
import com.galravo.makerforwhatsapp.view.CustomButton;

import com.google.api.client.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import hotchemi.android.rate.AppRate;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds this activity; the rating dialog later casts it back to Activity.
     */
    Context context;
    private CustomButton stickerTabButton, emojiTabButton;
    private RelativeLayout adContainer;
    private Toolbar toolbar;
    private ImageView addCategoryIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setStatusBarColor(context, Color.WHITE);
        setContentView(R.layout.activity_main);
        setupViews();
        // toolbar is assigned at the end of setupViews, so setupViews must run before this call.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The sticker tab is shown first, so its icon is set to the pressed drawable and the emoji
        // icon to the plain one.
        showFragment(new StickerFragment());

        Drawable top = ContextCompat.getDrawable(context, R.drawable.ic_stickericonpress);
        stickerTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        Drawable top2 = ContextCompat.getDrawable(context, R.drawable.ic_emojiicon);
        emojiTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);

        // The rating prompt is shown once; afterwards the counter is pushed far below 1
        SharedPreferences settings = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        // Trace: first launch reads -1 and stores 0, second reads 0 and stores 1, third reads 1,
        // shows the prompt and stores 2, fourth reads 2 and stores -999998; from there the counter
        // would need about a million more launches to reach 1 again.
        int lunches = settings.getInt("lunches", -1);
        Log.e("onCreate", "onCreate: " + lunches);
        if (lunches == 1) {
            showRatingDialog();
        }
        if (lunches == 2) {
            lunches = -999999;
        }
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("lunches", lunches + 1);
        // commit writes the preference synchronously before onCreate goes on.
        edit.commit();
        final Uri importUri = getIntent().getData();
        if (importUri != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Import Sticker Pack");
            builder.setMessage("Are you sure that you want to import this sticker Pack?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opening and closing a stream first makes an unreadable Uri throw an
                        // IOException into the catch below before any file is written.
                        InputStream readable = getContentResolver().openInputStream(importUri);
                        if (readable != null) readable.close();
                        // The copy always goes to the same cache file name, so each import
                        // overwrites the previous zip; a null result skips the whole import.
                        File zipFile = copyUriToFile(context, importUri, new File(getExternalCacheDir() + File.separator + "file.zip"));

                        String directory = getExternalCacheDir() + File.separator + "import" + File.separator;
                        // A zip with an entry that would land outside the temporary folder is
                        // deleted before anything is extracted, and the null then skips the rest.
                        if (zipFile != null && !entriesStayInside(zipFile, directory)) {
                            zipFile.delete();
                            zipFile = null;
                        }

                        if (zipFile != null) {
                            ZipFile zipFile1 = new ZipFile(zipFile);

                            zipFile1.extractAll(directory);
                            File file = null;

                            // Only the top level of the temporary folder is searched; if several
                            // json files are there, the last one in listFiles order is used.
                            for (File f : new File(directory).listFiles()) {
                                if (f.getName().endsWith(".json"))
                                    file = f;
                            }
                            // A zip with no pack json imports nothing.
                            if (file == null) {
                                zipFile.delete();
                                return;
                            }

                            // The pack id is the json file name without its extension, so
                            // "cats.json" gives "cats".
                            String idStickerPack = file.getName().replace(".json", "");

                            FileInputStream fileInputStream = new FileInputStream(file);
                            String s = readStreamToString(fileInputStream);
                            fileInputStream.close();
                            Log.e("Json", "onClick: " + s);
                            Gson gson = new Gson();
                            ImportStickerResponse importStickerResponse = null;
                            try {
                                // readStreamToString returns null on an IOException, and Gson also
                                // returns null for a null string, so that case ends in the null
                                // check below as well.
                                importStickerResponse = gson.fromJson(s, ImportStickerResponse.class);
                            } catch (JsonParseException e) {
                                Log.e("JsonParseException", "onCreate: " + e.getMessage());
                            }
                            // A malformed or empty json imports nothing, and leaves no json behind
                            // for the next import to find.
                            if (importStickerResponse == null) {
                                file.delete();
                                zipFile.delete();
                                return;
                            }

                            String packDirectory = getExternalFilesDir(null) + "/" + "stickers_asset" + File.separator + idStickerPack + File.separator;

                            if (new File(packDirectory).exists()) {
                                // An existing pack folder is kept and the new one gets a time
                                // suffix: the millisecond clock with its first two digits dropped,
                                // so with a clock of 9876543210 the id "cats" becomes
                                // "cats76543210".
                                packDirectory = getExternalFilesDir(null) + "/" + "stickers_asset" + File.separator + idStickerPack + String.valueOf(System.currentTimeMillis()).substring(2) + File.separator;
                            }
                            // The path check runs again because the destination differs from the
                            // temporary folder.
                            if (!entriesStayInside(zipFile, packDirectory)) {
                                zipFile.delete();
                                return;
                            }
                            // The whole zip is extracted a second time, json included, into the
                            // pack folder.
                            new ZipFile(zipFile).extractAll(packDirectory);

                            // Clear the temporary extraction folder
                            File dir = new File(directory);
                            if (dir.isDirectory()) {
                                // Only the direct entries of the temporary folder are deleted.
                                String[] children = dir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }
                            zipFile.delete();

                            // Only files at the top level of the pack folder are scanned, so
                            // images inside subfolders get no Category.
                            File[] files = new File(packDirectory).listFiles();
                            Log.e("onCreate: ", files.length + "  ");

                            for (File file1 : files) {
                                String completeString = file1.getParent();
                                File file2 = new File(completeString);
                                // The identifier is the name of the folder holding the file, which
                                // includes any time suffix, while name and catName below use
                                // idStickerPack without it.
                                String lastName = file2.getName();
                                Category category;

                                Log.e("onCreateonCreate", "onCreate: " + lastName);

                                // png files get type 1 and webp files type 2; the json and any
                                // other file are skipped by the continue below.
                                if (file1.getAbsolutePath().endsWith(".png")) {
                                    category = new Category();
                                    category.setIdentifier(lastName);
                                    category.setFilePath(file1.getAbsolutePath());
                                    category.setFilename(file1.getName());
                                    category.setFilePathGB(file1.getAbsolutePath());
                                    category.setLicenseAgreementWebsite("");
                                    category.setName(idStickerPack);
                                    category.setPublisher(importStickerResponse.getPublisher());
                                    category.setPrivacyPolicyWebsite("");
                                    category.setPublisherEmail("");
                                    category.setPublisherWebsite("");
                                    category.setStickerType(0);
                                    category.setType(1);
                                    category.setCatName(idStickerPack);
                                } else if (file1.getAbsolutePath().endsWith(".webp")) {
                                    category = new Category();
                                    category.setIdentifier(lastName);
                                    category.setFilePath(file1.getAbsolutePath());
                                    category.setFilename(file1.getName());
                                    category.setFilePathGB(file1.getAbsolutePath());
                                    category.setLicenseAgreementWebsite("");
                                    category.setName(idStickerPack);
                                    category.setPublisher(importStickerResponse.getPublisher());
                                    category.setPrivacyPolicyWebsite("");
                                    category.setPublisherEmail("");
                                    category.setPublisherWebsite("");
                                    category.setStickerType(0);
                                    category.setType(2);
                                    category.setCatName(idStickerPack);
                                } else {
                                    continue;
                                }
                                // save() runs once for each png or webp file, and every one gets
                                // the same pack name and publisher.
                                category.save();
                            }

                            // After import, a new sticker fragment replaces the current one and
                            // the tab icons are reset the same way onCreate sets them.
                            StickerFragment stickerFragment = new StickerFragment();
                            showFragment(stickerFragment);

                            Drawable top = ContextCompat.getDrawable(context, R.drawable.ic_stickericonpress);
                            stickerTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                            Drawable top2 = ContextCompat.getDrawable(context, R.drawable.ic_emojiicon);
                            emojiTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);

                            Log.e("onCreateonCreate", "onCreate: ");
                        }
                    } catch (IOException e) {
                        Log.e("FileNotFoundException", "onCreate: " + e.getMessage());
                        e.printStackTrace();
                    } catch (ZipException e) {
                        Log.e("ZipException", "onCreate: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void setupViews() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        View view_alpha = findViewById(R.id.view_alpha);
        RelativeLayout layoutBottom = (RelativeLayout) findViewById(R.id.layoutBottom);
        addCategoryIcon = (ImageView) findViewById(R.id.ic_AddCategory);
        adContainer = (RelativeLayout) findViewById(R.id.adContainer);
        stickerTabButton = (CustomButton) findViewById(R.id.btnAllSticker);
        emojiTabButton = (CustomButton) findViewById(R.id.Emojisticker);

        // The banner goes into adContainer, which is looked up just above.
        BannerAd.loadBanner(context, adContainer);

        addCategoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent aI = new Intent(context, AddPackactivity.class);
                startActivity(aI);
            }

        });
        // Each tab click builds a new fragment and swaps the pressed icon, even when that tab is
        // already showing.
        emojiTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Drawable top = ContextCompat.getDrawable(context, R.drawable.ic_emojiiconpress);
                emojiTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                Drawable top2 = ContextCompat.getDrawable(context, R.drawable.ic_stickericon);
                stickerTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);

                EmojiFragment emojiFragment = new EmojiFragment();
                showFragment(emojiFragment);
            }
        });

        stickerTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StickerFragment stickerFragment = new StickerFragment();
                showFragment(stickerFragment);

                Drawable top = ContextCompat.getDrawable(context, R.drawable.ic_stickericonpress);
                stickerTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                Drawable top2 = ContextCompat.getDrawable(context, R.drawable.ic_emojiicon);
                emojiTabButton.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);
            }

        });
        // onCreate reads this field right after setupViews returns, when it passes the toolbar to
        // setSupportActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Copies the Uri's bytes into fileCopy, replacing any file already there, and returns
     * fileCopy; it returns null when the resolver gives no stream or any exception is thrown, and
     * try-with-resources closes both streams on every path.
     */
    public File copyUriToFile(Context context, Uri fileUri, File fileCopy) {
        try {
            ContentResolver resolver = context.getContentResolver();
            InputStream inputStream = resolver.openInputStream(fileUri);
            if (inputStream == null) return null;
            try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(fileCopy)) {
                IOUtils.copy(input, outputStream);
            }
            return fileCopy;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves each entry name against directory and compares canonical paths: with base
     * /cache/import, "a/b.png" gives /cache/import/a/b.png and passes, while "../x.png" gives
     * /cache/x.png and fails.
     */
    private boolean entriesStayInside(File zip, String directory) {
        java.util.zip.ZipFile archive = null;
        try {
            archive = new java.util.zip.ZipFile(zip);
            String base = new File(directory).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                String path = new File(directory, entries.nextElement().getName()).getCanonicalPath();
                // Requiring base plus a separator stops a sibling such as /cache/importX from
                // passing a plain prefix test.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) return false;
            }
            // A zip with no entries passes, and any IOException, such as a file that is not a
            // readable zip, counts as a failure.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The archive is closed on every path, and an error while closing is ignored so that
            // it cannot change the result.
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sizes one buffer from available(), fills it with a single read and decodes it with the
     * default charset; it returns null on an IOException.
     */
    public String readStreamToString(InputStream inputStream) {
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces whatever fragment is in frameLayout using the framework FragmentManager, so callers
     * must pass android.app fragments; commit schedules the change and does not run it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it.
     */
    public void showFeedbackDialog() {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_feedback);
        mDialog.setCancelable(false);

        Button buttonSubmit = (Button) mDialog.findViewById(R.id.buttonSubmit);
        Button buttonNotNow = (Button) mDialog.findViewById(R.id.buttonNotNow);

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                // The selector limits the chooser to apps that handle mailto, while emailIntent
                // carries the recipient, subject and typed text.
                selectorIntent.setData(Uri.parse("mailto:"));

                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about Wasmoji");
                // Three newlines follow the typed feedback.
                emailIntent.putExtra(Intent.EXTRA_TEXT, ((EditText) mDialog.findViewById(R.id.editTextFeedback)).getText().toString() + "\n\n\n");
                emailIntent.setSelector(selectorIntent);

                startActivity(Intent.createChooser(emailIntent, "SEND MAIL"));
                mDialog.dismiss();
            }

        });

        buttonNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();

        Window window = mDialog.getWindow();
        // The size is set after show() so that it replaces the default dialog size: full width and
        // half the display height, for example 960 px on a 1920 px display.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
    }

    /**
     * YES opens the library rate dialog; NOT REALLY opens a second dialog whose SEND FEEDBACK
     * button leads on to showFeedbackDialog.
     */
    public void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Enjoying this App?");
        builder.setPositiveButton("YES!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppRate.with(context).showRateDialog((Activity) context);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NOT REALLY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Would you mind giving us some feedback?");
                builder.setPositiveButton("SEND FEEDBACK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second dialog is dismissed before the feedback dialog opens, so the
                        // two never stack.
                        dialog.dismiss();
                        showFeedbackDialog();
                    }
                });
                builder.setNegativeButton("NO THANKS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        builder.show();

    }
}
