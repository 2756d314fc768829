package com.jaldevan.balthazar.android.app.navigation

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.content.model.Category

/**
 * Sealed, so a `when` over a destination is exhaustive and adding a subtype makes every such
 * `when` fail to compile until it handles it.
 */
sealed interface NavigableDestination {
    data class Chapter(val chapterCategory: Category?) : NavigableDestination
    data class CategoryLockedContentPreview(val category: Category?) : NavigableDestination

    object ChallengesList : NavigableDestination
    object CareersFavorites : NavigableDestination
    object Championship : NavigableDestination
    object CoachingStatsDetails : NavigableDestination
    object CoachingQuizResults : NavigableDestination

    /**
     * Lambda properties take part in data class equals and hashCode by reference, so two instances
     * built with different lambda objects never compare equal.
     */
    data class ChooseAvatarAndDisplayNameDialog(val onAvatarSet: () -> Unit) : NavigableDestination
    data class ChallengeExercise(val challengeId: String) : NavigableDestination
    data class ChallengeExerciseResults(
        val challengeId: String?,
        val previousBestBadgeObtained: Int?
    ) : NavigableDestination

    data class ChampionshipCard(
        val compactDisplay: Boolean,
        val displayPoolExtract: Boolean,
        val onCardClicked: () -> Unit
    ) : NavigableDestination

    /**
     * The composable lambda is stored as a plain value; it runs only when the receiver invokes it.
     */
    data class CoachingQuizResultsForMember(
        val memberId: String?,
        val libraryBookId: String?,
        val isLoggedMember: Boolean?,
        val fakeResults: Boolean,
        val lastSyncRequestedForProgressionsV2Timestamp: Long?,
        val showReloadButton: Boolean,
        val onReloadButtonClicked: () -> Unit,
        val emptyStateComposable: @Composable () -> Unit
    ) : NavigableDestination
}
