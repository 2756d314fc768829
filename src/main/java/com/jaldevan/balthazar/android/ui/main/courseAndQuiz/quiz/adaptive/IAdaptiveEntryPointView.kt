/*
 * Declares what an adaptive entry point screen must show or do on request: a locked popin for a
 * category, opening a challenge or destination, and a synchronisation dialog with its progress and
 * failure.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category

/**
 * Handles UI related to Adaptive mode.
 */
interface IAdaptiveEntryPointView {

    fun displayAdaptiveLockedPopin(category: Category, recommendedContentId: String)

    fun openChallenge(challengeId: String)

    fun navigateToDestination(destination: NavigableDestination?)

    fun setSynchronizationDialogProgress(progressPercentage: Int)

    fun toggleSynchronizationDialog(show: Boolean)

    fun onDownloadLibraryBookFailed()

}
