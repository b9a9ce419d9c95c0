package com.galravo.makerforwhatsapp.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.ui.StickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does and writes what the screen shows to
 * target/main-screen.png. With -Dstart.uri=<uri> it is started the way Android starts it for a
 * pack zip opened with the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    @Test
    public void launcherOpensTheStickerTab() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameLayout) instanceof StickerFragment);

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        // A dialog, such as the import question, is a window of its own: draw it over the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screen.dir", "target"), "main-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
