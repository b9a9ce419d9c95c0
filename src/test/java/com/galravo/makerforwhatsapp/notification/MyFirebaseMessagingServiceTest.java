package com.galravo.makerforwhatsapp.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.galravo.makerforwhatsapp.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/** A push message from the server, with its image served from this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messageBecomesANotificationThatOpensTheAppWithTheImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap served = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        served.eraseColor(Color.RED);
        served.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/new-pack.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        // The notification payload as FCM hands it to the app (the gcm.n.* keys RemoteMessage reads).
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New stickers");
        message.putString("gcm.n.body", "A new pack is out");
        message.putString("gcm.n.image", "http://127.0.0.1:" + images.getAddress().getPort() + "/new-pack.png");
        // Android creates the manifest's providers, Picasso's among them, as the app starts;
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        try {
            // FCM calls onMessageReceived on its own worker thread, never the main one.
            Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(message)));
            worker.start();
            worker.join(20000);
        } finally {
            images.stop(0);
        }

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals("New stickers", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new pack is out", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The served image, resized to a square (Android then shrinks large icons to 48 dp).
        Bitmap icon = ((BitmapDrawable) shown.getLargeIcon().loadDrawable(app)).getBitmap();
        assertEquals(icon.getWidth(), icon.getHeight());
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }
}
