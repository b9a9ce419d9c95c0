package com.galravo.makerforwhatsapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import com.galravo.makerforwhatsapp.R;

import java.io.File;
import java.util.ArrayList;

public class ShareUtil {
public static void  shareStickerPack(Context context,String pack){

    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    FileExporter.exportPack(context, pack);

    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + context.getString(R.string.app_name) + "/"+pack + ".zip"));
    // No exported zip (the pack could not be zipped or copied): nothing is shared.
    if (!new File(uri.getPath()).exists()) {
        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
        return;
    }
    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND_MULTIPLE);
    share.setType("*/*");
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    ArrayList<Uri> files = new ArrayList<>();

    files.add(uri);
    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

    context.startActivity(share);

}
}
