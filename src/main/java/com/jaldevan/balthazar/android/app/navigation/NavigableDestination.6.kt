package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode

/**
 * Sealed, so a `when` over destinations must cover every subtype listed here. Adding one breaks
 * each exhaustive `when` until it is handled.
 */
sealed interface NavigableDestination {

	data class ExerciseRandomGlobal(
		val forMainContentLibraryBook: Boolean = true,
	) : NavigableDestination

	data class ExerciseRandomDiscipline(
		val disciplineCategory: Category?,
	) : NavigableDestination

	data class ExerciseRandomResults(
		val progressionExistsForToday: Boolean,
	) : NavigableDestination

	/**
	 * Only `exerciseId` is required. Every other field has a default, so callers set just the
	 * flags they need.
	 */
	data class ExerciseResults(
		val exerciseId: String?,
		val parentCategory: Category? = null,
		val forceExerciseMode: ExerciseMode? = null,
		val forParentTestMode: Boolean = false,
		val withEndOfExerciseHTML: String? = null,
		val withEndOfExerciseOpenInExternalBrowser: Boolean = false,
		val exerciseWasJustFinished: Boolean = false,
	) : NavigableDestination

	data class ExerciseCustomerResults(
		val customerInfoId: String,
		val exerciseId: String?,
		val parentCategory: Category? = null,
	) : NavigableDestination

	data class FAQ(val faqUrl: String?) : NavigableDestination

	/**
	 * Declared as an `object` because it carries no arguments, so one shared instance serves every
	 * navigation.
	 */
	object ExternalAppForm : NavigableDestination

	/**
	 * A null `invitationCode`, the default, means no invitation is passed.
	 */
	data class Family(
		val invitationCode: String?=null,
	) : NavigableDestination

	data class FamilyCreatePlaceholder(
		val checkFamilyFirst: Boolean = false,
	) : NavigableDestination

	data class FamilyChildActivatedShareResultsDialog(
		val childMemberName: String?,
		val childMemberId: String?
	) : NavigableDestination

}
