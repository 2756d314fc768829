// Stand-in for the Google Mobile Ads API that play-services-ads 19.0.1 (the served version) lacks; there is no
// ad server here: every ad load ends in onAdFailedToLoad (no fill).
// Replaces the 19.0.1 class of the same name (same members, plus onAdFailedToLoad(LoadAdError)).
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdListener {
    public AdListener() {
    }

    public void onAdClosed() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        onAdFailedToLoad(loadAdError.getCode());
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
