/*
 * Supplies a ViewPager with 19 GalleryFragment pages, each showing one list of StickerImage items.
 * The constructor builds every page up front: page 0 holds the list s, and the other 18 pages take
 * the lists s0 to s17, each fragment receiving a number through newInstance. getCount and getItem
 * serve those prebuilt fragments, and getItemPosition makes the pager rebuild pages on any data
 * change. setPageLists pushes a new list into page 0. Page titles sit in a static list that every
 * instance shares.
 */
package com.galravo.makerforwhatsapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galravo.makerforwhatsapp.gallery.GalleryFragment;
import com.galravo.makerforwhatsapp.gallery.StickerImage;

import java.util.ArrayList;

public class StickerPackPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Static and assigned through this, so readers of StickerPackPagerAdapter.pageTitles see the
     * titles of the most recently built adapter.
     */
    public static ArrayList<String> pageTitles;
    /**
     * Its order is the page order, and getItem returns these same instances instead of creating
     * new ones.
     */
    ArrayList<GalleryFragment> fragments = new ArrayList<>();
    ArrayList<StickerImage> stickers;

    public StickerPackPagerAdapter(ArrayList<String> pageTitles, FragmentManager fm, ArrayList<StickerImage> s, ArrayList<StickerImage> s0, ArrayList<StickerImage> s1, ArrayList<StickerImage> s2, ArrayList<StickerImage> s3, ArrayList<StickerImage> s4, ArrayList<StickerImage> s5, ArrayList<StickerImage> s6, ArrayList<StickerImage> s7, ArrayList<StickerImage> s8, ArrayList<StickerImage> s9, ArrayList<StickerImage> s10, ArrayList<StickerImage> s11, ArrayList<StickerImage> s12, ArrayList<StickerImage> s13, ArrayList<StickerImage> s14, ArrayList<StickerImage> s15, ArrayList<StickerImage> s16, ArrayList<StickerImage> s17) {
        super(fm);
        this.pageTitles = pageTitles;
        this.stickers = s;
        fragments.clear();
        GalleryFragment fragment = new GalleryFragment();
        // Each page is the fragment newInstance returns, holding its list and page number.
        fragment = fragment.newInstance(this.stickers,18);

        GalleryFragment fragment0 = new GalleryFragment();
        // From here on, the number passed to newInstance trails the page index by one: fragment0
        // sits at page 1 with number 0, and fragment17 at page 18 with number 17.
        fragment0 = fragment0.newInstance(s0,0);

        GalleryFragment fragment1 = new GalleryFragment();
        fragment1 = fragment1.newInstance(s2,1);

        GalleryFragment fragment2 = new GalleryFragment();
        fragment2 = fragment2.newInstance(s1,2);

        GalleryFragment fragment3 = new GalleryFragment();
        fragment3 = fragment3.newInstance(s3,3);

        GalleryFragment fragment4 = new GalleryFragment();
        fragment4 = fragment4.newInstance(s4,4);

        GalleryFragment fragment5 = new GalleryFragment();
        fragment5 = fragment5.newInstance(s5,5);

        GalleryFragment fragment6 = new GalleryFragment();
        fragment6 = fragment6.newInstance(s6,6);

        GalleryFragment fragment7 = new GalleryFragment();
        fragment7 = fragment7.newInstance(s7,7);

        GalleryFragment fragment8 = new GalleryFragment();
        fragment8 = fragment8.newInstance(s8,8);

        GalleryFragment fragment9 = new GalleryFragment();
        fragment9 = fragment9.newInstance(s9,9);

        GalleryFragment fragment10 = new GalleryFragment();
        fragment10 = fragment10.newInstance(s10,10);

        GalleryFragment fragment11 = new GalleryFragment();
        fragment11 = fragment11.newInstance(s11,11);

        GalleryFragment fragment12 = new GalleryFragment();
        fragment12 = fragment12.newInstance(s12,12);

        GalleryFragment fragment13 = new GalleryFragment();
        fragment13 = fragment13.newInstance(s13,13);

        GalleryFragment fragment14 = new GalleryFragment();
        fragment14 = fragment14.newInstance(s14,14);

        GalleryFragment fragment15 = new GalleryFragment();
        fragment15 = fragment15.newInstance(s15,15);

        GalleryFragment fragment16 = new GalleryFragment();
        fragment16 = fragment16.newInstance(s16,16);

        GalleryFragment fragment17 = new GalleryFragment();
        fragment17 = fragment17.newInstance(s17,17);




        // The add order sets the page order, so the fragment numbered 18 that holds s comes first,
        // at position 0, which is the page setPageLists updates.
        fragments.add(fragment);
        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        fragments.add(fragment6);
        fragments.add(fragment7);
        fragments.add(fragment8);
        fragments.add(fragment9);
        fragments.add(fragment10);
        fragments.add(fragment11);
        fragments.add(fragment12);
        fragments.add(fragment13);
        fragments.add(fragment14);
        fragments.add(fragment15);
        fragments.add(fragment16);
        fragments.add(fragment17);
        // Runs inside the constructor, before any pager is attached, so there are no observers to
        // inform yet.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // 19 after construction, one page per list passed in.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; FragmentStatePagerAdapter calls this when it creates a
        // page and saves and restores that page's state itself.
        return fragments.get(position);
    }

    // POSITION_NONE: item position is never cached, so pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * s1 goes to the fragment at position 0, the one built from s in the constructor.
     */
    public void setPageLists(ArrayList<StickerImage> s1, ArrayList<StickerImage> s2, ArrayList<StickerImage> s3, ArrayList<StickerImage> s4, ArrayList<StickerImage> s5, ArrayList<StickerImage> s6, ArrayList<StickerImage> s7, ArrayList<StickerImage> s8, ArrayList<StickerImage> s9, ArrayList<StickerImage> s11, ArrayList<StickerImage> s111, ArrayList<StickerImage> s12, ArrayList<StickerImage> s13, ArrayList<StickerImage> s14, ArrayList<StickerImage> s15, ArrayList<StickerImage> s16, ArrayList<StickerImage> s17, ArrayList<StickerImage> s18, ArrayList<StickerImage> s19) {
        // Only the first list (the recent stickers) changes after construction.
        fragments.get(0).showStickers(s1);
    }
}
