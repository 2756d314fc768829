/*
 * Resolves only the GradeSimulator destination, to an activity intent that carries the form's
 * grade simulator id. Every other destination yields null from getStartingIntent, getFragment
 * always returns null, and buildComposable emits nothing.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeSimulatorActivity

object GradeSimulatorNavigationProvider : INavigationProvider {
    override fun getStartingIntent(
            context: Context, destination: NavigableDestination
    ): Intent? {
        return when (destination) {
            is NavigableDestination.GradeSimulator -> {
                // The id is forwarded unchanged to the activity's own intent builder.
                GradeSimulatorActivity.getStartingIntent(
                        context, destination.formGradeSimulatorId
                )
            }

            else -> {
                null
            }
        }
    }

    @Composable
    override fun buildComposable(
            destination: NavigableDestination, composableModifier: Modifier
    ) {

    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        return null
    }
}
