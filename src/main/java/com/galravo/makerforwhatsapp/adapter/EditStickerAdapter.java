/*
 * Shows the stickers of the pack being edited as a grid of images, each with a delete button.
 * While fewer than 30 stickers exist and StickerPackLoader.adsEnabled is set, a trailing add tile
 * reports the next free index to an OnPageChangedListener. Tapping a sticker opens a dialog that
 * copies the sticker file to a new .png-named file in an app-named folder on external storage,
 * either just saving it or saving and sharing it. Deletion goes through DeleteClickListener and
 * DeleteConfirmListener, which reach back into this adapter's list and its static context and
 * StickerPackLoader. Each new adapter overwrites those static fields.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.callbacks.OnPageChangedListener;
import com.galravo.makerforwhatsapp.model.StickerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

public class EditStickerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<EditStickerAdapter.EditStickerViewHolder> {

    /**
     * Sticker entries; each name is a filesystem path, used both to load the image and to delete
     * the file.
     */
    List<StickerItem> categories;
    /**
     * Static, and read by DeleteConfirmListener as EditStickerAdapter.app without an adapter
     * instance; replaced on each construction.
     */
    static StickerPackLoader app;
    /**
     * Must be an Activity, because image taps cast it to find the content view and start the share
     * activity from it.
     */
    static Context appContext;
    OnPageChangedListener categoryListener;

    public EditStickerAdapter(Context appContext, List<StickerItem> categories, OnPageChangedListener categoryListener) {
        this.appContext = appContext;
        this.categories = categories;
        this.categoryListener = categoryListener;
        this.app = new StickerPackLoader();
    }

    @Override
    public EditStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editstickerpack, parent, false);
        return new EditStickerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(EditStickerViewHolder holder, int position) {
        // Must match the count in getItemCount(). With 29 stickers there are 30 positions and position 29 is
        // the add tile. With 30 stickers there is no tile.
        if (categories.size() < 30 && StickerPackLoader.adsEnabled) {
            if (categories.size() == position) {
                // trailing "add" tile
                holder.image.setImageResource(R.drawable.ic_add_category);
                holder.closeButton.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            // Passes the list size, which is the index a new sticker would take;
                            // for example, 12 for a pack holding stickers 0 to 11.
                            categoryListener.onPageChanged(categories.size());
                        }

                    }
                });
                // Returns before the delete and preview listeners are set, so the tile keeps only
                // its add action.
                return;

            } else {
                Picasso.get().load(new File(categories.get(position).name)).into(holder.image);
            }
        } else {
            Picasso.get().load(new File(categories.get(position).name)).into(holder.image);
        }
        // Set on every bind, as a holder recycled from the add tile has it hidden.
        holder.closeButton.setVisibility(StickerPackLoader.adsEnabled ? View.VISIBLE : View.GONE);
        // The position is fixed into the listener at bind time; the notifyDataSetChanged after a
        // delete rebinds rows with fresh positions.
        holder.closeButton.setOnClickListener(new DeleteClickListener(this, position));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is inflated against the activity's content view so its layout
                // parameters resolve, but attachToRoot is false, so it is not added there.
                ViewGroup viewGroup = ((Activity) appContext).findViewById(android.R.id.content);


                View dialogView = LayoutInflater.from(appContext).inflate(R.layout.dialog_opensticker, viewGroup, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                // getWindow only returns a window after create, so this runs between create and
                // show; the transparent background clears the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                alertDialog.show();

                ImageView btnOkay = dialogView.findViewById(R.id.btnokay);
                ImageView ivImage = dialogView.findViewById(R.id.ivImage);
                ImageView closeButton = dialogView.findViewById(R.id.ivClose);

                TextView categoryName = dialogView.findViewById(R.id.categoryName);
                Picasso.get().load(new File(categories.get(position).name)).into(ivImage);
                // The title shows the current pack's identifier rather than anything about this
                // sticker.
                categoryName.setText(StickerPackLoader.currentPack.getIdentifier());
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        alertDialog.dismiss();
                    }
                });


                btnOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // Saved copies go to a folder named after the app_name string at the root
                        // of external storage; mkdir's result is ignored, so an existing folder is
                        // simply reused.
                        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + appContext.getString(R.string.app_name));
                        folder.mkdir();
                        // A millisecond timestamp names the file, so repeated saves produce
                        // separate files rather than overwriting one.
                        String imageName = "Image_" + Calendar.getInstance().getTimeInMillis();
                        File file = new File(folder, imageName + ".png");
                        // A failure here is only logged; the copy is still attempted, and its failure
                        // is shown instead of "Saved".
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            copyFile(new File(categories.get(position).name), file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes the partial or empty target so that a failed save leaves no
                            // file behind.
                            file.delete();
                            Toast.makeText(appContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Scanning registers the new file with the media store so gallery apps can
                        // list it; the completion callback does nothing.
                        MediaScannerConnection
                                .scanFile(appContext, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                    }
                                });

                        Toast.makeText(appContext, "Saved", Toast.LENGTH_SHORT).show();
                    }
                });

                // This button makes the same copy as btnOkay and then opens a share intent for it.
                ImageView btnNothanks = dialogView.findViewById(R.id.btnNothanks);
                btnNothanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v3) {
                        // The save steps match btnOkay, except that the file is not media-scanned
                        // and no Saved toast appears.
                        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + appContext.getString(R.string.app_name));
                        folder.mkdir();
                        String imageName = "Image_" + Calendar.getInstance().getTimeInMillis();
                        File file = new File(folder, imageName + ".png");
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            copyFile(new File(categories.get(position).name), file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            file.delete();
                            Toast.makeText(appContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The authority must match a FileProvider declared in the manifest whose
                        // paths cover this folder, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri imageUri = FileProvider.getUriForFile(appContext, "com.galravo.makerforwhatsapp.fileprovider", file);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // appContext is the Activity here, as the cast above requires, so the
                        // intent starts in the current task without a NEW_TASK flag.
                        appContext.startActivity(shareIntent);

                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // One extra position for the add tile, under the same condition as in onBindViewHolder().
        if (categories.size() < 30 && StickerPackLoader.adsEnabled) {
            // For example, 12 stickers give 13 items, and the last one is the add tile.
            return categories.size() + 1;
        } else {
            return categories.size();
        }

    }

    class EditStickerViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public final View rootView;
        ImageView image;

        ImageView closeButton;

        EditStickerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = rootView.findViewById(R.id.imageView);
            closeButton = rootView.findViewById(R.id.ivClose);
        }

    }

    /**
     * Copies in 1 KB chunks. A read or write error mid-copy is logged and thrown to the caller, as
     * is failing to open either file. Both streams are always closed, the output first.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        // Opened before the try, so if the source cannot be opened there is nothing to close and
        // the exception goes straight to the caller.
        FileInputStream is = new FileInputStream(sourceFile);
        try {
            // If the destination cannot be opened, the outer finally still closes the input
            // stream.
            OutputStream os = new FileOutputStream(destFile);
            try {

                byte[] buffer = new byte[1024];
                int length;
                try {

                    // read returns -1 at end of file, which ends the loop; each pass writes only
                    // the bytes actually read into the buffer.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }
}
