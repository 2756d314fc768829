/*
 * Gives each associated-model constant a string value, and fromApiValue looks up a constant by
 * that exact string.
 */
package com.jaldevan.balthazar.android.core.model.content.appEvents

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class AppEventAssociatedModel (val apiValue: String) {
    GAD("GAD"),
    SPONSORINFO ("SponsorInfo"),
    MY_FUTURE_BOX("MyFutureBox"),
    LIBRARY_BOX("LibraryBox"),
    /**
     * The string differs from the constant name, so looking up "Course" finds nothing.
     */
    COURSE("Post"),
    QUESTION("Question"),
    QUIZ("Quiz"),
    ACTION("Action"),
    ANNALS("Annals"),
    ESSENTIALS("Essentials"),
    VIEW("View"),
    SHARE("Share"),
    APP_SESSION("WorkingSession");

    companion object {

        /**
         * Returns null when TextUtils.isEmpty reports the input empty, or when no value matches
         * exactly; the match is case-sensitive.
         */
        fun fromApiValue(apiValue: String?): AppEventAssociatedModel? =
            if (TextUtils.isEmpty(apiValue)) null
            else values().firstOrNull { it.apiValue == apiValue }

    }

}
