/*
 * Lists the user's sticker packs and backs them up to, or restores them from, Google Drive. Menu
 * item1 opens a DriveDialog whose selection calls onDriveSelected, which shows the shared progress
 * dialog, reads the stored backup id from PreferencesStore and runs performAction with backup.
 * performAction needs a signed-in account holding both Drive scopes; without one it starts sign-in
 * with request code 100, and the result reaches handleSignInResult through onActivityResult.
 * Backup lists the Drive files, deletes the stored backup if it is still there, zips the stickers
 * with StickerBackup, uploads the zip and stores the new file id. Restore downloads a zip, checks
 * its entries, extracts it and saves a Category row per sticker file, and each outcome dismisses
 * progressDialog.
 */
package com.galravo.makerforwhatsapp.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.PreferencesStore;
import com.galravo.makerforwhatsapp.activity.BackupSettingActivity;
import com.galravo.makerforwhatsapp.adapter.StickerPackAdapter;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.dialog.DriveClickListener;
import com.galravo.makerforwhatsapp.dialog.DriveDialog;
import com.galravo.makerforwhatsapp.drive.DriveApis;
import com.galravo.makerforwhatsapp.drive.DriveFile;
import com.galravo.makerforwhatsapp.drive.DriveServiceHelper;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.galravo.makerforwhatsapp.utils.StickerBackup;

