/*
 * Enumerates ad formats, each pairing an API name with a fallback app-event value that a
 * per-format config can override.
 */
package com.jaldevan.balthazar.android.ads.model

/**
 * Defines the different ad formats used in the application
 */
enum class AdType(val apiName: String, private val fallbackAppEventValue: String) {
    INTERSTITIAL("interstitial", "interstitial"),
    QUIZ_QUESTION_BANNER("exerciseBanner", "banner"),
    QUIZ("exerciseInterstitial", "quiz"),
    COURSE_BANNER("courseBanner", "courseBanner"),
    CHAPTER_BANNER("chapterBanner", "chapterBanner"),
    AUTO_PROMO_NOMAD_PLUS("studyAutopromoItem", "autopromo"),
    AUTO_PROMO_SALON_VIRTUEL("studyAutopromoBanner", "salonVirtuelAutopromo"),
    AUTO_PROMO_LOCKED_CONTENT_PREVIEW("lockedContentPreview", "autopromoLockedContentPreview");

    /**
     * Held on the enum constant itself, so one assignment affects every user of that AdType.
     */
    var config: AdConfig? = null

    data class AdConfig(
        val unitId: String?,
        val templateId: String?,
        val appEventValue: String?,
        val profileFallbackKey: String?,
    )

    /**
     * Example: with no config, QUIZ_QUESTION_BANNER gives banner; a config whose appEventValue is
     * null also falls back.
     */
    fun getValueForAppEvent(): String {
        return config?.appEventValue ?: fallbackAppEventValue
    }
}
