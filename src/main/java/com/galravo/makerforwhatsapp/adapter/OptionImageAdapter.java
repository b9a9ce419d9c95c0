/*
 * Shows a row of option images from drawable resource ids, where index 0 is drawn with the none
 * drawable as its background instead of its own image. Unlike the other adapters here, this one
 * creates its click handler in onBindViewHolder. That handler captures the bound position, so each
 * rebind of a recycled holder replaces it. Taps are logged under clic and passed, with that
 * position, to the OnOptionClickListener set through setOnOptionClickListener.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;

public class OptionImageAdapter extends RecyclerView.Adapter<OptionImageAdapter.OptionImageViewHolder> {

    /**
     * Entry 0 is never shown as an image; it only counts toward the item total, so the array needs
     * some value in that slot.
     */
    int[] imageIds;
    OptionImageAdapter.OnOptionClickListener listener;

    public interface OnOptionClickListener {
        void onOptionClick(View view, int position);
    }

    public OptionImageAdapter(Context context, int[] imageIds) {
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        return this.imageIds.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnOptionClickListener(OptionImageAdapter.OnOptionClickListener onOptionClickListener) {
        this.listener = onOptionClickListener;
    }

    @Override
    public void onBindViewHolder(OptionImageAdapter.OptionImageViewHolder optionImageViewHolder, final int position) {
        ImageView imageView = optionImageViewHolder.imageView;
        // The first entry stands for "no option"
        // A recycled holder drops the other kind's image or background.
        if (position == 0) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.drawable.none);
        } else {
            // Resource id 0 clears the background, so the none drawable left over from position 0
            // does not show beneath this image.
            imageView.setBackgroundResource(0);
            imageView.setImageResource(this.imageIds[position]);
        }
        // The captured position is the one from this bind, and it stays in effect until the holder
        // is bound again and this listener is replaced.
        optionImageViewHolder.imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Log.e("clic", view + "::");
                if (OptionImageAdapter.this.listener != null) {
                    Log.e("clic", position + "  ::");
                    OptionImageAdapter.this.listener.onOptionClick(view, position);
                }
            }
        });
    }

    @Override
    public OptionImageAdapter.OptionImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.roe, viewGroup, false);
        return new OptionImageViewHolder(view);
    }

    public class OptionImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public OptionImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.txt);
        }
    }

}
