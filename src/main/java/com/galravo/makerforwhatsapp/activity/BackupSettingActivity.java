/*
 * Screen with backup and restore buttons that move the sticker archive to and from Google Drive.
 * Both buttons show a non-cancellable progress dialog, read the Drive file id saved under
 * backupKey and call backupOrRestore. Without a signed-in account holding both Drive scopes it
 * only launches sign-in, and the chosen action is not resumed afterwards, so the button has to be
 * pressed again. Backup continues in BackupFileListener and its callbacks, which use the
 * package-private fields below; restore downloads the archive, extracts it and rebuilds Category
 * entries from the sticker files.
 */
package com.galravo.makerforwhatsapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galravo.makerforwhatsapp.PreferencesStore;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.drive.DriveApis;
import com.galravo.makerforwhatsapp.drive.DriveServiceHelper;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class BackupSettingActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the callback classes use it for toasts and for StickerBackup.
     */
    Context context;
    private Button backupButton, restoreButton;
    /**
     * Holds the Drive file id of the latest upload under backupKey; written by
     * CreateBackupCallback and UpdateSuccessCallback.
     */
    PreferencesStore keyStore;
    /**
     * BackupFileListener sets it when the stored id appears in the listing, which chooses
     * replacing the old file over a first upload.
     */
    boolean backupFound;
    /**
     * Shown by the buttons and dismissed by whichever callback ends the action, including those in
     * the other callback classes.
     */
    ProgressDialog progressDialog;

    private Toolbar toolbar;
    private DriveServiceHelper driveHelper;


    /**
     * Completes the sign-in started by backupOrRestore: on success it builds driveHelper from the
     * account, on failure it only logs; both branches dismiss the dialog the button showed.
     */
    private void handleSignInResult(Intent result) {

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result);
        task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                progressDialog.dismiss();
                Log.e("onSuccess", "Signed in as " + googleSignInAccount.getEmail());

                // Use the authenticated account to sign in to the Drive service.
                driveHelper = new DriveServiceHelper(
                        DriveServiceHelper.buildDriveService(context,
                                googleSignInAccount,
                                "appName"));
                Log.e("onSuccess", "handleSignInResult: "+driveHelper);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("onFailure", "Unable to sign in.", e);
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Wires both buttons; they differ only in the action string passed to backupOrRestore, which
     * compares it exactly against "backup" and "restore".
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        backupButton = (Button) findViewById(R.id.btnbackup);
        restoreButton = (Button) findViewById(R.id.tbnrestore);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Wait..");
                progressDialog.show();
                String key = keyStore.getString("backupKey");
                backupOrRestore("backup", key);

            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Wait..");
                progressDialog.show();
                String key = keyStore.getString("backupKey");
                backupOrRestore("restore", key);
            }
        });
    }

    /**
     * Runs the action only when the last signed-in account already holds both Drive scopes,
     * otherwise starts sign-in. For restore, key is the Drive file id that is downloaded.
     */
    protected void backupOrRestore(final String type, final String key) {

        // Both scopes must already be granted; an account missing either one goes through sign-in
        // again, which requests both.
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            if (type.equals("backup")) {

                // Cleared first because the flag lives on the activity and would otherwise keep
                // the result of an earlier backup.
                backupFound = false;
                DriveApis.listFiles(this, signInAccount, new BackupFileListener(this, key, signInAccount));


            } else if (type.equals("restore")) {

                // The download target is re-opened below to extract it, so both paths must name
                // the same file. It lies in the app's cache, which needs no storage permission.
                DriveApis.saveFile(this, signInAccount, new File(getCacheDir(), "restored.zip"), key, new DriveApis.SaveCallback() {
                    @Override
                    public void onSuccess() {

                        try {

                            // Extraction goes into the app-specific external files directory; the
                            // archive is expected to hold stickers_asset/<identifier>/ folders.
                            String destination = getExternalFilesDir(null).getAbsolutePath();
                            ZipFile zip = new ZipFile(new File(getCacheDir(), "restored.zip"));
                            zip.extractAll(destination);

                            // Each child of stickers_asset is treated as one pack folder, and its
                            // name becomes the identifier of every entry built from its files.
                            File[] stickerFile = new File(destination + "/stickers_asset").listFiles();
                            for (File file : stickerFile) {
                                // Only files directly inside each pack folder are read.
                                for (File stickerFiles : new File(file.getAbsolutePath()).listFiles()) {


                                    Category category = null;
                                    String identifire = new File(stickerFiles.getParent()).getName();
                                    Log.e("onCreateonCreate", "onCreate: " + identifire);


                                    // Example: stickers_asset/pack1/try.png gives an entry with
                                    // identifier, name and category name pack1 and type 1;
                                    // stickers_asset/pack1/a.webp gives type 2 with the same
                                    // identifier. Both keep the extracted path as file path.
                                    if (stickerFiles.getName().equals("try.png")) {
                                        category = new Category();
                                        category.setIdentifier(identifire);
                                        category.setFilePath(stickerFiles.getAbsolutePath());
                                        category.setFilename(stickerFiles.getName());
                                        category.setFilePathGB(stickerFiles.getAbsolutePath());
                                        category.setLicenseAgreementWebsite("");
                                        category.setName(identifire);
                                        category.setPublisher("Example Stickers");
                                        category.setPrivacyPolicyWebsite("");
                                        category.setPublisherEmail("");
                                        category.setPublisherWebsite("");
                                        category.setStickerType(0);
                                        category.setType(1);
                                        category.setCatName(identifire);


                                    } else if (stickerFiles.getAbsolutePath().endsWith(".webp")) {
                                        category = new Category();
                                        category.setIdentifier(identifire);
                                        category.setFilePath(stickerFiles.getAbsolutePath());
                                        category.setFilename(stickerFiles.getName());
                                        category.setFilePathGB(stickerFiles.getAbsolutePath());
                                        category.setLicenseAgreementWebsite("");
                                        category.setName(identifire);
                                        category.setPublisher("Example Stickers");
                                        category.setPrivacyPolicyWebsite("");
                                        category.setPublisherEmail("");
                                        category.setPublisherWebsite("");
                                        category.setStickerType(0);
                                        category.setType(2);
                                        category.setCatName(identifire);
                                    } else {
                                        // Skip files that are neither the tray icon nor a sticker
                                        continue;
                                    }
                                    // Reached only through the two branches above, so category is
                                    // set here; save() is called once per tray icon or sticker
                                    // file.
                                    category.save();


                                }

                                Log.e("file", "onSuccess: " + file.getAbsolutePath());


                            }

                        } catch (ZipException e) {
                            Log.e("zipExce", "onSuccess: " + e.getMessage());
                            e.printStackTrace();
                            // Nothing was restored from an archive that can't be extracted.
                            progressDialog.dismiss();
                            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Reached only when extraction and the walk finished without a
                        // ZipException.
                        progressDialog.dismiss();
                        Toast.makeText(context, "Successfully restored your data", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Download failed, so the cached archive is not opened.
                        progressDialog.dismiss();
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });

            }

        } else {
            // No usable account: builds sign-in options asking for email and both Drive scopes,
            // then starts sign-in with request code 100.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(Drive.SCOPE_FILE)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build();


            // The result of the sign-in Intent is handled in onActivityResult.

            startActivityForResult(GoogleSignIn.getClient(this, signInOptions).getSignInIntent(), 100);
        }
    }

    /**
     * Only request code 100 is handled. A cancelled sign-in or a null result fails in
     * handleSignInResult, which dismisses the dialog shown by the button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        switch (requestCode) {
            case 100:
                handleSignInResult(resultData);
                break;
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned first because ActivityUtils below and the later callbacks use it.
        context = this;
        ActivityUtils.setStatusBarColor(context, Color.WHITE);
        setContentView(R.layout.activity_backup_setting);
        // keyStore and progressDialog must exist before initViews wires the buttons that use them.
        keyStore = new PreferencesStore(this);
        progressDialog = new ProgressDialog(this);
        initViews();
    }
}
