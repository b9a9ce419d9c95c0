/*
 * Shows the sticker image from StickerPackLoader and lets the user outline it with a colour from
 * the list and a stroke width from the seek bar. Picking a colour or moving the seek bar calls
 * applyBorder, which redraws from the current sticker's original bitmap and outline path through
 * drawBorder. For shape types 4 and 5 no border is drawn; onCreate and colour picks show a toast
 * instead. An ad banner is loaded on the screen.
 */
package com.galravo.makerforwhatsapp.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.adapter.ColorAdapter;
import com.galravo.makerforwhatsapp.callbacks.OnIndexChangedListener;
import com.galravo.makerforwhatsapp.model.StickerData;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

/**
 * Adds a coloured outline to the image taken from StickerPackLoader. Save hands the result back
 * through StickerPackLoader.stickerBitmap and RESULT_OK.
 */
public class BorderActivity extends AppCompatActivity implements OnIndexChangedListener {

    private BorderActivity activity;
    private Toolbar toolbar;
    private Button saveButton;
    private ImageView imageView;
    private AdView adView;
    Bitmap sourceBitmap;
    private RecyclerView colorRecyclerView;
    ColorAdapter colorAdapter;
    /**
     * Colour resources offered by ColorAdapter; onIndexChanged resolves the value it receives with
     * getColor.
     */
    int[] colorResIds = new int[]{R.color.list1, R.color.list2, R.color.list3, R.color.list4, R.color.list5, R.color.list6, R.color.list7, R.color.list8, R.color.list9, R.color.list10, R.color.list11, R.color.list12};
    private SeekBar strokeWidthSeekBar;
    /**
     * Taken from the seek bar progress, so one progress step is one pixel of stroke width on the
     * bitmap.
     */
    float strokeWidth;
    /**
     * Starts transparent, so width changes made before any colour pick draw an invisible stroke
     * and leave the image cut to the outline.
     */
    int borderColor;
    Bitmap resultBitmap;
    StickerData editor;


    /**
     * Builds a new bitmap the size of srcBitmap: the outline is stroked and filled, the source is
     * drawn with SRC_IN so it shows only where those pixels exist, and the stroke is painted again
     * on top. The stroke is centred on the path, so a width of 20 puts 10 pixels of colour outside
     * the shape and 10 over its edge.
     */
    public static Bitmap drawBorder(Bitmap srcBitmap, Path path, float strokeWith, int color) {


        Bitmap _bitmap = Bitmap.createBitmap
                (srcBitmap.getWidth(), srcBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_bitmap);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFF66);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWith);
        strokePaint.setColor(color);
        // The first stroke and the fill mark the area the image may occupy; the stroke widens it
        // by half the width beyond the path.
        canvas.drawPath(path, strokePaint);
        canvas.drawPath(path, paint);
        // SRC_IN replaces what was drawn with source pixels scaled by its alpha, so outside the
        // image the first stroke turns transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, 0.0F, 0.0F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        // strokePaint has no transfer mode set, so this pass draws the outline normally over the
        // image edge.
        canvas.drawPath(path, strokePaint);
        return _bitmap;
    }

    private void initViews() {
        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        saveButton = (Button) findViewById(R.id.btnSave);
        imageView = (ImageView) findViewById(R.id.imageMain);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        colorRecyclerView = (RecyclerView) findViewById(R.id.recyclerColor);
        strokeWidthSeekBar = (SeekBar) findViewById(R.id.strokWidthSeek);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holds the last applyBorder output, or the image as it came if no border was applied.
                StickerPackLoader.stickerBitmap = resultBitmap;
                setResult(RESULT_OK);
                finish();
            }
        });
        strokeWidth = strokeWidthSeekBar.getProgress();
        borderColor = Color.TRANSPARENT;
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // activity must already be set, which onCreate does before calling initViews.
        colorAdapter = new ColorAdapter(activity, colorResIds, this);
        colorRecyclerView.setAdapter(colorAdapter);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strokeWidth = progress;

                // Shape types 4 and 5 only record the width here; the image is not redrawn.
                if (editor.getShapeType() == 4 || editor.getShapeType() == 5) {
                } else {
                    applyBorder();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onIndexChanged(int index) {

        // The value from ColorAdapter is used directly as a colour resource id; for shape types 4
        // and 5 the colour is kept but nothing is redrawn.
        borderColor = activity.getResources().getColor(index);
        if (editor.getShapeType() == 4 || editor.getShapeType() == 5) {
            if (editor.getShapeType() == 4)
                Toast.makeText(this, "HandCrop image Border is not possible..", Toast.LENGTH_LONG).show();

            if (editor.getShapeType() == 5)
                Toast.makeText(this, "Erase image Border is not possible..", Toast.LENGTH_LONG).show();
        } else {
            applyBorder();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews, which hands it to ColorAdapter.
        activity = this;
        ActivityUtils.setStatusBarColor(activity, Color.WHITE);
        setContentView(R.layout.activity_border);
        initViews();


        adView = (AdView) findViewById(R.id.adView);
        // Create an ad request.
        AdRequest request = new AdRequest.Builder()
                .build();

        adView.loadAd(request);
        // Read after initViews; the seek bar and colour listeners use editor, which is only set
        // here.
        sourceBitmap = StickerPackLoader.stickerBitmap;
        resultBitmap = sourceBitmap;
        editor = StickerPackLoader.currentSticker;
        // Warned at start so the user knows picks will not change these images.
        if (editor.getShapeType() == 4) {
            Toast.makeText(this, "Cannot Add Border on Cropped Image", Toast.LENGTH_LONG).show();
        }
        if (editor.getShapeType() == 5) {
            Toast.makeText(this, "Cannot Add Border on Cropped Image", Toast.LENGTH_LONG).show();
        }
        imageView.setImageBitmap(sourceBitmap);
    }

    void applyBorder() {
        // Always redraws from the original bitmap rather than sourceBitmap, so changing width or
        // colour replaces the outline instead of stacking another one.
        sourceBitmap = drawBorder(editor.getOriginalBitmap(), editor.getOutline(), strokeWidth, borderColor);
        resultBitmap = sourceBitmap;
        imageView.setImageBitmap(sourceBitmap);

    }
}
