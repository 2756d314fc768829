/*
 * Embeds a single profiling step from the login flow inside another flow. It creates a view model
 * scoped by the step name and visit key, passes it to the profiling screen, and forwards the
 * screen's finish event through onStepCompleted.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepScreen
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepViewModel

@Composable
internal fun StepProfilingEmbedded(
    profilingStepName: String,
    uniqueVisitKey: String,
    onStepCompleted: () -> Unit
) {
    // A new key per step and visit gives each visit its own view model
    key(profilingStepName, uniqueVisitKey) {
        // The key joins both values, so step "bac" with visit "3" gives "bac-3". Any new visit key
        // therefore gets a fresh view model instead of the one stored for an earlier visit.
        val profilingViewModelKey = "$profilingStepName-$uniqueVisitKey"
        // A factory is built on each composition, but it is only used when no view model exists
        // yet under that key.
        val viewModelFactory = LoginViewModelsFactory()
        val viewModel: ProfilingByStepViewModel = viewModel(
            key = profilingViewModelKey,
            factory = viewModelFactory
        )
        // The step name is passed as forceRefresh. Finishing is wrapped in a lambda that simply
        // calls the caller's onStepCompleted.
        ProfilingByStepScreen(
            viewModel = viewModel,
            forceRefresh = profilingStepName,
            isDismissable = false,
            inEditMode = false,
            isEmbeddedInAnotherFlow = true,
            onProfilingFinished = { onStepCompleted() }
        )
    }
}
