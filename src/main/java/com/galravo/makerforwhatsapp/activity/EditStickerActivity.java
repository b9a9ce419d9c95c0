/*
 * Runs the sticker editing screen. The image in StickerPackLoader.currentSticker becomes the first
 * ClipartView layer, the user can add more photo layers, and StickerView lays asset stickers,
 * custom pack stickers and text stickers over them. Crop, erase and border send the current
 * layer's bitmap to a child activity through StickerPackLoader.stickerBitmap, and onActivityResult
 * applies what comes back; brightness, contrast, saturation and recolour change the layer in
 * place. Shared fields such as currentImageView, currentTextSticker, currentDrawable,
 * currentShader and alignment carry the selection and text style between the many listeners. Save
 * captures squareLayout and stores it through DBFlow as a pack sticker, or as the pack image when
 * isTryIcon is set; onCreate must set activity before initViews wires every panel.
 */
package com.galravo.makerforwhatsapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;
import com.galravo.makerforwhatsapp.App;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.ads.BannerAd;
import com.galravo.makerforwhatsapp.ads.InterstitialAdManager;
import com.galravo.makerforwhatsapp.adapter.ColorAdapter2;
import com.galravo.makerforwhatsapp.adapter.ColorPaletteAdapter;
import com.galravo.makerforwhatsapp.adapter.CustomStickerPackAdapter;
import com.galravo.makerforwhatsapp.adapter.ImageResourceAdapter;
import com.galravo.makerforwhatsapp.adapter.OptionImageAdapter;
import com.galravo.makerforwhatsapp.adapter.StickerAdapter;
import com.galravo.makerforwhatsapp.adapter.StickerPackAdapter2;
import com.galravo.makerforwhatsapp.adapter.StickerPackPagerAdapter;
import com.galravo.makerforwhatsapp.callbacks.OnPackLoadedListener;
import com.galravo.makerforwhatsapp.callbacks.OnStickerSelectedListener;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.database.CategoryTable;
import com.galravo.makerforwhatsapp.database.RecentSticker;
import com.galravo.makerforwhatsapp.database.RecentStickerTable;
import com.galravo.makerforwhatsapp.drawingview.DrawingView;
import com.galravo.makerforwhatsapp.gallery.StickerImage;
import com.galravo.makerforwhatsapp.model.StickerData;
import com.galravo.makerforwhatsapp.model.StickerItem;
import com.galravo.makerforwhatsapp.model.StickerPack;
import com.galravo.makerforwhatsapp.model.StringPair;
import com.galravo.makerforwhatsapp.stickerlib.BitmapSticker;
import com.galravo.makerforwhatsapp.stickerlib.BitmapStickerIcon;
import com.galravo.makerforwhatsapp.stickerlib.DeleteIconEvent;
import com.galravo.makerforwhatsapp.stickerlib.FlipIconEvent;
import com.galravo.makerforwhatsapp.stickerlib.Sticker;
import com.galravo.makerforwhatsapp.stickerlib.StickerIconEvent;
import com.galravo.makerforwhatsapp.stickerlib.StickerView;
import com.galravo.makerforwhatsapp.stickerlib.TextSticker;
import com.galravo.makerforwhatsapp.stickerlib.ZoomIconEvent;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;
import com.galravo.makerforwhatsapp.utils.FileUtils;
import com.galravo.makerforwhatsapp.view.BrushPanel;
import com.galravo.makerforwhatsapp.view.ClipartView;
import com.galravo.makerforwhatsapp.widget.AutoFitTextView11;
import com.galravo.makerforwhatsapp.widget.ColorSeekBar;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Handles the toolbar and layer-tool clicks in onClick, receives colour-picker results through
 * ColorPickerDialogListener, and adds custom pack stickers to the canvas through
 * onStickerSelected.
 */
