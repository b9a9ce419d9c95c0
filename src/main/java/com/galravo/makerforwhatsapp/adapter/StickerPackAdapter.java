/*
 * Lists sticker packs in a RecyclerView, showing each pack's name, publisher, sticker count, size
 * on disk and up to four sticker thumbnails loaded with Picasso. The size comes from summing every
 * file under the folder that holds the first sticker, walked recursively by folderSize and turned
 * into text by formatSize. Tapping a row stores the pack and the createMode flag in static fields
 * of StickerPackLoader and then starts EditStickerPackActivity, so the pack travels through shared
 * static state rather than intent extras.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.activity.EditStickerPackActivity;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.galravo.makerforwhatsapp.view.CustomTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackHolder> {

    /**
     * Up to two decimals with trailing zeros dropped, so 1.50 prints as 1.5.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    private Context context;
    ArrayList<StickerPack> packs;
    /**
     * Copied into StickerPackLoader.adsEnabled when a row is tapped.
     */
    boolean createMode;

    public StickerPackAdapter(Context context, ArrayList<StickerPack> packs, boolean createMode) {
        this.context = context;
        this.packs = packs;
        this.createMode = createMode;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    class PackHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        public final View view;
        CustomTextView packName,creatorName,stickerCount,packSize;
        ImageView image1, image2, image3, image4;

        PackHolder(View packView) {
            super(packView);
            view = packView;
            packName = view.findViewById(R.id.txtPackName);
            creatorName = view.findViewById(R.id.txtCreatorName);
            stickerCount = view.findViewById(R.id.txtCountSticker);
            packSize = view.findViewById(R.id.txtSizePack);
            image1 = view.findViewById(R.id.iv1);
            image2 = view.findViewById(R.id.iv2);
            image3 = view.findViewById(R.id.iv3);
            image4 = view.findViewById(R.id.iv4);
            mainLayout = view.findViewById(R.id.idMainLayout);
        }
    }

    /**
     * Adds the lengths of plain files and recurses into every other entry, so nested folders count
     * too. The work grows with the number of files, and it runs on the calling thread during
     * binding.
     */
    public long folderSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    /**
     * Picks a unit by strict greater-than: 2,500,000 bytes prints 2.38mb and 1536 prints 1.5kb,
     * while exactly 1048576 is not above the mb threshold and prints 1024kb. Units are 1024-based
     * and lowercase.
     */
    public String formatSize(long bytes) {
        double size = bytes;
        if (size > 1048576d) {
            return sizeFormat.format(size / 1048576d) + "mb";
        } else if (size > 1024.0d) {
            return sizeFormat.format(size / 1024.0d) + "kb";
        } else {
            return sizeFormat.format(size) + "b";
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PackHolder packHolder, int position) {
        packHolder.creatorName.setText(packs.get(position).getPublisher());
        packHolder.packName.setText(packs.get(position).getName());

        packHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isOnCreate is always true from this adapter; the pack itself is not put in the
                // intent.
                Intent intent = new Intent(context, EditStickerPackActivity.class);
                intent.putExtra("isOnCreate", true);
                // Both statics are set before startActivity, so the new screen can read this row's
                // pack and this adapter's createMode.
                StickerPackLoader.currentPack = packs.get(position);
                StickerPackLoader.adsEnabled = createMode;
                context.startActivity(intent);
            }
        });

        StickerPack pack = packs.get(position);
        // Index of the next sticker to load into a thumbnail; each branch below walks it upward
        // from 0.
        int ssize = 0;

        packHolder.stickerCount.setText(pack.getStickers().size() + " stickers");
        // Size is measured from the parent folder of the first sticker; if that folder is absent,
        // the size is 0b.
        if (pack.getStickers().size() > 0) {
            // The folder is taken from the first sticker's path alone, so stickers stored
            // elsewhere are not counted, while any other files in that folder are.
            File file2 = new File(pack.getStickers().get(0).name).getParentFile();
            if (file2 != null && file2.exists()) {
                packHolder.packSize.setText("" + formatSize(folderSize(file2)));
            } else {
                packHolder.packSize.setText("0b");
            }
        } else {
            packHolder.packSize.setText("0b");
        }

        // Loads up to the first four stickers in order into image1..image4. A recycled row's
        // image views are cleared first, and their pending loads cancelled, so the extra ones stay
        // empty.
        for (ImageView image : new ImageView[]{packHolder.image1, packHolder.image2, packHolder.image3, packHolder.image4}) {
            Picasso.get().cancelRequest(image);
            image.setImageDrawable(null);
        }
        // Branches test the count from the top down, so a pack with 10 stickers takes the first
        // branch and shows stickers 0 to 3.
        if (pack.getStickers().size() > 3) {
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image1);
            ssize = ssize + 1;
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image2);
            ssize = ssize + 1;
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image3);
            ssize = ssize + 1;
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image4);
        } else if (pack.getStickers().size() > 2) {
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image1);
            ssize = ssize + 1;
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image2);
            ssize = ssize + 1;
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image3);
        } else if (pack.getStickers().size() > 1) {
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image1);
            ssize = ssize + 1;
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image2);
        } else if (pack.getStickers().size() > 0) {
            Picasso.get().load(new File(pack.getStickers().get(ssize).name)).into(packHolder.image1);
        }
    }

    @NonNull
    @Override
    public PackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching, as RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stickerpack, parent, false);
        return new PackHolder(view);
    }
}
