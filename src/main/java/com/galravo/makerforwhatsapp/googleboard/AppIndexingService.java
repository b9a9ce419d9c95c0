/*
 * Refreshes the app's Firebase App Indexing data in the background whenever the service is
 * started, ignoring what the intent contains.
 */
package com.galravo.makerforwhatsapp.googleboard;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.FirebaseAppIndex;

import java.util.concurrent.ExecutionException;

public class AppIndexingService extends IntentService {
    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Task<Void> task = AppIndexer.updateIndex(this.getApplicationContext(), FirebaseAppIndex.getInstance());
        // A null task means there is nothing to wait for, and the method simply returns.
        if (task != null) {
            try {
                // Blocks until the indexing task completes
                Tasks.await(task);
            } catch (ExecutionException e) {
                // Failures are only logged; the intent is not retried.
                Log.e("ExecutionException", "onHandleIntent: " + e.getMessage());
            } catch (InterruptedException e) {
                Log.e("InterruptedException", "onHandleIntent: " + e.getMessage());
            }
        }
    }
}
