/*
 * Maps the progression type strings used by the API to a closed set of types and back. Each fixed
 * type is a singleton holding its own string. Trial content types are instead data instances that
 * keep the full received string, so apiValue() returns that string while the apiValue property
 * holds only the shared prefix. fromApiValue parses strings, and the companion also groups the
 * sponsor types into one array.
 */
package com.jaldevan.balthazar.android.progressionsV2.model

/**
 * Prefix shared by every trial content type string; fromApiValue turns any string not matched
 * exactly but starting with it into TrialContent.
 */
const val TRIAL_CONTENT_PROGRESSION_TYPE_PREFIX = "trialContent_"

/**
 * The apiValue property is the fixed string for singletons but only the prefix for TrialContent,
 * so callers needing the full string should call apiValue().
 */
sealed class ProgressionV2Type(open val apiValue: String?) {

    /**
     * Its null string can never match in fromApiValue; it is returned for null input or any string
     * that is neither a known type nor prefixed.
     */
    object UNKNOWN : ProgressionV2Type(null)

    /**
     * Being a data class, two instances with the same string are equal; for example
     * "trialContent_abc" gives dynamicApiValue "trialContent_abc" but apiValue "trialContent_".
     */
    data class TrialContent(val dynamicApiValue: String?) : ProgressionV2Type(TRIAL_CONTENT_PROGRESSION_TYPE_PREFIX)

    object CHALLENGE : ProgressionV2Type("challenge")
    object EXERCISE : ProgressionV2Type("exercise")

    /**
     * Still matched by fromApiValue, so stored "quiz" and "survey" strings keep parsing.
     */
    @Deprecated(message = "Old QUIZ to remove, kept only for migration to v7.0")
    object QUIZ : ProgressionV2Type("quiz")

    @Deprecated(message = "Old QUIZ to remove, kept only for migration to v7.0")
    object SURVEY_QUIZ : ProgressionV2Type("survey")

    object CONTENT_CATEGORY_FEEDBACK : ProgressionV2Type("categoryFeedback")
    object CONTENT_EXERCISE_FEEDBACK : ProgressionV2Type("exerciseFeedback")
    object CONTENT_POST_FEEDBACK : ProgressionV2Type("postFeedback")

    object SPONSORINFO_BROCHURE : ProgressionV2Type("sponsorinfo_brochure")
    object SPONSORINFO_APPOINTMENTS : ProgressionV2Type("sponsorinfo_appointments")
    object EVENT : ProgressionV2Type("event")
    /**
     * Object names do not always match their strings, e.g. SPONSORINFO_CALL is "sponsorinfo_phone"
     * and CAREER_BASKET is "sponsorinfo_careerbasket", so compare by apiValue, not by name.
     */
    object SPONSORINFO_CALL : ProgressionV2Type("sponsorinfo_phone")
    object SPONSORINFO_WHATSAPP : ProgressionV2Type("sponsorinfo_whatsapp")
    object SPONSORINFO_MESSENGER : ProgressionV2Type("sponsorinfo_messenger")
    object SPONSORINFO_SCHOOL_BASKET : ProgressionV2Type("sponsorinfo_schoolbasket")
    object SPONSORINFO_PROFILING_SCHOOL_BASKET : ProgressionV2Type("sponsorinfo_profilingschoolbasket")
    object SPONSORINFO_SHARE : ProgressionV2Type("sponsorinfo_share")
    object SPONSORINFO_AD : ProgressionV2Type("sponsorinfo_ad")
    object CAREER_BASKET : ProgressionV2Type("sponsorinfo_careerbasket")
    object STORY_BASKET : ProgressionV2Type("sponsorinfo_storybasket")
    object STORY_VIEWED : ProgressionV2Type("storybasket_view")
    object SPONSORED_CATEGORY : ProgressionV2Type("sponsoredCategory")
    object PARCOURSUP_FORMATION : ProgressionV2Type("parcoursupFormation")
    object PARCOURSUP_FEEDBACK : ProgressionV2Type("parcoursupDataFeedback")



