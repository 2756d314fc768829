/*
 * Compose view that collects the view model's isTaskInProgress flow as state, using a view model
 * from AIViewModelsFactory by default, and returns early when no AI chapter task is in progress.
 */
package com.jaldevan.balthazar.android.ui.ai.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory

@Composable
fun AIChapterTaskInProgressIndicatorView(
    modifier: Modifier = Modifier,
    viewModel: AIChapterTaskInProgressIndicatorViewModel = viewModel(factory = AIViewModelsFactory())
) {
    val isTaskInProgressUIState by viewModel.isTaskInProgress.collectAsState()

    if (!isTaskInProgressUIState) return

    //TODO ADD UI
}
