/*
 * Feeds sticker bitmaps from a list of StickerImage items into a RecyclerView for the sticker
 * editor, either as plain sticker cells or as category cells. The isCategory flag picks the item
 * layout in onCreateViewHolder and decides in onBindViewHolder whether the selected entry gets a
 * different background. A tap on a holder stores its position as selectedPosition and rebinds
 * every item so the highlight moves. It then passes the view, the position and the owning
 * RecyclerView to EditStickerActivity.onGalleryItemClick. setSelectedPosition moves the highlight
 * the same way without notifying the activity.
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
import com.galravo.makerforwhatsapp.activity.EditStickerActivity;
import com.galravo.makerforwhatsapp.gallery.StickerImage;

import java.util.ArrayList;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * -1 means nothing is selected: no position matches it, so no cell is highlighted until a tap
     * or a call to setSelectedPosition.
     */
    int selectedPosition = -1;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null;
     * getItemCount then reports 0.
     */
    ArrayList<StickerImage> items = new ArrayList<>();
    EditStickerActivity activity;
    RecyclerView recyclerView;
    boolean isCategory;

    public StickerAdapter(EditStickerActivity editStickerActivity, ArrayList<StickerImage> items, RecyclerView recyclerView, boolean isCategory) {
        this.items = items;
        this.activity = editStickerActivity;
        this.recyclerView = recyclerView;
        this.isCategory = isCategory;
    }

    public StickerImage getItem(int position) {
        ArrayList<StickerImage> items = this.items;
        // A null list yields null, while a position outside a non-null list throws from
        // ArrayList.get.
        if (items != null) return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int position) {
        // Only the category list highlights the selected entry
        String colorHex = this.isCategory && position == this.selectedPosition ? "#232323" : "#191919";
        LinearLayout linearLayout = stickerViewHolder.container;
        int color = Color.parseColor(colorHex);
        linearLayout.setBackgroundColor(color);
        StickerImage stickerImage = this.items.get(position);
        Bitmap bitmap = stickerImage.getBitmap();
        stickerViewHolder.setImage(bitmap);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Both branches inflate with the activity as the context rather than the parent's context;
        // only the layout differs.
        if (!this.isCategory) {
            Context context = this.activity;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_sticker, viewGroup, false);
        } else {
            Context context = this.activity;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_stickercategory, viewGroup, false);
        }
        EditStickerActivity editStickerActivity = this.activity;
        RecyclerView recyclerView = this.recyclerView;
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view, editStickerActivity, recyclerView);
        return stickerViewHolder;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full data-set change repaints both the old and the new selected cell; for example,
        // moving the selection from 2 to 5 rebinds both.
        this.notifyDataSetChanged();
    }

    public class StickerViewHolder
    extends RecyclerView.ViewHolder {
        LinearLayout container;
        public ImageView imageView;

        public StickerViewHolder(final View view, final EditStickerActivity editStickerActivity, final RecyclerView recyclerView) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            this.container = (LinearLayout) view.findViewById(R.id.linerlayout);
            // A click on the whole item selects it and hands it to the editor
            PushDownAnim.setPushDownAnimTo(view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The position is read at tap time; it is -1 if the holder has no adapter
                    // position, and that value is stored and forwarded unchanged.
                    int position = StickerViewHolder.this.getAdapterPosition();
                    StickerAdapter.this.selectedPosition = position;
                    StickerAdapter.this.notifyDataSetChanged();
                    // This runs after the rebind is requested, so the new selection is already
                    // stored when the activity handles the click.
                    editStickerActivity.onGalleryItemClick(view, position, recyclerView);
                }
            });
        }

        public void setImage(Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

}
