package com.galravo.makerforwhatsapp;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** What Android does at the app's start and Robolectric leaves out. */
public class TestSupport {

    /**
     * Android creates the manifest's content providers at start, Robolectric does not: Picasso
     * needs its provider for its context. Its singleton is dropped too, because Robolectric stops
     * the threads of the instance an earlier test made.
     */
    public static void installPicasso() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
