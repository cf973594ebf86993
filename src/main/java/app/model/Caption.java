/*
 * Wraps a slot's snow amount as raw text. The tests pass an empty string when a slot has none.
 */
package app.model;

import java.io.Serializable;

/**
 * The snow volume of the last 3 hours of a slot.
 */
public class Caption implements Serializable {
    public String value;

    public Caption(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
