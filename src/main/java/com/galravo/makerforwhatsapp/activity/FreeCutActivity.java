/*
 * Hosts a FreeCutView for a bitmap and drives it from a row of buttons. The intent extras choose
 * the bitmap: either StickerPackLoader.stickerBitmap or one decoded from a file path. onCreate
 * sets the layout, builds and attaches the view in setupViews, then requests a banner ad. Clicks
 * reach onClick, which switches cut and zoom mode through setViewMode or calls the view's clear,
 * undo and finishStroke methods. A successful result from a child screen for the edit request
 * closes this screen with success as well.
 */
package com.galravo.makerforwhatsapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.editor.FreeCutView;
import com.galravo.makerforwhatsapp.utils.ActivityUtils;

public class FreeCutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * setViewMode compares against these two values but writes the literals 0 and 1 into
     * cutView.mode, and onClick tests cutView.mode == 0, so the fields and those literals must
     * stay equal.
     */
    public static int cutMode = 0;
    public static int zoomMode = 1;
    private FreeCutView cutView;
    private String filePath;
    private FreeCutActivity activity;
    /**
     * isEditSticker is set from the intent in setupViews, and isTryIcon is read from the
     * "isTryIcon" extra, which is false when the key is absent.
     */
    public boolean isEditSticker = false, isTryIcon = false;
    private AdView mAdView;
    private RelativeLayout contentLayout;
    private TextView textViewMode;
    private ImageButton buttonUndo;
    private Button buttonSave;
    private ImageView optionCut, optionZoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        ActivityUtils.setStatusBarColor(activity, Color.WHITE);
        setContentView(R.layout.content_cut_face);
        setupViews();

        // The ad view is looked up after setContentView, since findViewById needs the inflated
        // layout.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setupViews() {
        RelativeLayout linearLayoutTopButton = (RelativeLayout) findViewById(R.id.linearLayoutTopButton);
        textViewMode = (TextView) findViewById(R.id.textViewMode);
        buttonUndo = (ImageButton) findViewById(R.id.optionUndoButton);
        buttonSave = (Button) findViewById(R.id.buttonCutSave);
        RelativeLayout linearLayoutButton = (RelativeLayout) findViewById(R.id.linearLayoutButton);
        ImageButton imageButtonHelp = (ImageButton) findViewById(R.id.ibHelp);
        ImageButton optionRefresh = (ImageButton) findViewById(R.id.optionRefreshButton);
        optionCut = (ImageView) findViewById(R.id.optionCutButton);
        optionZoom = (ImageView) findViewById(R.id.optionZoomButton);
        RelativeLayout relativeLayoutAdContent = (RelativeLayout) findViewById(R.id.relativeLayoutAdContent);
        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayoutContent);
        ProgressBar progressBarPasteFace = (ProgressBar) findViewById(R.id.progressBarPasteFace);

        // getExtras() must return a bundle here, so the launching intent has to carry at least one
        // extra or this line throws a NullPointerException.
        isTryIcon = getIntent().getExtras().getBoolean("isTryIcon");

        // The key really is "idEditSticker". When it is true, the view edits
        // StickerPackLoader.stickerBitmap with a null Uri and filePath stays null.
        if (getIntent().getExtras().getBoolean("idEditSticker")) {
            isEditSticker = true;
            cutView = new FreeCutView(this, StickerPackLoader.stickerBitmap, null);
        } else {
            filePath = getIntent().getExtras().getString("filePath");
            // BitmapFactory.decodeFile returns null when the path cannot be decoded, and that null
            // is handed to the view as it is.
            cutView = new FreeCutView(this, BitmapFactory.decodeFile(filePath), Uri.parse(filePath));
        }
        // The cut view is added to fill the whole content layout.
        contentLayout.addView(cutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        optionZoom.setOnClickListener(this);
        optionCut.setOnClickListener(this);
        optionRefresh.setOnClickListener(this);
        textViewMode.setOnClickListener(this);
        buttonUndo.setOnClickListener(this);
        buttonSave.setOnClickListener(this);

    }

    /**
     * Below API 16 the buttons are not highlighted, but the view's mode still changes.
     */
    public void setViewMode(int mode) {
        if (Build.VERSION.SDK_INT >= 16) {
            optionCut.setBackground(getResources().getDrawable(R.drawable.round_button));
            optionZoom.setBackground(getResources().getDrawable(R.drawable.round_button));
            (mode == cutMode ? optionCut : optionZoom).setBackground(getResources().getDrawable(R.drawable.round_button_pressed));
        }
        if (mode == cutMode) {
            // Only cut mode sets bufferDirty; zoom mode leaves that flag unchanged.
            cutView.mode = 0;
            cutView.bufferDirty = true;
            textViewMode.setText(getResources().getString(R.string.cut_view_mode_cut));
        } else if (mode == zoomMode) {
            cutView.mode = 1;
            textViewMode.setText(getResources().getString(R.string.cut_view_mode_zoom));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns RESULT_OK for the request code editStickerRequest
        // also closes this screen with RESULT_OK, passing success up the chain.
        if (requestCode == StickerPackLoader.editStickerRequest && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // setupViews attaches this listener to every button here except help.
        switch (view.getId()) {
            case R.id.optionRefreshButton:
                cutView.clear();
                break;
            case R.id.textViewMode:
                // The mode label toggles: mode 0 goes to zoom, and any other value goes back to
                // cut.
                if (cutView.mode == 0) setViewMode(zoomMode);
                else setViewMode(cutMode);
                break;
            case R.id.optionCutButton:
                setViewMode(cutMode);
                break;
            case R.id.optionZoomButton:
                setViewMode(zoomMode);
                break;
            case R.id.ibHelp:
                break;
            case R.id.optionUndoButton:
                cutView.undo();
                break;
            case R.id.buttonCutSave:
                // Save does nothing in this class beyond calling finishStroke on the view.
                cutView.finishStroke();
                break;
        }
    }
}
