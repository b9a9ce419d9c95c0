/*
 * Lets the user cut a sticker out of an image with a rectangle, oval, heart or free-form shape,
 * then passes the result on. onCreate loads the source, either a file path from the intent or the
 * shared sticker bitmap in edit mode, into a CropImageView. The shape buttons reconfigure that
 * view, and the crop button starts an asynchronous crop whose result returns through
 * onCropImageComplete to handleCropResult. The cut sticker is stored in static fields of
 * StickerPackLoader. It is then either forwarded to EditStickerActivity or returned to the caller,
 * and onActivityResult closes this screen once a launched editor or free-cut screen reports
 * success.
 */
package com.galravo.makerforwhatsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.ads.BannerAd;
import com.galravo.makerforwhatsapp.model.StickerData;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

import java.io.File;

public class CropActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Assigned in onCreate before initViews runs, because the banner loader and every Intent built
     * here use it.
     */
    Context context;
    private RelativeLayout adContainer;
    private Button cropButton;
    private CropImageView cropImageView;
    Bitmap croppedBitmap;
    StickerData cropData;
    private ImageView freeButton;
    private ImageView freeHandButton;
    private ImageView circleButton;
    private ImageView heartButton;
    boolean isEditSticker;
    private ImageView squareButton;
    Bitmap originalBitmap;
    private final String tag = "CropActivity";
    private Toolbar toolBar;
    private ImageView saveButton;
    private ImageView backButton;
    /**
     * Set only when not editing an existing sticker, so it stays null in edit mode, including when
     * forwarded to the free-cut screen.
     */
    String filePath;

    /**
     * Scales so the larger side becomes bitmapSize while keeping the aspect ratio; for example
     * 1440x960 with 720 gives scale min(0.5, 0.75) = 0.5, so 720x480.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, float bitmapSize, boolean filter) {
        float scale = Math.min(bitmapSize / originalBitmap.getWidth(), bitmapSize / originalBitmap.getHeight());

        return Bitmap.createScaledBitmap(originalBitmap, Math.round(((float) originalBitmap.getWidth()) * scale), Math.round(((float) originalBitmap.getHeight()) * scale), filter);
    }


    /**
     * On success, builds a StickerData from the cropped bitmap, publishes it as
     * StickerPackLoader.currentSticker, then either opens the editor or hands the bitmap back to
     * the caller; on failure it only logs and shows a toast, leaving the screen open.
     */
    private void handleCropResult(CropImageView.CropResult cropResult) {
        if (cropResult.getError() == null) {
            originalBitmap = cropResult.getBitmap();
            cropData = new StickerData();
            // Shape codes stored in StickerData: heart is 3, oval is 2, and any other shape,
            // including rectangle, falls to 1.
            if (cropImageView.getCropShape() == CropImageView.CropShape.HEART) {
                croppedBitmap = CropImage.toHeartBitmap(originalBitmap, 0, 0);
                cropData.setShapeType(3);
            } else if (cropImageView.getCropShape() != CropImageView.CropShape.OVAL) {
                croppedBitmap = CropImage.toRectBitmap(originalBitmap, 0, 0);
                cropData.setShapeType(1);
            } else {
                croppedBitmap = CropImage.toOvalBitmap(originalBitmap, 0, 0);
                cropData.setShapeType(2);
            }
            // Read after the shape conversion above, and saved alongside both bitmaps as the
            // sticker outline.
            Path myPath = CropImage.getShapePath();

            // tao data de send
            cropData.setOriginalBitmap(originalBitmap);
            cropData.setImage(croppedBitmap);
            cropData.setOutline(myPath);
            Log.e(tag, "handleCropResult: "+myPath+"  "+cropData.getShapeType());

            StickerPackLoader.currentSticker = cropData;
            // A new sticker goes on to the editor, whose RESULT_OK later closes this screen; an
            // edited sticker replaces the shared stickerBitmap and returns RESULT_OK directly.
            if (!isEditSticker)
            {
                Intent i = new Intent(context, EditStickerActivity.class);
                // Forwards the caller's isTryIcon flag unchanged; getExtras() must not be null
                // here.
                i.putExtra("isTryIcon", getIntent().getExtras().getBoolean("isTryIcon"));
                startActivityForResult(i, StickerPackLoader.editStickerRequest);
            } else {
                StickerPackLoader.stickerBitmap = cropData.getImage();
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            Log.e("AIC", "Failed to crop image", cropResult.getError());
            Toast.makeText(context, "Image crop failed: " + cropResult.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.layoutToolBar);
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        backButton = (ImageView) findViewById(R.id.btnBack);
        cropButton = (Button) findViewById(R.id.cropper_crop);
        adContainer = (RelativeLayout) findViewById(R.id.adContainer);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Registering this activity is what routes getCroppedImageAsync results to
        // onCropImageComplete.
        cropImageView.setOnCropImageCompleteListener(this);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Needs context, which onCreate sets before calling initViews.
        BannerAd.loadBanner(context, adContainer);
        freeButton = (ImageView) findViewById(R.id.btnFree);
        freeHandButton = (ImageView) findViewById(R.id.btnFreeHand);
        circleButton = (ImageView) findViewById(R.id.btnCircle);
        heartButton = (ImageView) findViewById(R.id.btnHeart);
        squareButton = (ImageView) findViewById(R.id.btnSquare);
        freeButton.setOnClickListener(this);
        freeHandButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        heartButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);

        RelativeLayout bottomMenu = (RelativeLayout) findViewById(R.id.frametool);
        saveButton = (ImageView) findViewById(R.id.btnSave);
        ImageView imageMain = (ImageView) findViewById(R.id.imageMain);
        RecyclerView recyclerColor = (RecyclerView) findViewById(R.id.recyclerColor);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult cropResult) {
        handleCropResult(cropResult);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: editStickerRequest is the editor's, freeCutRequest the free cut's.
        // When the editor succeeds, this screen closes without setting a result of its own.
        if (requestCode == StickerPackLoader.editStickerRequest && resultCode == Activity.RESULT_OK) {
            finish();
        }
        // In edit mode the free-cut success is passed up as RESULT_OK; otherwise the screen closes
        // with no result set.
        if (requestCode == StickerPackLoader.freeCutRequest && resultCode == Activity.RESULT_OK) {
            if (isEditSticker)
                setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCircle:
                // Circle, heart and square lock the crop window to 1:1, while the free option
                // unlocks it and uses a rectangle.
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setCropShape(CropImageView.CropShape.OVAL);
                return;
            case R.id.btnFree:
                cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
                cropImageView.setFixedAspectRatio(false);
                return;
            case R.id.btnFreeHand:
                // Free-hand cutting is delegated to FreeCutActivity, whose success is handled by
                // onActivityResult.
                Intent intent = new Intent(context, FreeCutActivity.class);
                intent.putExtra("filePath", filePath);
                // The key idEditSticker matches the one onCreate reads, so FreeCutActivity
                // receives the same mode flag.
                intent.putExtra("idEditSticker", isEditSticker);
                intent.putExtra("isTryIcon", getIntent().getExtras().getBoolean("isTryIcon"));
                startActivityForResult(intent, StickerPackLoader.freeCutRequest);
                return;
            case R.id.btnHeart:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setCropShape(CropImageView.CropShape.HEART);
                return;
            case R.id.btnSquare:
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
                return;
            case R.id.cropper_crop:
                // Crops in the background; the result arrives later through onCropImageComplete.
                cropImageView.getCroppedImageAsync();
                return;
            case R.id.btnBack:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        ActivityUtils.setStatusBarColor(context, Color.WHITE);
        setContentView(R.layout.activity_crop);
        // Views must exist before the image is loaded into cropImageView below.
        initViews();
        // The launching intent must carry extras, since getExtras() is used without a null check.
        isEditSticker = getIntent().getExtras().getBoolean("idEditSticker");
        if (isEditSticker) {
             cropImageView.setImageBitmap(StickerPackLoader.stickerBitmap);
        } else {
            filePath = getIntent().getExtras().getString("filePath");
            Log.e(tag, "onCreate: " + filePath);
            // Decoded directly first; if decoding returns null, the URI path below lets the crop
            // view load the file itself.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                float bitmapSize = 720.0f;
                // Only the width is checked: a 1200x800 image becomes scale min(0.6, 0.9) = 0.6,
                // so 720x480, while an 800x2000 image stays full size.
                if (bitmap.getWidth() > 1000) {
                    bitmap = scaleBitmap(bitmap, bitmapSize, true);
                }
                cropImageView.setImageBitmap(bitmap);
            } else {
                cropImageView.setImageUriAsync(Uri.fromFile(new File(filePath)));
            }
            cropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
                 @Override
                 public void onSetImageUriComplete(CropImageView cropImageView, Uri uri, Exception exception) {
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item other than this id goes to the superclass; this id closes the screen with
        // RESULT_CANCELED.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
}
