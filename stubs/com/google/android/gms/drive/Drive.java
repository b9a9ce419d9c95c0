// Stand-in for the Drive scopes of the deprecated Google Drive Android API,
// com.google.android.gms.drive.Drive (play-services-drive, not served). Only the two scopes its
// callers ask sign-in for; the files themselves go through the Drive v3 REST client.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {

    /** Files this app created or opened. */
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    /** The app's hidden appDataFolder space. */
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }
}
