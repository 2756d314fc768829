/*
 * Maps media kinds to the strings used in API data, with UNKNOWN as the fallback.
 */
package com.jaldevan.balthazar.android.content.model

enum class MediaType(val apiValue: String) {
    UNKNOWN(""),
    AUDIO("audio"),
    VIDEO("video"),
    FILE("file"),
    IMAGE("image"),
    STREAM("stream"),
    LOTTIE_ANIMATION("lottieAnimation");

    companion object {

        /**
         * Matches apiValue exactly and case-sensitively. A null or unmatched value returns
         * UNKNOWN.
         */
        fun fromApiValue(apiValue: String?): MediaType {
            val mediaType = if (apiValue == null) null else values().find { apiValue == it.apiValue}
            return mediaType ?: UNKNOWN
        }
    }
}
