package com.allalin.articlelibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.allalin.stubs.server.DistributionServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program: the distribution-server stand-in with its sample publication on the app's configured
 * address, then the app in Robolectric from the manifest's launcher intent, following each screen it opens.
 * Each screen's views and texts are printed and its screenshot saved under target/screens/.
 * Arguments, all optional, also several in one separated by ';': a deep link (articlereader://&lt;project id&gt;), string extras key=value, and
 * tap:&lt;text&gt; steps that tap the view showing that text once the screen has settled.
 * Not a test; it adds no behaviour of its own.
 */
public class TWXLauncher {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("twx.launch.args", String.join(";", args));
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl"); // Android's DOM
        DistributionServer server = null;
        try {
            server = new DistributionServer(new File("stubs/server/publication"), 8765);
            server.start();
            System.out.println("Server stand-in at " + server.url());
        } catch (BindException e) {
            System.out.println("Port 8765 is taken: using the server already running there");
            server = null;
        }
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void launch() throws Exception {
            Intent intent = ApplicationProvider.getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationProvider.getApplicationContext().getPackageName());
            List<String> taps = new ArrayList<>();
            for (String arg : System.getProperty("twx.launch.args", "").split(";")) {
                if (arg.startsWith("tap:")) {
                    taps.add(arg.substring(4));
                } else if (arg.matches("[a-z][a-z0-9+.-]*://.*")) { // a deep link; an extra may hold a link too
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(intent.getPackage())
                            .setComponent(intent.getComponent());
                } else if (arg.contains("=")) {
                    String[] kv = arg.split("=", 2);
                    intent.putExtra(kv[0], kv[1]);
                }
            }
            TWXScreens screens = new TWXScreens();
            screens.start(intent);
            Activity shown = null;
            Activity printed = null;
            long changed = System.currentTimeMillis();
            boolean tapped = false;
            int count = 0;
            while (true) {
                screens.step();
                Activity top = screens.top();
                if (top != shown) {
                    if (shown != null && printed != shown) {
                        show(shown, ++count);
                    }
                    shown = top;
                    changed = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - changed > 2000) {
                    if ((printed != shown || tapped) && shown != null) {
                        show(shown, ++count);
                        printed = shown;
                        tapped = false;
                    }
                    if (taps.isEmpty() || shown == null) {
                        return;
                    }
                    String text = taps.remove(0);
                    System.out.println("-> tap \"" + text + "\"");
                    TWXScreens.tap(shown, text);
                    tapped = true;
                    changed = System.currentTimeMillis();
                }
                Thread.sleep(5);
                ShadowSystemClock.advanceBy(Duration.ofMillis(5)); // the app's clock runs, so delayed work (Picasso's results) happens
            }
        }

        private static void show(Activity activity, int count) throws Exception {
            File file = new File("target/screens/" + count + "-" + activity.getClass().getSimpleName() + ".png");
            TWXScreens.screenshot(activity, file);
            System.out.println("\n== Screen " + count + ": " + TWXScreens.describe(activity) + "\n   screenshot: " + file);
        }
    }
}
