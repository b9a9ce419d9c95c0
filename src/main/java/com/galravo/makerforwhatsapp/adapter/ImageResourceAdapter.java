/*
 * Lists images from an array of drawable resource ids and reports which one was tapped. The holder
 * finds the txt image in each inflated roe cell and attaches a press-down animated click handler
 * once, and binding just swaps in the drawable for the position. Each tap is first logged under
 * the clic tag, then passed with the view and adapter position to the OnItemClickListener set by
 * setOnItemClickListener.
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
import com.thekhaeng.pushdownanim.PushDownAnim;

public class ImageResourceAdapter extends RecyclerView.Adapter<ImageResourceAdapter.ImageResourceViewHolder> {
    /**
     * Drawable resource ids in display order; the array's length is the item count.
     */
    int[] imageResIds;
    ImageResourceAdapter.OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public ImageResourceAdapter(Context context, int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    @Override
    public int getItemCount() {
        return this.imageResIds.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnItemClickListener(ImageResourceAdapter.OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ImageResourceAdapter.ImageResourceViewHolder imageResourceViewHolder, int position) {
        // setImageResource replaces whatever a recycled cell showed before, so no separate
        // clearing step is needed.
        imageResourceViewHolder.imageView.setImageResource(this.imageResIds[position]);
    }

    @Override
    public ImageResourceAdapter.ImageResourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.roe, viewGroup, false);
        return new ImageResourceViewHolder(view);
    }

    public class ImageResourceViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageResourceViewHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.txt);
            PushDownAnim.setPushDownAnimTo(imageView).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Every tap is logged, even when no listener is set; the resolved position is
                    // logged only before dispatch.
                    Log.e("clic", view + "::");
                    if (listener != null) {
                        // The position is read at click time, so it is -1 when the holder has no
                        // current adapter position.
                        int position = ImageResourceViewHolder.this.getAdapterPosition();
                        Log.e("clic", position + "  ::");
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }

}
