/*
 * Lets the user type text over a background image and choose a font from the app assets, fill and
 * border colors, border width and alignment, then renders the text into a preview bitmap. Each
 * change from the text field, font list, seek bar, color dialogs or alignment buttons updates
 * fields that renderText reads, then calls updatePreview. updatePreview recycles the old preview
 * and draws a new one with the two Paint objects. The add button returns the settings as result
 * extras and the bitmap through StickerPackLoader.textBitmap. When the activity is started with
 * type 1, it reads the same extras back to restore an earlier edit.
 */
package com.galravo.makerforwhatsapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

import java.io.IOException;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the latest bitmap made by renderText; after updatePreview, previewBitmap refers to the
     * same object.
     */
    Bitmap renderedBitmap;
    private EditText fontSearchInput;
    public ImageView previewImage;
    private ImageView backgroundImage;
    public String text;
    private int textAlign;
    /**
     * Holds the asset file name under fonts/ of the chosen typeface, or "0" when the default
     * typeface is in use.
     */
    public String textFont;
    public int textColor;
    public int borderColor;
    private SeekBar borderSeekBar;
    /**
     * Border width in pixels, taken from the seek bar progress; at 0, renderText draws no border
     * pass.
     */
    public float strokeWidth;
    private ImageButton textColorButton;
    private ImageButton borderColorButton;
    private ImageButton alignLeftButton;
    private ImageButton alignCenterButton;
    private ImageButton alignRightButton;
    private Button addTextButton;
    private Uri imageUri;
    public ListView fontListView;
    private FontListAdapter fontAdapter;
    /**
     * Taken from the launching intent; type 1 restores a previous edit from extras and is returned
     * unchanged in the result.
     */
    private int type;
    private Toolbar toolbar;
    /**
     * textPaint fills the glyphs and borderPaint strokes their outlines. Both always get the same
     * typeface and alignment, so the two passes line up.
     */
    public Paint textPaint;
    public Paint borderPaint;
    /**
     * Used both as the text size and as the vertical step between lines; onCreate replaces 180
     * with 40dp in pixels.
     */
    private int lineHeight = 180;
    public Bitmap previewBitmap;
    private AdView adView;

    /*To load the font file names from the assets*/
    private ArrayList<String> loadFontNames() {
        String[] names;

        // If the fonts asset folder can't be listed, the IOException gives an empty array, so the
        // font list simply shows no entries.
        try {
            names = getApplicationContext().getAssets().list("fonts");
        } catch (IOException e) {
            names = new String[0];
        }

        ArrayList<String> fontNames = new ArrayList<>();

        for (String name : names) {

            fontNames.add(name);
        }

        return fontNames;
    }

    /**
     * Draws the text, split on newlines, into a new ARGB_4444 bitmap sized to the widest line plus
     * room for the border. heightText is the text size, and each baseline sits lineHeight plus
     * lineHeight/8 below the previous one. If the bitmap can't be allocated, it shows a toast,
     * finishes the activity and returns null.
     */
    public Bitmap renderText(String text, float heightText) {
        String[] lines = text.split("\n");
        // Starts as the whole text so the width still has something to measure when split returns
        // no elements, as for text made only of newlines.
        String longestLine = text;
        float longestWidth = 0;
        // With density 2, lineHeight is 80 and lineSpacing is 10, so consecutive baselines are 90
        // px apart.
        int lineSpacing = (int) (lineHeight / 8);
        textPaint.setTextSize(heightText);
        textPaint.setColor(textColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setTextSize(heightText);
        borderPaint.setColor(borderColor);

        float x = 0;
        // ascent is negative, so y is the positive distance from the top of a line to its
        // baseline.
        float y = -textPaint.ascent();


        /*measuring the longest line of entered text*/
        for (int i = 0; i < lines.length; i++) {
            float width = textPaint.measureText(lines[i]);

            if (width > longestWidth) {
                longestLine = lines[i];
                longestWidth = width;
            }
        }

        /* width and height of required bitmap*/
        int width = (int) (textPaint.measureText(longestLine) + strokeWidth * 4);
        // Width adds twice the stroke on each side, so a 200 px line with stroke 5 gives 220. This
        // single-line height is kept only when the split produced no lines.
        int height = (int) (y + textPaint.descent() + 1 + strokeWidth * 2);

        if (lines.length > 0) {
            // Each line takes descent plus ascent height plus spacing. For example, ascent -74,
            // descent 20, spacing 10, three lines and stroke 5 give (20+74+10)*3+1+10 = 323.
            height = (int) ((textPaint.descent() + y + lineSpacing)
                    * lines.length + 1 + strokeWidth * 2);

        }

        try {
            renderedBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("add text", "mo9892a: " + e.getMessage());

            // The duration 0 is Toast.LENGTH_SHORT. Callers must allow for the null returned after
            // finish().
            Toast.makeText(
                    this,
                    getString(R.string.error_processing_text),
                    0).show();
            finish();
            return null;
        }

        /*Setting parent bitmap to canvas*/
        Canvas canvas = new Canvas(renderedBitmap);
        // For each line the border is drawn first and the fill on top, so the fill covers the
        // inner half of the stroke. The border pass is skipped when strokeWidth is 0.
        for (int i = 0; i < lines.length; i++) {
            if (textPaint.getTextAlign() == Paint.Align.LEFT) {
                if (strokeWidth > 0) {
                    // The left anchor starts at strokeWidth, so the stroke's left half is not cut
                    // off at the bitmap edge.
                    canvas.drawText(lines[i], strokeWidth, strokeWidth + y + (lineHeight + lineSpacing) * i, borderPaint);
                }
                canvas.drawText(lines[i], strokeWidth + x, strokeWidth + y + (lineHeight + lineSpacing) * i, textPaint);
            } else if (textPaint.getTextAlign() == Paint.Align.CENTER) {
                if (strokeWidth > 0) {
                    // Centred text is anchored at width/2, using integer division, so the line is
                    // centred in the whole bitmap.
                    canvas.drawText(lines[i], width / 2, strokeWidth + y + (lineHeight + lineSpacing) * i, borderPaint);
                }
                canvas.drawText(lines[i], (x + width / 2), strokeWidth + y + (lineHeight + lineSpacing) * i, textPaint);
            } else if (textPaint.getTextAlign() == Paint.Align.RIGHT) {
                if (strokeWidth > 0) {
                    // Right-aligned text ends at its x, so anchoring at width minus twice the
                    // stroke keeps the stroke inside the right edge.
                    canvas.drawText(lines[i], -strokeWidth * 2 + width, strokeWidth + y + (lineHeight + lineSpacing) * i, borderPaint);
                }
                canvas.drawText(lines[i], (-strokeWidth * 2 + width), strokeWidth + y + (lineHeight + lineSpacing) * i,
                        textPaint);
            }
        }
        return renderedBitmap;
    }

    @Override
    public void onClick(View v) {
        int id;
        id = v.getId();

        switch (id) {
            case R.id.imageButtonAlignLeft:
                textPaint.setTextAlign(Paint.Align.LEFT);
                borderPaint.setTextAlign(Paint.Align.LEFT);

                // Alignment codes are 2 = left, 3 = center and 4 = right. The initial 1 is the
                // paint's default, left, and is read back as left when reopened with type 1.
                textAlign = 2;
                updatePreview();
                break;
            case R.id.imageButtonAlignCenter:
                textPaint.setTextAlign(Paint.Align.CENTER);
                borderPaint.setTextAlign(Paint.Align.CENTER);

                textAlign = 3;
                updatePreview();
                break;
            case R.id.imageButtonAlignRight:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                borderPaint.setTextAlign(Paint.Align.RIGHT);

                textAlign = 4;
                updatePreview();
                break;
            case R.id.fabAddText:
                // The toast duration 0 is Toast.LENGTH_SHORT. No result is set here, so the
                // activity stays open.
                if (text == null || text == "" || text.isEmpty()) {

                        Toast.makeText(this,getString(R.string.notice_add_text_first),0).show();
                } else {


                    // The bitmap travels through a static field rather than the intent. The extras
                    // use the same keys that onCreate reads back when reopened with type 1.
                    StickerPackLoader.textBitmap = previewBitmap;
                    Intent i = new Intent();
                    i.putExtra("type", type);
                    i.putExtra("text", text);
                    i.putExtra("textAlign", textAlign);
                    i.putExtra("textFont", textFont);
                    i.putExtra("textColor", textColor);
                    i.putExtra("borderColor", borderColor);
                    i.putExtra("strokeWidth", strokeWidth);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;

            case R.id.imageButtonTextColor:
                // The picker opens at the current fill color. onOk stores the chosen color and
                // re-renders; cancelling leaves the color unchanged.
                AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this,textColor,new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog colorPicker) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog colorPicker, int color) {
                        textColor = color;
                        updatePreview();

                    }
                });
                colorPickerDialog.show();
                break;
            case R.id.imageButtonBorderTextColor:
                // Same flow as the fill color picker, but it updates the color used by the border
                // pass.
                AmbilWarnaDialog bcolorPickerDialog = new AmbilWarnaDialog(this,borderColor,new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog colorPicker) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog colorPicker, int color) {
                        borderColor = color;
                        updatePreview();

                    }
                });
                bcolorPickerDialog.show();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_add_text);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        /*setting line height*/
        float densityDpi = getResources().getDisplayMetrics().density;
        // This converts 40dp to pixels, with +0.5 rounding to nearest. For example, density 2.625
        // gives 105.5, which becomes 105.
        lineHeight = (int) ((densityDpi * 40.0f) + 0.5f);


        /*Getting data from previous activity*/
        Intent intent = getIntent();
        imageUri = intent.getParcelableExtra("imageURI");
        // type defaults to 0 when the caller sends no type extra, so nothing is restored.
        type = intent.getIntExtra("type", 0);

        /*Initializing variables*/
        text = "";
        // These are the values used for a new edit: default typeface, white fill, black border and
        // left alignment.
        textAlign = 1;
        textFont = "0";
        textColor = Color.WHITE;
        borderColor = Color.BLACK;

        /*Initializing views*/
        fontListView = (ListView) findViewById(R.id.listViewFont);
        fontSearchInput = (EditText) findViewById(R.id.editTextAddFont);
        previewImage = (ImageView) findViewById(R.id.textPreviewImageView);
        backgroundImage = (ImageView) findViewById(R.id.imageViewBackgroundText);
        borderSeekBar = (SeekBar) findViewById(R.id.seekBarBorder);
        textColorButton = (ImageButton) findViewById(R.id.imageButtonTextColor);
        borderColorButton = (ImageButton) findViewById(R.id.imageButtonBorderTextColor);
        alignLeftButton = (ImageButton) findViewById(R.id.imageButtonAlignLeft);
        alignCenterButton = (ImageButton) findViewById(R.id.imageButtonAlignCenter);
        alignRightButton = (ImageButton) findViewById(R.id.imageButtonAlignRight);
        addTextButton = (Button) findViewById(R.id.fabAddText);
        addTextButton.bringToFront();

        addTextButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        borderColorButton.setOnClickListener(this);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);


        // strokeWidth starts from the seek bar's layout progress. After that, the listener updates
        // it and re-renders on every change.
        strokeWidth = borderSeekBar.getProgress();
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strokeWidth = progress;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        /*creating text and border paints*/
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Picasso loads the image passed as imageURI into the background view behind the preview.
        Picasso.get().load(imageUri).into(backgroundImage);


        fontListView.setOnItemClickListener((parent, view, position, id) -> {

            // The clicked row's file name is loaded from assets/fonts and applied to both paints.
            // It is also kept in textFont so it can be returned and restored.
            String fileName = (String) fontListView.getItemAtPosition(position);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fileName);

            textPaint.setTypeface(tf);
            borderPaint.setTypeface(tf);

            textFont = fileName;
            updatePreview();
        });


        fontSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit copies the full field contents into text, which updatePreview and the
                // add button read.
                text = s.toString();

                if (s.length() != 0) {
                    updatePreview();
                } else {
                    // The view is cleared before the bitmap is recycled, so it never holds a
                    // recycled bitmap. Then previewBitmap is nulled so updatePreview won't recycle
                    // it again.
                    previewImage.setImageBitmap(null);

                    if (previewBitmap != null && !previewBitmap.isRecycled()) {
                        previewBitmap.recycle();
                        previewBitmap = null;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This restores an earlier edit from the extras written by the add button.
        if (type == 1) {

            text = intent.getStringExtra("text");
            textAlign = intent.getIntExtra("textAlign", 1);
            textFont = intent.getStringExtra("textFont");
            textColor = intent.getIntExtra("textColor", Color.WHITE);
            // The border color falls back to white when the extra is missing, while a new edit
            // starts with black.
            borderColor = intent.getIntExtra("borderColor", Color.WHITE);
            strokeWidth = intent.getFloatExtra("strokeWidth", 0);
            setTitle("edittext");
            // append fires onTextChanged, which renders once before the font and alignment below
            // are applied. The updatePreview call at the end redraws with them.
            fontSearchInput.append(text);


            if (!textFont.equals("0")) {
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + textFont);
                textPaint.setTypeface(tf);
                borderPaint.setTypeface(tf);
            }


            // Codes 1 and 2 both mean left, 3 means centre and 4 means right; any other value is
            // drawn centred.
            switch (textAlign) {
                case 1:
                case 2:
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    borderPaint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 3:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    borderPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 4:
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    borderPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                default:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    borderPaint.setTextAlign(Paint.Align.CENTER);
            }

            // When the rounded value differs from the current progress, setProgress also fires the
            // seek bar listener, which stores that rounded value and renders.
            borderSeekBar.setProgress(Math.round(strokeWidth));
            updatePreview();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt from the asset font list on every resume, including the first one
        // after onCreate.
        fontAdapter = new FontListAdapter(this, R.layout.list_view_font_item, loadFontNames());
        fontListView.setAdapter(fontAdapter);
    }

    public void updatePreview() {
        if (text != null && text.length() != 0) {
            // The previous preview is recycled before a new one is rendered, so only one preview
            // bitmap is held at a time. If renderText returns null, the view is cleared.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }

            previewBitmap = renderText(text.toString(), lineHeight);

            previewImage.setImageBitmap(previewBitmap);
        }
    }
}
