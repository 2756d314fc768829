package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Closed set of navigation targets; a `when` over it without `else` fails to compile when a new
 * destination is added, so every handler must be updated together.
 */
sealed interface NavigableDestination {

    data class SurveyQuizMultichoice(
            val parentCategory: Category?,
            val exerciseId: String?
    ): NavigableDestination

    /**
     * Objects carry no arguments, so every instance compares equal.
     */
    object SurveysList : NavigableDestination

    /**
     * A single type covers both opening and closing the dialog; `progress` stays null unless a
     * value is supplied.
     */
    data class SynchronizationDialog(
            val show: Boolean,
            val progress: Int? = null
    ): NavigableDestination

    data class Timebomb(
            val asNewNavigation: Boolean
    ): NavigableDestination

    data class Training(
            val category: Category? = null
    ): NavigableDestination

    data class TrainingForChildrenContent(
            val category: Category? = null
    ): NavigableDestination

    object TrophiesList : NavigableDestination

    data class TrophyUnlocked(
            val trophyId: String
    ): NavigableDestination

    /**
     * `fromDeeplink` defaults to false, so callers must set it explicitly when the destination
     * comes from a deep link.
     */
    data class UserPreferences(
            val boxName: String? = null,
            val fromDeeplink: Boolean = false
    ): NavigableDestination

    object UserProfile : NavigableDestination

    data class VideoRecording(
            val category: Category?,
            val withIntroPost: Post? = null
    ): NavigableDestination

    data class VideoRecordingResults(
            val category: Category?
    ): NavigableDestination

    data class WebviewDialog(val url: String?): NavigableDestination

    data class Welcome(
            val asNewNavigation: Boolean,
            val redirectToSignIn: Boolean = false
    ): NavigableDestination

    object WelcomeAsFamilyParent : NavigableDestination
}
