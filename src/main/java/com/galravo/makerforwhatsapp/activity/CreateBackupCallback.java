/*
 * Finishes a first-time backup: after the upload it records the new Drive file id under backupKey;
 * either result closes the progress dialog and shows a toast.
 */
package com.galravo.makerforwhatsapp.activity;

import android.widget.Toast;

import com.galravo.makerforwhatsapp.drive.DriveApis;
import com.galravo.makerforwhatsapp.drive.DriveFile;

class CreateBackupCallback implements DriveApis.UploadCallback {
    final BackupFileListener listener;

    CreateBackupCallback(BackupFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DriveFile response) {
        listener.activity.progressDialog.dismiss();
        // The saved id is what the next backup looks for in the file listing and what restore
        // downloads.
        listener.activity.keyStore.putString("backupKey", response.getFileId());


        Toast.makeText(listener.activity.context, "Backup Successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String msg) {
        listener.activity.progressDialog.dismiss();
        Toast.makeText(listener.activity.context, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }
}