import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StickerFragment extends Fragment implements DriveClickListener {

    private RecyclerView recyclerView;
    StickerPackLoader stickerRepository;
    /**
     * Built only when sign-in succeeds in handleSignInResult.
     */
    private DriveServiceHelper driveHelper;
    /**
     * Created in onDriveSelected. The backup upload callbacks write the new id through it, so the
     * backup path needs onDriveSelected to have run first.
     */
    PreferencesStore prefs;
    /**
     * Shared between performAction and its list callback, and reset at the start of each backup.
     */
    boolean backupExists;

    /**
     * Created in onCreateView and shown by onDriveSelected. Each Drive and sign-in callback
     * dismisses it.
     */
    ProgressDialog progressDialog;

    private void handleSignInResult(Intent data) {
        // Success only builds driveHelper and closes the dialog. performAction is not run again
        // from here, so the user selects backup once more after signing in.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                progressDialog.dismiss();
                Log.e("onSuccess", "Signed in as " + googleSignInAccount.getEmail());

                // Builds the Drive service for this account under the application name appName.
                driveHelper = new DriveServiceHelper(DriveServiceHelper.buildDriveService(getActivity(), googleSignInAccount, "appName"));

                Log.e("onSuccess", "handleSignInResult: " + driveHelper);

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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_sticker, container, false);
        setupRecyclerView(view);
        progressDialog = new ProgressDialog(getActivity());
        stickerRepository = new StickerPackLoader();
        StickerPackLoader.refreshStickerPacks();
        return view;
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rvAllSticker);
        // reverseLayout is true, so position 0 is drawn at the bottom.
        LinearLayoutManager inboxLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, true);
        recyclerView.setLayoutManager(inboxLayoutManager);
    }

    @Override
    public void onDriveSelected() {
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.setMessage("Wait.."); // set message
        progressDialog.show(); // show progress dialog
        prefs = new PreferencesStore(getActivity());
        // The id of the last uploaded backup; performAction compares it against the Drive listing.
        String fileId = prefs.getString("backupKey");
        performAction("backup", fileId);


    }

    protected void performAction(final String action, final String fileId) {
        // Both scopes must be granted. An account holding only one of them goes through sign-in
        // again, which requests both.
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        // The last signed-in account, or null when there is none; null goes to the sign-in branch.
        final GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (signInAccount != null && signInAccount.getGrantedScopes().containsAll(requiredScopes)) {
            if (action.equals("backup")) {
                // Reset before listing because the field outlives each run; a leftover true would
                // send a fresh backup into the delete path.
                backupExists = false;
                DriveApis.listFiles(getActivity(), signInAccount, new DriveApis.ListCallback() {
                    @Override
                    public void onSuccess(List<DriveFile> files) {
                        // Matches each listed id against the stored one. If fileId is null, equals
                        // returns false for every file, so a first backup takes the upload-only
                        // branch.
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getFileId().equals(fileId)) {
                                backupExists = true;
                                break;
                            }
                        }
                        if (!backupExists) {
                            Activity activity = getActivity();
                            // Creates the local zip of the stickers and returns its path, which is
                            // then uploaded with the zip MIME type.
                            String path = StickerBackup.backupStickers(activity);
                            Log.e("backupFIle", "onResult: " + path);
                            DriveApis.uploadFile(getActivity(), signInAccount, new File(path), DriveServiceHelper.ZIP_MIME_TYPE,
                                    new DriveApis.UploadCallback() {
                                        @Override
                                        public void onSuccess(DriveFile driveFile) {
                                            progressDialog.dismiss();
                                            // Saves the new Drive id under backupKey so the next
                                            // backup can find and replace this one.
                                            prefs.putString("backupKey", driveFile.getFileId());
                                            Toast.makeText(getActivity(), "Backup Successfully", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            // Removes the previous backup before uploading the new one, and
                            // uploads only if the delete succeeds. Example: stored id A is listed,
                            // A is deleted, the new zip uploads as B, and backupKey changes from A
                            // to B.
                            DriveApis.deleteFile(getActivity(), signInAccount, fileId, new DriveApis.DeleteCallback() {
                                @Override
                                public void onSuccess() {
                                    // The zip is built only after the delete succeeds, inside the
                                    // delete callback.
                                    String path = StickerBackup.backupStickers(getActivity());

                                    DriveApis.uploadFile(getActivity(), signInAccount, new File(path), DriveServiceHelper.ZIP_MIME_TYPE,
                                            new DriveApis.UploadCallback() {
                                                @Override
                                                public void onSuccess(DriveFile driveFile) {
                                                    prefs.putString("backupKey", driveFile.getFileId());
                                                    progressDialog.dismiss();

                                                    Toast.makeText(getActivity(), "Backup Successfully", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onFailure(String error) {
                                                    progressDialog.dismiss();

                                                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(String error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed listing stops the backup before any zip is built.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                });
            } else if (action.equals("restore")) {
                // Downloads the Drive file with id fileId into restored.zip in the app cache
                // directory.
                final File restoredZip = new File(getActivity().getCacheDir(), "restored.zip");
                DriveApis.saveFile(getActivity(), signInAccount, restoredZip, fileId, new DriveApis.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            String path = getActivity().getExternalFilesDir(null).getAbsolutePath();

                            // Checks every entry before extraction so nothing is written outside
                            // the external files directory. An archive that fails the check ends
                            // the restore with the error toast.
                            if (!entriesStayInside(restoredZip, path)) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(restoredZip);
                            // Extracts into the external files directory, where the stickers_asset
                            // tree is expected afterwards.
                            zipFile.extractAll(path);
                            File rootDir = new File(path + "/stickers_asset");
                            File[] filesArr = rootDir.listFiles();
                            for (File file : filesArr) {
                                File folder = new File(file.getAbsolutePath());
                                File[] imageArr = folder.listFiles();
                                for (File fileImage : imageArr) {
                                    File categoryfolder = new File(fileImage.getParent());
                                    Log.e("onCreateonCreate", "onCreate: " + categoryfolder.getName());
                                    // A file named exactly try.png is saved with type 1, each
                                    // .webp file with type 2, and other files get no row. Every
                                    // restored row has stickerType 0 and publisher SampleStudio.
                                    // Example: stickers_asset/cats/a.webp becomes a type 2 row
                                    // with identifier cats.
                                    if (fileImage.getName().equals("try.png")) {

                                        Category category = new Category();
                                        category.setIdentifier(categoryfolder.getName());
                                        category.setFilePathGB(fileImage.getAbsolutePath());
                                        category.setFilename(fileImage.getName());
                                        category.setFilePath(fileImage.getAbsolutePath());
                                        category.setPublisherEmail("");
                                        category.setName(categoryfolder.getName());
                                        category.setPublisher("SampleStudio");
                                        category.setPublisherWebsite("");
                                        category.setPrivacyPolicyWebsite("");
                                        category.setLicenseAgreementWebsite("");
                                        category.setStickerType(0);
                                        category.setType(1);
                                        category.setCatName(categoryfolder.getName());
                                        category.save();
                                    } else if (fileImage.getAbsolutePath().endsWith(".webp")) {
                                        Category category = new Category();
                                        category.setIdentifier(categoryfolder.getName());
                                        category.setFilePathGB(fileImage.getAbsolutePath());
                                        category.setFilename(fileImage.getName());
                                        category.setFilePath(fileImage.getAbsolutePath());
                                        category.setPublisherEmail("");
                                        category.setName(categoryfolder.getName());
                                        category.setPublisher("SampleStudio");
                                        category.setPublisherWebsite("");
                                        category.setPrivacyPolicyWebsite("");
                                        category.setLicenseAgreementWebsite("");
                                        category.setStickerType(0);
                                        category.setType(2);
                                        category.setCatName(categoryfolder.getName());
                                        category.save();
                                    }
                                }
                                Log.e("file", "onSuccess: " + file.getAbsolutePath());
                            }

                        } catch (ZipException zipException) {
                            Log.e("zipExce", "onSuccess: "+zipException.getMessage() );
                            zipException.printStackTrace();
                            // Nothing was restored from an archive that can't be extracted.
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only after every pack folder has been walked.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Successfully restored your data", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(Drive.SCOPE_FILE)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build();
            Intent i = GoogleSignIn.getClient(getActivity(), signInOptions).getSignInIntent();
            // Because the fragment starts the intent, the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(i, 100);
        }
    }

    /**
     * Resolves each entry against destination and compares canonical paths, so .. segments are
     * removed before the check. Example: with destination /d, entry ../x resolves to /x and fails,
     * while stickers_asset/a/b.webp resolves to /d/stickers_asset/a/b.webp and passes. Appending
     * the separator keeps /dother from passing as inside /d. Any IOException, including an
     * unreadable archive, gives false.
     */
    private static boolean entriesStayInside(File zip, String destination) {
        try {
            String base = new File(destination).getCanonicalPath();
            ZipFile archive = new ZipFile(zip);
            try {
                Enumeration<? extends ZipEntry> entries = archive.entries();
                while (entries.hasMoreElements()) {
                    String target = new File(destination, entries.nextElement().getName()).getCanonicalPath();
                    if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                        return false;
                    }
                }
            } finally {
                // Closes the archive even when the loop returns early.
                archive.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-OK result, such as a cancelled sign-in, or a missing data intent fails in
        // handleSignInResult, which dismisses the dialog.
        if (requestCode == 100) {
            handleSignInResult(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_backup, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every case returns false, so the item is reported as not consumed even after it is
        // handled.
        switch (item.getItemId()) {
            case R.id.item1:
                DriveDialog dropDialog = new DriveDialog();
                dropDialog.setup(getActivity());
                // This fragment is the DriveClickListener, so the dialog's Drive choice arrives in
                // onDriveSelected.
                dropDialog.setListener(this);
                dropDialog.show();
                return false;
            case R.id.item2:
                Intent intent = new Intent(getActivity(), BackupSettingActivity.class);
                startActivity(intent);
                return false;
            default:
                return false;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        StickerPackLoader.refreshStickerPacks();
        // Uses the unfiltered pack list and a fresh adapter on every resume, so packs added
        // elsewhere show up when the user returns.
        ArrayList<StickerPack> dataSet = stickerRepository.queryStickerPacks();
        recyclerView.setAdapter(new StickerPackAdapter(getActivity(), dataSet, true));
        // Scrolls to the last position, which the reversed layout draws at the top.
        recyclerView.scrollToPosition(dataSet.size()-1);

    }
}
