/*
 * Lists the content kinds by their apiValue strings and turns an incoming string into one of them.
 * Lookup never yields null: an unmatched or null string becomes UNKNOWN, so callers must treat
 * UNKNOWN as the fallback instead of checking for null.
 */
package com.jaldevan.balthazar.android.core.model.content

enum class ContentType(private val apiValue: String?) {

    /**
     * Its apiValue is null, so a non-null string never matches it; fromApiValue returns it only
     * through its fallback paths, and apiValue() returns null for it.
     */
    UNKNOWN(null),

    MENU("menu"),
    HOME("home"),
    /**
     * Strings are matched exactly, punctuation included, so the ampersand, hyphens and underscores
     * in these values must arrive as written.
     */
    COURSE_AND_QUIZ("course&quiz"),
    TRAINING("training"),
    DIMENSION_TEST("dimensionTest"),
    RESULTS("result"),
    SECONDARY_MENU("secondarymenu"),
    DISCIPLINE("discipline"),
    EXTRA("extra"),
    ESSENTIAL("essential"),
    CHAPTER("chapter"),
    SUB_CHAPTER("sub-chapter"),
    CONTENT_PDF("contentPDF"),
    EXERCISE("exercise"),
    SECONDARY_EXERCICE("secondaryExercice"),
    THIRD_EXERCICE("thirdExercice"),
    FOURTH_EXERCICE("fourthExercice"),
    FIFTH_EXERCICE("fifthExercice"),
    QUIZ_DYNAMIC_EXERCICE("dynamicExercice"),
    QUIZ_RETRY("retryQuiz"),
    QUIZ("quiz"),
    QUESTION("question"),
    DIMENSION_TEST_QUIZ("test"),

    ANNALS("annals"),

    TESTING("testing"),
    EXAM("exam"),
    SUBJECT("subject"),
    CORRECTION_PDF("correctionPDF"),
    PRACTICE_ANNAL("practiceAnnal"),
    /**
     * An enum name need not match its string: EXPLANATION is read from "linearExplanation" and,
     * below, NOMAD_PLUS from "library".
     */
    EXPLANATION("linearExplanation"),
    EXPRESS_CORRECTION("expressCorrection"),
    CORRECTION("correction"),
    COURSE("course"),
    POST("post"),

    COURSE_VIDEO("course_video"),
    DICTATION("dictation"),
    DECRYPTION("decryption"),
    INFOGRAPHIC("infographic"),

    ANNALS_SUBJECT("annalsSubject"),
    METHODOLOGY("methodology"),
    MIND_MAP("mindMap"),
    PARTNERS("partners"),
    FAVORITES("favorite"),
    SHARE("share"),
    PROFILE("profile"),
    ABOUT("about"),
    APPLICATION_TAB("application-tab"),
    INSTRUCTIONS("instructions"),
    APPLICATION_RATING("apprating"),
    ADVENTURE("adventure"),
    SUPER_DISCIPLINE("super-discipline"),
    SUB_DISCIPLINE("sub-discipline"),
    DISCIPLINE_SECTION("discipline-section"),
    DISCIPLINE_SUB_SECTION("discipline-sub-section"),
    INTERDISCIPLINE("inter-discipline"),
    INTERDISCIPLINE_BANNER("inter-discipline-banner"),
    INTERDISCIPLINE_INFO_INTOX("inter-discipline-infoIntox"),
    INTERDISCIPLINE_DAILY_QUIZ("inter-discipline-dailyQuiz"),
    INTERDISCIPLINE_ACTU("inter-discipline-actu"),
    INTERDISCIPLINE_FOCUS_ON("inter-discipline-focusOn"),

    INTERDISCIPLINE_OTHER("inter-discipline-other"),

    RESULTS_SKILLS("result_skills"),
    RESULTS_DOMAINS("result_domains"),
    RESULTS_ANALYSIS("result_analysis"),
    RESULTS_ANALYSIS_MAX("result_analysis_max"),
    NOMAD_PLUS("library"),
    LIBRARY_BOX("librarybox"),
    /**
     * LIBRARY_BOX and LIBRARY_BOOK share their strings with the same-named ContentChildType
     * entries, but the two enums are looked up separately.
     */
    LIBRARY_BOOK("librarybook"),
    VIDEO_RECORDER("video_recorder"),
    VIDEO_RECORDER_RESULT("video_recorder_result"),
    GLOBAL_RESULT("globalResult"),
    PRACTICE("practice"),
    PRACTICE_SUBJECT_PDF("practiceSubjectPDF"),
    PRACTICE_CORRECTION_PDF("practiceCorrectionPDF"),
    PRACTICE_TOOLKIT_PDF("practiceToolkitPDF"),
    SURVEY("survey"),
    INTERDISCIPLINE_SURVEY("inter-discipline-survey"),
    FAMILY("family"),
    CHAMPIONSHIP("championship"),
    FOR_YOU("forYou"),
    SEARCH("search"),
    AGENDA("agenda"),
    GAME("game"),
    APPLICATION_CATALOG("applicationCatalog"),

    // Special content in course&quiz containing other contents
    COURSE_AND_QUIZ_CHILDREN_CONTENT("course&quiz_childrenContent"),

    // Special content in adventures containing other contents
    ADVENTURE_CHILDREN_CONTENT("adventure_childrenContent"),

    /**
     * Like the two entries above, its string joins the parent kind's value with a
     * "_childrenContent" suffix.
     */
    TRAINING_CHILDREN_CONTENT("training_childrenContent"),
    ADAPTIVE("adaptive"),
    CHALLENGE("challenge"),

    EXERCISE_RETRY("retryExercise"),
    COURSE_VIDEO_ON_DEMAND("postVideoOnDemand"),

    EXERCISE_PAIRING("pairing"),
    EXERCISE_FLASHCARD("flashcard"),
    EXERCISE_FILLBLANK("fillblank"),
    AI_CHAPTERS("aiChapters");

    /**
     * The result is nullable because UNKNOWN carries no string; every other entry returns a
     * non-null value.
     */
    fun apiValue(): String? = apiValue

    companion object {
        /**
         * A null string goes straight to UNKNOWN. Otherwise the first entry whose apiValue equals
         * the string is returned, and no match also gives UNKNOWN; for example "Quiz" fails
         * because case matters.
         */
        fun fromApiValue(apiValue: String?): ContentType {
            if (apiValue == null) {
                return UNKNOWN
            }
            return values().firstOrNull {
                apiValue == it.apiValue
            } ?: return UNKNOWN
        }
    }
}
