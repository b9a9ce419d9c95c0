/*
 * Shows one page of a sticker picker as a grid and sends a tapped sticker to the hosting
 * EditStickerActivity. newInstance creates a page and puts a list and a page index straight into
 * fields. onCreateView uses the index to choose the grid's column count and wraps the list in a
 * StickerPickerAdapter, with this fragment as the selection listener. Any index outside 0 to 17
 * ignores the list and builds the recent-sticker page from the RecentSticker table, decoding each
 * image from assets. showStickers can replace a page's items only after onCreateView has stored
 * its adapter.
 */
package com.galravo.makerforwhatsapp.gallery;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.activity.EditStickerActivity;
import com.galravo.makerforwhatsapp.adapter.StickerPackPagerAdapter;
import com.galravo.makerforwhatsapp.adapter.StickerPickerAdapter;
import com.galravo.makerforwhatsapp.database.RecentSticker;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryFragment extends Fragment implements StickerPickerAdapter.OnStickerSelectedListener {
    /** This page's grid, set when its view is created. */
    public RecyclerView recyclerView;
    /**
     * Adapter for the list this page shows. It is null until onCreateView runs, which is why
     * showStickers checks it.
     */
    StickerPickerAdapter adapter;
    /**
     * Images for pages 0 to 17. The recent-sticker page never reads this field and builds its own
     * list instead.
     */
    ArrayList<StickerImage> stickerImages;
    /**
     * Sets the column count and, for any value outside 0 to 17, turns the page into the
     * recent-sticker page.
     */
    int pageIndex;
    /**
     * Opens folder/imagePath from the app assets and decodes it. A failed open is only logged, not
     * rethrown, and gives null.
     */
    private Bitmap loadAssetBitmap(String imagePath,String folder){

        // getActivity() is used without a null check, so this only works while the fragment is
        // attached.
        AssetManager assetManager = getActivity().getAssets();
        // Try-with-resources closes the stream after decoding, whether or not decoding works.
        // decodeStream returns null for data it cannot decode, so callers get null both for an
        // open failure and for a decode failure.
        try (InputStream inputStream1 = assetManager.open(folder+"/"+imagePath)) {
            return BitmapFactory.decodeStream(inputStream1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {


        // attachToRoot is false because the fragment framework attaches the returned view, not
        // this method.
        View inflate = layoutInflater.inflate(R.layout.pager_item, viewGroup, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.gallery1);
        StickerPickerAdapter stickerPickerAdapter = null;
        EditStickerActivity editStickerActivity = new EditStickerActivity();
        // Every numbered branch builds the same adapter; only the span count changes. Pages 0 and
        // 1 get 6 columns, page 2 gets 4, pages 3 to 15 get 3, and pages 16 and 17 get 5.
        if (this.pageIndex == 0) {
            // GridLayoutManager arguments are span count, orientation 1 (vertical) and
            // reverseLayout false.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 3) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 4) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 5) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 6) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 7) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 8) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 9) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 10) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 11) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 12) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 13) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 14) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 15) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 16) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        } else if (this.pageIndex == 17) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, 1, false));
            stickerPickerAdapter = new StickerPickerAdapter(getActivity(), this.stickerImages, recyclerView, false, this);
        }else{
            // Any other page shows the recently used stickers, newest first
            ArrayList<StickerImage> listImages=new ArrayList<>();
            // The recent list is read fresh each time the view is created, so it reflects the
            // table at that moment.
            List<RecentSticker> itemList = SQLite.select().from(RecentSticker.class).queryList();
            Collections.reverse(itemList);
            for (int i=0; i<itemList.size(); i++){
                StickerImage stickerImage;
                stickerImage = new StickerImage();
                 // The sticker id is looked up in StickerPackPagerAdapter.pageTitles to get the
                 // file name under the sticker asset folder, and is kept as the image's index.
                 stickerImage.setIndex(itemList.get(i).getStickerId());
                 stickerImage.setBitmap(loadAssetBitmap(StickerPackPagerAdapter.pageTitles.get(itemList.get(i).getStickerId()),"sticker"));
                 // A sticker whose asset can't be read is left out.
                 if (stickerImage.getBitmap() != null)
                     listImages.add(stickerImage);
            }

            // The recent page uses 5 columns. It stores its adapter in the field itself and
            // returns here, so the shared code below runs only for pages 0 to 17.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, 1, false));
            // Kept in the field so showStickers can later refresh this page.
            adapter = new StickerPickerAdapter(getActivity(), listImages, recyclerView, false, this);
            recyclerView.setAdapter(adapter);
            // Scrolls back to the first item, which on the recent page is the newest sticker.
            recyclerView.smoothScrollToPosition(0);
            recyclerView.invalidate();
            return  inflate;
        }



        // Indices 0 to 17 always set stickerPickerAdapter, so only those pages reach this line
        // with a non-null adapter.
        this.adapter=stickerPickerAdapter;
        recyclerView.setAdapter(this.adapter);
        recyclerView.smoothScrollToPosition(0);
        recyclerView.invalidate();
        return inflate;
    }




    /**
     * Creates and fills a new fragment and leaves the receiver untouched. The list is stored by
     * reference in the new fragment.
     */
    public GalleryFragment newInstance(ArrayList<StickerImage> stickerImages, int pageIndex) {
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        galleryFragment.stickerImages = stickerImages;
        galleryFragment.pageIndex = pageIndex;
        // The arguments Bundle is attached but empty; the list and page index exist only in the
        // two fields set above.
        galleryFragment.setArguments(bundle);
        return galleryFragment;
    }

    /** Shows images in place of this page's list once its grid exists (the recent page's refresh). */
    public void showStickers(ArrayList<StickerImage> images) {
        // Before onCreateView has run, this call does nothing and the images are not kept for
        // later.
        if (adapter != null) {
            adapter.setItems(images);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The cast means this fragment must only be used where getActivity() yields an
     * EditStickerActivity; anywhere else it throws ClassCastException.
     */
    @Override
    public void onStickerSelected(StickerImage stickerImage) {
        ((EditStickerActivity)getActivity()).addStickerImage(stickerImage);
    }
}
