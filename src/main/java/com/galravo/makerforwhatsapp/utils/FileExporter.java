/*
 * Copies a pack's zip from the share folder under the app's external files directory into a hidden
 * folder at the root of external storage, named with a dot plus the app name. exportPack empties
 * that folder first, so it holds only the latest export. It then calls copyFileInto, which copies
 * the file under its own name through FileChannels and returns the target, or null. IOExceptions
 * from the copy are logged, not rethrown, so callers must check for the exported file themselves.
 */
package com.galravo.makerforwhatsapp.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.galravo.makerforwhatsapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileExporter {
    private static File copyFileInto(File file, File directory) throws IOException {
        Log.e("exportFile", "exportFile: " + file.getAbsolutePath() + " " + directory.getAbsolutePath());
        // mkdir creates only the last folder level; exportPack has already run mkdirs, so the
        // directory normally exists by this point.
        if (directory.exists() || directory.mkdir()) {
            // The target keeps the source's last path segment; for example, ".../share/abc.zip"
            // becomes "abc.zip" inside the directory.
            File target = new File(directory.getPath() + File.separator + file.getPath().split("/")[file.getPath().split("/").length - 1]);
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(file).getChannel();
                outChannel = new FileOutputStream(target).getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // No zip to copy, or no target file: nothing is exported.
                if (inChannel != null) {
                    inChannel.close();
                }
                return null;
            }
            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                return target;
            } catch (Throwable th) {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                throw th;
            }
        } else {
            return null;
        }
    }
    public static void exportPack(Context context, String pack) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + context.getString(R.string.app_name));
        // Clears earlier exports so old zips do not pile up. The folder itself is kept.
        deleteRecursively(file);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // This path must match the one StickerBackup writes the pack zip to.
            copyFileInto(new File(context.getExternalFilesDir(null) + "/share/" + pack + ".zip"), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes contents depth first so each subfolder is empty before its own delete. listFiles
     * gives null for a missing path or a plain file, which makes the call a no-op.
     */
    private static void deleteRecursively(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                child.delete();
            }
        }
    }
}
