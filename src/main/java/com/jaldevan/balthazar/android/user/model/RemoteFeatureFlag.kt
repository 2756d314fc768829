/*
 * Lists remote feature flags, each paired with the string key used for it in API data. Many keys
 * differ from the constant names, so code that matches a flag against incoming data has to compare
 * apiValue, not name.
 */
package com.jaldevan.balthazar.android.user.model

/**
 * apiValue holds the exact key, as with RANKING keyed "memberRanking" or TROPHIES keyed "trophy".
 */
enum class RemoteFeatureFlag(val apiValue: String) {

    /**
     * The three FORCE_OFFLINE keys use singular nouns while their constant names are plural.
     */
    FORCE_OFFLINE_COACHING_STATS("forceOfflineCoachingStat"),
    FORCE_OFFLINE_PROGRESSIONS("forceOfflineProgression"),
    FORCE_OFFLINE_APP_EVENTS("forceOfflineAppEvent"),
    USE_FORMAL_I18N_LABELS("useFormal"),
    AMPLITUDE_TRACKING("amplitudeTracking"),
    DEBUG_AD_MANAGER("adManagerLogs"),
    FORCE_PAYWALL_FOR_LOCKED_CONTENT("forcePaywallForLockedContent"),
    AVATAR("avatar"),
    DISPLAY_NAME("displayName"),
    UPDATE_USER_FORM("updateUserProfilingForm"),
    UPDATE_PROFILING("updateProfiling"),
    MEMBER_PREFERENCES("memberPreferences"),
    ADS("ads"),
    DELETE_ACCOUNT("deleteAccount"),
    DISPLAY_EMAIL("displayEmail"),
    FREE_LIBRARY("freeLibrary"),
    HOME("home"),
    GRADE_SIMULATOR("gradeSimulator"),
    FOR_YOU("forYou"),
    FEED("feed"),
    SURVEY("survey"),
    /**
     * Key and constant name differ here, as they do for the three daily quiz flags below.
     */
    REPORT_CONTENT_ERROR("editoReporting"),
    DAILY_QUIZ_BY_LIBRARY_BOOK("dailyQuizInCurrentContent"),
    DAILY_QUIZ_BY_DISCIPLINE("dailyQuizInDiscipline"),
    DAILY_QUIZ_FOR_MAIN_CONTENT("dailyQuizInMainContent"),
    EXERCISE_PROGRESSIONS_DISABLED("exerciseProgressionsDisabled"),
    SCHOOL_ACCEPTANCE_POPUP("schoolAcceptancePopup"),
    SCHOOL_BASKET("schoolBasket"),
    SCHOOL_BASKET_POST_PROFILING("profilingSchoolBasket"),
    CAREER_BASKET("careerBasket"),
    STORY_BASKET("storyBasket"),
    RANKING("memberRanking"),
    MY_FUTURE("myFuture"),
    PARCOURSUP_DATA("parcoursupData"),
    LIBRARY("library"),
    CHAMPIONSHIP("championship"),
    AI_CHAPTERS("aiChapters"),
    ADAPTIVE("adaptive"),
    TROPHIES("trophy"),
    FAMILY("family"),
    REFERRAL("referral"),
    GAMING("gaming"),
    FRIENDS("friend")
}
