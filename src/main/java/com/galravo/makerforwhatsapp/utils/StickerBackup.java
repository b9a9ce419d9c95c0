package com.galravo.makerforwhatsapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.galravo.makerforwhatsapp.model.StickerItem;
import com.galravo.makerforwhatsapp.model.StickerPack;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds zip archives under the app's external files dir: a full backup of stickers_asset, and
 * per-pack zips under share for sending.
 */
public class StickerBackup {
    private static int BUFFER_SIZE = 8192;

    /**
     * Writes backup/stickers.zip. mkdir just returns false when the backup folder already exists,
     * so repeated backups overwrite the same zip. A zip that fails is deleted, so no upload takes
     * it for a backup.
     */
    public static String backupStickers(Context context) {
        String backupDir = context.getExternalFilesDir(null) + "/backup";
        new File(backupDir).mkdir();
        String zipFile = context.getExternalFilesDir(null) + "/backup/stickers.zip";
        if (!zipPath(context.getExternalFilesDir(null) + "/stickers_asset", zipFile)) {
            new File(zipFile).delete();
        }
        return zipFile;
    }
    /**
     * Starts the zip in the background and returns the expected path right away. The file may not
     * exist yet when this returns.
     */
    public static String zipStickerPack(StickerPack myPack, Context context) {
      String packName=  myPack.getIdentifier();
        String shareDir = context.getExternalFilesDir(null) + "/share";
        new File(shareDir).mkdir();
        new ZipTask(context, myPack).execute(new Void[0]);
        return shareDir + "/" + myPack.getIdentifier()+".zip";
    }
    /**
     * The dialog shows first, the zip is written in the background, and sharing starts only after
     * that. Every path comes from the dialog's context.
     */
    private static class ZipTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private StickerPack pack;
        public ZipTask(Context context, StickerPack stickerPack) {
            this.dialog = new ProgressDialog(context);
            this.pack = stickerPack;
        }
        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Creating Sticker Pack Zip, Please wait...");
            this.dialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            String identifier = this.pack.getIdentifier();
            ArrayList files = new ArrayList();
            String packDir = this.dialog.getContext().getExternalFilesDir(null) + "/stickers_asset/" + identifier;
            // The pack JSON has to be written before zipping, because zipFiles reads it back from
            // packDir.
            StickerBackup.writeStickerJson(this.pack, packDir + "/", this.dialog.getContext());
            Iterator<StickerItem> it = this.pack.getStickers().iterator();
            while (it.hasNext()) {
                StickerItem sticker = it.next();
                Log.e("cert", "doInBackground: "+sticker.name );
                // zipFiles opens the path directly, so it must be a full file path. The sticker is
                // the .webp file; editor-made items name their .png preview.
                files.add(sticker.name.replace(".png", ".webp"));
            }
            // Every pack zip also carries try.png and the pack's JSON, both expected inside
            // packDir.
            files.add(packDir + "/try.png");
            files.add(packDir + "/" + this.pack.getIdentifier() + ".json");
            StickerBackup.zipFiles(files, this.dialog.getContext().getExternalFilesDir(null) + "/share/" + this.pack.getIdentifier() + ".zip");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            String identifier = this.pack.getIdentifier();
            String packDir = this.dialog.getContext().getExternalFilesDir(null) + "/" + identifier;
             ShareUtil.shareStickerPack(dialog.getContext(), identifier);
        }
    }


/**
 * Serializes a Uri as its string form so the pack JSON holds plain text.
 */
public static class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri uri, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(uri.toString());
        }
    }

    /**
     * The JSON goes to baseDir/<identifier>.json. A write failure is only logged; the zip step
     * then finds no JSON and leaves no archive.
     */
    private static void writeStickerJson(StickerPack sticker, String baseDir, Context context) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Uri.class, new UriSerializer());
        String json = builder.create().toJson(sticker, StickerPack.class);
        File jsonFile = new File(baseDir, sticker.getIdentifier() + ".json");
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonFile))) {
            outputStreamWriter.write(json);
        } catch (IOException e) {
            // A partly written JSON is not zipped.
            jsonFile.delete();
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
    /**
     * Each entry is stored flat under its last path segment, e.g. /a/b/c.png becomes c.png. Two
     * inputs with the same file name make putNextEntry throw. On any failure, such as a missing
     * input, no archive is left, so a partial one is never shared.
     */
    public static void zipFiles(ArrayList<String> al, String zipFileName) {
        try (FileOutputStream dest = new FileOutputStream(zipFileName);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < al.size(); i++) {
                Log.v("Compress", "Adding: " + al.get(i));
                try (FileInputStream fi = new FileInputStream(al.get(i));
                     BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE)) {

                    ZipEntry entry = new ZipEntry(al.get(i).substring(al.get(i).lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(zipFileName).delete();
        }
    }
    /**
     * Returns the text after the last slash, e.g. a/b/c.zip gives c.zip. A string of only slashes
     * splits to an empty array and gives "".
     */
    public static String getFileName(String filePath) {
        String[] splitPath = filePath.split("/");

            if (splitPath.length == 0) {
                return "";
            } else {
                return splitPath[splitPath.length - 1];
            }


    }
    /**
     * Recurses into subdirectories. Each entry name is the file path with its first
     * sourcePathLength characters removed.
     */
    private static void addDirectoryToZip(ZipOutputStream zout, File fileSource, int sourcePathLength) throws IOException{
        for(File file: fileSource.listFiles()){
            if(!file.isDirectory()){
                byte[] buffer = new byte[2048];
                String filePath = file.getPath();
                String entryName = filePath.substring(sourcePathLength);
                try (FileInputStream fis = new FileInputStream(filePath);
                     BufferedInputStream bis = new BufferedInputStream(fis, 2048)) {
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setTime(file.lastModified());
                    zout.putNextEntry(entry);
                    int read;
                    while((read = bis.read(buffer, 0, 2048)) != -1){
                        zout.write(buffer, 0, read);
                    }
                }
            }else{
                addDirectoryToZip(zout, file, sourcePathLength);
            }
        }
    }
    //Returns true if the provided file is zipped.
    public static boolean zipPath(String sourcePath, String destinationPath) {
        File source = new File(sourcePath);

        try (FileOutputStream fos = new FileOutputStream(destinationPath);
             ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(fos))) {

            //If we're just zipping a single file (not a folder) we'll do it inline here.
            if (!source.isDirectory()) {
                byte[] buffer = new byte[2048];
                String filePath = sourcePath;
                String entryName = getFileName(filePath);
                try (FileInputStream fis = new FileInputStream(filePath);
                     BufferedInputStream bis = new BufferedInputStream(fis, 2048)) {
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setTime(source.lastModified()); //Sets the modified to that of the original.
                    zout.putNextEntry(entry);
                    int read;
                    while ((read = bis.read(buffer, 0, 2048)) != -1) {
                        zout.write(buffer, 0, read);
                    }
                }
            } else {
                //If we're zipping a folder we will need to recursively add the files.
                int pathLength = source.getParent().length();

                addDirectoryToZip(zout, source, pathLength);
            }

            return true; //Done, once the streams are closed.
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
