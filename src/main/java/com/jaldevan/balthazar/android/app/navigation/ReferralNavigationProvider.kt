/*
 * Resolves only the ReferralPresentation destination, to its activity intent. getStartingIntent
 * returns null for any other destination, getFragment always returns null, and buildComposable
 * emits nothing.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.ui.referral.screens.ReferralPresentationActivity

object ReferralNavigationProvider : INavigationProvider {

    override fun getStartingIntent(
        context: Context,
        destination: NavigableDestination,
    ): Intent? {
        return when (destination) {
            // The destination is matched by equality, not by an is type check, so only a value
            // equal to ReferralPresentation takes this branch.
            NavigableDestination.ReferralPresentation -> {
                ReferralPresentationActivity.getStartingIntent(context)
            }
            else -> null
        }
    }

    @Composable
    override fun buildComposable(
        destination: NavigableDestination,
        composableModifier: Modifier,
    ) {

    }

    /**
     * Referral presentation exists only as an activity, so no fragment is ever offered.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return null
    }
}
