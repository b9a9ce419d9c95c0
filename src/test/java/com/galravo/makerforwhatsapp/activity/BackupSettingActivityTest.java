/*
 * Runs backup and restore through the backup screen against a local Drive server, started before
 * each test and stopped after it. Helpers from CloudTestSupport make packs, sign in, upload,
 * download and list file ids. openBackupScreen reaches the screen as a user does, through
 * MainActivity's options menu, and keeps the MainActivity controller so a restore can be checked
 * on the sticker tab. tap presses a button, waits for the progress dialog to close and reads the
 * backupKey preference, which holds the Drive id of the last uploaded backup.
 */
package com.galravo.makerforwhatsapp.activity;

import static com.galravo.makerforwhatsapp.CloudTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.PreferencesStore;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.utils.StickerBackup;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.google.api.services.drive.local.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Backup and restore from the backup screen, against the local Drive replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackupSettingActivityTest {

    /**
     * Application context for packs and Drive helpers; it outlives each activity a test builds.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private LocalDriveServer drive;
    /**
     * Kept after openBackupScreen so the restore test can pause and resume MainActivity and see
     * its pack list again.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        drive = startDrive(app);
    }

    @After
    public void tearDown() {
        // drive stays null if startDrive threw in setUp, so stop is only called on a started
        // server.
        if (drive != null) {
            drive.stop();
        }
    }

    /** As the user opens it: the sticker tab's options menu, "Backup settings". */
    private BackupSettingActivity openBackupScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // item2 is the menu entry that opens the backup screen; the started intent is checked to
        // name BackupSettingActivity before it is built.
        shadowOf(main.get()).clickMenuItem(R.id.item2);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BackupSettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BackupSettingActivity.class, started).setup().get();
    }

    private String tap(BackupSettingActivity screen, int button) {
        screen.findViewById(button).performClick();
        // Each button's work ends by hiding progressDialog, so polling for that tells the helper
        // the backup or restore has finished before it reads the key.
        waitUntil(() -> !screen.progressDialog.isShowing());
        // The tests read an empty string here as no backup recorded.
        return new PreferencesStore(screen).getString("backupKey");
    }

    @Test
    public void backupUploadsTheZipAndKeepsItsId() throws Exception {
        makePack(app, "cats");
        BackupSettingActivity screen = openBackupScreen();
        signInBeforehand(screen);

        String key = tap(screen, R.id.btnbackup);

        assertEquals("Backup Successfully", ShadowToast.getTextOfLatestToast());
        // The saved key must be a file id on the server, and that file's bytes must equal the zip
        // StickerBackup.backupStickers builds from the same packs.
        assertTrue(driveFileIds(app).contains(key));
        assertArrayEquals(Files.readAllBytes(new File(StickerBackup.backupStickers(app)).toPath()), download(app, key));
    }

    @Test
    public void secondBackupReplacesTheFirst() throws Exception {
        makePack(app, "cats");
        BackupSettingActivity screen = openBackupScreen();
        signInBeforehand(screen);
        String first = tap(screen, R.id.btnbackup);

        String second = tap(screen, R.id.btnbackup);

        // A second backup stores a new id and removes the first file, so the server keeps one
        // backup at a time.
        assertNotEquals(first, second);
        assertFalse(driveFileIds(app).contains(first));
        assertTrue(driveFileIds(app).contains(second));
    }

    @Test
    public void restoreBringsThePacksBackToTheStickerTab() throws Exception {
        File pack = makePack(app, "cats");
        BackupSettingActivity screen = openBackupScreen();
        signInBeforehand(screen);
        tap(screen, R.id.btnbackup);
        // Empties the pack folder so only the restore can bring its files back.
        for (File file : pack.listFiles()) {
            assertTrue(file.delete());
        }

        tap(screen, R.id.tbnrestore);

        assertEquals("Successfully restored your data", ShadowToast.getTextOfLatestToast());
        assertEquals("cats/2.webp", new String(Files.readAllBytes(new File(pack, "2.webp").toPath())));
        // Pausing and resuming MainActivity makes its list show the one restored pack, whose two
        // stickers the provider query also returns.
        main.pause().resume();
        RecyclerView packs = main.get().findViewById(R.id.rvAllSticker);
        assertEquals(1, packs.getAdapter().getItemCount());
        assertEquals(2, new StickerPackLoader().queryStickerPacks().get(0).getStickers().size());
    }

    @Test
    public void restoreOfABrokenArchiveSaysItFailed() throws Exception {
        BackupSettingActivity screen = openBackupScreen();
        signInBeforehand(screen);
        // Points backupKey at an uploaded file that is not a zip, so restore finds a file but
        // cannot open it as an archive.
        new PreferencesStore(screen).putString("backupKey", upload(app, "not a zip".getBytes()));

        tap(screen, R.id.tbnrestore);

        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapWhenSignedOutStartsSignInAndTheNextTapBacksUp() throws Exception {
        makePack(app, "cats");
        BackupSettingActivity screen = openBackupScreen();

        // Signed out, the first tap only starts the sign-in screen; after sign-in the dialog
        // closes but backupKey stays empty, so a second tap is needed to back up.
        screen.findViewById(R.id.btnbackup).performClick();
        assertEquals(StandInSignInActivity.class.getName(),
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        finishSignIn(screen);
        waitUntil(() -> !screen.progressDialog.isShowing());
        assertEquals("", new PreferencesStore(screen).getString("backupKey"));

        String key = tap(screen, R.id.btnbackup);
        assertTrue(driveFileIds(app).contains(key));
    }

    @Test
    public void cancelledSignInEndsTheWait() {
        BackupSettingActivity screen = openBackupScreen();

        // Restore while signed out starts sign-in; cancelling it must still hide the progress
        // dialog, which waitUntil checks.
        screen.findViewById(R.id.tbnrestore).performClick();
        cancelSignIn(screen);

        waitUntil(() -> !screen.progressDialog.isShowing());
    }

    @Test
    public void backupWithNothingToBackUpEndsTheWait() throws Exception {
        BackupSettingActivity screen = openBackupScreen();
        signInBeforehand(screen);

        // With no packs made, backup records no key and shows the Data is corrupted toast, yet
        // still closes the dialog.
        assertEquals("", tap(screen, R.id.btnbackup));
        assertTrue(ShadowToast.showedToast("Data is corrupted"));
    }
}
