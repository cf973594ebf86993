/*
 * Wraps a slot's rain amount as raw text. The tests pass an empty string when a slot has none.
 */
package app.model;

import java.io.Serializable;

/**
 * The rain volume of the last 3 hours of a slot.
 */
public class Label implements Serializable {
    public String value;

    public Label(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
