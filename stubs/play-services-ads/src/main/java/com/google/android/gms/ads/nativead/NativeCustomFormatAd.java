// Stand-in for the Google Mobile Ads API that play-services-ads 19.0.1 (the served version) lacks; there is no
// ad server here: every ad load ends in onAdFailedToLoad (no fill).
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MediaContent;

/** A loaded ad of a custom native format: its text assets, its media, click and impression reports. */
public interface NativeCustomFormatAd {
    @Nullable
    CharSequence getText(@NonNull String assetName);

    @Nullable
    MediaContent getMediaContent();

    void performClick(@NonNull String assetName);

    void recordImpression();

    void destroy();

    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(@NonNull NativeCustomFormatAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(@NonNull NativeCustomFormatAd ad, @NonNull String assetName);
    }
}
