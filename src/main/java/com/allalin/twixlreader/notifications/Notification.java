package com.allalin.twixlreader.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A received push message. Values come from the data keys "title", "message", "attachment_url"
 * and "link_url", else from the message's notification part (title, body, image, link).
 */
public class Notification {

    private final String title;
    private final String description;
    private final String attachmentURL;
    private final String linkURL;

    public Notification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification n = remoteMessage.getNotification();
        title = pick(data.get("title"), n == null ? null : n.getTitle());
        description = pick(data.get("message"), n == null ? null : n.getBody());
        attachmentURL = pick(data.get("attachment_url"), n == null ? null : text(n.getImageUrl()));
        linkURL = pick(data.get("link_url"), n == null ? null : text(n.getLink()));
    }

    private static String pick(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAttachmentURL() {
        return attachmentURL;
    }

    public String getLinkURL() {
        return linkURL;
    }

    /** Downloads the attachment picture; call it off the main thread. */
    public Bitmap getAttachment(Context context) throws Exception {
        Request request = new Request.Builder().url(attachmentURL).build();
        try (Response response = TWXHttpKit.getOkHttpClient(context, false, false).build().newCall(request).execute()) {
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap == null) {
                throw new Exception("No picture at " + attachmentURL + " (HTTP " + response.code() + ")");
            }
            return bitmap;
        }
    }
}
