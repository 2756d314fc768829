package com.jaldevan.balthazar.android.core.model.others;

/**
 * Another app of the older (v5) app configuration whose content the member may also use, with the
 * API key that opens it.
 */
public class ExtraApp {
    private final String id;
    private final String name;
    private final String apiKey;

    public ExtraApp(String id, String name, String apiKey) {
        this.id = id;
        this.name = name;
        this.apiKey = apiKey;
    }

    public String id() { return id; }

    public String name() { return name; }

    public String apiKey() { return apiKey; }
}
