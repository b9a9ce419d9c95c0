/*
 * Shows each saved custom pack as a circular image in a RecyclerView list and hands the tapped
 * pack to an OnPackLoadedListener. onCreateViewHolder inflates item_customstickerpack, and
 * onBindViewHolder loads the pack image from its file path with Picasso and wires the tap.
 * getItemCount reports the list size. The adapter holds the caller's list by reference, so rows
 * stay in step with it only if the caller notifies the adapter after changing it.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.callbacks.OnPackLoadedListener;
import com.galravo.makerforwhatsapp.database.Category;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class CustomStickerPackAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<CustomStickerPackAdapter.CustomPackViewHolder> {

    List<Category> packs;
    OnPackLoadedListener packListener;

    /**
     * appContext is taken but not stored; a null packListener turns taps into no-ops.
     */
    public CustomStickerPackAdapter(Context appContext, List<Category> packs, OnPackLoadedListener packListener) {
        this.packs = packs;
        this.packListener = packListener;
    }

    @Override
    public CustomPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customstickerpack, parent, false);
        return new CustomPackViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CustomPackViewHolder holder, int position) {
        // Picasso loads from a File, so getFilePath must be a local filesystem path; the image is
        // filled in asynchronously when loading finishes.
        Picasso.get().load(new File(packs.get(position).getFilePath())).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packListener != null) {
                    packListener.onPackLoaded(packs.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    class CustomPackViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public final View rootView;

        CircleImageView image;

        CustomPackViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = rootView.findViewById(R.id.imageView);
        }

    }

}
