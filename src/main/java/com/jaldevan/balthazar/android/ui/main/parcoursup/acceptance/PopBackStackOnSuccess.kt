/*
 * Pops the back stack once the formation results request succeeds. The effect restarts each time
 * the state value changes, so Loading, errors and null do nothing.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

@Composable
internal fun PopBackStackOnSuccess(
    navController: NavHostController,
    postComputeFormationsResults: MutableState<RemoteDataState<Unit>?>
) {
    LaunchedEffect(postComputeFormationsResults.value) {
        if (postComputeFormationsResults.value is RemoteDataState.Success) {
            navController.popBackStack()
        }
    }
}
