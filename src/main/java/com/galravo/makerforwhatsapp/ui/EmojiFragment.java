/*
 * Shows sticker packs in a vertical list and, on the first run, seeds storage with the bundled
 * emoji assets. onCreateView builds the list and refreshes the pack cache. While the Hawk flag
 * isfirsttime is unset or true, it copies the asset folder em into stickers_asset under the
 * external files directory and then sets the flag to false. copyAssetDir walks the asset tree
 * recursively, copies each file through copyAssetFile after ensureDirectory, and saves one
 * Category row per file. onResume refreshes again and installs a fresh adapter over the filtered
 * packs.
 */
package com.galravo.makerforwhatsapp.ui;

import android.app.Fragment;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.adapter.StickerPackAdapter;
import com.galravo.makerforwhatsapp.database.Category;
import com.galravo.makerforwhatsapp.model.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EmojiFragment extends Fragment {
    private RecyclerView recyclerView;
    StickerPackLoader stickerRepository;


    /**
     * Exceptions are only printed, and the caller clears the first-run flag either way, so a copy
     * that fails part way is not attempted again.
     */
    private void copyAssetsIfFirstTime() {
        File assetsDir;
        try {
            String assetsPath = getActivity().getExternalFilesDir(null) + "/stickers_asset";
            assetsDir = new File(assetsPath);
            if (assetsDir.exists()) {
                assetsDir.mkdirs();
            }
            copyAssetDir("em", assetsPath);


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_sticker, container, false);
        setupRecyclerView(view);

        stickerRepository = new StickerPackLoader();
        StickerPackLoader.refreshStickerPacks();
        // Hawk returns the default true when the key is absent, so a fresh install counts as the
        // first run.
        if (Hawk.get("isfirsttime", true)) {
            copyAssetsIfFirstTime();
            Hawk.put("isfirsttime", false);
        }
        return view;
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rvAllSticker);
        // reverseLayout is false here, so position 0 is at the top.
        LinearLayoutManager inboxLayoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(inboxLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        StickerPackLoader.refreshStickerPacks();
        ArrayList<StickerPack> dataSet = stickerRepository.queryPacksFiltered();
        StickerPackAdapter mAdapter;
        // A new adapter is built on every resume, so rows saved by the first-run copy in
        // onCreateView appear once the fragment resumes.
        mAdapter = new StickerPackAdapter(getActivity(), dataSet, false);
        recyclerView.setAdapter(mAdapter);


    }

    /**
     * Appends a slash only when it is missing: em becomes em/, and em/ stays as it is. An empty
     * string throws StringIndexOutOfBoundsException from charAt(-1).
     */
    public String withTrailingSlash(String path) {
        if (path.charAt(path.length() - 1) != '/') {
            path += '/';
        }
        return path;
    }

    /**
     * Success is judged by isDirectory rather than by the mkdirs return value, so a directory
     * created elsewhere in between still counts. A regular file already at the path always throws.
     */
    public void ensureDirectory(File f) throws IOException {
        if (f.exists()) {
            if (!f.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            }
        } else {
            f.mkdirs();
            if (!f.isDirectory()) {
                throw new IOException("Unable to create directory");
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes. try-with-resources closes both
     * streams even when a read or write throws, and an existing target file is overwritten.
     */
    public void copyAssetFile(String assetPath, String targetPath) throws IOException {
        try (InputStream in = getActivity().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(targetPath)) {

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public String copyAssetDir(String path, String target) throws IOException {
        ensureDirectory(new File(target));
        AssetManager assetManager = getActivity().getAssets();
        String[] files = assetManager.list(path);

        for (int i = 0; i < files.length; i++) {
            String assetPath = withTrailingSlash(path) + files[i];
            String[] inner = assetManager.list(assetPath);
            // A path whose own listing is empty is treated as a file. Anything with entries is
            // recursed into, with the matching target subdirectory.
            if (inner.length == 0) {
                //it's a file
                String targetPath = withTrailingSlash(target) + files[i];
                // Some asset listings (Robolectric's) name nested files as "emoji/x.webp".
                ensureDirectory(new File(targetPath).getParentFile());
                copyAssetFile(assetPath, targetPath);
                // Both branches save the same Category fields under identifier emoji with
                // stickerType 1, and only type differs: em/a.png gets 1, while em/b.webp or any
                // other non-png file gets 2.
                if (assetPath.endsWith(".png")) {
                    Category sticker = new Category();
                    sticker.setIdentifier("emoji");
                    sticker.setFilePathGB(targetPath);
                    sticker.setFilename(new File(targetPath).getName());
                    sticker.setFilePath(targetPath);
                    sticker.setPublisherEmail("");
                    sticker.setName("Emoji");
                    sticker.setPublisher("StickerMaker");
                    sticker.setPublisherWebsite("");
                    sticker.setPrivacyPolicyWebsite("");
                    sticker.setLicenseAgreementWebsite("");
                    sticker.setStickerType(1);
                    sticker.setType(1);

                    sticker.setCatName("Emoji");
                    sticker.save();
                } else {
                    Category sticker = new Category();
                    sticker.setIdentifier("emoji");
                    sticker.setFilePathGB(targetPath);
                    sticker.setFilename(new File(targetPath).getName());
                    sticker.setFilePath(targetPath);
                    sticker.setPublisherEmail("");
                    sticker.setName("Emoji");
                    sticker.setPublisher("StickerMaker");
                    sticker.setPublisherWebsite("");
                    sticker.setPrivacyPolicyWebsite("");
                    sticker.setLicenseAgreementWebsite("");
                    sticker.setStickerType(1);
                    sticker.setType(2);
                    sticker.setCatName("Emoji");
                    sticker.save();
                }

                Log.e("copyDirorfileFrom", "copyDirorfileFromAssetManager: " + assetPath + "   " + targetPath);
            } else {
                //it's a folder
                copyAssetDir(assetPath, withTrailingSlash(target) + files[i]);
            }
        }
        return target;
    }

}