public class EditStickerActivity extends AppCompatActivity implements View.OnClickListener,
                                                        ColorPickerDialogListener,
                                                        OnStickerSelectedListener {
    /**
     * Four-column grid of asset stickers. addStickerAt casts its adapter to StickerAdapter to look
     * up the tapped item, and onGalleryItemClick tells it apart from categoriesGallery by
     * comparing the view objects.
     */
    public static RecyclerView stickerGallery;
    /**
     * Horizontal category strip built in loadDefaultStickers; strip position n corresponds to
     * pager page n, and page 0 is the recent-sticker page.
     */
    static RecyclerView categoriesGallery;
    static ImageView showCategoriesButton;
    public LinearLayout textLayoutPanel;
    public LinearLayout stickerSeekBarLayout;
    /**
     * Read from the required isTryIcon intent extra in initViews. When true, Save only replaces
     * the pack image on the pack's type-1 Category row and adds no sticker to the pack.
     */
    public boolean isTryIcon;
    public ImageView rightStickerButton;
    public ImageView closeStickerButton;
    public LinearLayout colorLayout;
    ImageView colorButton;
    ImageView textIconButton;
    ImageView keyboardButton;
    StickerPackAdapter2 customStickerAdapter;
    public LinearLayout keyboardLayout;
    public EditText editText;
    public AutoFitTextView11 textPreview;
    public LinearLayout dimView;
    public LinearLayout mainLayout;
    public LinearLayout backgroundLayout;
    String TAG = "EditStickerActivity";
    /**
     * Positions 0..1232 hold img_1.png..img_1233.png from the sticker asset folder, and emoji
     * paths are appended after them. A StickerImage index or a RecentSticker id is used as a
     * position in this list, so it must stay below its size or get throws.
     */
    ArrayList<String> stickerFileNames = new ArrayList<>();
    /**
     * stickerList1..stickerList18 each receive one contiguous index range of the asset stickers in
     * LoadStickersTask. The pager shows them as pages 1..18 after the recent page at position 0.
     */
    ArrayList<StickerImage> stickerList1 = new ArrayList<>();
    ArrayList<StickerImage> stickerList2 = new ArrayList<>();
    ArrayList<StickerImage> stickerList3 = new ArrayList<>();
    ArrayList<StickerImage> stickerList4 = new ArrayList<>();
    ArrayList<StickerImage> stickerList5 = new ArrayList<>();
    ArrayList<StickerImage> stickerList6 = new ArrayList<>();
    ArrayList<StickerImage> stickerList7 = new ArrayList<>();
    ArrayList<StickerImage> stickerList8 = new ArrayList<>();
    ArrayList<StickerImage> stickerList9 = new ArrayList<>();
    ArrayList<StickerImage> stickerList10 = new ArrayList<>();
    ArrayList<StickerImage> stickerList11 = new ArrayList<>();
    ArrayList<StickerImage> stickerList12 = new ArrayList<>();
    ArrayList<StickerImage> stickerList13 = new ArrayList<>();
    ArrayList<StickerImage> stickerList14 = new ArrayList<>();
    ArrayList<StickerImage> stickerList15 = new ArrayList<>();
    ArrayList<StickerImage> stickerList16 = new ArrayList<>();
    ArrayList<StickerImage> stickerList17 = new ArrayList<>();
    ArrayList<StickerImage> stickerList18 = new ArrayList<>();
    /**
     * Filled by LoadStickersTask with emojis/emoji_1.png..emoji_874.png, each tagged with index i
     * + 131.
     */
    ArrayList<StickerImage> emojiList = new ArrayList<>();
    /**
     * Category thumbnails for the strip, rebuilt by loadDefaultStickers. Its 19 entries match the
     * 19 pager pages (recent plus 18 lists), so their order decides which page each thumbnail
     * opens.
     */
    ArrayList<StickerImage> defaultStickers = new ArrayList<>();
    Bitmap cropBitmap;
    ColorPaletteAdapter fillColorAdapter;
    ColorAdapter2 textColorAdapter;
    /**
     * Every ClipartView layer in the order it was added. The last entry is the topmost layer in
     * addPhotoLayout, and the delete branch makes that entry current after a removal.
     */
    List<ClipartView> imageViews;
    ImageResourceAdapter textureAdapter;
    OptionImageAdapter gradientAdapter;
    App app;
    /**
     * Text alignment shared by new and edited text stickers: 0 is centre, 1 ALIGN_NORMAL, 2
     * ALIGN_OPPOSITE. text_click cycles it 0→1→2→0, and addTextSticker maps it to a
     * Layout.Alignment.
     */
    int alignment;
    ImageView alignButton;
    LinearLayout bottomLayout;
    RecyclerView colorRecycler;
    RecyclerView gradientRecycler;
    RecyclerView textColorRecycler;
    RecyclerView textureRecycler;
    AppCompatSeekBar backgroundOpacitySeekBar;
    /**
     * Font assets at the asset root. A font-list position 0..7 selects fontFiles[position], and
     * the array's length sets how many rows FontSpinnerAdapter shows (8).
     */
    String[] fontFiles = {"1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf", "8.ttf"};
    /**
     * Twelve colour resources shared by the background palette and the text colour palette; a
     * tapped palette position indexes this array directly, so both adapters must be built from it.
     */
    int[] colorResIds = {R.color.list1, R.color.list2, R.color.list3, R.color.list4, R.color.list5, R.color.list6,
            R.color.list7, R.color.list8, R.color.list9, R.color.list10, R.color.list11, R.color.list12};
    /**
     * Drawables that the texture palette decodes into a repeating BitmapShader for the text fill;
     * a tapped position indexes this array directly.
     */
    int[] textureResIds = { R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee,
                            R.drawable.circleee};

    /**
     * Background choices for the gradient palette. The listener never reads entry 0, because
     * position 0 always selects a transparent background instead.
     */
    int[] gradientResIds = { R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee,
            R.drawable.circleee};
    /**
     * Last background picked for text from the colour or gradient palette. addTextSticker gives it
     * to each new text sticker, and the opacity slider sets its alpha directly, so the next text
     * sticker inherits that opacity.
     */
    Drawable currentDrawable;
    StickerData cropModel;
    ColorSeekBar colorSeekBar;
    /**
     * The layer that every layer tool acts on. It is set when a layer is added or touched, and
     * becomes the top remaining layer or null when one is deleted. Border, colour, erase, crop and
     * contrast check it and show a toast when it is null.
     */
    ClipartView currentImageView;
    /**
     * Texture for text fill. While non-null, addTextSticker uses it instead of App's text colour;
     * choosing any flat colour from the palette or the colour bar sets it back to null.
     */
    Shader currentShader;
    private ImageView doneStickerButton;
    private ImageView closeStickerButton2;
    private Toolbar toolbar;
    private RelativeLayout squareLayout, loadAdsLayout;
    private RelativeLayout addPhotoLayout;
    private RelativeLayout textLayout;
    private RelativeLayout adContainer;
    private LinearLayout stickerFrameLayout;
    private StickerView stickerView;
    private Button eraseButton;
    private ImageView copyButton, cropButton, deleteButton, flipButton, contrastButton;
    private AppCompatSeekBar exposureSeekBar, contrastSeekBar, saturationSeekBar;
    private TextView brightnessText, contrastText, saturationText;
    private LinearLayout adjustLayout;
    private ImageView closeTextButton, doneTextButton;
    private Button saveButton, galleryButton, stickerButton, customStickerButton, textButton, drawButton, borderButton;
    private GPUImage gpuImage;
    GPUImageBrightnessFilter brightnessFilter;
    GPUImageContrastFilter contrastFilter;
    GPUImageSaturationFilter saturationFilter;
    private ViewPager viewPager;
    private StickerAdapter stickerCategoryAdapter;
    public SeekBar stickerSeekBar;
    ListView fontList;
    /**
     * Despite its name, this holds the last BitmapSticker that was added, touched, clicked or
     * zoomed. The opacity slider writes its alpha, and BitmapStickerTouchListener reads that alpha
     * to position the slider.
     */
    BitmapSticker currentTextSticker;
    DrawingView drawingView;
    RelativeLayout drawLayout;
    BrushPanel drawingPanel;
    RecyclerView categoryRecycler;
    RecyclerView subCategoryRecycler;
    RelativeLayout customStickerLayout;
    StickerPackPagerAdapter pagerAdapter;
    ImageView showStickersButton;
    /**
     * Assigned to this in onCreate before initViews runs. Adapters, toasts, the banner, file
     * helpers and the popup menu all take it, so nothing that uses it may run earlier.
     */
    private EditStickerActivity activity;

    /**
     * Field defaults: not a pack-image session, and centred text.
     */
    public EditStickerActivity() {
        isTryIcon = false;
        alignment = 0;
    }

    /**
     * Binds and wires every panel, then installs the starting layer. It requires setContentView to
     * have run and the activity field to be set. It also requires an intent with extras, because
     * getExtras() is dereferenced, and a non-null StickerPackLoader.currentSticker with a bitmap.
     */
    private void initViews() {
        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        stickerFrameLayout = (LinearLayout) findViewById(R.id.sticker_framelayout);
        adjustLayout = (LinearLayout) findViewById(R.id.layoutAdjust);
        textLayout = (RelativeLayout) findViewById(R.id.textlayout);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        eraseButton = (Button) findViewById(R.id.ivErase);
        copyButton = (ImageView) findViewById(R.id.ivCopy);
        cropButton = (ImageView) findViewById(R.id.ivCrop);
        deleteButton = (ImageView) findViewById(R.id.ivDelete);
        flipButton = (ImageView) findViewById(R.id.ivFlip);
        contrastButton = (ImageView) findViewById(R.id.ivContrast);
        // Handles and border start visible. Save turns both off before capturing the canvas so
        // they do not appear in the stored image.
        stickerView.showIcons = true;
        stickerView.showBorder = true;
        saveButton = (Button) findViewById(R.id.btnSave);
        adContainer = (RelativeLayout) findViewById(R.id.adContainer);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottomLayout);
        galleryButton = (Button) findViewById(R.id.btnGallery);
        stickerButton = (Button) findViewById(R.id.btnSticker);
        customStickerButton = (Button) findViewById(R.id.btnCustomSticker);
        textButton = (Button) findViewById(R.id.btnText);
        drawButton = (Button) findViewById(R.id.btnDraw);
        borderButton = (Button) findViewById(R.id.btnBorder);
        squareLayout = (RelativeLayout) findViewById(R.id.relativeSquare);
        loadAdsLayout = (RelativeLayout) findViewById(R.id.loadAds);
        addPhotoLayout = (RelativeLayout) findViewById(R.id.relativeSquareAddPhoto);
        // The banner is attached to adContainer; it needs activity, which onCreate assigned just
        // before.
        BannerAd.loadBanner(activity, adContainer);
        // The four sub-initialisers bind their panels here, before currentSticker is read, so the
        // panels exist before any layer or sticker event can reach them.
        initStickerViews();
        initTextViews();
        initDrawingView();
        initCustomStickers();
        isTryIcon = getIntent().getExtras().getBoolean("isTryIcon");
        // The image to edit comes from StickerPackLoader.currentSticker, which must be set before
        // this activity starts.
        cropModel = StickerPackLoader.currentSticker;
        if (cropModel != null) {
            Log.e(TAG, "initView:cropModel " + cropModel.getOutline());
        }
        cropBitmap = cropModel.getImage();
        Log.e(TAG, "initView:cropModel " + cropBitmap.getWidth() + "  " + cropBitmap.getHeight());
        imageViews = new ArrayList<>();
        // The incoming image becomes the first layer and also currentImageView, so the layer tools
        // work at once without a tap.
        addClipart(cropBitmap);
        // Registers the StickerView callbacks once here; configureSticker registers them again
        // each time a sticker is set up.
        setStickerListener();
        galleryButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        customStickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        drawButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        // The recolour, erase and flip buttons are handled in onClick like the ones above.
        findViewById(R.id.btnColor).setOnClickListener(this);
        findViewById(R.id.btnErase).setOnClickListener(this);
        findViewById(R.id.btnFlipH).setOnClickListener(this);
        findViewById(R.id.btnFlipV).setOnClickListener(this);
        // A layer's own delete handle clicks the layers' layout before it removes itself, and is
        // handled as the delete button; not clickable, so a tap on the empty canvas deletes nothing.
        addPhotoLayout.setOnClickListener(this);
        addPhotoLayout.setClickable(false);
        exposureSeekBar = (AppCompatSeekBar) findViewById(R.id.exposuressekbar);
        contrastSeekBar = (AppCompatSeekBar) findViewById(R.id.ContrastSeekbar);
        saturationSeekBar = (AppCompatSeekBar) findViewById(R.id.SaturationSeekbar);
        brightnessText = (TextView) findViewById(R.id.txtBrightness);
        contrastText = (TextView) findViewById(R.id.txtContrast);
        saturationText = (TextView) findViewById(R.id.txtSaturation);
        // One GPUImage serves all three sliders. The contrast button loads the current layer's
        // bitmap into it as the source, and every slider renders from that source.
        gpuImage = new GPUImage(this);
        // Progress 50 is the neutral value of each filter through interpolate: brightness 0,
        // contrast 1, saturation 1. The bars are set before their listeners are attached, so these
        // calls run no filter on a gpuImage that has no image yet.
        exposureSeekBar.setProgress(50);
        contrastSeekBar.setProgress(50);
        saturationSeekBar.setProgress(50);
        brightnessText.setText("" + exposureSeekBar.getProgress());
        contrastText.setText("" + contrastSeekBar.getProgress());
        saturationText.setText("" + saturationSeekBar.getProgress());
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(EditStickerActivity.this.TAG, "onStopTrackingTouch: " + progress);
                // Each change builds a new filter and swaps it in with setFilter. The output is
                // therefore this slider's value applied to the source loaded by the contrast
                // button, not layered on top of the other sliders' output. Example: progress 75
                // gives interpolate(75, -1, 1) = 0.5.
                brightnessFilter = new GPUImageBrightnessFilter();
                gpuImage.setFilter(brightnessFilter);
                brightnessFilter.setBrightness(interpolate(progress, -1.0f, 1.0f));
                // Replaces the current layer's image with the filtered copy. This relies on
                // currentImageView being non-null, which holds while the adjust panel is open
                // because deleting the last layer closes that panel.
                currentImageView.setImage(gpuImage.getBitmapWithFilterApplied());
                brightnessText.setText("" + exposureSeekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                contrastFilter = new GPUImageContrastFilter();
                gpuImage.setFilter(contrastFilter);
                // Maps 0..100 onto 0..2: progress 25 gives 0.5, flattening the contrast, and
                // progress 50 gives 1, which leaves the image unchanged.
                contrastFilter.setContrast(interpolate(progress, 0.0f, 2.0f));
                currentImageView.setImage(gpuImage.getBitmapWithFilterApplied());
                contrastText.setText("" + contrastSeekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                saturationFilter = new GPUImageSaturationFilter();
                gpuImage.setFilter(saturationFilter);
                // Progress 0 gives saturation 0, a greyscale image; progress 50 gives 1, unchanged
                // colour; progress 100 gives 2, stronger colour.
                saturationFilter.setSaturation(interpolate(progress, 0.0f, 2.0f));
                currentImageView.setImage(gpuImage.getBitmapWithFilterApplied());
                saturationText.setText("" + saturationSeekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Opens the sticker panel on the category strip. The listener does the work when the set ends:
     * categoriesGallery stays visible, and stickerFrameLayout becomes visible and is brought to
     * the front. viewPager, stickerGallery and both show buttons end up gone. The sticker button
     * and the show-categories button call it.
     */
    private void toggleStickerPanel() {
        AnimatorSet set = new AnimatorSet();
        set.addListener(
                new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        viewPager.setVisibility(View.VISIBLE);
                        categoriesGallery.setVisibility(View.VISIBLE);
                        showCategoriesButton.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        stickerFrameLayout.setVisibility(View.VISIBLE);
                        stickerFrameLayout.bringToFront();
                        stickerGallery.setVisibility(View.GONE);
                        showStickersButton.setVisibility(View.GONE);
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(200);
                        set.start();
                    }
                });
        set.setDuration(2);
        set.start();
    }

    /**
     * Stretches bm to exactly newWidth × newHeight, with separate x and y factors, so the aspect
     * ratio is not kept. Example: 1024×512 into 512×512 scales x by 0.5 and y by 1.0. It produces
     * the 512×512 WebP and the 400×400 PNG in saveStickerAssets.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(newBitmap);
        Matrix m = new Matrix();
        m.setScale(((float) newWidth) / ((float) bm.getWidth()), ((float) newHeight) / ((float) bm.getHeight()));
        c.drawBitmap(bm, m, new Paint());
        return newBitmap;
    }

    /**
     * Recolours a layer. Each output pixel takes the hue and saturation of the colour int passed
     * in degree, as onColorSelected supplies it, and keeps the source pixel's value and alpha.
     * Example: picked pure red (hue 0, saturation 1) over a grey pixel of value 0.5 gives HSV (0,
     * 1, 0.5), a dark red. It walks every pixel with getPixel and setPixel, which is why
     * HueChangeTask runs it off the main thread.
     */
    public static Bitmap changeHue(Bitmap bitImage, int degree) {
        Bitmap x;
        int width = bitImage.getWidth();
        int height = bitImage.getHeight();
        int pixel;
        float[] hsv = new float[3];
        float[] hsv2 = new float[3];
        // ARGB_8888 keeps each pixel's alpha, so transparent parts of the layer stay transparent.
        x = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pixel = bitImage.getPixel(j, i);
                Color.colorToHSV(pixel, hsv);
                Color.colorToHSV(degree, hsv2);
                // Only brightness (value) comes from the source pixel, so shading survives while
                // the colour is replaced; a fully black pixel stays black whatever colour is
                // picked.
                hsv2[2] = hsv[2];
                // The picked colour's own alpha is dropped even though the dialog offers an alpha
                // slider; transparency comes only from the source pixel.
                x.setPixel(j, i, Color.HSVToColor(Color.alpha(pixel), hsv2));
            }
        }
        return x;
    }

    /**
     * Decodes parentFolder/imagePath from the app assets, for example sticker/img_1.png. The
     * try-with-resources block closes the stream whether or not decoding succeeds.
     */
    private Bitmap loadAssetBitmap(String imagePath, String parentFolder) {
        AssetManager asset = getAssets();
        try (InputStream is = asset.open(parentFolder + "/" + imagePath)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // When open failed, callers receive no bitmap.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the tapped grid sticker to the canvas at full size and marks it as recent. Any existing
     * RecentSticker row for the same index is deleted before a new one is saved, so each index has
     * at most one row, and the latest use sits where showCategory's reversed list puts it first.
     * Nothing happens when the item has no bitmap.
     */
    private void addStickerAt(View view, final int position) {
        StickerImage image = ((StickerAdapter) stickerGallery.getAdapter()).getItem(position);
        Bitmap sticker = image.getBitmap();
        if (sticker != null) {
            BitmapSticker stickerObject = new BitmapSticker(this, getResources(), sticker, null);
            stickerView.addSticker(stickerObject);
            List<RecentSticker> stickers = SQLite.select().from(RecentSticker.class).where(RecentStickerTable.stickerIdColumn.eq(image.getIndex())).queryList();
            if (stickers.size() > 0) {
                SQLite.delete(RecentSticker.class).where(RecentStickerTable.stickerIdColumn.eq(image.getIndex())).execute();
            }
            new RecentSticker(image.getIndex()).save();
            // Gives the new sticker its handle icons and makes the opacity icon apply to bitmap
            // stickers.
            configureSticker(stickerObject);
        }
    }

    /**
     * Installs four handle icons on the canvas: delete, zoom, an edit icon and flip. The edit icon
     * depends on the sticker type. A TextSticker gets a pencil whose TextStickerTouchListener
     * reopens the text editor; any other sticker gets an opacity icon whose
     * BitmapStickerTouchListener opens the opacity bar. Because the icons are set on the whole
     * StickerView, this runs again on each touch down and click so that the edit icon matches the
     * touched sticker.
     */
    private void configureSticker(Sticker sticker) {
        Drawable cDrawable = getResources().getDrawable(R.drawable.addstickcross);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(cDrawable, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon resizeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.addstickresize), 3);
        resizeIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon editIcon;
        StickerIconEvent editEvent;
        if (sticker instanceof TextSticker) {
            editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.ipencil), 1);
            editEvent = new TextStickerTouchListener();
        } else {
            editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.addstickopacity), 1);
            editEvent = new BitmapStickerTouchListener();
        }
        editIcon.setIconEvent(editEvent);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.addstickflip), 2);
        flipIcon.setIconEvent(new FlipIconEvent());
        stickerView.setIcons(Arrays.asList(new BitmapStickerIcon[]{deleteIcon, resizeIcon, editIcon, flipIcon}));
        // Colour 0 is fully transparent, so the ClipartView layers under the StickerView stay
        // visible.
        stickerView.setBackgroundColor(0);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        setStickerListener();
    }

    /**
     * Switches the pager to page position: 0 is recent stickers, and 1..18 are
     * stickerList1..stickerList18. Positions outside 0..18 match no case and do nothing. Page 0
     * first rebuilds the recent list from the RecentSticker table and hands all nineteen lists
     * back to pagerAdapter, which must already exist because LoadStickersTask creates it.
     */
    private void showCategory(int position) {
        switch (position) {
            case 0:
                List<RecentSticker> stickers;
                ArrayList<StickerImage> recentList = new ArrayList<>();
                stickers = SQLite.select().from(RecentSticker.class).queryList();
                // Reversed so that rows saved later, the more recently used stickers, come first
                // on the recent page.
                Collections.reverse(stickers);
                for (int i = 0, size = stickers.size(); i < size; i++) {
                    RecentSticker sticker = stickers.get(i);
                    StickerImage image = new StickerImage();
                    // The stored sticker index is a position in stickerFileNames.
                    image.setIndex(sticker.getStickerId());
                    // Recent stickers are decoded again from the sticker asset folder by their
                    // stored position, so an id must be below stickerFileNames' size; the list is
                    // only complete after LoadStickersTask has run.
                    image.setBitmap(loadAssetBitmap(stickerFileNames.get(sticker.getStickerId()), "sticker"));
                    recentList.add(image);
                }
                pagerAdapter.setPageLists(recentList, stickerList1, stickerList2, stickerList3, stickerList4, stickerList5, stickerList6, stickerList7,
                        stickerList8, stickerList9, stickerList10, stickerList11, stickerList12, stickerList13, stickerList14, stickerList15, stickerList16, stickerList17, stickerList18);
                animateCategories();
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                animateCategories();
                break;
            case 2:
                viewPager.setCurrentItem(2);
                animateCategories();
                break;
            case 3:
                viewPager.setCurrentItem(3);
                animateCategories();
                break;
            case 4:
                viewPager.setCurrentItem(4);
                animateCategories();
                break;
            case 5:
                viewPager.setCurrentItem(5);
                animateCategories();
                break;
            case 6:
                viewPager.setCurrentItem(6);
                animateCategories();
                break;
            case 7:
                viewPager.setCurrentItem(7);
                animateCategories();
                break;
            case 8:
                viewPager.setCurrentItem(8);
                animateCategories();
                break;
            case 9:
                viewPager.setCurrentItem(9);
                animateCategories();
                break;
            case 10:
                viewPager.setCurrentItem(10);
                animateCategories();
                break;
            case 11:
                viewPager.setCurrentItem(11);
                animateCategories();
                break;
            case 12:
                viewPager.setCurrentItem(12);
                animateCategories();
                break;
            case 13:
                viewPager.setCurrentItem(13);
                animateCategories();
                break;
            case 14:
                viewPager.setCurrentItem(14);
                animateCategories();
                break;
            case 15:
                viewPager.setCurrentItem(15);
                animateCategories();
                break;
            case 16:
                viewPager.setCurrentItem(16);
                animateCategories();
                break;
            case 17:
                viewPager.setCurrentItem(17);
                animateCategories();
                break;
            case 18:
                viewPager.setCurrentItem(18);
                animateCategories();
                break;
        }
    }

    /**
     * Binds the text editor inside this screen: four snapping palettes (background colour,
     * background gradient, text colour, text texture), a font list, a free colour bar, a
     * background opacity slider and the edit box. Each style listener updates the textPreview
     * preview and, when the canvas's current sticker is a TextSticker, that sticker too. It then
     * calls resizeText and redraws, so style changes show at once on the sticker being edited.
     */
    public void initTextViews() {
        textColorRecycler = (RecyclerView) findViewById(R.id.listTHumb);
        textureRecycler = (RecyclerView) findViewById(R.id.listTHumb1);
        fontList = (ListView) findViewById(R.id.list_font);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        colorLayout = (LinearLayout) findViewById(R.id.color_layout);
        textLayoutPanel = (LinearLayout) findViewById(R.id.text_layout);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
        mainLayout = (LinearLayout) findViewById(R.id.mainlayout);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        ImageView backgroundButton = (ImageView) findViewById(R.id.backrouond_btn);
        colorRecycler = (RecyclerView) findViewById(R.id.recyclerColor);
        gradientRecycler = (RecyclerView) findViewById(R.id.recyclerGredient);
        backgroundOpacitySeekBar = (AppCompatSeekBar) findViewById(R.id.background_opacity);
        textIconButton = (ImageView) findViewById(R.id.text_btn);
        colorButton = (ImageView) findViewById(R.id.color_btn);
        keyboardButton = (ImageView) findViewById(R.id.keyboard_btn);
        editText = (EditText) findViewById(R.id.edittext);
        textPreview = (AutoFitTextView11) findViewById(R.id.edittext_dimview);
        dimView = (LinearLayout) findViewById(R.id.dimview);
        colorSeekBar = (ColorSeekBar) findViewById(R.id.colorSeekBar);
        doneTextButton = (ImageView) findViewById(R.id.ivDoneText);
        closeTextButton = (ImageView) findViewById(R.id.ivCloseText);
        alignButton = (ImageView) findViewById(R.id.align_btn);
        // App holds the chosen text colour and font index across listeners; addTextSticker reads
        // both when it builds a sticker.
        app = (App) getApplicationContext();
        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; any typed text stays in the edit box and preview and no
                // sticker is added.
                textLayout.setVisibility(View.GONE);
            }
        });
        // Despite the name, this button commits the text. It hides the keyboard and overlays, then
        // turns non-blank preview text into a new text sticker styled from the shared state and
        // clears both boxes; blank text only shows a toast.
        closeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textLayout.setVisibility(View.GONE);
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                dimView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                String msg = textPreview.getText().toString().trim();
                if (msg.length() > 0) {
                    addTextSticker(msg, true);
                    textPreview.setText("");
                    editText.setText("");
                } else {
                    Toast.makeText(activity, "Add Some Text...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // All four palettes use the same snapping manager setup, which scrolls the chosen item to
        // the centre with a decelerating motion when smoothScrollToPosition is called from the
        // listeners below.
        SnappyLinearLayoutManager colorLayoutManager = new SnappyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorLayoutManager.setSnapType(SnapType.CENTER);
        colorLayoutManager.setSnapDuration(60);
        colorLayoutManager.setSnapInterpolator(new DecelerateInterpolator());
        colorRecycler.setLayoutManager(colorLayoutManager);
        SnappyLinearLayoutManager gradientLayoutManager = new SnappyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        gradientLayoutManager.setSnapType(SnapType.CENTER);
        gradientLayoutManager.setSnapDuration(60);
        gradientLayoutManager.setSnapInterpolator(new DecelerateInterpolator());
        gradientRecycler.setLayoutManager(gradientLayoutManager);
        SnappyLinearLayoutManager textColorLayoutManager = new SnappyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        textColorLayoutManager.setSnapType(SnapType.CENTER);
        textColorLayoutManager.setSnapDuration(60);
        textColorLayoutManager.setSnapInterpolator(new DecelerateInterpolator());
        textColorRecycler.setLayoutManager(textColorLayoutManager);
        SnappyLinearLayoutManager textureLayoutManager = new SnappyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        textureLayoutManager.setSnapType(SnapType.CENTER);
        textureLayoutManager.setSnapDuration(60);
        textureLayoutManager.setSnapInterpolator(new DecelerateInterpolator());
        textureRecycler.setLayoutManager(textureLayoutManager);
        // Colour palette and text-colour palette are both built from colorResIds, so a position
        // means the same colour in both.
        fillColorAdapter = new ColorPaletteAdapter(activity, colorResIds);
        colorRecycler.setAdapter(fillColorAdapter);
        gradientAdapter = new OptionImageAdapter(activity, gradientResIds);
        gradientRecycler.setAdapter(gradientAdapter);
        FontSpinnerAdapter fontAdapter = new FontSpinnerAdapter();
        fontList.setAdapter(fontAdapter);
        textColorAdapter = new ColorAdapter2(activity, colorResIds);
        textureAdapter = new ImageResourceAdapter(activity, textureResIds);
        textColorRecycler.setAdapter(textColorAdapter);
        textureRecycler.setAdapter(textureAdapter);
        // Background colour: the position indexes colorResIds. The preview only takes the
        // background while it holds non-blank text, and a current TextSticker gets its own
        // drawable from the same resource and is resized to fit it.
        fillColorAdapter.setOnPaletteClickListener(new ColorPaletteAdapter.OnPaletteClickListener() {
            @Override
            public void onPaletteClick(View view, int position) {
                colorRecycler.smoothScrollToPosition(position);
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (textPreview.getText().toString().trim().length() > 0) {
                    currentDrawable = getResources().getDrawable(colorResIds[position]);
                    textPreview.setBackground(currentDrawable);
                }
                if (currentSticker instanceof TextSticker) {
                    currentDrawable = getResources().getDrawable(colorResIds[position]);
                    TextSticker textSticker = (TextSticker) currentSticker;
                    textSticker.setBackgroundDrawable(currentDrawable);
                    textSticker.resizeText();
                }
                stickerView.replace(currentSticker);
                stickerView.invalidate();
            }
        });
        // Background gradient: position 0 selects a transparent background instead of
        // gradientResIds[0]; other positions index the array. currentDrawable keeps the choice for
        // later text stickers even when no text sticker is current.
        gradientAdapter.setOnOptionClickListener(new OptionImageAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(View view, int position) {
                gradientRecycler.smoothScrollToPosition(position);
                String text = textPreview.getText().toString().trim();
                if (position == 0) {
                    currentDrawable = ContextCompat.getDrawable(activity, R.drawable.sticker_transparent_background);
                } else {
                    currentDrawable = getResources().getDrawable(gradientResIds[position]);
                }
                if (text.length() > 0) {
                    textPreview.setBackground(currentDrawable);
                }
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) currentSticker;
                    textSticker.setBackgroundDrawable(currentDrawable);
                    textSticker.resizeText();
                }
                stickerView.replace(currentSticker);
                stickerView.invalidate();
            }
        });
        // Progress is passed straight to setAlpha and setBackgroundAlpha, where Drawable alpha
        // runs 0..255. The preview's drawable changes only while the preview holds text, and a
        // current TextSticker gets the value as its background alpha.
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textPreview.getText().toString().trim().length() > 0) {
                    Drawable drawable = currentDrawable;
                    if (drawable != null) {
                        drawable.setAlpha(progress);
                    }
                }
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) currentSticker;
                    textSticker.setBackgroundAlpha(progress);
                    textSticker.resizeText();
                }
                stickerView.replace(currentSticker);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Text colour: stores the colour in App for later text stickers and clears currentShader
        // so the flat colour replaces any texture. It then repaints the preview and the current
        // TextSticker with the same colour and no shader.
        textColorAdapter.setOnColorClickListener(new ColorAdapter2.OnColorClickListener() {
            @Override
            public void onColorClick(View view, int position) {
                textColorRecycler.smoothScrollToPosition(position);
                app.setTextColor(getResources().getColor(colorResIds[position]));
                currentShader = null;
                textPreview.setTextColor(app.getTextColor());
                textPreview.getPaint().setShader(currentShader);
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) currentSticker;
                    textSticker.setShader(currentShader);
                    textSticker.setTextColor(app.getTextColor());
                    textSticker.resizeText();
                }
                stickerView.replace(currentSticker);
                stickerView.invalidate();
            }
        });
        // Texture: decodes the chosen drawable and tiles it in both directions as the text paint's
        // shader. currentShader keeps it, and addTextSticker prefers it over App's text colour
        // until a colour is picked again.
        textureAdapter.setOnItemClickListener(new ImageResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                textureRecycler.smoothScrollToPosition(position);
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), textureResIds[position]);
                currentShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // The preview switches to a software layer before its paint receives the bitmap
                // shader.
                textPreview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                textPreview.getPaint().setShader(currentShader);
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) currentSticker;
                    textSticker.setShader(currentShader);
                    textSticker.resizeText();
                }
                stickerView.replace(currentSticker);
                stickerView.invalidate();
            }
        });
        // Positions 0..7 load fontFiles[position] from assets and apply it to the preview and the
        // current TextSticker. The index goes to App so addTextSticker uses the same font. Row 0,
        // the shop prompt, still applies 1.ttf.
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 7) {
                    app.setFontIndex(position);
                    Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                    textPreview.setTypeface(typeface);
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) currentSticker;
                        textSticker.setTypeface(typeface);
                        textSticker.resizeText();
                    }
                    stickerView.replace(currentSticker);
                    stickerView.invalidate();
                }
                if (position > 7) {
                    app.setFontIndex(position);
                }
            }
        });
        // Mirrors every edit into the preview and makes it visible. If the current TextSticker has
        // a background, the preview also takes that background so it matches the sticker being
        // edited.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                textPreview.setVisibility(View.VISIBLE);
                textPreview.setText(editText.getText());
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker && currentSticker != null) {
                    TextSticker textSticker = (TextSticker) currentSticker;
                    if (textSticker.getBackgroundDrawable() != null) {
                        textPreview.setBackground(textSticker.getBackgroundDrawable());
                    }
                }
            }
        });
        // Free colour bar: works like the colour palette but with any colour, storing it in App
        // and clearing currentShader so the colour is what gets drawn.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                app.setTextColor(color);
                currentShader = null;
                textPreview.setTextColor(color);
                textPreview.getPaint().setShader(currentShader);
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) currentSticker;
                    textSticker.setTextColor(color);
                    textSticker.setShader(currentShader);
                    textSticker.resizeText();
                }
                stickerView.replace(currentSticker);
                stickerView.invalidate();
            }
        });
    }

    /**
     * Binds the asset sticker panel and the sticker opacity bar, then starts LoadStickersTask.
     * viewPager has no adapter and pagerAdapter stays null until that task's onPostExecute runs,
     * and showCategory(0) depends on pagerAdapter.
     */
    public void initStickerViews() {
        doneStickerButton = (ImageView) findViewById(R.id.ivDoneSticker);
        closeStickerButton2 = (ImageView) findViewById(R.id.ivCloseSticker);
        stickerGallery = (RecyclerView) findViewById(R.id.gallery1);
        showCategoriesButton = (ImageView) findViewById(R.id.show_categories);
        categoriesGallery = (RecyclerView) findViewById(R.id.categories_gallery);
        stickerSeekBarLayout = (LinearLayout) findViewById(R.id.liner_seekbarsticker);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // ViewPager raises an offscreen limit below 1 to its default of 1, so the neighbouring
        // pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        showStickersButton = (ImageView) findViewById(R.id.icdown);
        // The down arrow reopens the category view of the sticker panel.
        showStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStickerPanel();
            }
        });
        stickerSeekBarLayout.setVisibility(View.GONE);
        stickerSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        rightStickerButton = (ImageView) findViewById(R.id.rightsticker);
        closeStickerButton = (ImageView) findViewById(R.id.closesticker);
        // Done and close behave the same: both hide the sticker panel and keep whatever stickers
        // are already on the canvas.
        doneStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerFrameLayout.setVisibility(View.GONE);
                showStickersButton.setVisibility(View.GONE);
            }
        });
        closeStickerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerFrameLayout.setVisibility(View.GONE);
                showStickersButton.setVisibility(View.GONE);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false);
        stickerGallery.setLayoutManager(gridLayoutManager);
        // Both buttons of the opacity bar only hide it; the alpha set while dragging stays on the
        // sticker.
        rightStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerSeekBarLayout.setVisibility(View.GONE);
            }
        });
        closeStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerSeekBarLayout.setVisibility(View.GONE);
            }
        });
        // Writes the progress to currentTextSticker's alpha and redraws the canvas.
        // BitmapStickerTouchListener positions the bar from that alpha before showing it.
        // currentTextSticker must be non-null, which adding, touching, clicking or zooming a
        // bitmap sticker ensures.
        stickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTextSticker.setAlpha(progress);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Loading more than two thousand asset bitmaps runs in the background; the pager is wired
        // when it finishes.
        new LoadStickersTask().execute();
    }

    /**
     * Hides the sticker panel and toggles the drawing layer. Showing the layer calls
     * settouchoff(false) and hiding it calls settouchoff(true), the same pairing used by the brush
     * panel's done callback and by onBackPressed.
     */
    public void toggleDrawing() {
        stickerFrameLayout.setVisibility(View.GONE);
        showStickersButton.setVisibility(View.GONE);
        if (drawLayout.getVisibility() == View.VISIBLE) {
            drawLayout.setVisibility(View.GONE);
            drawingView.settouchoff(true);
        } else {
            drawLayout.setVisibility(View.VISIBLE);
            drawingView.settouchoff(false);
        }
    }

    /**
     * Connects StickerView's events to this screen's panels, to currentTextSticker and to
     * configureSticker, so the handles and the edit target follow the sticker the user touches.
     */
    public void setStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onTouchOutside() {
                stickerSeekBarLayout.setVisibility(View.GONE);
                stickerView.invalidate();
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                // Only bitmap stickers become the opacity target; touching a text sticker leaves
                // currentTextSticker on the last bitmap sticker.
                if (sticker instanceof BitmapSticker) {
                    currentTextSticker = (BitmapSticker) sticker;
                    stickerView.updateIcons();
                }
                stickerSeekBarLayout.setVisibility(View.GONE);
                Log.e(TAG, "onStickerTouchedDown: ");
                // Rebuilds the handles on every touch down so that the edit icon matches the
                // touched sticker's type.
                configureSticker(sticker);
            }

            @Override
            public void onBlankDoubleTap() {
                // The text panel's own tabs add a new text sticker; nothing else opens it for one.
                textLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Each click flips showIcons and showBorder together, so repeated clicks toggle
                // the handles off and on. A TextSticker click also opens the text panel and its
                // bottom bar while keeping the dim view and editor body hidden.
                configureSticker(sticker);
                if (sticker instanceof BitmapSticker) {
                    currentTextSticker = (BitmapSticker) sticker;
                } else {
                    if (sticker instanceof TextSticker) {
                        textLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        dimView.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                    }
                }
                stickerView.updateIcons();
                if (stickerView.showIcons) {
                    stickerView.showIcons = false;
                    stickerView.showBorder = false;
                } else {
                    stickerView.showIcons = true;
                    stickerView.showBorder = true;
                }
                stickerView.invalidate();
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // A freshly added bitmap sticker becomes the opacity target right away, before any
                // touch.
                if (sticker instanceof BitmapSticker) {
                    currentTextSticker = (BitmapSticker) sticker;
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                // Zooming a bitmap sticker also makes it the opacity target.
                if (sticker instanceof BitmapSticker) {
                    currentTextSticker = (BitmapSticker) sticker;
                }
            }
        });
    }

    /**
     * The 0-to-0 translation moves nothing; it only delays the listener by 200 ms. When the
     * listener runs, the pager replaces stickerGallery and the show-stickers button appears.
     * showCategory calls this on every category switch.
     */
    public void animateCategories() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(categoriesGallery, "translationX", new float[]{0.0f, 0.0f});
        set.playTogether(new Animator[]{translationX});
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                categoriesGallery.setVisibility(View.VISIBLE);
                showCategoriesButton.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                stickerGallery.setVisibility(View.GONE);
                showStickersButton.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator translationY = ObjectAnimator.ofFloat(stickerGallery, "translationY", new float[]{0.0f});
                set.playTogether(new Animator[]{translationY});
                set.setDuration(200);
                set.start();
            }
        });
        set.setDuration(200);
        set.start();
    }

    /**
     * Maps a 0..100 progress linearly onto min..max: 0 gives min and 100 gives max. Example:
     * progress 30 with -1..1 gives -1 + 2 × 30 / 100 = -0.4.
     */
    protected float interpolate(int progress, float min, float max) {
        return min + ((max - min) * ((float) progress)) / 100.0f;
    }

    /**
     * imagePath is relative to the asset root, for example emojis/emoji_1.png. An IOException is
     * swallowed and null is returned, so the caller stores a StickerImage with no bitmap.
     */
    public Bitmap loadAssetBitmapFromContext(Context c, String imagePath) {
        AssetManager asset = c.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(asset.open(imagePath));
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Returns a copy with padBy transparent rows added below. Example: a 200×100 bitmap with padBy
     * 50 becomes 200×150, with the image at the top; colour 0 clears the canvas to transparent.
     */
    public Bitmap padBottom(Bitmap bm, int padBy) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight() + padBy, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawColor(0);
        c.drawBitmap(bm, 0.0f, 0.0f, null);
        return result;
    }


    /**
     * Writes the sticker twice under <external files dir>/stickers_asset/<identifier>: a 512×512
     * WebP at quality 90, and a 400×400 PNG scaled from that WebP bitmap. Both files use the same
     * number. It returns the pair (WebP path, PNG path), or null if either write throws, after
     * deleting the WebP file.
     */
    public StringPair saveStickerAssets(Bitmap bitmap, String identifier) {
        String root = activity.getExternalFilesDir(null) + "/stickers_asset";
        String pathToWriteBolb = root + "/" + identifier;
        new File(root).mkdirs();
        File fileDirectory = new File(pathToWriteBolb);
        fileDirectory.mkdirs();
        // The .webp sticker and its .png preview share one random file number, drawn from 0..9999
        // again while an earlier sticker of this pack uses it.
        int fileNumber;
        do {
            fileNumber = new Random().nextInt(10000);
        } while (new File(fileDirectory, fileNumber + ".webp").exists() || new File(fileDirectory, fileNumber + ".png").exists());
        File webpFile = new File(fileDirectory, fileNumber + ".webp");
        File pngFile = new File(fileDirectory, fileNumber + ".png");
        Log.e("SaveImage file", pngFile.getAbsolutePath());
        // Any input size is stretched to 512×512; a 600×300 capture would be squashed vertically
        // by half.
        Bitmap webpBitmap = scaleBitmap(bitmap, 512, 512);
        try (FileOutputStream fos = new FileOutputStream(webpFile)) {
            webpBitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // No sticker file: the caller saves no row for it.
            webpFile.delete();
            return null;
        }
        // The preview is scaled from the 512×512 bitmap, not from the original; for PNG,
        // Bitmap.compress ignores the quality value because the format is lossless.
        Bitmap pngBitmap = scaleBitmap(webpBitmap, 400, 400);
        try (FileOutputStream fos = new FileOutputStream(pngFile)) {
            pngBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            webpFile.delete();
            return null;
        }
        return new StringPair(webpFile.getAbsolutePath(), pngFile.getAbsolutePath());
    }

    /**
     * Writes a 96×96 PNG named after trayName into the pack's folder, replacing any earlier file
     * with that name. It returns the File whether or not the write succeeded; an exception is only
     * printed, and callers store the path either way.
     */
    public File saveStickerPng(Bitmap bitmap, String trayName, String identifier) {
        String root = activity.getExternalFilesDir(null) + "/stickers_asset/" + identifier;
        File fileDirectory = new File(root);
        fileDirectory.mkdirs();
        // The name is built by chained replaces: "try.png" → "try" → "try.png", and "my tray.jpg"
        // → "my tray.png" → "my tray" → "my_tray" → "my_tray.png".
        String imageName = trayName.replace(".jpg", ".png").replace(".png", "").replace(" ", "_") + ".png";
        File imageFile = new File(fileDirectory, imageName);

        if (imageFile.exists()) {
            imageFile.delete();
        }
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            resized.compress(Bitmap.CompressFormat.PNG, 40, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * The picker was opened with dialog id 0 from the recolour button. The colour is applied in
     * HueChangeTask, and only when a layer is current.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (currentImageView != null) {
            new HueChangeTask(color).execute();
        } else {
            Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the finished image as a sticker of StickerPackLoader.currentPack. saveStickerAssets
     * writes the files. A type-2, stickerType-0 Category row then records them under the pack
     * identifier; initCustomStickers reads rows of this kind as the pack's stickers. If the files
     * could not be written, no row is saved.
     */
    public void saveStickerFile(final Bitmap bitmap) {
        Log.e("save", "SaveStickerFile: " + bitmap.getWidth() + "..." + bitmap.getHeight());
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        StickerPack pack = StickerPackLoader.currentPack;
        StringPair stringPair = saveStickerAssets(resizeBitmap, pack.identifier);
        if (stringPair == null) return;
        Category category = new Category();
        category.setIdentifier(pack.getIdentifier());
        // filePathGB holds the .webp file, while the file name and file path hold the .png
        // preview. initCustomStickers builds its items from the file path.
        category.setFilePathGB(stringPair.getFirst());
        category.setFilename(new File(stringPair.getSecond()).getName());
        category.setFilePath(stringPair.getSecond());
        category.setPublisherEmail(pack.getPublisherEmail());
        category.setName(pack.getName());
        category.setPublisher(pack.getPublisher());
        category.setPrivacyPolicyWebsite(pack.getCatImage());
        category.setLicenseAgreementWebsite(pack.licenseAgreementWebsite);
        category.setPublisherWebsite(pack.trayImageFile);
        // stickerType 0 with type 2 marks the row as one sticker of a pack; pack rows use type 1,
        // which Save and initCustomStickers query.
        category.setStickerType(0);
        category.setType(2);
        category.setCatName(pack.getName());
        category.save();
    }


    /**
     * Routes a gallery tap by the gallery it came from. A category tap scrolls the strip, switches
     * the pager page and closes the opacity bar; a tap in the sticker grid adds that sticker to
     * the canvas.
     */
    public void onGalleryItemClick(View view, int position, View galleryView) {
        if (galleryView == categoriesGallery) {
            categoriesGallery.smoothScrollToPosition(position);
            showCategory(position);
            stickerSeekBarLayout.setVisibility(View.GONE);
        } else if (galleryView == stickerGallery) {
            stickerGallery.smoothScrollToPosition(position);
            addStickerAt(view, position);
        }
    }

    /**
     * Adds a custom pack sticker by decoding the file whose path the item carries in name;
     * initCustomStickers builds those items from each row's PNG file path.
     */
    @Override
    public void onStickerSelected(StickerItem category) {
        Bitmap sticker = BitmapFactory.decodeFile(category.name);
        BitmapSticker stickerObject = new BitmapSticker(activity, getResources(), sticker, null);
        stickerView.addSticker(stickerObject);
        configureSticker(stickerObject);
    }

    /**
     * Like addStickerAt, but the sticker gets a transparent margin from addBorder first (100×100
     * with 50 becomes 200×200). The recent row is also updated, after the handles are configured.
     */
    public void addStickerImage(StickerImage stickerImage) {
        Bitmap sticker = stickerImage.getBitmap();
        if (sticker != null) {
            BitmapSticker stickerObject = new BitmapSticker(activity, getResources(), addBorder(sticker, 50), null);
            stickerView.addSticker(stickerObject);
            configureSticker(stickerObject);
            List<RecentSticker> stickers = SQLite.select().from(RecentSticker.class).where(RecentStickerTable.stickerIdColumn.eq(stickerImage.getIndex())).queryList();
            if (stickers.size() > 0) {
                SQLite.delete(RecentSticker.class).where(RecentStickerTable.stickerIdColumn.eq(stickerImage.getIndex())).execute();
            }
            new RecentSticker(stickerImage.getIndex()).save();
        }
    }

    /**
     * Builds a TextSticker from the shared text style. The background is currentDrawable when
     * addBackground is true. The fill is currentShader when set, otherwise App's text colour. The
     * font is fontFiles[App font index] for indexes 0..7, and alignment sets the text alignment.
     * resizeText is called once the text and style are set, then the sticker is added and given
     * its handles.
     */
    public void addTextSticker(final String text, boolean addBackground) {
        TextSticker sticker = new TextSticker(this);
        if (addBackground && currentDrawable != null) {
            sticker.setBackgroundDrawable(currentDrawable);
        }
        if (currentShader != null) {
            sticker.setShader(currentShader);
        } else {
            sticker.setTextColor(app.getTextColor());
        }
        if (app.getFontIndex() <= 7) {
            Typeface face = Typeface.createFromAsset(getAssets(), fontFiles[app.getFontIndex()]);
            Log.e("face", face + ":::");
            sticker.setTypeface(face);
        }
        sticker.setTextAlign(alignment == 1 ? Layout.Alignment.ALIGN_NORMAL : alignment == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER);
        sticker.setText(text);
        sticker.resizeText();
        stickerView.addSticker(sticker);
        configureSticker(sticker);
    }

    /**
     * Returns a copy widened by padBy transparent columns on the left, with the image drawn padBy
     * to the right. Example: 150×180 with 50 becomes 200×180.
     */
    public Bitmap padLeft(Bitmap bm, int padBy) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth() + padBy, bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawColor(0);
        c.drawBitmap(bm, (float) padBy, 0.0f, null);
        return result;
    }

    /**
     * Adds bitmap as a new ClipartView layer on top of addPhotoLayout and makes it current. The
     * previous current layer leaves edit mode. Touching any layer later moves both edit mode and
     * currentImageView to it, which is how the layer tools change target.
     */
    public void addClipart(final Bitmap bitmap) {
        ClipartView view = new ClipartView(activity, bitmap, null, 1);
        view.setOperationListener(new ClipartView.OperationListener() {
            @Override
            public void onSelected(ClipartView selectedView) {
            }

            @Override
            public void onTouchStart(ClipartView view) {
                if (currentImageView != null) {
                    currentImageView.setInEdit(false);
                }
                currentImageView = view;
                currentImageView.setInEdit(true);
            }

            @Override
            public void onImageTouched(ImageView cliparthView) {

            }
        });
        if (currentImageView != null) {
            currentImageView.setInEdit(false);
        }
        currentImageView = view;
        addPhotoLayout.addView(view);
        imageViews.add(view);
        // The StickerView is brought back in front so stickers stay above every layer, including
        // the one just added.
        stickerView.bringToFront();
    }

    /**
     * Returns a copy widened by padBy transparent columns on the right, with the image kept at the
     * left edge. Example: 100×180 with 50 becomes 150×180.
     */
    public Bitmap padRight(Bitmap bm, int padBy) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth() + padBy, bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawColor(0);
        c.drawBitmap(bm, 0.0f, 0.0f, null);
        return result;
    }

    // Adds a transparent margin of padBy pixels on every side of the bitmap
    public Bitmap addBorder(Bitmap bm, int padBy) {
        // The first step pads the top by drawing the image padBy down on a canvas padBy taller.
        // Bottom, right and left pads follow: 100×80 with 50 → 100×130 → 100×180 → 150×180 →
        // 200×180.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight() + padBy, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawColor(0);
        c.drawBitmap(bm, 0.0f, (float) padBy, null);
        return padLeft(padRight(padBottom(result, padBy), padBy), padBy);
    }

    /**
     * Three request codes return here: 12 from the gallery picker,
     * StickerPackLoader.editImageRequest from border, crop and erase, and 2 from AddTextActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            // -1 is RESULT_OK. A cancelled pick returns here and skips the checks below, none of
            // which match request code 12.
            if (resultCode != -1) {
                return;
            }
            if (data != null) {
                // The picked image becomes a new top layer and the current layer;
                // FileUtils.getPath turns the content Uri into a file path for decodeFile.
                addClipart(BitmapFactory.decodeFile(FileUtils.getPath(this, data.getData())));
            }
        }
        // Border, crop and erase use StickerPackLoader.editImageRequest as their request code. The
        // edited bitmap returns through stickerBitmap and is applied to currentImageView.
        if (requestCode == StickerPackLoader.editImageRequest && resultCode == RESULT_OK) {
            currentImageView.setImage(StickerPackLoader.stickerBitmap);
        }

        // Only a confirmed text screen adds its text image; a cancelled one leaves an older
        // textBitmap unused.
        if (requestCode == 2 && resultCode == RESULT_OK && StickerPackLoader.textBitmap != null) {
            BitmapSticker stickerObject = new BitmapSticker(activity, getResources(), StickerPackLoader.textBitmap, null);
            stickerView.addSticker(stickerObject);
            configureSticker(stickerObject);
        }
    }

    @Override
    public void onBackPressed() {
        // Open panels close one per back press in this order. Only when all are closed is the image
        // cleared and the screen exited.
        if (stickerFrameLayout.getVisibility() == View.VISIBLE) {
            stickerFrameLayout.setVisibility(View.GONE);
            showStickersButton.setVisibility(View.GONE);
        } else if (textLayout.getVisibility() == View.VISIBLE) {
            textLayout.setVisibility(View.GONE);
        } else if (customStickerLayout.getVisibility() == View.VISIBLE) {
            customStickerLayout.setVisibility(View.GONE);
        } else if (drawLayout.getVisibility() == View.VISIBLE) {
            drawLayout.setVisibility(View.GONE);
            drawingView.settouchoff(true);
        } else if (adjustLayout.getVisibility() == View.VISIBLE) {
            adjustLayout.setVisibility(View.GONE);
        } else {
            StickerPackLoader.stickerBitmap = null;
            super.onBackPressed();
        }
    }

    /**
     * Dispatches toolbar and layer-tool clicks by view id. Border, recolour, erase, crop and
     * contrast show a "Select Image" toast when no layer is current; copy, both flip buttons and
     * delete do nothing in that case.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnBorder:
                if (currentImageView != null) {
                    // The static stickerBitmap hands the current bitmap to the child activity;
                    // onBackPressed clears it when this screen exits.
                    StickerPackLoader.stickerBitmap = currentImageView.bitmap;
                    intent = new Intent(activity, BorderActivity.class);
                    startActivityForResult(intent, StickerPackLoader.editImageRequest);
                } else {
                    Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnColor:
                if (currentImageView != null) {
                    openColorPicker();
                } else {
                    Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnCustomSticker:
                customStickerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnDraw:
                toggleDrawing();
                break;
            case R.id.btnErase:
            case R.id.ivErase:
                if (currentImageView != null) {
                    StickerPackLoader.stickerBitmap = currentImageView.bitmap;
                    intent = new Intent(activity, EraseActivity.class);
                    startActivityForResult(intent, StickerPackLoader.editImageRequest);
                    // EraseActivity hands its result back through this static listener and
                    // through stickerBitmap, which onActivityResult's editImageRequest branch
                    // applies again. The listener is
                    // registered after the start call but still before EraseActivity can run,
                    // because that activity needs the main thread this handler holds.
                    EraseActivity.setEraseListener(new EraseActivity.EraseListener() {
                        @Override
                        public void onErased(Bitmap bitmap) {
                            currentImageView.setImage(bitmap);
                        }
                    });
                } else {
                    Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnFlipH:
                if (currentImageView != null) currentImageView.flipHorizontal();
                break;

            case R.id.btnFlipV:
                if (currentImageView != null) currentImageView.flipVertical();
                break;

            case R.id.btnGallery:
                // Opens the system image picker; the result returns to onActivityResult under
                // request code 12.
                intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 12);
                break;

            case R.id.btnSave:
                if (currentImageView != null) {
                    currentImageView.setInEdit(false);
                }
                // Handles and sticker borders are hidden before the capture so they are not drawn
                // into the saved image; they stay hidden afterwards.
                stickerView.showIcons = false;
                stickerView.showBorder = false;
                squareLayout.buildDrawingCache(true);
                squareLayout.setDrawingCacheEnabled(true);
                // The saved image is squareLayout as drawn, so it includes the layers, the
                // stickers and the drawing layer inside that layout.
                Bitmap bitmap = squareLayout.getDrawingCache(false);
                StickerPack stickerPack = StickerPackLoader.currentPack;
                // In a normal session the image is stored as a pack sticker. If the pack's type-1
                // row still has an empty file path, the image also becomes the pack image as
                // try.png. In a pack-image session (isTryIcon), only the pack image is replaced.
                if (!isTryIcon) {
                    saveStickerFile(bitmap);
                    Category category = SQLite.select()
                            .from(Category.class)
                            .where(CategoryTable.identifierColumn.eq(stickerPack.getIdentifier()),
                                    CategoryTable.typeColumn.eq(1)).querySingle();
                    if (category.getFilePath().equals("")) {
                        Log.e(this.TAG, "category onClick: " + category.getFilePath());
                        File imageFile = saveStickerPng(bitmap, "try.png", stickerPack.identifier);
                        SQLite.update(Category.class)
                                .set(CategoryTable.filenameColumn.eq(imageFile.getName()),
                                        CategoryTable.filePathColumn.eq(imageFile.getAbsolutePath()))
                                .where(CategoryTable.identifierColumn.eq(stickerPack.getIdentifier()),
                                        CategoryTable.typeColumn.eq(1)).execute();
                    }
                } else {
                    File imageFile = saveStickerPng(bitmap, "try.png", stickerPack.identifier);
                    SQLite.update(Category.class)
                            .set(CategoryTable.filenameColumn.eq(imageFile.getName()),
                                    CategoryTable.filePathColumn.eq(imageFile.getAbsolutePath()))
                            .where(CategoryTable.identifierColumn.eq(stickerPack.getIdentifier()),
                                    CategoryTable.typeColumn.eq(1)).execute();
                }
                squareLayout.setDrawingCacheEnabled(false);
                Log.e(TAG, "onClick: " + StickerPackLoader.currentPack.getStickers().size());
                // An interstitial is shown when the pack's sticker count plus one is even,
                // otherwise the screen finishes with RESULT_OK. Example: 3 stickers → 4 → ad; 4
                // stickers → 5 → finish.
                if ((StickerPackLoader.currentPack.getStickers().size() + 1) % 2 == 0) {
                    InterstitialAdManager.showInterstitial(activity, loadAdsLayout);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case R.id.btnSticker:
                toggleStickerPanel();
                break;


            case R.id.btnText:
                // Opens the separate text screen with type 0; a confirmed result comes back as
                // request code 2 and is added from StickerPackLoader.textBitmap.
                Intent i = new Intent(EditStickerActivity.this, AddTextActivity.class);
                i.putExtra("type", 0);
                startActivityForResult(i, 2);
                break;

            case R.id.ivContrast:
                if (currentImageView == null) {
                    Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (adjustLayout.getVisibility() == View.GONE) {
                    adjustLayout.setVisibility(View.VISIBLE);
                }
                // Loads the current layer into gpuImage each time the button is tapped, so the
                // sliders then work from this bitmap. The slider positions are not reset, so their
                // numbers describe earlier edits until they are moved.
                gpuImage.setImage(currentImageView.bitmap);
                break;


            case R.id.ivCopy:
                if (currentImageView != null) {
                    // Duplicates the current layer's bitmap as a new top layer, which then becomes
                    // current.
                    addClipart(currentImageView.bitmap);
                }
                break;

            case R.id.ivCrop:
                if (currentImageView != null) {
                    StickerPackLoader.stickerBitmap = currentImageView.bitmap;
                    intent = new Intent(activity, CropActivity.class);
                    intent.putExtra("idEditSticker", true);
                    startActivityForResult(intent, StickerPackLoader.editImageRequest);
                } else {
                    Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.relativeSquareAddPhoto:
            case R.id.ivDelete:
                if (currentImageView != null) {
                    addPhotoLayout.removeView(currentImageView);
                    imageViews.remove(currentImageView);
                    // The top remaining layer becomes current, so the tools act on a layer on screen;
                    // with none left there is no current layer, and the adjust panel closes.
                    currentImageView = imageViews.isEmpty() ? null : imageViews.get(imageViews.size() - 1);
                    if (currentImageView == null) adjustLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ivFlip:
                if (currentImageView != null) {
                    // The popup is anchored to the flip button; Vertical and Horizontal flip the
                    // current layer through the same ClipartView methods as btnFlipV and btnFlipH.
                    PopupMenu poupup_menu = new PopupMenu(activity, this.flipButton);
                    poupup_menu.getMenuInflater().inflate(R.menu.poupup_menu, poupup_menu.getMenu());
                    poupup_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.Vertical) {
                                currentImageView.flipVertical();
                            }
                            if (item.getItemId() == R.id.Horizontal) {
                                currentImageView.flipHorizontal();
                            }
                            return true;
                        }
                    });
                    poupup_menu.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be assigned before initViews, which passes it to the banner, the adapters
        // and the toasts.
        activity = this;
        ActivityUtils.setStatusBarColor(activity, Color.WHITE);
        setContentView(R.layout.activity_edit_sticker);
        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // 0 is RESULT_CANCELED, so the caller sees the edit as abandoned.
                setResult(0);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Handles the text editor's tabs and confirm views by id. The tab branches (background,
     * colour, keyboard, text) show mainLayout with one sub-panel, highlight that tab's button
     * white and clear the others. The preview and dim view stay visible only while the preview
     * holds non-blank text. dimview and right commit the text in the same way as the close button.
     */
    public void text_click(View view) {
        InputMethodManager inputManager;
        switch (view.getId()) {
            case R.id.align_btn:
                // Cycles the alignment 0→1→2→0 and updates the icon (left, right, centre). The new
                // alignment is applied to the current TextSticker, and addTextSticker uses it for
                // later stickers.
                if (alignment == 0) {
                    alignButton.setImageResource(R.drawable.ic_align_left);
                    alignment = 1;
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) currentSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                        textSticker.resizeText();
                    }
                } else if (alignment == 1) {
                    alignButton.setImageResource(R.drawable.ic_align_right);
                    alignment = 2;
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) currentSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                        textSticker.resizeText();
                    }
                } else {
                    alignButton.setImageResource(R.drawable.ic_align_center);
                    alignment = 0;
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) currentSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();
                    }
                }
                stickerView.replace(stickerView.getCurrentSticker());
                stickerView.invalidate();
                return;
            case R.id.backrouond_btn:
                // Every tab except the keyboard tab hides the soft keyboard, because its panel
                // covers the area the keyboard would use.
                inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    inputManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                mainLayout.setVisibility(View.VISIBLE);
                colorButton.setColorFilter(Color.WHITE);
                textIconButton.setColorFilter(null);
                keyboardButton.setColorFilter(null);
                colorLayout.setVisibility(View.GONE);
                textLayoutPanel.setVisibility(View.GONE);
                keyboardLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.VISIBLE);
                dimView.setVisibility(View.VISIBLE);
                if (textPreview.getText().toString().trim().length() > 0) {
                    textPreview.setVisibility(View.VISIBLE);
                    dimView.setVisibility(View.VISIBLE);
                } else {
                    textPreview.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                }
                return;
            case R.id.color_btn:
                inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View view2 = this.getCurrentFocus();
                if (view2 != null) {
                    inputManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }
                mainLayout.setVisibility(View.VISIBLE);
                colorButton.setColorFilter(Color.WHITE);
                textIconButton.setColorFilter(null);
                keyboardButton.setColorFilter(null);
                colorLayout.setVisibility(View.VISIBLE);
                textLayoutPanel.setVisibility(View.GONE);
                keyboardLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                dimView.setVisibility(View.VISIBLE);
                if (textPreview.getText().toString().trim().length() > 0) {
                    textPreview.setVisibility(View.VISIBLE);
                    dimView.setVisibility(View.VISIBLE);
                } else {
                    textPreview.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                }
                return;
            case R.id.dimview:
                inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View currentFocus = this.getCurrentFocus();
                if (currentFocus != null) {
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // Tapping the dim overlay commits: non-blank text becomes a new text sticker and
                // both boxes are cleared.
                dimView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                String msg = textPreview.getText().toString().trim();
                if (msg.length() > 0) {
                    addTextSticker(msg, true);
                    textPreview.setText("");
                    editText.setText("");
                } else {
                    Toast.makeText(activity, "Add Some Text...", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.keyboard_btn:
                mainLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                textLayoutPanel.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                textIconButton.setColorFilter(null);
                colorButton.setColorFilter(null);
                keyboardButton.setColorFilter(Color.WHITE);
                keyboardLayout.setVisibility(View.VISIBLE);
                dimView.setVisibility(View.VISIBLE);
                if (textPreview.getText().toString().trim().length() > 0) {
                    textPreview.setVisibility(View.VISIBLE);
                    dimView.setVisibility(View.VISIBLE);
                } else {
                    textPreview.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                }
                return;
            case R.id.right:
                inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View view3 = this.getCurrentFocus();
                if (view3 != null) {
                    inputManager.hideSoftInputFromWindow(view3.getWindowToken(), 0);
                }
                dimView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                String msg1 = textPreview.getText().toString().trim();
                if (msg1.length() > 0) {
                    addTextSticker(msg1, true);
                    textPreview.setText("");
                    editText.setText("");
                } else {
                    Toast.makeText(activity, "Add Some Text...", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.text_btn:
                inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View view4 = this.getCurrentFocus();
                if (view4 != null) {
                    inputManager.hideSoftInputFromWindow(view4.getWindowToken(), 0);
                }
                mainLayout.setVisibility(View.VISIBLE);
                textIconButton.setColorFilter(Color.WHITE);
                colorButton.setColorFilter(null);
                keyboardButton.setColorFilter(null);
                colorLayout.setVisibility(View.GONE);
                textLayoutPanel.setVisibility(View.VISIBLE);
                backgroundLayout.setVisibility(View.GONE);
                keyboardLayout.setVisibility(View.GONE);
                dimView.setVisibility(View.VISIBLE);
                if (textPreview.getText().toString().trim().length() > 0) {
                    textPreview.setVisibility(View.VISIBLE);
                    dimView.setVisibility(View.VISIBLE);
                } else {
                    textPreview.setVisibility(View.GONE);
                    dimView.setVisibility(View.GONE);
                }
                return;
            default:
        }
    }

    /**
     * Opens the custom colour picker with dialog id 0, black preselected, no presets and an alpha
     * slider. The pick arrives in onColorSelected and the dismissal in onDialogDismissed, both on
     * this activity.
     */
    public void openColorPicker() {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
        builder.setAllowPresets(false);
        builder.setDialogId(0);
        builder.setColor(Color.BLACK);
        builder.setShowAlphaSlider(true);
        builder.show(this);
    }

    /**
     * Decodes the 19 category thumbnails and puts them on the strip. Their order decides the
     * category positions, so entry n must stay matched to pager page n, where 0 is the recent
     * page. It runs from LoadStickersTask.onPostExecute on the main thread, because it sets a
     * RecyclerView adapter.
     */
    public void loadDefaultStickers() {
        defaultStickers.clear();
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s1)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s2)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s3)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t1)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t2)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t3)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t4)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t5)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t6)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t7)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t8)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t9)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t10)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t11)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.t12)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s4)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s5)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s7)));
        defaultStickers.add(new StickerImage(BitmapFactory.decodeResource(getResources(), R.drawable.s8)));
        SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        layoutManager.setSnapType(SnapType.CENTER);
        layoutManager.setSnapDuration(60);
        layoutManager.setSnapInterpolator(new DecelerateInterpolator());
        categoriesGallery.setLayoutManager(layoutManager);
        stickerCategoryAdapter = new StickerAdapter(this, defaultStickers, categoriesGallery, true);
        categoriesGallery.setAdapter(stickerCategoryAdapter);
        categoriesGallery.setAdapter(stickerCategoryAdapter);
    }

    /**
     * Builds the custom-sticker panel from Category rows. Packs are type-1, stickerType-0 rows
     * grouped by identifier, one per pack, in ascending id order. Stickers are type-2 rows with
     * the pack's identifier. At start the first pack's stickers fill the five-column grid, and
     * tapping a pack refreshes the grid through onPackLoaded.
     */
    public void initCustomStickers() {
        customStickerLayout = (RelativeLayout) findViewById(R.id.relativeCustomSticker);
        categoryRecycler = (RecyclerView) findViewById(R.id.recyclerSticker_Category);
        subCategoryRecycler = (RecyclerView) findViewById(R.id.recyclerSticker_SubCategory);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        subCategoryRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        Where<Category> query = SQLite.select().from(Category.class).where(CategoryTable.stickerTypeColumn.eq(0), CategoryTable.typeColumn.eq(1));
        query.groupBy(CategoryTable.identifierColumn);
        query.orderBy(CategoryTable.idColumn, true);
        List<Category> packsData = query.queryList();
        if (packsData.size() > 0) {
            List<Category> stickersData = SQLite.select().from(Category.class)
                    .where(CategoryTable.identifierColumn.eq(packsData.get(0).getIdentifier()),
                            CategoryTable.typeColumn.eq(2))
                    .queryList();
            List<StickerItem> stickerImageData = new ArrayList<>();
            for (Category data : stickersData) {
                // Each item takes the row's file path, which for rows saved by saveStickerFile is
                // the 400×400 PNG preview; onStickerSelected decodes the sticker from it.
                stickerImageData.add(new StickerItem(data.getFilePath(), new ArrayList<>()));
            }
            customStickerAdapter = new StickerPackAdapter2(activity, stickerImageData, this);
            subCategoryRecycler.setAdapter(customStickerAdapter);
        }
        categoryRecycler.setAdapter(new CustomStickerPackAdapter(activity, packsData, new OnPackLoadedListener() {
            @Override
            public void onPackLoaded(Category category) {
                List<Category> stickersData = SQLite.select().from(Category.class)
                        .where(CategoryTable.identifierColumn.eq(category.getIdentifier()),
                                CategoryTable.typeColumn.eq(2))
                        .queryList();
                List<StickerItem> stickerImageData = new ArrayList<>();
                for (Category data : stickersData) {
                    stickerImageData.add(new StickerItem(data.getFilePath(), new ArrayList<>()));
                }
                customStickerAdapter.updatePacks(stickerImageData);
            }
        }));
    }

    /**
     * The drawing layer starts with settouchoff(true), the same state it has whenever it is
     * hidden. The brush panel's done callback, close view and done-space view all return it to
     * that state and hide the layer. The layer is brought to the front so that, when shown, it
     * sits above the other content.
     */
    public void initDrawingView() {
        drawLayout = (RelativeLayout) findViewById(R.id.layout_draw);
        drawingView = (DrawingView) findViewById(R.id.drawing_view);
        drawingView.settouchoff(true);
        drawingPanel = new BrushPanel(this);
        drawingPanel.bind(drawingView, new BrushPanel.DoneListener() {
            @Override
            public void onDone() {
                drawingView.settouchoff(true);
                drawLayout.setVisibility(View.GONE);
            }
        });
        drawLayout.addView(drawingPanel);
        drawingView.settouchoff(true);
        drawLayout.bringToFront();

        drawingPanel.closeDrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.settouchoff(true);
                drawLayout.setVisibility(View.GONE);
            }
        });
        drawingPanel.doneSpaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.settouchoff(true);
                drawLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Opacity-icon handler. On release it shows the sticker panel with only the opacity bar,
     * hiding the pager and grid, and positions the bar from currentTextSticker's alpha. That alpha
     * is set by the last touch, click, zoom or addition of a bitmap sticker.
     */
    public class BitmapStickerTouchListener implements StickerIconEvent {

        @Override
        public void onActionDown(StickerView view, MotionEvent event) {
        }

        @Override
        public void onActionUp(StickerView view, MotionEvent event) {
            stickerFrameLayout.setVisibility(View.VISIBLE);
            stickerSeekBarLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            stickerGallery.setVisibility(View.GONE);
            stickerSeekBar.setProgress(currentTextSticker.getAlpha());
        }

        @Override
        public void onActionMove(StickerView view, MotionEvent event) {
        }
    }

    /**
     * Pencil-icon handler. On release it opens the text panel on the keyboard tab and loads the
     * sticker's text and background into the edit box and preview. It then removes the sticker
     * from the canvas; committing the text later adds a new sticker in its place with the current
     * shared style.
     */
    public class TextStickerTouchListener implements StickerIconEvent {

        @Override
        public void onActionDown(StickerView view, MotionEvent event) {
        }

        @Override
        public void onActionUp(StickerView view, MotionEvent event) {
            if (textLayout.getVisibility() == View.GONE) {
                textLayout.setVisibility(View.VISIBLE);
                stickerFrameLayout.setVisibility(View.GONE);
            }
            dimView.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.VISIBLE);
            Sticker sticker = view.getCurrentSticker();
            if (sticker instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) sticker;
                String text = textSticker.getText();
                editText.setText(text);
                textPreview.setText(text);
                if (textSticker.getBackgroundDrawable() != null) {
                    textPreview.setBackground(textSticker.getBackgroundDrawable());
                }
                view.remove(sticker);
            }
        }

        @Override
        public void onActionMove(StickerView view, MotionEvent event) {
        }
    }

    /**
     * Provides one row per font file (8). Row 0 shows the shop prompt in the default face; rows
     * 1..7 show a sample line in their own font. Each row is inflated fresh on every call, and
     * convertView is not reused.
     */
    class FontSpinnerAdapter extends BaseAdapter {
        FontSpinnerAdapter() {
        }

        public int getCount() {
            return fontFiles.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.spinner_row, parent, false);
            if (position == 0) {
                ((TextView) convertView.findViewById(R.id.textView1)).setText("Click to open shop to download fonts");
            } else {
                ((TextView) convertView.findViewById(R.id.textView1)).setText("The Quick Brown Fox");
                if (position <= 7) {
                    ((TextView) convertView.findViewById(R.id.textView1)).setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
                }
            }
            return convertView;
        }
    }


    /**
     * Fills stickerFileNames, the eighteen asset lists and emojiList off the main thread. Then, on
     * the main thread, it builds the pager with the recent page first, hooks the pager to the
     * category strip and loads the strip.
     */
    private class LoadStickersTask extends AsyncTask<String, String, String> {
        private String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            int i;
            // 1233 asset names: position p holds img_(p+1).png, so positions 0..1232 map to
            // img_1..img_1233.
            for (i = 0; i < 1233; i++) {
                stickerFileNames.add("img_" + (i + 1) + ".png");
            }
            // Each index range of the sticker assets fills one category page
            for (i = 0; i < 745; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList1.add(image);
            }
            // The ranges are contiguous and cover 0..1232 once: 0..744 fills stickerList1 (745
            // images), 745..860 fills stickerList3 and 861..900 fills stickerList2. Page 2
            // therefore shows the later of those two ranges.
            for (i = 745; i < 861; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList3.add(image);
            }
            for (i = 861; i < 901; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList2.add(image);
            }
            for (i = 901; i < 933; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList4.add(image);
            }
            for (i = 933; i < 973; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList5.add(image);
            }
            for (i = 973; i < 1011; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList6.add(image);
            }
            for (i = 1011; i < 1043; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList7.add(image);
            }
            for (i = 1043; i < 1081; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList8.add(image);
            }
            for (i = 1081; i < 1094; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList9.add(image);
            }
            for (i = 1094; i < 1110; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList10.add(image);
            }
            for (i = 1110; i < 1123; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList11.add(image);
            }
            for (i = 1123; i < 1138; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList12.add(image);
            }
            for (i = 1138; i < 1155; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList13.add(image);
            }
            for (i = 1155; i < 1175; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList14.add(image);
            }
            for (i = 1175; i < 1193; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList15.add(image);
            }
            for (i = 1193; i < 1205; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList16.add(image);
            }
            for (i = 1205; i < 1219; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList17.add(image);
            }
            for (i = 1219; i < 1233; i++) {
                StickerImage image = new StickerImage();
                image.setIndex(i);
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(i), "sticker"));
                stickerList18.add(image);
            }
            Log.e(TAG, "initsticker: " + stickerFileNames.size());
            // Emoji names are appended after the 1233 asset names, at positions 1233..2106, while
            // each emoji's index is set to i + 131.
            for (i = 1; i < 875; i++) {
                String fileName = "emojis/emoji_" + i + ".png";
                StickerImage image = new StickerImage();
                image.setIndex(i + 131);
                image.setBitmap(loadAssetBitmapFromContext(activity, fileName));
                emojiList.add(image);
                stickerFileNames.add(fileName);
            }
            return result;
        }

        /**
         * Runs on the main thread once every list is filled, so the pager receives complete lists
         * and the views may be touched here.
         */
        @Override
        protected void onPostExecute(final String result) {
            ArrayList<StickerImage> recentList = new ArrayList<>();
            List<RecentSticker> stickers = SQLite.select().from(RecentSticker.class).queryList();
            Collections.reverse(stickers);
            for (int i = 0, size = stickers.size(); i < size; i++) {
                RecentSticker sticker = stickers.get(i);
                StickerImage image = new StickerImage();
                image.setBitmap(loadAssetBitmap(stickerFileNames.get(sticker.getStickerId()), "sticker"));
                recentList.add(image);
            }
            pagerAdapter = new StickerPackPagerAdapter(stickerFileNames, getSupportFragmentManager(), recentList, stickerList1, stickerList2, stickerList3,
                    stickerList4, stickerList5, stickerList6, stickerList7, stickerList8, stickerList9, stickerList10,
                    stickerList11, stickerList12, stickerList13, stickerList14, stickerList15, stickerList16, stickerList17, stickerList18);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Keeps the strip and the pager in step. Swiping to page n highlights and scrolls
                // to category n, then runs showCategory(n); its setCurrentItem(n) targets the page
                // already shown, and for page 0 it reloads the recent list.
                @Override
                public void onPageSelected(int page) {
                    categoriesGallery.smoothScrollToPosition(page + 0);
                    stickerCategoryAdapter.setSelectedPosition(page + 0);
                    showCategory(page + 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int value) {

                }
            });
            loadDefaultStickers();
            // The show-categories button works only from here on, because toggleStickerPanel
            // expects the pager and strip to be wired.
            showCategoriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleStickerPanel();
                }
            });
        }
    }

    /**
     * Recolours the current layer with the picked colour off the main thread, showing a progress
     * dialog while changeHue runs.
     */
    private class HueChangeTask extends AsyncTask<String, String, String> {
        Bitmap resultBitmap;
        int hue;
        ProgressDialog dialog;

        public HueChangeTask(int hue) {
            this.hue = hue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(EditStickerActivity.this);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it, and currentImageView is still the layer the task read.
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the current layer's bitmap and builds the recoloured copy pixel by pixel off
            // the main thread.
            resultBitmap = changeHue(currentImageView.bitmap, hue);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Back on the main thread, the recoloured copy replaces the layer's image before the
            // dialog is dismissed.
            currentImageView.setImage(resultBitmap);
            dialog.dismiss();
        }
    }
}
