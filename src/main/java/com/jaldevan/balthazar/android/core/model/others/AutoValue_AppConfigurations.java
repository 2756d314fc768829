/*
 * Implements AppConfigurations as a plain immutable holder. The constructor copies each argument
 * into a final field, and every accessor returns its field. equals, hashCode and toString are
 * built from all twenty-two fields in the same declaration order. equals and hashCode agree field
 * by field, including the float fields, which both compare through their bit patterns. Instances
 * can therefore serve as map keys or set members, as long as the lists and map they reference are
 * not changed afterwards.
 */
package com.jaldevan.balthazar.android.core.model.others;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.content.model.CategoryLibraryType;

import java.util.List;
import java.util.Map;

final class AutoValue_AppConfigurations extends AppConfigurations {

  /**
   * Reference fields keep the exact list, map and Timebomb objects the caller passed, with no
   * copy. A later change to those collections is seen through the accessors and alters equals and
   * hashCode.
   */
  private final String appId;
  private final List<ExtraApp> extraApps;
  private final List<AppAssociation> appAssociations;
  /**
   * Primitive fields hold their own values, so they cannot be null, and a zero passed in is stored
   * as zero.
   */
  private final float progressionSynchroFrequencyInMin;
  private final float contentSynchroFrequencyInDays;
  private final int multiProgressionLimit;
  private final int numberOfHomeDisplayBeforeGDPR;
  private final Timebomb timebomb;
  private final boolean isBristolModeEnabled;
  private final String oxfordSponsorinfoId;
  private final Map<CategoryLibraryType, String> libraryBooksIds;
  private final int adQuizInterstitialFreq;
  private final int adQuizInterstitialStartIndex;
  private final int adQuizBannerFreq;
  private final int adQuizBannerStartIndex;
  private final int schoolBasketEveryDayDuration;
  private final int schoolBasketFreq;
  private final boolean freeLibraryAllowed;
  private final List<String> avatardIds;
  private final String resetPasswordUrl;
  private final String signupUrl;
  private final int multiAppEventsLimit;

  /**
   * The constructor is package-private, so code outside the package builds instances through
   * AppConfigurations.create. No argument is checked: every reference parameter is nullable and
   * primitives cannot be null.
   */
  AutoValue_AppConfigurations(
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
      int multiAppEventsLimit) {
    this.appId = appId;
    this.extraApps = extraApps;
    this.appAssociations = appAssociations;
    this.progressionSynchroFrequencyInMin = progressionSynchroFrequencyInMin;
    this.contentSynchroFrequencyInDays = contentSynchroFrequencyInDays;
    this.multiProgressionLimit = multiProgressionLimit;
    this.numberOfHomeDisplayBeforeGDPR = numberOfHomeDisplayBeforeGDPR;
    this.timebomb = timebomb;
    this.isBristolModeEnabled = isBristolModeEnabled;
    this.oxfordSponsorinfoId = oxfordSponsorinfoId;
    this.libraryBooksIds = libraryBooksIds;
    this.adQuizInterstitialFreq = adQuizInterstitialFreq;
    this.adQuizInterstitialStartIndex = adQuizInterstitialStartIndex;
    this.adQuizBannerFreq = adQuizBannerFreq;
    this.adQuizBannerStartIndex = adQuizBannerStartIndex;
    this.schoolBasketEveryDayDuration = schoolBasketEveryDayDuration;
    this.schoolBasketFreq = schoolBasketFreq;
    this.freeLibraryAllowed = freeLibraryAllowed;
    this.avatardIds = avatardIds;
    this.resetPasswordUrl = resetPasswordUrl;
    this.signupUrl = signupUrl;
    this.multiAppEventsLimit = multiAppEventsLimit;
  }

  /**
   * Accessors return the stored references directly, so a caller that mutates a returned list or
   * map mutates this configuration.
   */
  @Nullable
  @Override
  public String appId() {
    return appId;
  }

  @Nullable
  @Override
  public List<ExtraApp> extraApps() {
    return extraApps;
  }

  @Nullable
  @Override
  public List<AppAssociation> appAssociations() {
    return appAssociations;
  }

  @Override
  public float progressionSynchroFrequencyInMin() {
    return progressionSynchroFrequencyInMin;
  }

  @Override
  public float contentSynchroFrequencyInDays() {
    return contentSynchroFrequencyInDays;
  }

  @Override
  public int multiProgressionLimit() {
    return multiProgressionLimit;
  }

  @Override
  public int numberOfHomeDisplayBeforeGDPR() {
    return numberOfHomeDisplayBeforeGDPR;
  }

