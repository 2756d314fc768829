/*
 * Maps gamification destinations (trophies, challenges, challenge exercises and their results,
 * rankings) to Activity intents or Fragments, gated by remote feature flags read from the user
 * session. getStartingIntent returns an intent for the caller to launch, or null when the feature
 * is off, the destination is not one it handles, or it has already acted itself by redirecting
 * through navigateTo or by showing a dialog on the given activity. getFragment serves the
 * embeddable variants of the same screens and applies its own flag checks. Compose building is a
 * no-op.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.ranking.RankingActivity
import com.jaldevan.balthazar.android.ui.main.ranking.RankingFragment
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyListFragment
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock.TrophyUnlockedDialogFragment
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object GamificationNavigationProvider : INavigationProvider {

    /**
     * Resolved from ServiceProvider on first access and reused afterwards, so the core services
     * must be registered before any navigation method runs.
     */
    private val userSessionManager: UserSessionManager by lazy { ServiceProvider.getCoreService(FeatureCore.USER_SESSION) }

    @Composable
    override fun buildComposable(destination: NavigableDestination, composableModifier: Modifier) { /* Not used */ }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        when (destination) {
            is NavigableDestination.ChallengesList -> return TrophiesAndChallengesActivity.getStartingIntentForChallenge(context)
            is NavigableDestination.TrophiesList -> {
                // Flag order matters: TROPHIES off hides trophies entirely, even if GAMING is on.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES).not()) {
                    return null
                } else if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) {
                    // With gaming enabled, trophies live inside the gaming room, so navigation is
                    // started here and null tells the caller there is nothing more to launch.
                    navigateTo(context, NavigableDestination.GamingRoom(FeatureOptional.TROPHIES))
                    return null
                } else {
                    return TrophiesAndChallengesActivity.getStartingIntent(context)
                }
            }
            is NavigableDestination.TrophyUnlocked -> {

                // Show dialog for newly unlocked trophy on given activity
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES) && context is BaseActivity) {
                    // The tag lookup keeps a second dialog from stacking over one already shown;
                    // it must match the tag passed to showDialogFragment below.
                    if (context.supportFragmentManager.findFragmentByTag("TrophyUnlockedDialogFragment") == null) {
                        val trophyUnlockedDialogFragment: BaseDialogFragment = TrophyUnlockedDialogFragment.newInstanceUnlocked(destination.trophyId)
                        context.showDialogFragment(trophyUnlockedDialogFragment, "TrophyUnlockedDialogFragment")
                    }
                }
                // Always null: the dialog is shown in place, and nothing happens when the flag is
                // off or the context is not a BaseActivity.
                return null
            }
            is NavigableDestination.ChallengeExercise -> {
                return ExerciseActivity.getStartingIntent(
                    context = context,
                    params = ExerciseScreenParams(
                        mode = ExerciseMode.CHALLENGE,
                        challengeId = destination.challengeId
                    )
                )
            }
            is NavigableDestination.ChallengeExerciseResults -> {
                // Same CHALLENGE params as the exercise itself, plus the previously best badge so
                // the results screen has it alongside the new result.
                return ExerciseResultsActivity.getStartingIntent(
                    context = context,
                    params = ExerciseScreenParams(
                        mode = ExerciseMode.CHALLENGE,
                        challengeId = destination.challengeId,
                        challengePreviousBadgeObtained = destination.previousBestBadgeObtained
                    )
                )
            }
            is NavigableDestination.Ranking -> return RankingActivity.getStartingIntent(
                context = context,
                customerInfoId = destination.customerInfoId,
                title = destination.title,
                rankingType = destination.rankingType
            )
            else -> return null
        }
    }

    /**
     * Unlike the intent path, TrophiesList here checks only TROPHIES and does not redirect to the
     * gaming room, and Ranking is gated on RANKING while its intent is not; ChallengesList is
     * ungated in both.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        when (destination) {
            is NavigableDestination.TrophiesList -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES)) {
                    return TrophyListFragment.newInstance()
                }
            }
            is NavigableDestination.ChallengesList -> return ChallengeListFragment.newInstance()
            is NavigableDestination.Ranking -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.RANKING)) {
                    return RankingFragment.newInstance()
                }
            }
            else -> return null
        }
        // Reached when a gated branch's flag is off.
        return null
    }
}
