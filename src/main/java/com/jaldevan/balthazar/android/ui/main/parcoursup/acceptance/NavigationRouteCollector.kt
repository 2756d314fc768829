/*
 * Turns each back stack entry from the navigation flow into a concrete route and passes it to the
 * view model's onNavigationChanged, so currentStep follows navigation.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector

// Fills the route's "{argument}" placeholders with the entry's argument values before reporting it
internal class NavigationRouteCollector<T>(private val viewModel: ParcoursupAcceptanceFormViewModel) :
    FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        // Entries whose destination has no route are dropped without reporting anything.
        var route = value.destination.route ?: return
        value.arguments?.let { args ->
            args.keySet().forEach { key ->
                args.get(key)?.toString()?.let { argumentValue ->
                    route = route.replace("{$key}", argumentValue)
                }
            }
        }
        viewModel.onNavigationChanged(route)
    }
}
