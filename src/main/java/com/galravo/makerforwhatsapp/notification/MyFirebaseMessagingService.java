/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * passes the title, body and image URL from a message's notification payload to showNotification.
 * showNotification builds a notification that opens MainActivity when tapped, creates its channel
 * on API 26 and later, loads the image with Picasso as the large icon, and posts the result. Every
 * notification uses id 0, so each new one replaces the previous one. New registration tokens are
 * logged and passed to saveToken, whose body is empty.
 */
package com.galravo.makerforwhatsapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void showNotification(String title, String body, String imageUrl) {
        Intent intent = new Intent(this, MainActivity.class);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. FLAG_ONE_SHOT lets the tap intent fire only once;
        // FLAG_IMMUTABLE is required from API 31 on, where a PendingIntent without a mutability
        // flag throws.
        intent.addFlags(67108864);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // 2 is RingtoneManager.TYPE_NOTIFICATION, so the user's default notification sound is
        // used.
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        // On API 26 and later the channel id must name an existing channel, which is why the same
        // id is created below before notify.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "photoCollageEditor");
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setSound(defaultUri);
        builder.setContentIntent(activity);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            // Importance 3 is IMPORTANCE_DEFAULT. Creating an existing channel again keeps that
            // channel rather than adding a second one, so this can run on every message.
            notificationManager.createNotificationChannel(new NotificationChannel("photoCollageEditor", getString(R.string.app_name), 3));
        }
        try {
            // RequestCreator.get() loads the image synchronously, which works here because
            // onMessageReceived runs off the main thread. If the load throws, the exception is
            // caught and the notification is posted without a large icon.
            RequestCreator requestCreator = Picasso.get().load(imageUrl);
            // Sets the icon bitmap to 250 by 250 pixels.
            requestCreator.resize(250, 250);
            builder.setLargeIcon(requestCreator.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Notification notification = builder.build();
        // Id 0 is fixed, so only one notification from this service is shown at a time.
        notificationManager.notify(0, notification);
    }
    private void saveToken(String token) {
    }
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The ternary keeps a data-only message, which has no notification payload, from throwing
        // while it is logged.
        Log.e("MyFirebaseMsgService", "onMessageReceived: "+remoteMessage+"  "+(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null));
        // Messages without a notification payload are only logged and never shown.
        if (remoteMessage.getNotification() != null) {
            // String.valueOf turns a null image Uri into the text "null", which is then passed to
            // Picasso as the URL.
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), String.valueOf(remoteMessage.getNotification().getImageUrl()));
            Log.e("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        Log.e("MyFirebaseMsgService", "Refreshed token: " + token);
        saveToken(token);
    }
}
