/*
 * Backs up through the sticker tab's Drive dialog against a LocalDriveServer that CloudTestSupport
 * starts, with one pack cats on disk and MainActivity's StickerFragment taken from its frame. Each
 * test taps menu item1 and then the dialog's Google Drive button, waits until the fragment's
 * progress dialog hides, then reads the saved backupKey and compares it with the file ids on the
 * local server. A second backup replaces the first, a tap before signing in only signs in, and a
 * cancelled sign-in leaves the key empty.
 */
package com.galravo.makerforwhatsapp.ui;

import static com.galravo.makerforwhatsapp.CloudTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.galravo.makerforwhatsapp.PreferencesStore;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.activity.MainActivity;
import com.google.api.services.drive.local.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Backup from the sticker tab's Drive dialog, against the local Drive replacement. */
@RunWith(RobolectricTestRunner.class)
public class StickerFragmentDriveTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private LocalDriveServer drive;
    private MainActivity main;
    private StickerFragment tab;

    @Before
    public void setUp() throws Exception {
        drive = startDrive(app);
        makePack(app, "cats");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = (StickerFragment) main.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @After
    public void tearDown() {
        // drive stays null when startDrive throws in setUp, and then there is no server to stop.
        if (drive != null) {
            drive.stop();
        }
    }

    /** Options menu "Backup to Drive", then the dialog's Google Drive button. */
    private void tapGoogleDrive() {
        shadowOf(main).clickMenuItem(R.id.item1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoogleDrive).performClick();
    }

    private String backupKeyWhenDone() {
        // The key is read only once the progress dialog is hidden, since the backup completes
        // after the tap returns.
        waitUntil(() -> !tab.progressDialog.isShowing());
        return new PreferencesStore(main).getString("backupKey");
    }

    @Test
    public void driveDialogBacksUpThenReplacesThatBackup() {
        signInBeforehand(main);
        tapGoogleDrive();
        String first = backupKeyWhenDone();
        assertTrue(driveFileIds(app).contains(first));

        tapGoogleDrive();
        String second = backupKeyWhenDone();

        assertNotEquals(first, second);
        assertFalse(driveFileIds(app).contains(first));
        assertTrue(driveFileIds(app).contains(second));
    }

    @Test
    public void driveDialogSignsInFirstThenTheNextTapBacksUp() {
        tapGoogleDrive();
        finishSignIn(main);
        // The first tap only completes sign-in, so no key is saved yet; the second tap does the
        // backup.
        assertEquals("", backupKeyWhenDone());

        tapGoogleDrive();
        String key = backupKeyWhenDone();
        assertTrue(driveFileIds(app).contains(key));
    }

    @Test
    public void cancelledSignInEndsTheWait() {
        tapGoogleDrive();
        cancelSignIn(main);

        assertEquals("", backupKeyWhenDone());
    }
}
