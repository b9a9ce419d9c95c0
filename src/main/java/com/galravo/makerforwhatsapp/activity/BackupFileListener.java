/*
 * Handles the Drive file listing that starts a backup. If the listing holds a file whose id equals
 * the stored key, that file is deleted and UpdateBackupCallback uploads a fresh archive; otherwise
 * a new archive is built and uploaded with CreateBackupCallback. Either path ends with the new
 * file id stored under backupKey, and a failed listing closes the progress dialog with an error
 * toast.
 */
package com.galravo.makerforwhatsapp.activity;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.galravo.makerforwhatsapp.drive.DriveApis;
import com.galravo.makerforwhatsapp.drive.DriveFile;
import com.galravo.makerforwhatsapp.drive.DriveServiceHelper;
import com.galravo.makerforwhatsapp.utils.StickerBackup;

import java.io.File;
import java.util.List;

class BackupFileListener implements DriveApis.ListCallback {
    final BackupSettingActivity activity;
    final String key;
    final GoogleSignInAccount account;

    BackupFileListener(BackupSettingActivity activity, String key, GoogleSignInAccount account) {
        this.activity = activity;
        this.key = key;
        this.account = account;
    }

    @Override
    public void onSuccess(List<DriveFile> response) {
        // Matches by file id only; a null or stale key matches nothing and leads to a new upload.
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).getFileId().equals(key)) {
                activity.backupFound = true;
                break;
            } }
        if (activity.backupFound) {
            DriveApis.deleteFile(activity, account, key, new UpdateBackupCallback(this));
        } else  {

            String zipPath = StickerBackup.backupStickers(activity.context);
            Log.e("backupFIle", "onResult: "+zipPath);
            File zip = new File(zipPath);
            DriveApis.uploadFile(activity, account, zip, DriveServiceHelper.ZIP_MIME_TYPE, new CreateBackupCallback(this));

        }
    }

    @Override
    public void onFailure(String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }
}
