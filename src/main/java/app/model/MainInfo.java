/*
 * The values of a slot's "main" block, all kept as text. ScrollTabActivity shows temp after
 * rewriting its digits, and the tests show that the daily summaries depend on tempMin and tempMax.
 * Only four of the eight fields have getters.
 */
package app.model;

import java.io.Serializable;

/**
 * The "main" block of one forecast slot: temperatures, pressures and humidity as text.
 */
public class MainInfo implements Serializable {
    public String temp, tempMin, tempMax, pressure, grndLevel, seaLevel, humidity, tempKf;

    public MainInfo(String temp, String tempMin, String tempMax, String pressure, String grndLevel,
                    String seaLevel, String humidity, String tempKf) {
        this.temp = temp;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.pressure = pressure;
        this.grndLevel = grndLevel;
        this.seaLevel = seaLevel;
        this.humidity = humidity;
        this.tempKf = tempKf;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getHumidity() {
        return humidity;
    }
}
