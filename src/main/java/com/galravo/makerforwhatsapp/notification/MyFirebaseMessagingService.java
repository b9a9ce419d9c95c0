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

import androidx.core.app.h_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.b_2;
import com.squareup.picasso.u;
import com.squareup.picasso.y;
import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Builds and posts a notification that opens MainActivity. The channel id photoCollageEditor
     * must match between the builder and the channel created for API 26 and up.
     */
    private void showNotification(String title, String body, String imageUrl) {
        Intent intent = new Intent(this, MainActivity.class);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. The 1073741824 below is
        // PendingIntent.FLAG_ONE_SHOT, so the tap intent can fire only once.
        intent.addFlags(67108864);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 1073741824);
        // Type 2 is the default notification sound.
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        h_2.d_2 builder = new h_2.d_2(this, "photoCollageEditor");
        builder.e(R.mipmap.ic_launcher_round);
        builder.b(title);
        builder.a((CharSequence) body);
        builder.a(true);
        builder.a(defaultUri);
        builder.a(activity);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        // Channels exist only from API 26 on. Importance 3 is the default level.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("photoCollageEditor", getString(R.string.app_name), 3));
        }
        // The image is requested at 250x250. Any exception only drops the image, and the
        // notification still goes out.
        try {
            y requestCreator = u.b().a(imageUrl);
            requestCreator.a(250, 250);
            builder.a(requestCreator.b());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Notification notification = builder.a();
        // The id is fixed at 0, so each new message replaces the previous notification.
        notificationManager.notify(0, notification);
    }
    private void saveToken(String token) {
    }
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void a(b_2 remoteMessage) {
        Log.e("MyFirebaseMsgService", "onMessageReceived: "+remoteMessage+"  "+(remoteMessage.g() != null ? remoteMessage.g().a() : null));
        // Messages where g() is null are only logged and never shown.
        if (remoteMessage.g() != null) {
            // String.valueOf turns a missing image value into the text "null".
            showNotification(remoteMessage.g().c(), remoteMessage.g().a(), String.valueOf(remoteMessage.g().b()));
            Log.e("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.g().a());
        }
    }
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void b(String token) {
        Log.e("MyFirebaseMsgService", "Refreshed token: " + token);
        saveToken(token);
    }
}
