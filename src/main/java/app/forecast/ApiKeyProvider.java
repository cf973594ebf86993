/*
 * Holds the forecast API keys and base URLs as mutable statics that the rest of the app reads at
 * each use, and that tests overwrite to reach a local server.
 */
package app.forecast;

import java.util.Random;

/**
 * The app's OpenWeatherMap keys and the two addresses it calls. The addresses are settings: the
 * system properties kash.forecast.url and kash.icon.url, or these fields, point them elsewhere.
 */
public class ApiKeyProvider {

    // The owner puts the app's OpenWeatherMap keys here.
    public static String[] keys = {"YOUR_OPENWEATHERMAP_KEY"};

    public static String forecastUrl = System.getProperty("kash.forecast.url", "https://api.openweathermap.org/data/2.5/forecast");
    public static String iconUrl = System.getProperty("kash.icon.url", "http://openweathermap.org/img/w/");

    public static String randomApiKey() {
        // keys must not be empty, because nextInt(0) throws IllegalArgumentException.
        return keys[new Random().nextInt(keys.length)];
    }
}
