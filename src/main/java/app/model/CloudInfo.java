/*
 * Holds one slot's cloud cover as raw text, with no getter.
 */
package app.model;

import java.io.Serializable;

/**
 * The cloud cover ("clouds" -> "all") of a slot.
 */
public class CloudInfo implements Serializable {
    public String all;

    public CloudInfo(String all) {
        this.all = all;
    }
}
