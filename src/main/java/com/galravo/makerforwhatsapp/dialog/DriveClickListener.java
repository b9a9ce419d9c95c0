/*
 * Callback a dialog fires when the user picks its Drive option.
 */
package com.galravo.makerforwhatsapp.dialog;

public interface DriveClickListener {
    void onDriveSelected();
}
