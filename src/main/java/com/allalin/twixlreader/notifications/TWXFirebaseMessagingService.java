/*
 * Receives Firebase Cloud Messaging events: a new token is registered with the backend under the
 * reader's application id, and each data message becomes a system notification. Messages without a
 * title are dropped. The notification uses the attachment image when an attachment URL is present,
 * or an expanded text style for messages over 150 characters. Tapping it opens the project
 * activity with the application id and the message's link URL. Each notification gets a random id,
 * so new ones appear alongside earlier ones instead of replacing them.
 */
package com.allalin.twixlreader.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity;

import java.util.Random;

public class TWXFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Source of notification ids, shared by all messages this service handles.
     */
    private static Random rnd = new Random();
    private static String CHANNEL_ID = "notification";
    private static String CHANNEL_NAME = "Notifications";

    @Override
    public void onNewToken(String token) {
        TWXLogger.info("Registering Firebase token:" + token);
        // Called whenever Firebase issues or rotates the token, so the backend always holds the
        // current one.
        RegisterCalls.register(getApplicationContext(), TWXReaderSettings.applicationId(), token, new TWXRetroCallback<>());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        TWXLogger.info("Handling Firebase notification: " + remoteMessage.getData().toString());

        Notification notification = new Notification(remoteMessage);
        String title = notification.getTitle();
        if (TextUtils.isEmpty(title)){
            return; // no use handling if there is no title
        }

        String message = notification.getDescription();
        String attachmentURL = notification.getAttachmentURL();
        String notificationLinkURL = notification.getLinkURL();

        Context ctx = getApplicationContext();

        try {
            // High-priority messages ask for a high-importance channel and all others for default
            // importance.
            NotificationManager manager = getManager(remoteMessage.getPriority() == RemoteMessage.PRIORITY_HIGH
                    ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
            builder.setSmallIcon(R.drawable.notification);
            builder.setContentTitle(title);
            // The app name goes in the content text and the message body in the sub text.
            builder.setContentText(getString(R.string.app_name));     // brand
            builder.setSubText(message);
            builder.setAutoCancel(true);

            // If the image fails to load, the error is logged and the notification is still posted
            // without a picture.
            if (!TextUtils.isEmpty(attachmentURL)) {
                try {
                    Bitmap bmp = notification.getAttachment(ctx);

                    NotificationCompat.BigPictureStyle bs = new NotificationCompat.BigPictureStyle();
                    bs.bigPicture(bmp);
                    // Clearing the large icon in the expanded view keeps the picture from
                    // appearing twice.
                    bs.bigLargeIcon(null);

                    builder.setLargeIcon(bmp);
                    builder.setStyle(bs);

                } catch (Exception e) {
                    TWXLogger.error(e);
                }
            } else if (message != null && message.length() > 150) {
                NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();
                bs.bigText(message);
                builder.setStyle(bs);

                builder.setSubText("");
            }

            Intent intent = new Intent(this, TWXProjectActivity.class);
            intent.putExtra("project-id", TWXReaderSettings.applicationId());
            intent.putExtra("notification-link", notificationLinkURL);

            // Every notification uses request code 15, so FLAG_CANCEL_CURRENT replaces the
            // previous PendingIntent with one that carries the newest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 15, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            manager.notify(rnd.nextInt(), builder.build());
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }

    /* get the manager and ensure channel exists (Android 8+) */
    private NotificationManager getManager(int importance) {
        // On Android 8 and later, a notification is shown only through a channel, so the channel
        // is created before each post; recreating an existing channel leaves its importance
        // unchanged.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }

}
