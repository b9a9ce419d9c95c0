package com.galravo.makerforwhatsapp.googleboard;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import d.b.b.b.h.h_2;
import d.b.b.b.h.k_2;
import d.b.e.h.b_2;

import java.util.concurrent.ExecutionException;

/**
 * IntentService runs onHandleIntent on a worker thread, so blocking on the indexing result here
 * does not stall the main thread.
 */
public class AppIndexingService extends IntentService {
    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        h_2<Void> task = AppIndexer.updateIndex(this.getApplicationContext(), b_2.a());
        // A null result leaves nothing to wait on, and the intent finishes at once.
        if (task != null) {
            try {
                // Blocks until the indexing task completes
                k_2.a(task);
            } catch (ExecutionException e) {
                // Failures are only logged, and the intent is not retried.
                Log.e("ExecutionException", "onHandleIntent: " + e.getMessage());
            } catch (InterruptedException e) {
                Log.e("InterruptedException", "onHandleIntent: " + e.getMessage());
            }
        }
    }
}
