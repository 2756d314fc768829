/*
 * Lists the kinds of model an app event can be tied to, each with the string stored for it. It
 * also converts such a string back to a constant.
 */
package com.jaldevan.balthazar.android.appEvents.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class AppEventAssociatedModel(val apiValue: String) {

    GAD("GAD"),
    SPONSORINFO("SponsorInfo"),
    EVENT("Event"),
    MY_FUTURE_BOX("MyFutureBox"),
    LIBRARY_BOX("LibraryBox"),
    /**
     * An apiValue need not match its constant's name, as here, so stored strings must be resolved
     * with fromApiValue and not valueOf.
     */
    COURSE("Post"),
    EXERCISE("Exercise"),
    EXERCISE_ITEM("ExerciseItem"),
    QUIZ("Quiz"),
    QUESTION("Question"),
    RECOMMENDANDATION("Recommendation"),
    ACTION("Action"),
    VIEW("View"),
    SUBSCRIPTION("Subscription"),
    SHARE("Share"),
    APP_SESSION("WorkingSession"),
    GRADE_SIMULATOR("GradeSimulator"),
    CHALLENGE("Challenge"),
    POPUP_LOCKED("ContentLockScreen"),
    GAMING("Gaming"),
    ASSESSMENTS("Assessment"),
    SEARCH("Search"),
    SCHOOL_BASKET("SchoolBasket"),
    PROFILING_SCHOOL_BASKET("ProfilingSchoolBasket"),
    CAREER("Career"),
    STORY("Story"),
    FEED("Feed"),
    FRIEND("Friend"),
    CATEGORY("Category"),
    AI_CHAPTERS("AiChapter"),
    PARCOURSUP_FORMATION("ParcoursupFormation");

    companion object {
        /**
         * Compares against every constant's apiValue case-sensitively. For example, "Post" gives
         * COURSE but "post" gives null. Empty input also gives null.
         */
        fun fromApiValue(apiValue: String?): AppEventAssociatedModel? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }
            for (element in values()) {
                if (apiValue == element.apiValue) {
                    return element
                }
            }
            return null
        }
    }
}
