// Stand-in for the Batch push SDK (com.batch.android, not served by any registry here): the SDK's settings.
package com.batch.android;

public class Config {
    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
