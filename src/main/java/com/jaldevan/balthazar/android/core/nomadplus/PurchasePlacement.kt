/*
 * Lists the places a purchase screen can be opened from. Each entry has the id used to look it up,
 * whether it is opened automatically, and optional sources for app events and analytics.
 * fromPlacementId turns a received id back into an entry and falls back to DEFAULT_GLOBAL for a
 * null or unknown id.
 */
package com.jaldevan.balthazar.android.core.nomadplus

/**
 * placementId is not unique across entries, and isAuto is true only for AUTO_HOME and the two
 * family placements. appEventSource is set only on the quiz entries, and analyticsSource may be
 * null.
 */
enum class PurchasePlacement(
    val placementId: String,
    val isAuto: Boolean,
    val appEventSource: String? = null,
    val analyticsSource: String? = null
) {
    // Default Global Paywall
    DEFAULT_GLOBAL("global", false, analyticsSource = "nomad_plus"),

    // Automatic
    AUTO_HOME("auto_home", true, analyticsSource = "auto_home"),

    // Lock screens
    LOCK_SCREEN("lock_screen", false, analyticsSource = "lock_screen"),
    /**
     * Several lock screens share analyticsSource lock_screen, so only placementId tells them
     * apart.
     */
    LOCK_SCREEN_ESSENTIAL("lock_screen_essential", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_ANNAL("lock_screen_annal", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_PRACTICE("lock_screen_practice", false, analyticsSource = "lock_screen"),
    /**
     * The id is spelled differently from the entry name, and lookups must use the id.
     */
    LOCK_SCREEN_DICTATION("lock_screen_dictee", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_MIND_MAP("lock_screen_mindMap", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_ADAPTIVE("lock_screen_adaptive", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_CHALLENGE("lock_screen_challenge", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_EXERCISE_PAIRING("lock_screen_exercise_pairing", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_EXERCISE_FLASHCARD("lock_screen_exercise_flashcard", false, analyticsSource = "lock_screen"),
    LOCK_SCREEN_AI_CHAPTERS("lock_screen_ai_chapters", false, analyticsSource = "lock_screen"),
    /**
     * Unlike the other lock screens, this one has no analyticsSource.
     */
    LOCK_SCREEN_ASSESSMENTS("lock_screen_add_assessment", false, analyticsSource = null),
    LOCK_SCREEN_RETRY_QUIZ("lock_screen_retry_quiz", false, analyticsSource = "lock_screen"),

    MY_ACCOUNT("my_account", false, analyticsSource = "my_account"),

    // Quiz End (Score)
    QUIZ_RESULT_0("quiz_result_0", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_1("quiz_result_1", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_2("quiz_result_2", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_3("quiz_result_3", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_4("quiz_result_4", false, "quizEnd", "quiz_end"),
    QUIZ_RESULT_5("quiz_result_5", false, "quizEnd", "quiz_end"),

    // Results Intermediate (Quiz Multi Steps)
    QUIZ_INTERMEDIATE_RESULT_0("quiz_result_0", false, "quizIntermediate", "quiz_end"),
    /**
     * These reuse the quiz_result_N ids of QUIZ_RESULT_N and differ only in appEventSource.
     * Because fromPlacementId takes the first match in declaration order, quiz_result_3 resolves
     * to QUIZ_RESULT_3 and never to QUIZ_INTERMEDIATE_RESULT_3.
     */
    QUIZ_INTERMEDIATE_RESULT_1("quiz_result_1", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_2("quiz_result_2", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_3("quiz_result_3", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_4("quiz_result_4", false, "quizIntermediate", "quiz_end"),
    QUIZ_INTERMEDIATE_RESULT_5("quiz_result_5", false, "quizIntermediate", "quiz_end"),

    // Revisions
    REVISIONS("revision", false, analyticsSource = "revisions"),

    // Gaming Room / Challenge
    GAMING_ROOM("gaming_room", false, analyticsSource = "gaming_room"),

    // Promotional Offers
    PROMOTIONAL_OFFER("promotional_offer", false, analyticsSource = "promotional_offer"),

    // Partnership
    PROMO_PARTNER("promopartner", false, analyticsSource = "promopartner"),

    // Family: parent updated placeholder
    FAMILY_UPDATE_PLACEHOLDER("family_parent_updated_placeholder", true, analyticsSource = null),

    // Family: switch account
    FAMILY_SWITCH_ACCOUNT("family_switch_account", true, analyticsSource = null),

    // Contents not downloaded on the device
    UNDOWNLOADED_CONTENT("unDownloadedContent", false, analyticsSource = null),

    // Revision lock content
    REVISION_LOCK_CONTENT("pack_success", false, analyticsSource = null),

    // After subscribing to Nomad Plus
    AFTER_SUBSCRIBE_NOMAD_PLUS("post_subscribe_nomadplus", false, analyticsSource = null),

    // In Nomad Plus section in the Library
    NOMAD_PLUS_LIBRARY("bibli_nomadplus", false, analyticsSource = "nomad_plus"),

    /**
     * These last three entries have no analyticsSource.
     */
    AFTER_EXERCISE_FINISHED("post_exercise", false, analyticsSource = null),
    AFTER_COURSE_FINISHED("post_course", false, analyticsSource = null),
    PROFILING("profiling", false, analyticsSource = null)
    ;

    companion object {
        /**
         * A null id, an unknown id, or one that differs only in letter case (lock_screen_mindmap
         * against lock_screen_mindMap) all yield DEFAULT_GLOBAL, so a mistyped id silently maps to
         * the global placement.
         */
        fun fromPlacementId(placementId: String?): PurchasePlacement {
            return if (placementId == null) {
                DEFAULT_GLOBAL
            } else {
                // Scans the entries in declaration order and keeps the first exact match, which
                // decides how the shared quiz ids resolve.
                values().firstOrNull { placementId == it.placementId } ?: DEFAULT_GLOBAL
            }
        }
    }
}
