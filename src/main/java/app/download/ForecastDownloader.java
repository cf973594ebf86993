/*
 * Refreshes every cached forecast in the background. For each file name it derives the city id,
 * fetches that city's forecast with a randomly chosen key and metric units, and overwrites the
 * cache file only when ForecastLoader can parse the body. A failing city is logged and the loop
 * goes on to the next one. The "last_update" setting is written after the loop, whether or not any
 * download succeeded.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;

import app.forecast.ApiKeyProvider;
import app.forecast.CacheStore;
import app.forecast.ForecastLoader;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Downloads the forecast of every cached city again ("<id>.JSON" names), keeps each one only if it
 * parses, then stores the time in "last_update".
 */
public class ForecastDownloader extends AsyncTask<String, Integer, Void> {

    public Context context;

    public ForecastDownloader(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(String... files) {
        ForecastLoader loader = new ForecastLoader(context);
        for (String file : files) {
            // The id is the name up to its last dot, so "98463.JSON" gives "98463". CacheStore
            // lists only names ending in ".JSON", so the dot is always present in its names.
            String id = file.substring(0, file.lastIndexOf('.'));
            try {
                URL url = new URL(ApiKeyProvider.forecastUrl + "?id=" + id + "&APPID=" + ApiKeyProvider.randomApiKey() + "&units=metric");
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
                StringBuilder data = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which loses nothing a JSON parser
                    // needs.
                    data.append(line);
                }
                reader.close();
                // A body that fails to parse leaves the old file in place.
                if (loader.parseForecast(data.toString()) != null) {
                    FileOutputStream out = context.openFileOutput(id + ".JSON", Context.MODE_PRIVATE);
                    out.write(data.toString().getBytes());
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This is the same format as CacheStore's default for this setting.
        new CacheStore(context).setSetting("last_update", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return null;
    }
}
