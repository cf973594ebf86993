/*
 * Holds a slot's wind speed and direction as unparsed text, read through getSpeed and getDegree.
 */
package app.model;

import java.io.Serializable;

/**
 * The wind of a slot: its speed in km/h and its direction in degrees.
 */
public class Coordinates implements Serializable {
    /**
     * Both values stay strings, so callers convert them when they need numbers.
     */
    public String windSpeed, windDeg;

    public Coordinates(String windSpeed, String windDeg) {
        this.windSpeed = windSpeed;
        this.windDeg = windDeg;
    }

    public String getSpeed() {
        return windSpeed;
    }

    public String getDegree() {
        return windDeg;
    }
}
