/*
 * Runs after the previous backup file was deleted from Drive: it builds a fresh archive and
 * uploads it, passing the result to UpdateSuccessCallback. A failed delete ends the action with an
 * error toast and no upload.
 */
package com.galravo.makerforwhatsapp.activity;

import android.widget.Toast;

import com.galravo.makerforwhatsapp.drive.DriveApis;
import com.galravo.makerforwhatsapp.drive.DriveServiceHelper;
import com.galravo.makerforwhatsapp.utils.StickerBackup;

import java.io.File;

class UpdateBackupCallback implements DriveApis.DeleteCallback {
    final BackupFileListener listener;

    UpdateBackupCallback(BackupFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {

        // Built here because the replace path in BackupFileListener archives nothing before the
        // delete.
        String zipPath = StickerBackup.backupStickers(listener.activity.context);
        File zip = new File(zipPath);
        DriveApis.uploadFile(listener.activity, listener.account, zip,
                DriveServiceHelper.ZIP_MIME_TYPE,new UpdateSuccessCallback(this));



    }

    @Override
    public void onFailure(String msg) {
        listener.activity.progressDialog.dismiss();
        Toast.makeText(listener.activity.context, "Something went wrong!", Toast.LENGTH_SHORT).show();
    }
}
