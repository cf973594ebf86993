/*
 * A city's identity and its slots. It is Serializable so WeatherEntry can write it into a Parcel
 * as one object.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city and its list of 3-hour forecasts.
 */
public class CityWeather implements Serializable {
    public String id, name, country, population;
    public String[] coord;
    /**
     * Holds the slots of all days together. Readers such as ScrollTabActivity filter them by the
     * date prefix of each timestamp.
     */
    public ArrayList<CityForecast> forecasts;

    public CityWeather(String id, String name, String[] coord, String country, String population,
                       ArrayList<CityForecast> forecasts) {
        this.id = id;
        this.name = name;
        this.coord = coord;
        this.country = country;
        this.population = population;
        this.forecasts = forecasts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityForecast> getForecasts() {
        return forecasts;
    }
}
