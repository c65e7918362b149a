package com.allalin.articlelibrary.data;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.stubs.server.DistributionServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Test rule: the stand-in server on a free port, an Activity, waiting on the main looper, database
 * reads off the main thread; closes the database and stops the server after each test.
 */
public class TWXTestKit extends ExternalResource {

    public static final String PROJECT = "PROJECT_ID_PLACEHOLDER";
    public static final File SAMPLE = new File("stubs/server/publication");

    public DistributionServer server;
    private Activity activity;

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the stand-in serving root and points the app at it. */
    public DistributionServer start(File root) throws IOException {
        server = new DistributionServer(root, 0);
        server.start();
        TWXRetrofitBase.setEnvironment(server.url());
        return server;
    }

    /** A copy of the sample publication folder, for a test to edit. */
    public static File copySample(TemporaryFolder tmp) throws IOException {
        Path to = tmp.newFolder("publication").toPath();
        try (Stream<Path> walk = Files.walk(SAMPLE.toPath())) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(SAMPLE.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        return to.toFile();
    }

    public Activity activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return activity;
    }

    /** Loads a project as TWXProjectActivity does and returns the status code or the failure. */
    public Object load(String projectId, String entitlementToken) {
        Object[] result = {null};
        ApplicationCalls.application(activity(), projectId, entitlementToken, true, new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int status, Void body) {
                result[0] = status;
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t;
            }
        });
        waitFor("the application call", () -> result[0] != null);
        return result[0];
    }

    /** Runs a database read or write off the main thread (Room refuses it there). */
    public static <T> T query(Context context, Function<TWXDatabase, T> query) throws Exception {
        return offMain(() -> query.apply(TWXDatabaseHelper.getDatabase(context)));
    }

    public static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Drops the database that a task left running by the previous test opened again after it was closed. */
    @Override
    protected void before() {
        try {
            TWXDatabaseHelper.closeDatabase();
        } catch (IllegalStateException closedWithThePreviousTest) {
            // now marked closed: the next getDatabase() opens it afresh
        }
    }

    @Override
    protected void after() {
        TWXDatabaseHelper.closeDatabase();
        TWXRetrofitBase.setEnvironment(null);
        if (server != null) {
            server.stop();
        }
    }
}
