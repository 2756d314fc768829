/*
 * Turns a championship destination into an Activity intent, a fragment, or a home card composable.
 * The intent and fragment paths need both the `Championship` destination and the remote
 * `CHAMPIONSHIP` flag, and return null otherwise. The card path checks only the destination type,
 * not the flag. The session manager is looked up the first time a flag is read.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipActivity
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipFragment
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipHomeCard
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object ChampionshipNavigationProvider: INavigationProvider {

    /**
     * Resolved on first use, so `USER_SESSION` must be registered with `ServiceProvider` before
     * then; the cast throws ClassCastException if that service is not a `UserSessionManager`.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        // `&&` short-circuits, so the flag, and with it the lazy session manager, is read only for
        // the `Championship` destination; any other destination returns null at once.
        val intentOption = if (destination == NavigableDestination.Championship && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)) {
            Intent(context, ChampionshipActivity::class.java)
        } else {
            null
        }
        return intentOption
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        val fragmentOption = if (destination == NavigableDestination.Championship && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)) {
            // Same gate as the intent path; each call creates a new fragment instance.
            ChampionshipFragment.newInstance()
        } else {
            null
        }
        return fragmentOption
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        // Only `ChampionshipCard` draws anything, and it draws even when the championship flag is
        // off.
        if (destination is NavigableDestination.ChampionshipCard) {
            ChampionshipHomeCard(
                modifier = modifier ?: Modifier,
                compactDisplay = destination.compactDisplay,
                displayPoolExtract = destination.displayPoolExtract,
                onClick = destination.onCardClicked
            )
        }
    }
}
