package net.talterel.sdk.model;

import java.io.Serializable;

/**
 * A container for key-value pair that implements {@link Serializable}.
 */
public final class KeyValue implements Serializable {
    /**
     * Both fields have no setters, so they are only filled by deserialization or reflection.
     */
    private String key;
    private String value;

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
