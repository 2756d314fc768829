package com.jaldevan.balthazar.android.core.ads

/**
 * The ad slots of the older screens. analyticsValue is the value their app events carry (the
 * same words as the current AdType's fallback values where the slot is the same).
 */
enum class AdsType(val apiName: String, val analyticsValue: String) {
    AUTO_PROMO_NOMAD_PLUS("studyAutopromoItem", "autopromo"),
    AUTO_PROMO_SALON_VIRTUEL("studyAutopromoBanner", "salonVirtuelAutopromo"),
    HOME_AUTO_PROMO("homeAutopromo", "homeAutopromo"),
    QUIZ_QUESTION_BANNER("exerciseBanner", "banner")
}
