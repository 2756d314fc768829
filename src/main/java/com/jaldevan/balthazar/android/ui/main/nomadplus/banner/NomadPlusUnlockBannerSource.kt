/*
 * Screens that can host the unlock banner, each picking its texts and icon.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.annotation.Keep

@Keep
enum class NomadPlusUnlockBannerSource {
    GAMING_STREAK,
    GAMING_LEVELS,
    REVISIONS,
    MY_FUTURE,
    QUIZ_RESULTS;
}