    /**
     * Falls back to the prefix when a TrialContent holds null; every other type returns its fixed
     * string, and UNKNOWN returns null.
     */
    fun apiValue(): String? {
        return when(this) {
            is TrialContent -> dynamicApiValue ?: apiValue
            else -> apiValue
        }
    }

    companion object {

        /**
         * Exact strings are checked before the prefix rule, so a fixed type always wins over
         * TrialContent.
         */
        fun fromApiValue(apiValue: String?): ProgressionV2Type {
            apiValue ?: return UNKNOWN
            return when (apiValue) {
                CHALLENGE.apiValue -> CHALLENGE
                EXERCISE.apiValue -> EXERCISE
                QUIZ.apiValue -> QUIZ
                SURVEY_QUIZ.apiValue -> SURVEY_QUIZ

                CONTENT_CATEGORY_FEEDBACK.apiValue -> CONTENT_CATEGORY_FEEDBACK
                CONTENT_EXERCISE_FEEDBACK.apiValue -> CONTENT_EXERCISE_FEEDBACK
                CONTENT_POST_FEEDBACK.apiValue -> CONTENT_POST_FEEDBACK

                SPONSORINFO_BROCHURE.apiValue -> SPONSORINFO_BROCHURE
                SPONSORINFO_APPOINTMENTS.apiValue -> SPONSORINFO_APPOINTMENTS
                EVENT.apiValue -> EVENT
                SPONSORINFO_CALL.apiValue -> SPONSORINFO_CALL
                SPONSORINFO_WHATSAPP.apiValue -> SPONSORINFO_WHATSAPP
                SPONSORINFO_MESSENGER.apiValue -> SPONSORINFO_MESSENGER
                SPONSORINFO_SCHOOL_BASKET.apiValue -> SPONSORINFO_SCHOOL_BASKET
                SPONSORINFO_PROFILING_SCHOOL_BASKET.apiValue -> SPONSORINFO_PROFILING_SCHOOL_BASKET
                SPONSORINFO_SHARE.apiValue -> SPONSORINFO_SHARE
                SPONSORINFO_AD.apiValue -> SPONSORINFO_AD
                CAREER_BASKET.apiValue -> CAREER_BASKET
                STORY_BASKET.apiValue -> STORY_BASKET
                STORY_VIEWED.apiValue -> STORY_VIEWED
                SPONSORED_CATEGORY.apiValue -> SPONSORED_CATEGORY

                PARCOURSUP_FORMATION.apiValue -> PARCOURSUP_FORMATION
                PARCOURSUP_FEEDBACK.apiValue -> PARCOURSUP_FEEDBACK


                else -> {
                    // Keeps the whole string, so apiValue() gives back the same text; even the
                    // bare prefix alone yields a TrialContent.
                    if (apiValue?.startsWith(TRIAL_CONTENT_PROGRESSION_TYPE_PREFIX) == true) TrialContent(apiValue)
                    else UNKNOWN
                }
            }
        }

        /**
         * Thirteen types; STORY_VIEWED and the feedback, content and parcoursup types are left
         * out.
         */
        val ALL_SPONSOR_PROGRESSION_TYPES = arrayOf(
            EVENT,
            SPONSORINFO_BROCHURE,
            SPONSORINFO_APPOINTMENTS,
            SPONSORINFO_CALL,
            SPONSORINFO_SCHOOL_BASKET,
            SPONSORINFO_WHATSAPP,
            SPONSORINFO_MESSENGER,
            SPONSORINFO_AD,
            SPONSORINFO_SHARE,
            CAREER_BASKET,
            STORY_BASKET,
            SPONSORINFO_PROFILING_SCHOOL_BASKET,
            SPONSORED_CATEGORY
        )
    }
}
