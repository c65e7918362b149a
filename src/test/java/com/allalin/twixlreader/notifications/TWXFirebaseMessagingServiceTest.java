/*
 * Builds data-only RemoteMessages, hands them to a TWXFirebaseMessagingService created by
 * Robolectric, and reads back what the NotificationManager shadow recorded. deliver() is the
 * shared path: it runs onMessageReceived off the main thread and requires exactly one shown
 * notification. The tests cover the notification's title, text and subtext, a tap that opens a
 * linked collection, a high-importance channel with a downloaded picture, big text for a long
 * message, nothing shown without a title, and token registration reaching the kit's server.
 */
package com.allalin.twixlreader.notifications;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.test.core.app.ApplicationProvider;

import com.allalin.articlelibrary.TWXScreens;
import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Push messages delivered to the service as the host would: the notification, its tap, and token registration. */
@RunWith(RobolectricTestRunner.class)
public class TWXFirebaseMessagingServiceTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh service.
     */
    private final TWXFirebaseMessagingService service = Robolectric.buildService(TWXFirebaseMessagingService.class).create().get();

    /** Delivers a message with the data keys and values, off the main thread as the host does, and returns the notification shown. */
    private Notification deliver(String... data) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // data alternates key and value, so it must have an even length: an odd one runs past the
        // end at data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The lambda returns null so that it can be passed as a value-returning task.
        TWXTestKit.offMain(() -> {
            service.onMessageReceived(message.build());
            return null;
        });
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one is required, so a test may call deliver only once and with nothing already
        // shown.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void messageShowsNotificationWhoseTapOpensTheLink() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        Notification notification = deliver("title", "New in the library", "message", "Read the second collection", "link_url", "tp-collection://more");

        assertEquals("New in the library", notification.extras.getString(Notification.EXTRA_TITLE));
        // The message text does not become the notification's text: it lands in the subtext, and
        // the text line carries "Reader".
        assertEquals("Reader", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Read the second collection", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        TWXScreens screens = new TWXScreens();
        // getSavedIntent gives the Intent inside the content PendingIntent, and starting it
        // replays the user's tap.
        screens.start(shadowOf(notification.contentIntent).getSavedIntent());
        screens.waitUntil("the linked collection", a -> a instanceof TWXBrowseCollectionActivity
                && TWXScreens.find(a.getWindow().getDecorView(), "Another Website") != null);
        assertNotNull(TWXScreens.find(screens.top().getWindow().getDecorView(), "More"));
    }

    @Test
    public void highPriorityMessageWithPictureIsLoudWithBigPicture() throws Exception {
        // The sample is copied into the temporary folder, so the picture added here touches only
        // this copy.
        File dir = new File(TWXTestKit.copySample(tmp), PROJECT);
        new File(dir, "images").mkdir();
        // The app's own launch image serves as a real PNG for the notification to decode.
        Files.copy(new File("src/main/res/drawable-nodpi/launch_image.png").toPath(), new File(dir, "images/push.png").toPath());
        // The kit is given the copy's root, the folder that holds the project folder.
        kit.start(dir.getParentFile());
        // The attachment URL points at the kit's server, which answers api/<project>/images/ paths
        // from the project's images folder, so the picture is fetched over HTTP.
        Notification notification = deliver("title", "Pictured", "google.priority", "high", "attachment_url", kit.server.url() + "api/" + PROJECT + "/images/push.png");

        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Importance is read from the notification's channel rather than from the notification
        // itself.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.getChannelId()).getImportance());
    }

    @Test
    public void longMessageGetsBigText() throws Exception {
        // A new char[200] is all '\0', so the replace gives 200 'x' characters.
        String text = new String(new char[200]).replace('\0', 'x');
        Notification notification = deliver("title", "Long", "message", text);

        assertEquals(text, notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        // Without attachment_url there is no picture, so big text is the only style.
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messageWithoutTitleShowsNothing() throws Exception {
        // Called directly on the test thread, without starting the kit: with no title, nothing is
        // posted.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "no title").build());

        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void newTokenIsRegistered() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        service.onNewToken("token-1");

        // Registration reaches the server asynchronously, so the test polls until the server's
        // register call has recorded the token.
        TWXTestKit.waitFor("the register call", () -> kit.server.registeredTokens().contains("token-1"));
    }
}
