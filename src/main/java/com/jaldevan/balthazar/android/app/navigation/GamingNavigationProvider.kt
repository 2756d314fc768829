/*
 * Turns gaming destinations into an activity intent, a fragment, or a dialog shown in place.
 * getStartingIntent returns intents for the room, streak details and levels screens. For level,
 * streak and automatic bonus changes it returns null instead, and shows a dialog on the calling
 * BaseActivity. Each of those dialogs shows only when the GAMING remote feature flag is on, and
 * only when no fragment with the same tag is already present. getFragment supplies only the gaming
 * room, and buildComposable emits nothing.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.gaming.dialogs.GamingAutomaticBonusActivatedDialogFragment
import com.jaldevan.balthazar.android.ui.gaming.dialogs.GamingLevelChangedDialogFragment
import com.jaldevan.balthazar.android.ui.gaming.dialogs.GamingStreakChangedDialogFragment
import com.jaldevan.balthazar.android.ui.gaming.screens.levels.GamingLevelsActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomFragment
import com.jaldevan.balthazar.android.ui.gaming.screens.streak.GamingStreakDetailsActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object GamingNavigationProvider : INavigationProvider {

    /**
     * The service is fetched on first use, which happens only in the dialog branches. The cast
     * throws if the registered service is not a UserSessionManager.
     */
    private val userSessionManager: UserSessionManager by lazy { ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager }

    override fun getStartingIntent(
        context: Context,
        destination: NavigableDestination,
    ): Intent? {
        // The three screen branches return an intent directly. The dialog branches show UI as a
        // side effect and then fall through to the final null.
        when (destination) {
            is NavigableDestination.GamingRoom -> {
                return GamingRoomActivity.getStartingIntent(context, destination.preselectedTab)
            }
            NavigableDestination.GamingStreakDetails -> {
                return GamingStreakDetailsActivity.getStartingIntent(context)
            }
            NavigableDestination.GamingLevels -> {
                return GamingLevelsActivity.getStartingIntent(context)
            }
            is NavigableDestination.GamingUserLevelChanged -> {
                // The smart cast to BaseActivity is what makes supportFragmentManager and
                // showDialogFragment reachable. Any other Context, or a disabled flag, silently
                // shows nothing.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING) && context is BaseActivity) {
                    // The lookup uses the same simple-class-name tag that is passed to
                    // showDialogFragment below. So while a level dialog with that tag is present,
                    // a second level-change event is dropped rather than stacked.
                    if (context.supportFragmentManager.findFragmentByTag(GamingLevelChangedDialogFragment::class.java.simpleName) == null) {
                        val dialogFragment = GamingLevelChangedDialogFragment.newInstance(destination.newUserLevel, destination.newUserXP, destination.isLevelMax)
                        context.showDialogFragment(dialogFragment, GamingLevelChangedDialogFragment::class.java.simpleName)
                    }
                }
            }
            is NavigableDestination.GamingUserStreakChanged -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING) && context is BaseActivity) {
                    if (context.supportFragmentManager.findFragmentByTag(GamingStreakChangedDialogFragment::class.java.simpleName) == null) {
                        val dialogFragment = GamingStreakChangedDialogFragment.newInstance(destination.newUserStreak)
                        context.showDialogFragment(dialogFragment, GamingStreakChangedDialogFragment::class.java.simpleName)
                    }
                }
            }
            is NavigableDestination.GamingAutomaticBonusActivated -> {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING) && context is BaseActivity) {
                    if (context.supportFragmentManager.findFragmentByTag(GamingAutomaticBonusActivatedDialogFragment::class.java.simpleName) == null) {
                        val dialogFragment = GamingAutomaticBonusActivatedDialogFragment.newInstance(destination.bonusType, destination.bonusExpirationDateString)
                        context.showDialogFragment(dialogFragment, GamingAutomaticBonusActivatedDialogFragment::class.java.simpleName)
                    }
                }
            }
            else -> {}
        }
        // This is reached by the three dialog branches and by any unhandled destination, so a null
        // result does not tell the caller whether a dialog was shown.
        return null
    }

    /**
     * No gaming destination has composable content, so nothing is emitted for any input.
     */
    @Composable
    override fun buildComposable(
        destination: NavigableDestination,
        composableModifier: Modifier,
    ) {

    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        when (destination) {
            is NavigableDestination.GamingRoom -> {
                // The preselected tab carried by the GamingRoom destination is ignored here, and
                // null is passed instead. Only the activity path forwards the tab.
                return GamingRoomFragment.newInstance(null)
            }
            else -> { return null }
        }
    }
}