  @Nullable
  @Override
  public Timebomb timebomb() {
    return timebomb;
  }

  @Override
  public boolean isBristolModeEnabled() {
    return isBristolModeEnabled;
  }

  @Nullable
  @Override
  public String oxfordSponsorinfoId() {
    return oxfordSponsorinfoId;
  }

  @Nullable
  @Override
  public Map<CategoryLibraryType, String> libraryBooksIds() {
    return libraryBooksIds;
  }

  @Override
  public int adQuizInterstitialFreq() {
    return adQuizInterstitialFreq;
  }

  @Override
  public int adQuizInterstitialStartIndex() {
    return adQuizInterstitialStartIndex;
  }

  @Override
  public int adQuizBannerFreq() {
    return adQuizBannerFreq;
  }

  @Override
  public int adQuizBannerStartIndex() {
    return adQuizBannerStartIndex;
  }

  @Override
  public int schoolBasketEveryDayDuration() {
    return schoolBasketEveryDayDuration;
  }

  @Override
  public int schoolBasketFreq() {
    return schoolBasketFreq;
  }

  @Override
  public boolean freeLibraryAllowed() {
    return freeLibraryAllowed;
  }

  @Nullable
  @Override
  public List<String> avatardIds() {
    return avatardIds;
  }

  @Nullable
  @Override
  public String resetPasswordUrl() {
    return resetPasswordUrl;
  }

  @Nullable
  @Override
  public String signupUrl() {
    return signupUrl;
  }

  @Override
  public int multiAppEventsLimit() {
    return multiAppEventsLimit;
  }

