/*
 * A slot's condition as text. getCode gives the numeric id that ConditionStrings turns into a
 * description. getIcon gives the code that ScrollTabActivity prefixes with "w" to find a drawable.
 */
package app.model;

import java.io.Serializable;

/**
 * The first "weather" element of a slot: the condition id ("800") and its icon code ("01d").
 */
public class WeatherCondition implements Serializable {
    public String main, weatherId, description, icon;

    public WeatherCondition(String main, String weatherId, String description, String icon) {
        this.main = main;
        this.weatherId = weatherId;
        this.description = description;
        this.icon = icon;
    }

    public String getCode() {
        return weatherId;
    }

    public String getIcon() {
        return icon;
    }
}
