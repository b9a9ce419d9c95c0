package com.galravo.makerforwhatsapp.drive;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs Drive v3 REST calls for the backup screens. Each call runs on one shared background thread,
 * in the order made, and its Task reports back on the main thread.
 *
 * The service root comes from the setting "drive_root_url" in the preferences file
 * "drive_settings" (see setRootUrl), so a local Drive replacement can serve it; by default it is
 * Drive's own root, https://www.googleapis.com/.
 */
public class DriveServiceHelper {

    public static final String ZIP_MIME_TYPE = "application/zip";

    static final String SETTINGS = "drive_settings";
    static final String ROOT_URL_KEY = "drive_root_url";
    /** The metadata fields every call asks for, the ones DriveFile holds. */
    private static final String FILE_FIELDS = "id, name, size, createdTime, modifiedTime, starred, mimeType";

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DriveServiceHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    /**
     * A Drive client acting for the signed-in account: every request carries an OAuth 2.0 access
     * token for the account and the Drive scopes the app asks for. The root URL is read from the
     * setting.
     */
    public static Drive buildDriveService(Context context, GoogleSignInAccount account, String appName) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Arrays.asList(DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA))
                .setSelectedAccount(account.getAccount());
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(getRootUrl(context))
                .setApplicationName(appName)
                .build();
    }

    /** The Drive root URL in use: the setting, or Drive's own root when unset. */
    public static String getRootUrl(Context context) {
        String rootUrl = settings(context).getString(ROOT_URL_KEY, null);
        if (rootUrl == null || rootUrl.isEmpty()) {
            return Drive.DEFAULT_ROOT_URL;
        }
        return rootUrl.endsWith("/") ? rootUrl : rootUrl + "/";
    }

    /**
     * Points later clients at another Drive root, e.g. "http://127.0.0.1:8080/"; null restores the
     * default. Upload paths are absolute ("/upload/drive/v3/..."), so give a root with no path.
     */
    public static void setRootUrl(Context context, String rootUrl) {
        SharedPreferences.Editor editor = settings(context).edit();
        if (rootUrl == null) {
            editor.remove(ROOT_URL_KEY);
        } else {
            editor.putString(ROOT_URL_KEY, rootUrl);
        }
        editor.commit();
    }

    private static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /** Every file in the given space ("drive", "appDataFolder" or "photos"), all pages. */
    public Task<List<DriveFile>> queryFiles(final String space) {
        return Tasks.call(EXECUTOR, () -> {
            List<DriveFile> driveFiles = new ArrayList<>();
            String pageToken = null;
            do {
                FileList result = driveService.files().list()
                        .setSpaces(space)
                        .setFields("nextPageToken, files(" + FILE_FIELDS + ")")
                        .setPageToken(pageToken)
                        .execute();
                if (result.getFiles() != null) {
                    for (File file : result.getFiles()) {
                        driveFiles.add(toDriveFile(file));
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
            return driveFiles;
        });
    }

    /** Uploads local as a new file named after it, with the given MIME type, in folder parent. */
    public Task<DriveFile> uploadFile(final java.io.File local, final String mimeType, final String parent) {
        return Tasks.call(EXECUTOR, () -> {
            File metadata = new File()
                    .setName(local.getName())
                    .setMimeType(mimeType)
                    .setParents(Collections.singletonList(parent));
            File created = driveService.files().create(metadata, new FileContent(mimeType, local))
                    .setFields(FILE_FIELDS)
                    .execute();
            if (created == null) {
                throw new IOException("Null result when uploading " + local.getName());
            }
            return toDriveFile(created);
        });
    }

    /** Downloads the content of the Drive file fileId into local, replacing what local held. */
    public Task<Void> updateFile(final java.io.File local, final String fileId) {
        return Tasks.call(EXECUTOR, () -> {
            Drive.Files.Get request = driveService.files().get(fileId);
            request.getMediaHttpDownloader().setDirectDownloadEnabled(true);
            try (OutputStream out = new FileOutputStream(local)) {
                request.executeMediaAndDownloadTo(out);
            }
            return null;
        });
    }

    /** Deletes the Drive file fileId for good (not to the trash). */
    public Task<Void> deleteFile(final String fileId) {
        return Tasks.call(EXECUTOR, () -> {
            driveService.files().delete(fileId).execute();
            return null;
        });
    }

    private static DriveFile toDriveFile(File file) {
        DriveFile driveFile = new DriveFile();
        driveFile.setFileId(file.getId());
        driveFile.setName(file.getName());
        if (file.getSize() != null) {
            driveFile.setSize(file.getSize());
        }
        driveFile.setCreatedTime(file.getCreatedTime());
        driveFile.setModifiedTime(file.getModifiedTime());
        driveFile.setStarred(file.getStarred());
        driveFile.setMimeType(file.getMimeType());
        return driveFile;
    }
}
