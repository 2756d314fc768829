/*
 * Each constant describes one kind of share by bundling four things: a deeplink path format
 * resource, a share text resource, an analytics value, and a subject resource that defaults to 0.
 * A resource id of 0 means "none". SharingUtils only builds a link when the path id is above 0,
 * and only adds a subject when the subject id is above 0. The two mutable fields at the end hold
 * per-share extras. Enum constants are single instances for the whole process, so a value set on
 * one constant stays there for every later share of that type until it is reassigned.
 */
package com.jaldevan.balthazar.android.ui.core.sharing

import androidx.annotation.StringRes

import com.jaldevan.balthazar.android.ui.core.R

/**
 * The second and fourth parameters are string resource ids, and 0 stands for "no resource". A null
 * analyticsValue means the share has no analytics value of its own.
 */
enum class SharingType(@StringRes val deeplinkPathStringFormResId: Int,
                       @StringRes val sharingTextResId: Int,
                       val analyticsValue: String?,
                       @StringRes val sharingSubjectResId: Int = 0) {

    /**
     * A chapter share links through the category path format rather than a chapter-specific one.
     */
    CHAPTER(R.string.app_deeplink_category_path_string_format,
            R.string.alias_sharingScreen_shareChapter_text, "chapter"),
    COURSE(R.string.app_deeplink_course_path_string_format_compat,
            R.string.alias_sharingScreen_shareCourse_text, "course"),
    ANNALS(R.string.app_deeplink_annals_path_string_format,
            R.string.sharingScreen_shareAnnal_text, "annal"),
    EXERCISE(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuiz_text, "quiz"),
    /**
     * This keeps EXERCISE's link format and analytics value and swaps only the share text, so the
     * two are distinguishable in code but not in analytics.
     */
    EXERCISE_AS_PARENT_FOR_CHILD_FROM_MODAL(R.string.app_deeplink_exercise_path_string_format,
            R.string.sharingScreen_shareQuizAsParent_text, "quiz"),
    /** The older quiz-as-parent dialog's share card (quiz, exam, annals). */
    AS_PARENT_QUIZ(R.string.app_deeplink_exercise_path_string_format,
            R.string.sharingScreen_shareQuizAsParent_text, "quiz"),
    /**
     * This has the same link and text as AS_PARENT_QUIZ; only the analytics value "exam" differs.
     */
    AS_PARENT_EXAM(R.string.app_deeplink_exercise_path_string_format,
            R.string.sharingScreen_shareQuizAsParent_text, "exam"),
    /**
     * This is the one parent share that uses the annals link format instead of the exercise one.
     */
    AS_PARENT_ANNALS(R.string.app_deeplink_annals_path_string_format,
            R.string.sharingScreen_shareQuizAsParent_text, "annal"),
    /**
     * Passing 0 as the subject is the same as the default.
     */
    RESULT_EXERCISE(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    RESULT_EXERCISE_AS_PARENT(R.string.app_deeplink_exercise_path_string_format,
            R.string.bbs_sharingScreen_shareQuizResults_childrenContentasParent_text, "result_quiz", 0),
    /**
     * This links to the application path and has no analytics value, like the discipline variant
     * below.
     */
    RESULT_EXERCISE_RANDOM_GLOABAL(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareQuizOfDayResults_text, null),
    RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareCustomQuizResults_text, null),
    RESULT_EXERCISE_TO_PARENTS(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    /**
     * getAppsflyerDeeplink never inserts a content id into the path for APPLICATION and
     * APPLICATION_AS_PARENT. APPLICATION_FROM_DISCIPLINE is not in that check, so for it a
     * non-empty content id is passed to the format.
     */
    APPLICATION(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareApplication_text, "application"),
    APPLICATION_AS_PARENT(R.string.app_deeplink_application_path_string_format,
            R.string.parent_sharingScreen_shareApplication_text, "application"),
    /** The older discipline list's share button (CourseDisciplineListPresenter): shares the application. */
    APPLICATION_FROM_DISCIPLINE(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareApplication_text, "application"),
    /**
     * EVENT and EVENT_NO_SPONSOR_INFO share the link and analytics value and differ only in text.
     */
    EVENT(R.string.app_deeplink_event_path_string_format,
            R.string.alias_sharingScreen_shareEvent_text, "event_subscription"),
    EVENT_NO_SPONSOR_INFO(R.string.app_deeplink_event_path_string_format,
            R.string.sharingScreen_shareEventNoSponsorInfo_text, "event_subscription"),
    /**
     * These types have no link format and no text resource, so getAppsflyerDeeplink returns an
     * empty string for them.
     */
    MEMBER_RANKING(0, 0, null),
    SNAP_RANKING(0, 0, null),
    REFERRAL_INVITE(0, 0, null),
    LIBRARYBOOK(R.string.app_deeplink_librarybook_path_string_format,
            R.string.sharingScreen_librarybook_or_librarybox_text, "librarybook"),
    LIBRARYBOX(R.string.app_deeplink_librarybox_path_string_format,
            R.string.sharingScreen_librarybook_or_librarybox_text, "librarybox"),
    /**
     * The two family invites are the only constants with a subject resource, and they have no link
     * format.
     */
    FAMILY_INVITE_WITH_NOMADPLUS(0,
            R.string.family_parentShareCodePopup_shareMessage_text, null,
            R.string.family_parentShareCodePopup_shareSubject_text),
    FAMILY_INVITE_NO_NOMADPLUS(0,
            R.string.family_parentShareCodePopup_shareMessage_no_nomadplus_text, null,
            R.string.family_parentShareCodePopup_shareSubject_text),
    /**
     * This type builds its link from the settings path. Like any type not in the application
     * check, it formats a non-empty content id into that path.
     */
    FAMILY_REQUEST_SHARE_RESULTS(R.string.app_deeplink_settings_path, R.string.family_requestShareResultsWithFamily_sharing_text, null),
    /**
     * This type has text but no link.
     */
    NOMAD_PLUS(0, R.string.courseAndQuiz_contentScreen_locked_shareMessage, null),
    /**
     * This type has a link format but no text resource (0).
     */
    SHARE_CUSTOM(R.string.app_deeplink_application_path_string_format, 0, null),
    GRADE_SIMULATOR(0, 0, null),
    TEST_ORIENTATION_RESULTS(R.string.app_deeplink_application_path_string_format, 0, null),
    FRIENDS_INVITE(0, 0, null),
    GAMING_STREAK(R.string.app_deeplink_application_path_string_format, R.string.gaming_newStreak_shareMessage, null),
    /**
     * The older quiz screens' sharing types, on the texts and links of their exercise counterparts.
     */
    QUIZ(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuiz_text, "quiz"),
    ANNALS_QUIZ(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuiz_text, "quiz"),
    EXAM(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuiz_text, "quiz"),
    TESTING(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuiz_text, "quiz"),
    /**
     * From here to RESULT_TESTING, every constant has the same link, text and analytics value as
     * RESULT_EXERCISE.
     */
    RESULT_QUIZ(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    RESULT_QUIZ_INTERMEDIATE(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    RESULT_ANNALS_QUIZ(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    RESULT_EXAM(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    RESULT_TESTING(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    /**
     * This matches RESULT_EXERCISE_AS_PARENT in every value.
     */
    RESULT_QUIZ_AS_PARENT_IN_CHILD_LIBRARYBOOK(R.string.app_deeplink_exercise_path_string_format,
            R.string.bbs_sharingScreen_shareQuizResults_childrenContentasParent_text, "result_quiz", 0),
    /**
     * These two repeat RESULT_EXERCISE_RANDOM_GLOABAL and RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE.
     */
    RESULT_QUIZ_OF_DAY(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareQuizOfDayResults_text, null),
    RESULT_QUIZ_CUSTOM(R.string.app_deeplink_application_path_string_format,
            R.string.alias_sharingScreen_shareCustomQuizResults_text, null),
    /**
     * The four parent good-score types and the two classmates types below carry identical values,
     * so only the constant itself tells them apart.
     */
    QUIZ_PARENTS_GOOD_SCORE_WITH_NOMADPLUS(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    QUIZ_INTERMEDIATE_PARENTS_GOOD_SCORE_WITH_NOMADPLUS(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    QUIZ_INTERMEDIATE_PARENTS_GOOD_SCORE_NO_NOMADPLUS(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    QUIZ_RESULTS_CLASSMATES(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    QUIZ_RESULTS_INTERMEDIATE_CLASSMATES(R.string.app_deeplink_exercise_path_string_format,
            R.string.alias_sharingScreen_shareQuizResults_text, "result_quiz", 0),
    /**
     * This type has an application link and no text resource.
     */
    QUIZ_WEB_LINK(R.string.app_deeplink_application_path_string_format, 0, null),
    /**
     * Like the rankings, this type has no link and no text.
     */
    SNAP_QUIZ_RESULTS(0, 0, null);

    // Extra format arguments placed after the content id in the deeplink path
    var additionalParamsValueForDeeplink: List<Any>? = null
    /**
     * This is mutable state on a shared constant, just like the deeplink params above.
     */
    var customSharingText: String? = null
}
