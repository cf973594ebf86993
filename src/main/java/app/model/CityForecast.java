/*
 * Plain holder for one parsed forecast slot, with every value kept as text. Each JSON block has
 * its own small type: wind is held in Coordinates, snow in Caption and rain in Label. The class is
 * Serializable so it can travel inside CityWeather through a Parcel.
 */
package app.model;

import java.io.Serializable;

/**
 * One 3-hour forecast slot of a city.
 */
public class CityForecast implements Serializable {
    public String dt;
    public MainInfo main;
    public WeatherCondition condition;
    public CloudInfo clouds;
    public Coordinates wind;
    public Caption snow;
    public Note note;
    public Label rain;
    public String dtTxt;

    public CityForecast(String dt, MainInfo main, WeatherCondition condition, CloudInfo clouds,
                        Coordinates wind, Caption snow, Note note, Label rain, String dtTxt) {
        this.dt = dt;
        this.main = main;
        this.condition = condition;
        this.clouds = clouds;
        this.wind = wind;
        this.snow = snow;
        this.note = note;
        this.rain = rain;
        this.dtTxt = dtTxt;
    }

    /** The slot's time as "yyyy-MM-dd HH:mm:ss". */
    public String getTimestamp() {
        // ScrollTabActivity cuts characters 11 to 16 from this, so "2026-12-16 09:00:00" shows as
        // "09:00".
        return dtTxt;
    }

    public MainInfo getMain() {
        return main;
    }

    public WeatherCondition getCondition() {
        return condition;
    }

    public Coordinates getWind() {
        return wind;
    }

    public Caption getSnow() {
        return snow;
    }

    public Label getRain() {
        return rain;
    }
}
