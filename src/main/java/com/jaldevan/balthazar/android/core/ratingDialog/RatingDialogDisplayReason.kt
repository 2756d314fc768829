/*
 * Names why the rating dialog was triggered, each reason carrying a string returned by
 * analyticsValue().
 */
package com.jaldevan.balthazar.android.core.ratingDialog

enum class RatingDialogDisplayReason(private val analyticsValue: String) {
    COURSE("cours"),
    QUIZ("quiz"),
    EXAM("annale"),
    SHARING("share"),
    HOME_OPENED("launch");

    fun analyticsValue() = analyticsValue
}
