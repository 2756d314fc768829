package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode

/**
 * Screens the app can navigate to: dimension test results, discipline lists, profiling,
 * user data editing, event screens and exercises.
 */
sealed interface NavigableDestination {

    /**
     * Both categories are nullable, so a handler receives this destination even when either one
     * could not be resolved.
     */
    data class DimensionTestCategoryResults(
        val dimensionTestCategory: Category?,
        val dimensionTestResultsCategory: Category?,
    ) : NavigableDestination

    data class EventsListForSponsorInfo(
        val sponsorInfoId: String,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    /**
     * Unlike EventsListForSponsorInfo, the id here is nullable, and the sponsor colour is optional
     * in both.
     */
    data class EventDetails(
        val eventId: String?,
        val sponsorInfoColor: String? = null,
    ) : NavigableDestination

    object EventsAgenda : NavigableDestination

    object EditProfiling : NavigableDestination

    data class EditUserDataForLeadConfirmation(
        val source: String?,
        val emailNotDeliverable: String?,
    ) : NavigableDestination

    data class EditUserForm(
        val fromProfiling: Boolean = false,
    ) : NavigableDestination

    /**
     * Only exerciseId is required, and it may be null. The other fields default to a normal
     * exercise with no parent, not in parent-test mode and with no forced local mode.
     */
    data class Exercise(
        val exerciseId: String?,
        val parentCategory: Category? = null,
        val forParentTestMode: Boolean = false,
        val forceLocalExerciseMode: ExerciseMode? = null,
    ) : NavigableDestination

    data class DisciplinesList (
        val parentCategory: Category?,
        val disciplineCategoryId: String? = null,
    ) : NavigableDestination

    data class DisciplineChaptersList (
        val parentCategory: Category?,
    ) : NavigableDestination


}