  @Override
  public String toString() {
    // Lists every field as name=value in declaration order, separated by ", ". Null references
    // print as "null", and floats print in Java's default form, for example 15.0 for 15.
    return "AppConfigurations{"
        + "appId=" + appId + ", "
        + "extraApps=" + extraApps + ", "
        + "appAssociations=" + appAssociations + ", "
        + "progressionSynchroFrequencyInMin=" + progressionSynchroFrequencyInMin + ", "
        + "contentSynchroFrequencyInDays=" + contentSynchroFrequencyInDays + ", "
        + "multiProgressionLimit=" + multiProgressionLimit + ", "
        + "numberOfHomeDisplayBeforeGDPR=" + numberOfHomeDisplayBeforeGDPR + ", "
        + "timebomb=" + timebomb + ", "
        + "isBristolModeEnabled=" + isBristolModeEnabled + ", "
        + "oxfordSponsorinfoId=" + oxfordSponsorinfoId + ", "
        + "libraryBooksIds=" + libraryBooksIds + ", "
        + "adQuizInterstitialFreq=" + adQuizInterstitialFreq + ", "
        + "adQuizInterstitialStartIndex=" + adQuizInterstitialStartIndex + ", "
        + "adQuizBannerFreq=" + adQuizBannerFreq + ", "
        + "adQuizBannerStartIndex=" + adQuizBannerStartIndex + ", "
        + "schoolBasketEveryDayDuration=" + schoolBasketEveryDayDuration + ", "
        + "schoolBasketFreq=" + schoolBasketFreq + ", "
        + "freeLibraryAllowed=" + freeLibraryAllowed + ", "
        + "avatardIds=" + avatardIds + ", "
        + "resetPasswordUrl=" + resetPasswordUrl + ", "
        + "signupUrl=" + signupUrl + ", "
        + "multiAppEventsLimit=" + multiAppEventsLimit
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // An object always equals itself, so this returns true at once without comparing fields.
    if (o == this) {
      return true;
    }
    // Accepts any AppConfigurations, not just this class, and reads the other side only through
    // its accessors. A null argument fails instanceof and falls through to false.
    if (o instanceof AppConfigurations) {
      AppConfigurations that = (AppConfigurations) o;
      // Nullable references are equal when both are null or when their equals agrees. The lists
      // compare element by element in order, while the map compares entries regardless of order.
      // Floats compare through floatToIntBits rather than ==, so NaN equals NaN but 0.0 differs
      // from -0.0.
      return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
           && ((this.extraApps == null) ? (that.extraApps() == null) : this.extraApps.equals(that.extraApps()))
           && ((this.appAssociations == null) ? (that.appAssociations() == null) : this.appAssociations.equals(that.appAssociations()))
           && (Float.floatToIntBits(this.progressionSynchroFrequencyInMin) == Float.floatToIntBits(that.progressionSynchroFrequencyInMin()))
           && (Float.floatToIntBits(this.contentSynchroFrequencyInDays) == Float.floatToIntBits(that.contentSynchroFrequencyInDays()))
           && (this.multiProgressionLimit == that.multiProgressionLimit())
           && (this.numberOfHomeDisplayBeforeGDPR == that.numberOfHomeDisplayBeforeGDPR())
           && ((this.timebomb == null) ? (that.timebomb() == null) : this.timebomb.equals(that.timebomb()))
           && (this.isBristolModeEnabled == that.isBristolModeEnabled())
           && ((this.oxfordSponsorinfoId == null) ? (that.oxfordSponsorinfoId() == null) : this.oxfordSponsorinfoId.equals(that.oxfordSponsorinfoId()))
           && ((this.libraryBooksIds == null) ? (that.libraryBooksIds() == null) : this.libraryBooksIds.equals(that.libraryBooksIds()))
           && (this.adQuizInterstitialFreq == that.adQuizInterstitialFreq())
           && (this.adQuizInterstitialStartIndex == that.adQuizInterstitialStartIndex())
           && (this.adQuizBannerFreq == that.adQuizBannerFreq())
           && (this.adQuizBannerStartIndex == that.adQuizBannerStartIndex())
           && (this.schoolBasketEveryDayDuration == that.schoolBasketEveryDayDuration())
           && (this.schoolBasketFreq == that.schoolBasketFreq())
           && (this.freeLibraryAllowed == that.freeLibraryAllowed())
           && ((this.avatardIds == null) ? (that.avatardIds() == null) : this.avatardIds.equals(that.avatardIds()))
           && ((this.resetPasswordUrl == null) ? (that.resetPasswordUrl() == null) : this.resetPasswordUrl.equals(that.resetPasswordUrl()))
           && ((this.signupUrl == null) ? (that.signupUrl() == null) : this.signupUrl.equals(that.signupUrl()))
           && (this.multiAppEventsLimit == that.multiAppEventsLimit());
    }
    // Reached for null and for objects of any other type.
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in order, multiplies by 1000003 and then XORs in that
    // field's hash, letting int overflow wrap. Example with appId and extraApps both null: h
    // becomes 1000003 after the first multiply. The second multiply gives 1000003 × 1000003 =
    // 1000006000009, which wraps to -721379959.
    int h = 1;
    h *= 1000003;
    h ^= (appId == null) ? 0 : appId.hashCode();
    h *= 1000003;
    h ^= (extraApps == null) ? 0 : extraApps.hashCode();
    h *= 1000003;
    h ^= (appAssociations == null) ? 0 : appAssociations.hashCode();
    h *= 1000003;
    // Float fields are hashed through floatToIntBits, the same bit view equals uses, so values
    // that equals accepts always hash alike.
    h ^= Float.floatToIntBits(progressionSynchroFrequencyInMin);
    h *= 1000003;
    h ^= Float.floatToIntBits(contentSynchroFrequencyInDays);
    h *= 1000003;
    // Int fields are XORed in as their own value.
    h ^= multiProgressionLimit;
    h *= 1000003;
    h ^= numberOfHomeDisplayBeforeGDPR;
    h *= 1000003;
    h ^= (timebomb == null) ? 0 : timebomb.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= isBristolModeEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= (oxfordSponsorinfoId == null) ? 0 : oxfordSponsorinfoId.hashCode();
    h *= 1000003;
    h ^= (libraryBooksIds == null) ? 0 : libraryBooksIds.hashCode();
    h *= 1000003;
    h ^= adQuizInterstitialFreq;
    h *= 1000003;
    h ^= adQuizInterstitialStartIndex;
    h *= 1000003;
    h ^= adQuizBannerFreq;
    h *= 1000003;
    h ^= adQuizBannerStartIndex;
    h *= 1000003;
    h ^= schoolBasketEveryDayDuration;
    h *= 1000003;
    h ^= schoolBasketFreq;
    h *= 1000003;
    h ^= freeLibraryAllowed ? 1231 : 1237;
    h *= 1000003;
    h ^= (avatardIds == null) ? 0 : avatardIds.hashCode();
    h *= 1000003;
    h ^= (resetPasswordUrl == null) ? 0 : resetPasswordUrl.hashCode();
    h *= 1000003;
    h ^= (signupUrl == null) ? 0 : signupUrl.hashCode();
    h *= 1000003;
    h ^= multiAppEventsLimit;
    // Field order is part of the result, so swapping two fields' steps changes the hash even when
    // the values are identical.
    return h;
  }

}
