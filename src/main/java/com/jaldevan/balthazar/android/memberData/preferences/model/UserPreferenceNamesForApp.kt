/*
 * Pairs each app preference constant with its preferenceName string; for example,
 * HIDE_ADS_IN_CONTENT uses "hideAdsForRevision".
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

enum class UserPreferenceNamesForApp(val preferenceName: String) {

    TEXT_DYSLEXIC_MODE("textDyslexicMode"),

    HIDE_ADS_IN_CONTENT("hideAdsForRevision")

}
