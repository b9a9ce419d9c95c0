/*
 * Brush toolbar that drives a DrawingView. The constructor only inflates the layout; bind then
 * stores the DrawingView and DoneListener and runs initViews, which looks up the child views and
 * attaches the listeners, so nothing is wired until bind runs. The brush-size seek bar sets a size
 * of progress / 100 on whichever BrushSettings the DrawingView currently returns, and the color
 * bar passes the chosen color to setcolor. onClick sends undo, redo and clear to the DrawingView,
 * switches between brush index 0 and eraser index 1, toggles the color and size tabs, and reports
 * completion through the DoneListener.
 */
package com.galravo.makerforwhatsapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.drawingview.BrushView;
import com.galravo.makerforwhatsapp.drawingview.DrawingView;
import com.galravo.makerforwhatsapp.drawingview.DrawingViewSetup;
import com.galravo.makerforwhatsapp.drawingview.brush.BrushSettings;
import com.galravo.makerforwhatsapp.drawingview.brush.Constants;
import com.galravo.makerforwhatsapp.widget.ColorSeekBar;

public class BrushPanel extends RelativeLayout implements View.OnClickListener {
    LinearLayout colorLayout;
    private FrameLayout previewFrame;
    private BrushView brushView;
    public ImageView doneSpaceView;
    public ImageView closeDrawView;
    private BrushSettings brushSettings;
    private ImageView redoButton;
    private ImageView clearButton;
    SeekBar brushSizeSeekBar;
    private AppCompatSeekBar sizeSeekBar;
    private ImageView undoButton;
    private FloatingActionButton eraserButton;
    private RelativeLayout seekLayout;
    LinearLayout seekbarLayout;
    private Button sizeButton;
    ColorSeekBar colorSeekBar;
    private Button drawButton;
    private Button colorButton;
    /**
     * Called from onClick when the done image is tapped; it may be null, and then done only calls
     * settouchoff(true).
     */
    DoneListener doneListener;
    private ImageView doneButton;
    private FloatingActionButton brushButton;
    DrawingView drawingView;

    public interface DoneListener {
        void onDone();
    }

