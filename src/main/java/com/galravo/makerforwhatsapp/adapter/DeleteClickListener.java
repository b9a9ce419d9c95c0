/*
 * Asks for confirmation before a sticker in an EditStickerAdapter is deleted. A tap opens a YES/NO
 * dialog built on the adapter's shared context. YES hands off to DeleteConfirmListener, which
 * reads this listener's adapter and position; NO only dismisses the dialog.
 */
package com.galravo.makerforwhatsapp.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final int position;
    final EditStickerAdapter adapter;

    DeleteClickListener(EditStickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(adapter.appContext);
        a_builder.setTitle("Delete Sticker");
        a_builder.setMessage("Are you sure that you want to delete this sticker?");
        a_builder.setPositiveButton("YES", new DeleteConfirmListener(this));
        a_builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        a_builder.show();

    }
}
