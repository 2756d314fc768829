package com.jaldevan.balthazar.android.progressions.model;

/**
 * One key/value entry of a v1 progression as the server stores it; id is the server's id of the
 * entry when it is already stored there.
 */
public class SimpleProgressionValue {
    private String id;
    private String key;
    private String value;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
