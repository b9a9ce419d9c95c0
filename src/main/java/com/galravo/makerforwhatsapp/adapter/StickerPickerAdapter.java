/*
 * Presents StickerImage bitmaps for picking and reports the chosen item to an
 * OnStickerSelectedListener given at construction. The isCategory flag chooses between the sticker
 * and category item layouts, and setItems swaps in a whole new list with a full refresh. Every
 * bind paints the cell black, shows the item's bitmap and installs a fresh press-down click
 * handler on the image that captures that bind's position. A tap records that position as
 * selectedPosition, requests a full rebind, and then hands the item at that position to the
 * listener if one is set.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.gallery.StickerImage;

import java.util.ArrayList;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class StickerPickerAdapter extends RecyclerView.Adapter<StickerPickerAdapter.PickerViewHolder> {
    /**
     * This may be null, from the constructor or from setItems; getItemCount then reports 0, so no
     * bind reads it.
     */
    ArrayList<StickerImage> items;
    Context context;
    public interface OnStickerSelectedListener {
        void onStickerSelected(StickerImage stickerImage);
    }
    int selectedPosition = -1;
    StickerPickerAdapter.OnStickerSelectedListener listener;
    RecyclerView recyclerView;
    boolean isCategory;

    public StickerPickerAdapter(Context context, ArrayList<StickerImage> items, RecyclerView recyclerView, boolean isCategory, StickerPickerAdapter.OnStickerSelectedListener listener) {
        this.items = new ArrayList<>();
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.isCategory = isCategory;
    }

    /** Shows items in place of the current list. */
    public void setItems(ArrayList<StickerImage> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, final int position) {
        // The background is set on every bind, so a recycled cell always starts from the same
        // black background.
        holder.container.setBackgroundColor(Color.parseColor("#000000"));
        StickerImage stickerImage = items.get(position);
        Bitmap bitmap = stickerImage.getBitmap();
        holder.setImage(bitmap);
        PushDownAnim.setPushDownAnimTo(holder.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured at this bind, not one looked up at tap time; the
                // next bind of the holder replaces this listener.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    // This runs after notifyDataSetChanged, which only schedules the rebind, so
                    // the list has not been redrawn yet when the listener runs.
                    listener.onStickerSelected(items.get(position));
                }
            }
        });
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Both branches inflate with the adapter's stored context; the category layout is used
        // when isCategory is true.
        if (!this.isCategory) {
            Context context = this.context;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_sticker, viewGroup, false);
        } else {
            Context context = this.context;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_stickercategory, viewGroup, false);
        }
        Context context = this.context;
        RecyclerView recyclerView = this.recyclerView;
        PickerViewHolder pickerViewHolder = new PickerViewHolder(view, context, recyclerView);
        return pickerViewHolder;
    }

    public class PickerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        public ImageView imageView;
        public PickerViewHolder(View view, Context context, RecyclerView recyclerView){
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.image);
            this.container = (LinearLayout)view.findViewById(R.id.linerlayout);
        }
        public void setImage(Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
