/*
 * Accepts the two adaptive-recommendation destinations but returns null for them and for every
 * other destination. It also builds no composable and provides no fragment, so callers get no
 * screen from this provider.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination

object AdaptiveNavigationProvider : INavigationProvider {

    override fun getStartingIntent(
        context: Context,
        destination: NavigableDestination
    ): Intent? {
        // Both recommendation destinations are matched explicitly, yet they get the same null
        // result as the else branch.
        when (destination) {
            is NavigableDestination.AdaptiveRecommendationsForQuiz -> {
                return null
            }

            is NavigableDestination.AdaptiveRecommendationsForChapter -> {
                return null
            }

            else -> return null
        }
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        return null
    }
}
