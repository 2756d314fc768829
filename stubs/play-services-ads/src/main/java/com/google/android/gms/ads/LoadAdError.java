// Stand-in for the Google Mobile Ads API that play-services-ads 19.0.1 (the served version) lacks; there is no
// ad server here: every ad load ends in onAdFailedToLoad (no fill).
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\" }";
    }
}
