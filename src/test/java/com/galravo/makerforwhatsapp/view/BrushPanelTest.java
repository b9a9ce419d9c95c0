/*
 * Opens the sticker editor over a red 200x200 layer, draws through the brush panel with real
 * touches and reads pixels back: pen colour and size, the eraser's own size, undo, redo and clear,
 * closing the panel, and last the saved PNG, where the drawing sits over the layer.
 */
package com.galravo.makerforwhatsapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galravo.makerforwhatsapp.DrawTestSupport;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.activity.EditStickerActivity;
import com.galravo.makerforwhatsapp.drawingview.DrawingView;
import com.galravo.makerforwhatsapp.widget.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode makes drawing real, so getPixel returns what was painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushPanelTest {

    @Test
    public void drawsOnTheStickerAndSavesIt() {
        Bitmap layer = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.RED);
        EditStickerActivity editor = DrawTestSupport.openEditor(layer);
        View square = editor.findViewById(R.id.relativeSquare);
        DrawingView drawing = editor.findViewById(R.id.drawing_view);
        ViewGroup panel = editor.findViewById(R.id.layout_draw);
        editor.findViewById(R.id.btnDraw).performClick();
        // a colour from the panel's colour bar and size 30 from its size bar
        panel.findViewById(R.id.color_btn).performClick();
        DrawTestSupport.idle();
        ColorSeekBar colours = panel.findViewById(R.id.colorSeekBar);
        // A point 70% along the colour bar; a swipe that starts and ends there acts as a tap.
        float x = colours.getWidth() * 0.7f;
        DrawTestSupport.swipe(colours, x, colours.getHeight() / 2f, x, colours.getHeight() / 2f);
        int colour = colours.getColor();
        assertNotEquals(Color.BLACK, colour);
        SeekBar size = panel.findViewById(R.id.brushsize_seekbar);
        size.setProgress(30);
        // A horizontal line at y 100 from x 40 to 260, in the square's coordinates, which the
        // checks below read back from the drawing bitmap at the same points.
        DrawTestSupport.swipe(square, 40, 100, 260, 100);
        assertEquals(colour, drawing.getBitmap().getPixel(100, 100));
        // Ten pixels below the line the drawing layer stays transparent (0).
        assertEquals(0, drawing.getBitmap().getPixel(100, 110));
        // the eraser (its bar at its own size) rubs across the line; undo and redo
        panel.findViewById(R.id.eraser).performClick();
        // Choosing the eraser moves the size bar to the eraser's own size, 50.
        assertEquals(50, size.getProgress());
        // A vertical stroke at x 150 crosses the line at (150, 100).
        DrawTestSupport.swipe(square, 150, 50, 150, 150);
        assertEquals(0, drawing.getBitmap().getPixel(150, 100));
        panel.findViewById(R.id.undo).performClick();
        assertEquals(colour, drawing.getBitmap().getPixel(150, 100));
        panel.findViewById(R.id.redo_tool).performClick();
        assertEquals(0, drawing.getBitmap().getPixel(150, 100));
        panel.findViewById(R.id.clear_tool).performClick();
        assertEquals(0, drawing.getBitmap().getPixel(100, 100));
        // Clear can be undone too; this brings the line back.
        panel.findViewById(R.id.undo).performClick();
        // back on the pen, its size is as it was: the eraser tap left it alone
        panel.findViewById(R.id.iv_brush).performClick();
        assertEquals(30, size.getProgress());
        // done closes the panel, and touches no longer draw
        panel.findViewById(R.id.iv_done).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        DrawTestSupport.swipe(square, 100, 200, 200, 200);
        assertEquals(0, drawing.getBitmap().getPixel(150, 200));

        editor.findViewById(R.id.btnSave).performClick();
        File[] saved = new File(editor.getExternalFilesDir(null), "stickers_asset/" + StickerPackLoader.currentPack.getIdentifier())
                .listFiles((dir, name) -> name.endsWith(".png") && !name.equals("try.png"));
        Bitmap sticker = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // Saved width over on-screen width: a 512-pixel sticker from a 256-pixel square gives 2,
        // so (100, 100) is read at (200, 200).
        float scale = sticker.getWidth() / (float) square.getWidth();
        assertEquals(colour, sticker.getPixel((int) (100 * scale), (int) (100 * scale)));
        // Where the eraser removed the line, the red layer shows through.
        assertEquals(Color.RED, sticker.getPixel((int) (150 * scale), (int) (100 * scale)));
    }
}
