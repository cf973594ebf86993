/*
 * Parcelable wrapper around a parsed forecast, so that one city's data can go into an Intent or a
 * Bundle. The nested city and daily list pass through Java serialization inside the Parcel. For
 * that reason every model class they reach implements Serializable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A parsed forecast file: the city with its slots and the daily summaries. It travels in Bundles
 * and Intents under "cityWeatherMainPanel".
 */
public class WeatherEntry implements Parcelable {
    public CityWeather city;
    public double temp;
    public String cod, message, cnt;
    public ArrayList<DailyForecast> details;

    public WeatherEntry(CityWeather city, double temp, String cod, String message, String cnt,
                        ArrayList<DailyForecast> details) {
        this.city = city;
        this.temp = temp;
        this.cod = cod;
        this.message = message;
        this.cnt = cnt;
        this.details = details;
    }

    public CityWeather getCity() {
        return city;
    }

    public ArrayList<DailyForecast> getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the reads in CREATOR: city, temp, cod, message, cnt, details.
        // Changing one side alone garbles every later field.
        out.writeSerializable(city);
        out.writeDouble(temp);
        out.writeString(cod);
        out.writeString(message);
        out.writeString(cnt);
        out.writeSerializable(details);
    }

    public static final Creator<WeatherEntry> CREATOR = new Creator<WeatherEntry>() {
        @Override
        @SuppressWarnings("unchecked")
        public WeatherEntry createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the same order as the
            // writes.
            return new WeatherEntry((CityWeather) in.readSerializable(), in.readDouble(), in.readString(),
                    in.readString(), in.readString(), (ArrayList<DailyForecast>) in.readSerializable());
        }

        @Override
        public WeatherEntry[] newArray(int size) {
            return new WeatherEntry[size];
        }
    };
}
