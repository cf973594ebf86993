/*
 * A country in the world list. MainActivity passes first and last, as strings, to
 * app.country.CityLoadTask, which limits the city lines it loads for that country.
 */
package app.talranor.cities;

/**
 * A country code and the first and last line of its cities in res/raw/city_world_list.
 */
public class Country {
    public String code, first, last;

    public Country(String code, String first, String last) {
        this.code = code;
        this.first = first;
        this.last = last;
    }

    public String getCode() {
        return code;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }
}
