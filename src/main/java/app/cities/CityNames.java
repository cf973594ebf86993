/*
 * Maps city ids to their Kurdish names and rewrites Western digits as Eastern Arabic digits for
 * display. Both methods are static and keep no state between calls.
 */
package app.cities;

import java.util.HashMap;

import app.model.NamedLink;
import app.talranor.cities.CityRepository;

/**
 * Kurdish city names by city id, and digits written the Kurdish way.
 */
public class CityNames {

    /**
     * City id -> Kurdish name, from CityRepository.
     */
    public static HashMap<String, String> getCityMap() {
        // A new map is built from a fresh CityRepository on every call, so a caller that needs it
        // often should keep the result. If two cities share a link, the later one wins.
        HashMap<String, String> names = new HashMap<String, String>();
        for (NamedLink city : new CityRepository().getCities()) {
            names.put(city.getLink(), city.getSortKey());
        }
        return names;
    }

    /**
     * The text with its digits 0-9 written as Eastern Arabic digits.
     */
    public static String format(String text) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c >= '0' && c <= '9') {
                // Each digit keeps its offset from '0', so '3' becomes U+0663, and a time such as
                // "12:00" keeps its colon.
                result.setCharAt(i, (char) ('\u0660' + (c - '0')));
            }
        }
        return result.toString();
    }
}
