/*
 * Shows a list of color swatches built from an array of color resource ids and reports taps on
 * them. onCreateViewHolder inflates the roe layout for each cell, the holder attaches a click
 * handler to its txt image once, and onBindViewHolder only paints that image's background for the
 * position. A caller registers one OnColorClickListener through setOnColorClickListener, and taps
 * do nothing until it is set.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorViewHolder> {

    Context context;
    /**
     * These are color resource ids, not color values: each is resolved through the context's
     * resources at bind time, and the array's length is the item count.
     */
    int[] colorIds;
    ColorAdapter2.OnColorClickListener listener;

    public interface OnColorClickListener {
        void onColorClick(View view, int position);
    }

    public ColorAdapter2(Context context, int[] colorIds) {
        this.context = context;
        this.colorIds = colorIds;
    }

    @Override
    public int getItemCount() {
        return this.colorIds.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnColorClickListener(ColorAdapter2.OnColorClickListener onColorClickListener) {
        this.listener = onColorClickListener;
    }

    @Override
    public void onBindViewHolder(ColorAdapter2.ColorViewHolder colorViewHolder, int position) {
        // The color is looked up on every bind, so a recycled cell shows the swatch for its
        // current position rather than its previous one.
        colorViewHolder.imageView.setBackgroundColor(this.context.getResources().getColor(this.colorIds[position]));
    }

    @Override
    public ColorAdapter2.ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.roe, viewGroup, false);
        ColorAdapter2.ColorViewHolder colorViewHolder = new ColorAdapter2.ColorViewHolder(view);
        return colorViewHolder;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ColorViewHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.txt);
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time rather than captured at bind, so it
                        // follows the holder after moves; it is -1 when the holder has no adapter
                        // position.
                        int position = ColorViewHolder.this.getAdapterPosition();
                        ColorAdapter2.this.listener.onColorClick(view, position);
                    }
                }
            });
        }
    }

}
