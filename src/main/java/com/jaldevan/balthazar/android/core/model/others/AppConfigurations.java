/*
 * Holds the app-wide settings as one immutable value: sync intervals, limits, advertising cadence,
 * feature switches, library mappings and account URLs. create forwards its twenty-two arguments
 * positionally to AutoValue_AppConfigurations. That constructor follows the declaration order of
 * the abstract accessors, so adding or reordering an accessor means updating create in step. No
 * value is range-checked here, and counts and frequencies are stored exactly as passed, including
 * zero or negatives.
 */
package com.jaldevan.balthazar.android.core.model.others;

import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class AppConfigurations {

    public static AppConfigurations create(
            @Nullable String appId,
            @Nullable List<ExtraApp> extraApps,
            @Nullable List<AppAssociation> appAssociations,
            float progressionSynchroFrequencyInMin,
            float contentSynchroFrequencyInDays,
            int multiProgressionLimit,
            int numberOfHomeDisplayBeforeGDPR,
            @Nullable Timebomb timebomb,
            boolean isBristolModeEnabled,
            @Nullable String oxfordSponsorinfoId,
            @Nullable Map<CategoryLibraryType, String> libraryBooksIds,
            int adQuizInterstitialFreq,
            int adQuizInterstitialStartIndex,
            int adQuizBannerFreq,
            int adQuizBannerStartIndex,
            int schoolBasketEveryDayDuration,
            int schoolBasketFreq,
            boolean freeLibraryAllowed,
            @Nullable List<String> avatardIds,
            @Nullable String resetPasswordUrl,
            @Nullable String signupUrl,
            int multiAppEventsLimit
    ) {
        return new AutoValue_AppConfigurations(appId, extraApps, appAssociations, progressionSynchroFrequencyInMin, contentSynchroFrequencyInDays, multiProgressionLimit, numberOfHomeDisplayBeforeGDPR, timebomb, isBristolModeEnabled, oxfordSponsorinfoId, libraryBooksIds, adQuizInterstitialFreq, adQuizInterstitialStartIndex, adQuizBannerFreq, adQuizBannerStartIndex, schoolBasketEveryDayDuration, schoolBasketFreq, freeLibraryAllowed, avatardIds, resetPasswordUrl, signupUrl, multiAppEventsLimit);
    }

    @Nullable
    public abstract String appId();

    /**
     * A nullable list or map may be absent rather than empty, so readers must handle null
     * separately from an empty collection.
     */
    @Nullable
    public abstract List<ExtraApp> extraApps();

    @Nullable
    public abstract List<AppAssociation> appAssociations();

    /**
     * The two intervals use different units, minutes here and days below. Both are floats, so
     * fractional values such as 0.5 can be represented.
     */
    public abstract float progressionSynchroFrequencyInMin();

    public abstract float contentSynchroFrequencyInDays();

    /**
     * This is a plain int with no bound applied here, so zero or a negative passes through to
     * callers unchanged.
     */
    public abstract int multiProgressionLimit();

    /**
     * The number of times required to display the home screen before display the GDPR disclaimer
     *
     * @return the number of times required to display the home screen before display the GDPR disclaimer
     */
    public abstract int numberOfHomeDisplayBeforeGDPR();

    /**
     * The configuration for the timebomb feature
     *
     * @return the configuration for the timebomb feature
     */
    @Nullable
    public abstract Timebomb timebomb();

    /**
     * Set if the "Bristol" mode is enabled
     *
     * @return if the "Bristol" mode is enabled
     */
    public abstract boolean isBristolModeEnabled();

    @Nullable
    public abstract String oxfordSponsorinfoId();

    @Nullable
    public abstract Map<CategoryLibraryType, String> libraryBooksIds();

    /**
     * The four ad settings come as frequency and start-index pairs, one pair for interstitials and
     * one for banners. How each pair is applied is left to the code that reads them.
     */
    public abstract int adQuizInterstitialFreq();

    public abstract int adQuizInterstitialStartIndex();

    public abstract int adQuizBannerFreq();

    public abstract int adQuizBannerStartIndex();

    /**
     * Duration and frequency are separate ints, and nothing here enforces any relation between
     * them.
     */
    public abstract int schoolBasketEveryDayDuration();
    public abstract int schoolBasketFreq();

    public abstract boolean freeLibraryAllowed();

    @Nullable
    public abstract List<String> avatardIds();

    @Nullable
    public abstract String resetPasswordUrl();

    @Nullable
    public abstract String signupUrl();

    /**
     * Declared last, so it is the final argument of create and of the constructor it calls.
     */
    public abstract int multiAppEventsLimit();
}
