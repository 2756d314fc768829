// Stand-in for the Google Mobile Ads API that play-services-ads 19.0.1 (the served version) lacks; there is no
// ad server here: every ad load ends in onAdFailedToLoad (no fill).
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private final boolean returnUrlsForImageAssets;
    private final VideoOptions videoOptions;

    private NativeAdOptions(Builder builder) {
        this.returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
        this.videoOptions = builder.videoOptions;
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;
        private VideoOptions videoOptions;

        @NonNull
        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            this.returnUrlsForImageAssets = returnUrlsForImageAssets;
            return this;
        }

        @NonNull
        public Builder setVideoOptions(@Nullable VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        @NonNull
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
