package com.jaldevan.balthazar.android.core.model.others;

/**
 * A rule of the older (v5) app configuration: a member whose profiling field of this type has
 * this value is associated with the app appId.
 */
public class AppAssociation {
    private final String appId;
    private final String type;
    private final String value;

    public AppAssociation(String appId, String type, String value) {
        this.appId = appId;
        this.type = type;
        this.value = value;
    }

    public String appId() { return appId; }

    public String type() { return type; }

    public String value() { return value; }
}
