/*
 * Builds a borderless, dimmed dialog from a layout with one Drive button and reports a tap on it
 * to an optional listener. Callers chain setup, then setListener in either order, then show; setup
 * must run before show because show uses the dialog that setup creates.
 */
package com.galravo.makerforwhatsapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.galravo.makerforwhatsapp.R;

public class DriveDialog {
    Dialog dialog;
    AppCompatButton driveButton;
    DriveClickListener listener;

    public DriveDialog setup(Context context) {
        dialog = new Dialog(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.7f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_drive);
        driveButton = dialog.findViewById(R.id.btnGoogleDrive);
        // The listener is read at tap time, so one set after setup still gets the event; the
        // dialog is dismissed first, so it is already gone when the listener runs.
        driveButton.setOnClickListener(view -> {
            dialog.dismiss();
            if(listener != null) {
                listener.onDriveSelected();
            }
        });
        return this;
    }

    public DriveDialog setListener(DriveClickListener clickListener) {
        this.listener = clickListener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
