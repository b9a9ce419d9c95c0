/*
 * Displays color swatches for an array of color resource ids and forwards taps as palette picks.
 * Each cell is inflated from the roe layout, and its txt image gets a press-down animation and a
 * click handler once, in the holder. Binding only sets that image's background to the resolved
 * color. The single OnPaletteClickListener set through setOnPaletteClickListener receives the
 * tapped view and position, and taps are ignored while it is null.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.ColorPaletteViewHolder> {

    Context context;
    int[] colorIds;
    ColorPaletteAdapter.OnPaletteClickListener listener;

    public interface OnPaletteClickListener {
        void onPaletteClick(View view, int position);
    }

    public ColorPaletteAdapter(Context context, int[] colorIds) {
        this.context = context;
        this.colorIds = colorIds;
    }

    @Override
    public int getItemCount() {
        return this.colorIds.length;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every item; RecyclerView consults item ids only when stable ids are
        // enabled, and nothing in this class enables them.
        return 0;
    }

    public void setOnPaletteClickListener(ColorPaletteAdapter.OnPaletteClickListener onPaletteClickListener) {
        this.listener = onPaletteClickListener;
    }

    @Override
    public void onBindViewHolder(ColorPaletteAdapter.ColorPaletteViewHolder colorPaletteViewHolder, int position) {
        colorPaletteViewHolder.imageView.setBackgroundColor(this.context.getResources().getColor(this.colorIds[position]));
    }

    @Override
    public ColorPaletteAdapter.ColorPaletteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.roe, viewGroup, false);
        return new ColorPaletteViewHolder(view);
    }

    public class ColorPaletteViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ColorPaletteViewHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.txt);
            // PushDownAnim gives the image a press-down animation and installs the click listener
            // through it, once per holder rather than once per bind.
            PushDownAnim.setPushDownAnimTo(imageView).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is taken at tap time, so it matches the holder's current
                        // place in the list; -1 means the holder has no adapter position.
                        int position = ColorPaletteViewHolder.this.getAdapterPosition();
                        ColorPaletteAdapter.this.listener.onPaletteClick(view, position);
                    }
                }
            });
        }
    }

}
