/*
 * Lists stickers as circular images and reports the tapped sticker to an
 * OnStickerSelectedListener. Binding loads each StickerItem's name as a local file through
 * Picasso. updatePacks swaps in a new list and redraws every row. It shares the
 * item_customstickerpack layout and imageView id with CustomStickerPackAdapter.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.callbacks.OnStickerSelectedListener;
import com.galravo.makerforwhatsapp.model.StickerItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class StickerPackAdapter2 extends androidx.recyclerview.widget.RecyclerView.Adapter<StickerPackAdapter2.PackViewHolder> {

    List<StickerItem> packs;
    OnStickerSelectedListener packListener;

    /**
     * appContext is not kept, and a null listener turns taps into no-ops.
     */
    public StickerPackAdapter2(Context appContext, List<StickerItem> packs, OnStickerSelectedListener packListener) {
        this.packs = packs;
        this.packListener = packListener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customstickerpack, parent, false);
        return new PackViewHolder(view);
    }


    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        Picasso.get().load(new File(packs.get(position).name)).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packListener != null) {
                    // The sticker is looked up at tap time, from whichever list the packs field
                    // holds at that moment.
                    packListener.onStickerSelected(packs.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    class PackViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public final View rootView;

        CircleImageView image;

        PackViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = rootView.findViewById(R.id.imageView);
        }

    }

    /**
     * Replaces the reference rather than copying the list; notifyDataSetChanged rebinds every row,
     * since no finer-grained change is reported.
     */
    public void updatePacks(List<StickerItem> packs) {
        this.packs = packs;
        notifyDataSetChanged();
    }
}
