/*
 * Shows a row of color swatches in a RecyclerView, one per entry of colors, each painted from a
 * color resource id through the context. Tapping a swatch hands that entry's resource id, not its
 * position, to the optional OnIndexChangedListener.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.callbacks.OnIndexChangedListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    private Context context;
    /**
     * Color resource ids, not ARGB values; onBindViewHolder resolves each one through getColor.
     */
    int[] colors;
    OnIndexChangedListener listener;

    class ColorHolder extends RecyclerView.ViewHolder {
        CircleImageView colorView;

        public final View view;


        ColorHolder(View packView) {
            super(packView);
            view = packView;
            colorView = view.findViewById(R.id.imageView);
        }
    }

    public ColorAdapter(Context context, int[] colors, OnIndexChangedListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener= listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder packHolder, int position) {
        packHolder.colorView.setBackgroundColor(context.getResources().getColor(colors[position]));

        // The click handler captures the position bound now, so the swatch reports the entry it
        // was bound with.
        packHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if(listener!=null){
                    listener.onIndexChanged(colors[position]);
                }
            }
        });
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorHolder(view);
    }
}
