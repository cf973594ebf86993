/*
 * Base for tests that run app code against a local forecast server. Each test gets a new server,
 * and the shared static URLs in ApiKeyProvider are pointed at it before the test body runs, so no
 * test reaches another test's server. Helpers write cache files the way the app stores them, open
 * the widget preferences, and let queued AsyncTasks finish.
 */
package com.solrero.jaza.kash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import app.forecast.ApiKeyProvider;
import forecast.ForecastServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the forecast stand-in for each test and points the app at it.
 */
public abstract class AppTestBase {

    public ForecastServer server;
    public Context context;

    static {
        // Android's URLConnection.getContent() hands back the stream for an image; the JVM that
        // hosts Robolectric would decode it with AWT instead.
        // Each Robolectric sandbox loads this class again, and the factory is set once a JVM.
        try {
            // Every content type gets this same handler. setContentHandlerFactory throws an Error
            // when a factory is already set, which happens in each later sandbox, and the catch
            // below ignores it.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed to ForecastServer, and the URLs below use whatever server.url() then
        // reports.
        server = new ForecastServer(0);
        ApiKeyProvider.forecastUrl = server.url() + "/data/2.5/forecast";
        ApiKeyProvider.iconUrl = server.url() + "/img/w/";
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes a city's forecast file as the app caches it. */
    public void cache(long id, String json) throws Exception {
        FileOutputStream out = context.openFileOutput(id + ".JSON", Context.MODE_PRIVATE);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    public void cache(long id) throws Exception {
        cache(id, ForecastServer.forecastJson(id, System.currentTimeMillis()));
    }

    public SharedPreferences widgetPrefs() {
        // This preference name differs from CacheStore's "kashSettings".
        return context.getSharedPreferences("kashWidgtPref", 0);
    }

    /**
     * Lets the app's AsyncTasks run: each round waits until the tasks queued so far have run on
     * their threads, then runs the main looper, which delivers their results.
     */
    public void drain(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            FutureTask<Void> marker = new FutureTask<Void>(() -> null);
            // SERIAL_EXECUTOR runs one task at a time in queue order, so the marker runs only
            // after every task queued before it.
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            // Waits at most 20 seconds; past that, get throws TimeoutException and the test fails.
            marker.get(20, TimeUnit.SECONDS);
            // Idling the main looper runs the callbacks those tasks posted. A callback that queues
            // another task needs another round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
