/*
 * Defines the contract that the navigation provider objects implement so that a
 * NavigableDestination can be resolved to an intent, a fragment or composable content. The
 * providers shown return null, or emit nothing, for destinations they do not handle.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

interface INavigationProvider {

    fun getStartingIntent(
            context: Context, destination: NavigableDestination
    ): Intent?

    /**
     * Does nothing by default; providers that need activity results override it.
     */
    fun handleActivityResult(context: Context?, activityResult: ActivityResult) {}

    @Composable
    fun buildComposable(
        destination: NavigableDestination, modifier: Modifier
    )

    /**
     * A null result here means the provider has no fragment form of the destination.
     */
    fun getFragment(destination: NavigableDestination): Fragment?
}
