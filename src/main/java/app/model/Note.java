/*
 * Holds one slot's day or night marker as raw text, with no getter.
 */
package app.model;

import java.io.Serializable;

/**
 * The part of day ("sys" -> "pod") of a slot: "d" or "n".
 */
public class Note implements Serializable {
    public String pod;

    public Note(String pod) {
        this.pod = pod;
    }
}
