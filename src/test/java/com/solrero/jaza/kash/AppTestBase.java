package com.solrero.jaza.kash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.forecast.ApiKeyProvider;
import forecast.ForecastServer;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the forecast stand-in for each test and points the app at it.
 */
public abstract class AppTestBase {

    public ForecastServer server;
    public Context context;

    @Before
    public void startServer() throws Exception {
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

    /** Runs the main looper until the condition holds; background tasks run on real threads. */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
