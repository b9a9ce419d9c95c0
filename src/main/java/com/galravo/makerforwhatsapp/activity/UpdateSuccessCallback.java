/*
 * Ends the replace path of a backup: stores the id of the newly uploaded file under backupKey,
 * closes the dialog and shows a toast; on failure it shows only an error toast.
 */
package com.galravo.makerforwhatsapp.activity;

import android.widget.Toast;

import com.galravo.makerforwhatsapp.drive.DriveApis;
import com.galravo.makerforwhatsapp.drive.DriveFile;

class UpdateSuccessCallback implements DriveApis.UploadCallback {
    final UpdateBackupCallback backupCallback;

    UpdateSuccessCallback(UpdateBackupCallback callback) {
        this.backupCallback = callback;
    }

    @Override
    public void onSuccess(DriveFile response) {
        // The old id now names a deleted file, so it must be overwritten before the next backup or
        // restore.
        backupCallback.listener.activity.keyStore.putString("backupKey", response.getFileId());
        backupCallback.listener.activity.progressDialog.dismiss();
        Toast.makeText(backupCallback.listener.activity.context, "Backup Successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String msg) {
        backupCallback.listener.activity.progressDialog.dismiss();
        Toast.makeText(backupCallback.listener.activity.context, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }
}
