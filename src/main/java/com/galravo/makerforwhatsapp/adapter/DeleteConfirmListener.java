/*
 * Carries out a confirmed sticker deletion. It removes the sticker file and its sibling from disk,
 * deletes the matching Category row by file path and drops the entry from the adapter's list. It
 * then refreshes the sticker packs and notifies the content provider so that clients reload. It
 * reaches the adapter, list and position through the DeleteClickListener that created it.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.content.DialogInterface;
import android.util.Log;

import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.galravo.makerforwhatsapp.provider.StickerContentProvider;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Log.e(" onClick..", "onClick: " + clickListener.position);

        dialog.dismiss();
        File file = new File(clickListener.adapter.categories.get(clickListener.position).name);
        // Also removes the sibling: the .png preview of a .webp sticker, or the .webp of a .png
        // preview (the editor lists its stickers by their preview).
        String name = clickListener.adapter.categories.get(clickListener.position).name;
        File filePNG = new File(name.endsWith(".png") ? name.replace(".png", ".webp") : name.replace(".webp", ".png"));
        file.delete();
        filePNG.delete();
        // If the database delete throws, the list and rows are left unchanged, yet the pack
        // refresh and provider notification below still run.
        try {


            // The row is matched by filePathColumn against the sticker's name, which holds its
            // full path.
            SQLite.delete().from(Category.class).where(CategoryTable.filePathColumn.eq(clickListener.adapter.categories.get(clickListener.position).name)).execute();
            clickListener.adapter.notifyItemRemoved(clickListener.position);
            clickListener.adapter.categories.remove(clickListener.position);
            clickListener.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        EditStickerAdapter.app.refreshStickerPacks();
        StickerContentProvider.notifyStickersChanged(EditStickerAdapter.appContext.getContentResolver());
    }
}
