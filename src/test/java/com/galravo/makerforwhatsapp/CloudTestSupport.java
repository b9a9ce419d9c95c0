package com.galravo.makerforwhatsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galravo.makerforwhatsapp.drive.DriveFile;
import com.galravo.makerforwhatsapp.drive.DriveServiceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.local.LocalDriveServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the Drive tests: the local Drive replacement, the stand-in sign-in screen, a pack on disk,
 * and waiting for work that ends on a background thread and then the main looper.
 */
public final class CloudTestSupport {

    /**
     * Starts a local Drive replacement and points the app at it (the setting drive_root_url). With
     * -Ddrive.root.url=... the app uses that server instead (e.g. one started from the README) and
     * null is returned.
     */
    public static LocalDriveServer startDrive(Context context) throws IOException {
        String root = System.getProperty("drive.root.url");
        LocalDriveServer server = root == null ? LocalDriveServer.start("127.0.0.1", 0) : null;
        DriveServiceHelper.setRootUrl(context, root == null ? server.getRootUrl() : root);
        return server;
    }

    /**
     * Runs the stand-in sign-in screen the request opens, types an e-mail address, taps "Sign in"
     * and returns its result.
     */
    public static Intent signIn(Intent request) {
        StandInSignInActivity screen = Robolectric.buildActivity(StandInSignInActivity.class, request).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText("user@example.com");
            } else if (child instanceof Button && ((Button) child).getText().toString().equals("Sign in")) {
                child.performClick();
            }
        }
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultIntent();
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> T await(Task<T> task) {
        waitUntil(task::isComplete);
        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        return task.getResult();
    }

    /** A pack folder as the editor leaves it: try.png and its stickers, under stickers_asset. */
    public static File makePack(Context context, String identifier) throws IOException {
        File pack = new File(context.getExternalFilesDir(null), "stickers_asset/" + identifier);
        assertTrue(pack.mkdirs());
        for (String name : new String[]{"try.png", "1.webp", "1.png", "2.webp", "2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, name))) {
                out.write((identifier + "/" + name).getBytes());
            }
        }
        return pack;
    }

    /** The ids of the signed-in user's files in Drive's appDataFolder, as the server lists them. */
    public static List<String> driveFileIds(Context context) {
        List<String> ids = new ArrayList<>();
        for (DriveFile file : await(helper(context).queryFiles("appDataFolder"))) {
            ids.add(file.getFileId());
        }
        return ids;
    }

    /** Uploads content as a zip to the signed-in user's appDataFolder; returns its Drive id. */
    public static String upload(Context context, byte[] content) throws IOException {
        File local = File.createTempFile("upload", ".zip");
        Files.write(local.toPath(), content);
        return await(helper(context).uploadFile(local, DriveServiceHelper.ZIP_MIME_TYPE, "appDataFolder")).getFileId();
    }

    /** The content of the signed-in user's Drive file fileId. */
    public static byte[] download(Context context, String fileId) throws IOException {
        File local = File.createTempFile("download", ".zip");
        await(helper(context).updateFile(local, fileId));
        return Files.readAllBytes(local.toPath());
    }

    private static DriveServiceHelper helper(Context context) {
        return new DriveServiceHelper(DriveServiceHelper.buildDriveService(context,
                GoogleSignIn.getLastSignedInAccount(context), "test"));
    }

    /** The user signed in with the Drive scopes the app asks for, before the test's first tap. */
    public static void signInBeforehand(Activity activity) {
        signIn(GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(Drive.SCOPE_FILE, Drive.SCOPE_APPFOLDER).build()).getSignInIntent());
    }

    /** The sign-in the activity started, finished by the user, handed back to the activity. */
    public static void finishSignIn(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, signIn(request));
    }

    /** The sign-in the activity started, cancelled by the user (Back): no result data. */
    public static void cancelSignIn(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
    }
}
