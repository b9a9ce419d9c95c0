// Stand-in for Firebase App Indexing's com.google.firebase.appindexing.FirebaseAppIndex
// (firebase-appindexing, not served). The on-device index is a map in this process, keyed by url;
// getIndexables() reads it back (stand-in only, the real index is read by other apps).
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAppIndex {

    private static FirebaseAppIndex instance;

    private final Map<String, Indexable> index = new LinkedHashMap<>();

    private FirebaseAppIndex() {
    }

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    /** Adds the entries, replacing any with the same url. */
    public Task<Void> update(Indexable... indexables) {
        synchronized (index) {
            for (Indexable indexable : indexables) {
                index.remove(indexable.getUrl());
                index.put(indexable.getUrl(), indexable);
            }
        }
        return Tasks.forResult(null);
    }

    /** Removes every entry this app put in the index. */
    public Task<Void> removeAll() {
        synchronized (index) {
            index.clear();
        }
        return Tasks.forResult(null);
    }

    /** Stand-in only: the entries now in the index, oldest update first. */
    public List<Indexable> getIndexables() {
        synchronized (index) {
            return new ArrayList<>(index.values());
        }
    }
}
