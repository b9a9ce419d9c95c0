/*
 * Lists font file names, each drawn in its own typeface loaded from the app assets under "fonts/",
 * with the extension removed from the visible label. getView inflates a row only when no recycled
 * view is given, and caches the row's TextView in a ViewHolder stored as the row tag so that
 * recycled rows skip findViewById.
 */
package com.galravo.makerforwhatsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galravo.makerforwhatsapp.R;

import java.util.ArrayList;

public class FontListAdapter extends ArrayAdapter {
    private Context context;
    private int itemResource;
    private ArrayList items = new ArrayList();

    public FontListAdapter(Context context, int resource, ArrayList items) {
        super(context, resource, items);

        this.itemResource = resource;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The cast needs the context passed to the constructor to be an Activity; any other
            // Context throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(itemResource, parent, false);

            holder = new ViewHolder();
            holder.label = (TextView) row.findViewById(R.id.list_view_item_font);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        String fName = ((String) this.items.get(position));
        // Both names start from the same item: fName is trimmed for the label, while fontFamily
        // keeps the full file name for the asset path, so "Roboto.ttf" shows "Roboto" but loads
        // "fonts/Roboto.ttf".
        String fontFamily = ((String) this.items.get(position));

        // Show the font file name without its extension
        if (fName.indexOf(".") > 0) fName = fName.substring(0, fName.lastIndexOf("."));
        holder.label.setText(fName);
        // A typeface is created from the asset on every call, for new and recycled rows alike.
        holder.label.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + fontFamily));

        return row;
    }

    static class ViewHolder {
        TextView label;
    }
}
