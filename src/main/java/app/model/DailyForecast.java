/*
 * One summary per calendar date, as ForecastLoader.buildDailyForecasts produces them. date is
 * "yyyy-MM-dd", icon is a drawable name such as "w01d", and status carries the response code,
 * which is "200" in the tests.
 */
package app.model;

import java.io.Serializable;

/**
 * One day's summary: its name, date, icon drawable name and temperatures.
 */
public class DailyForecast implements Serializable {
    /**
     * status has no getter, so read the field directly. In the tests, a day whose only slot has
     * minimum 20 and maximum 1 ends with tempMax "20" and tempMin "1".
     */
    public String dayName, date, icon, temp, tempMax, tempMin, status;

    public DailyForecast(String dayName, String date, String icon, String temp, String tempMax,
                         String tempMin, String status) {
        this.dayName = dayName;
        this.date = date;
        this.icon = icon;
        this.temp = temp;
        this.tempMax = tempMax;
        this.tempMin = tempMin;
        this.status = status;
    }

    public String getDayName() {
        return dayName;
    }

    public String getDate() {
        return date;
    }

    public String getIconName() {
        return icon;
    }

    public String getTemp() {
        return temp;
    }

    public String getMaxTemp() {
        return tempMax;
    }

    public String getMinTemp() {
        return tempMin;
    }
}