    /**
     * Only inflates lay_brush_main into this layout; every field stays null until bind, so calling
     * onClick before bind would dereference null fields.
     */
    public BrushPanel(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lay_brush_main, this, true);
    }

    /**
     * Runs from bind and needs drawingView already set, since it hands it to brushView and reads
     * its BrushSettings.
     */
    private void initViews() {
        this.eraserButton = (FloatingActionButton) findViewById(R.id.eraser);
        this.brushButton = (FloatingActionButton) findViewById(R.id.iv_brush);
        this.undoButton = (ImageView) findViewById(R.id.undo);
        this.redoButton = (ImageView) findViewById(R.id.redo_tool);
        this.previewFrame = (FrameLayout) findViewById(R.id.frame_preview);
        this.clearButton = (ImageView) findViewById(R.id.clear_tool);
        this.seekLayout = (RelativeLayout) findViewById(R.id.seek_layout);
        this.sizeSeekBar = (AppCompatSeekBar) findViewById(R.id.size_seek_bar);
        this.doneButton = (ImageView) findViewById(R.id.iv_done);
        this.seekbarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
        this.colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        this.colorSeekBar = (ColorSeekBar) findViewById(R.id.colorSeekBar);
        this.brushSizeSeekBar = (SeekBar) findViewById(R.id.brushsize_seekbar);
        this.drawButton = (Button) findViewById(R.id.draw_btn);
        this.sizeButton = (Button) findViewById(R.id.size_btn);
        this.colorButton = (Button) findViewById(R.id.color_btn);
        this.drawButton.setOnClickListener(this);
        this.sizeButton.setOnClickListener(this);
        this.colorButton.setOnClickListener(this);
        this.brushView = (BrushView) findViewById(R.id.brush_view);
        this.brushView.setDrawingView(this.drawingView);
        this.drawingView.setUndoAndRedoEnable(true);
        // A range of 0..100 starting at 10; 10 out of 100 matches the 0.1 size set below.
        this.sizeSeekBar.setMax(100);
        this.sizeSeekBar.setProgress(10);
        this.brushSettings = this.drawingView.getBrushSettings();
        this.brushSettings.setSize(0.1f);
        this.brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The settings are fetched again on each change, so the size always lands on the
                // object the DrawingView holds now; progress 35 gives size 0.35 and progress 0
                // gives 0.
                BrushPanel.this.brushSettings = BrushPanel.this.drawingView.getBrushSettings();
                BrushPanel.this.brushSettings.setSize(progress / 100.0f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                BrushPanel.this.previewFrame.setVisibility(View.GONE);
            }
        });
        this.eraserButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.brushButton.setOnClickListener(this);
        // false here is the counterpart of the settouchoff(true) call made when done is tapped.
        this.drawingView.settouchoff(false);
        // Writes 0 under the tool_brush key of the shared DrawingViewSetup instance; each tool
        // switch in onClick writes the same 0.
        DrawingViewSetup.getInstance().setInt("tool_brush", 0);
        setBrushSelected(0);
        // Set again after setBrushSelected, which read the size to position brushSizeSeekBar, so
        // the brush starts at 0.1.
        this.brushSettings = this.drawingView.getBrushSettings();
        this.brushSettings.setSize(0.1f);
        this.colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            public void onColorChanged(int colorPosition, int alphaPosition, int color) {
                BrushPanel.this.drawingView.setcolor(color);
            }
        });
        this.doneSpaceView = (ImageView) findViewById(R.id.ivDoneSpace);
        this.closeDrawView = (ImageView) findViewById(R.id.ivCloseDraw);
    }

    /**
     * Selects brush index 0 or 1 and moves brushSizeSeekBar to that brush's stored size. The size
     * is scaled to progress and truncated: 0.5 gives 50, 0.257 gives 25. The value is also kept in
     * the static Constants.defaultValue. If the progress changes, the seek bar listener fires and
     * writes progress / 100 back as the size, so 0.257 becomes 0.25.
     */
    private void setBrushSelected(int brush) {
        BrushSettings brushSettings = this.drawingView.getBrushSettings();
        brushSettings.setSelected(brush);
        Constants.defaultValue = (int) (brushSettings.getSize() * 100.0f);
        this.brushSizeSeekBar.setProgress(Constants.defaultValue);
        this.previewFrame.setVisibility(View.GONE);
    }

    /**
     * Makes a hidden view visible and slides it up over 500 ms from one view-height below its
     * place. An already visible view is left alone, so repeated taps don't replay the slide;
     * fillAfter is false, so no offset remains once the animation ends.
     */
    public void slideIn(View view) {
        if (view.getVisibility() == VISIBLE) {
            return;
        }
        view.setVisibility(VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) view.getHeight(), 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(false);
        view.startAnimation(translateAnimation);
    }

    /**
     * Calling this again repeats all the wiring and resets the brush size to 0.1.
     */
    public void bind(DrawingView drawingView, DoneListener doneListener) {
        this.drawingView = drawingView;
        this.doneListener = doneListener;
        initViews();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.undo:
                this.drawingView.undo();
                return;
            case R.id.redo_tool:
                this.drawingView.redo();
                return;
            case R.id.clear_tool:
                this.drawingView.clear();
                return;
            case R.id.iv_done:
                // settouchoff(true) runs before the listener, and it runs even when no listener is
                // set.
                this.drawingView.settouchoff(true);
                if (this.doneListener != null) {
                    this.doneListener.onDone();
                    return;
                }
                return;
            case R.id.eraser:
                // Swaps the floating buttons so the brush button replaces the eraser button, then
                // slides the size controls in and selects brush index 1.
                this.eraserButton.hide();
                this.brushButton.show();
                slideIn(this.seekLayout);
                // The eraser starts at size 0.5 on each tap, and the seek bar then shows it.
                this.brushSettings.setSizeAt(1, 0.5f);
                DrawingViewSetup.getInstance().setInt("tool_brush", 0);
                setBrushSelected(1);
                return;
            case R.id.iv_brush:
                // Returns to brush index 0 and brings the eraser button back; seekLayout keeps its
                // current visibility.
                this.brushButton.hide();
                this.eraserButton.show();
                DrawingViewSetup.getInstance().setInt("tool_brush", 0);
                setBrushSelected(0);
                return;
            case R.id.color_btn:
                // The color and size tabs exclude each other: each one shows its own layout and
                // hides the other.
                this.colorLayout.setVisibility(View.VISIBLE);
                this.seekbarLayout.setVisibility(View.GONE);
                return;
            case R.id.size_btn:
                this.seekbarLayout.setVisibility(View.VISIBLE);
                this.colorLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
