/*
 * Wraps Google Drive calls on the app-data folder in four static operations, each taking a
 * signed-in account and reporting through a small callback interface. Every operation rebuilds a
 * DriveServiceHelper from the context and account, stores it in the shared static field, starts an
 * asynchronous Task and forwards its success or failure to the callback when one is given. Nothing
 * is reused between calls, so the operations can run in any order, but each call replaces the
 * helper an earlier call stored.
 */
package com.galravo.makerforwhatsapp.drive;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.galravo.makerforwhatsapp.R;

import java.io.File;
import java.util.List;

public class DriveApis {

    /**
     * Shared by every operation and overwritten on each call, so it only ever holds the most
     * recently built helper.
     */
    private static DriveServiceHelper helper;
    public static String TAG = DriveApis.class.getSimpleName();

    /**
     * All four callbacks follow one pattern: success carries the result, if there is one, and
     * failure carries the exception message, which can be null.
     */
    public interface UploadCallback {
        void onSuccess(DriveFile driveFile);
        void onFailure(String error);
    }

    public interface SaveCallback {
        void onSuccess();
        void onFailure(String error);
    }

    public interface ListCallback {
        void onSuccess(List<DriveFile> driveFiles);
        void onFailure(String error);
    }
    public interface DeleteCallback {
        void onSuccess();
        void onFailure(String error);
    }

    /**
     * Creates a new Drive service for the account on every call, named with the app_name string
     * resource, and both stores it in the static field and returns it.
     */
    public static DriveServiceHelper getDriveHelper(Context context, GoogleSignInAccount signInAccount){
        helper = new DriveServiceHelper(DriveServiceHelper.buildDriveService(context, signInAccount, context.getResources().getString(R.string.app_name)));

        if (helper == null) {
            Log.e(TAG, "mDriveServiceHelper: is NULL");
            return null;
        }

        return helper;
    }

    public static void listFiles(Context context, GoogleSignInAccount account, ListCallback callback) {
        helper = getDriveHelper(context, account);
        if(helper != null){
            // The query is scoped by the appDataFolder name, the same one uploadFile writes to, so
            // listing and uploading address the same folder.
            Task<List<DriveFile>> task = helper.queryFiles("appDataFolder");
            task.addOnSuccessListener(new OnSuccessListener<List<DriveFile>>() {
                @Override
                public void onSuccess(List<DriveFile> driveFiles) {
                    // Gson serialises the whole list for the log by reading DriveFile's private
                    // fields, so no getters are needed for this output.
                    Log.e("onSuccess", ": " + new Gson().toJson(driveFiles));
                    if(callback != null) {
                        callback.onSuccess(driveFiles);
                    }
                }
            });
            // Success and failure are registered separately, and for one task only one of them
            // runs, so the callback hears exactly one outcome.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("onFailure", ": "+e.getMessage());
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            });
        }
    }

    public static void uploadFile(Context context, GoogleSignInAccount account, File file, String title, UploadCallback callback) {
        // A missing or zero-length file is rejected before any network call. The user sees a
        // toast, and the callback hears the failure, so callers waiting on it stop waiting.
        if(!file.exists() || file.length() == 0){
            Toast.makeText(context, "Data is corrupted", Toast.LENGTH_SHORT).show();
            if(callback != null) {
                callback.onFailure("Data is corrupted");
            }
            return;
        }
        helper = getDriveHelper(context, account);
        if(helper != null){
            // Sends the file with the caller's title into appDataFolder, which keeps uploads
            // visible to listFiles.
            Task<DriveFile> task = helper.uploadFile(file, title, "appDataFolder");
            task.addOnSuccessListener(new OnSuccessListener<DriveFile>() {
                        @Override
                        public void onSuccess(DriveFile driveFile) {
                            // The returned DriveFile is what callers later need for its fileId
                            // when saving or deleting.
                            Log.e("TAG", "onSuccess: " + new Gson().toJson(driveFile));
                            if(callback != null) {
                                callback.onSuccess(driveFile);
                            }
                        }
                    });
            task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("onFailure","onFailure: " + e.getMessage());
                            if(callback != null) {
                                callback.onFailure(e.getMessage());
                            }

                        }
                    });
        }
    }

    public static void saveFile(Context context, GoogleSignInAccount account, File file, String fileId, SaveCallback callback) {
        helper = getDriveHelper(context, account);
        if(helper != null){
            // This downloads the content of the Drive file with this fileId into file, replacing
            // the local content; nothing changes on Drive.
            Task<Void> task = helper.updateFile(file, fileId);
            // The task carries no value, so the callback learns only that the work finished.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void success) {
                    Log.e("onSuccess: ", "Saved");
                    if(callback != null) {
                        callback.onSuccess();
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only the stack trace array is logged here, while the callback still receives
                    // the exception message.
                    Log.e("onFailure: ", "" + e.getStackTrace());
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            });
        }
    }

    public static void deleteFile(Context context, GoogleSignInAccount account, String fileId, DeleteCallback callback) {
        helper = getDriveHelper(context, account);
        if(helper != null){
            // Deletion needs only the Drive id, the fileId held by a DriveFile, so no local file
            // is involved.
            Task<Void> task = helper.deleteFile(fileId);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void success) {
                    Log.e("onSuccess: ", "Deleted");
                    if(callback != null) {
                        callback.onSuccess();
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("onFailure: ", "" + e.getMessage());
                    if(callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            });
        }
    }
}
