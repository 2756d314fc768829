package com.jaldevan.balthazar.android.ui.dialogs.premiumPack

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.jaldevan.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun DialogPremiumPack(
    viewModel: PremiumPackDialogViewModel = viewModel(factory = DialogsViewModelsFactory()),
    onDismissed: () -> Unit
){
    viewModel.observeCommonStates()
    // Keyed on Unit so the data loads and the display is tracked once per composition, not on
    // every recomposition.
    LaunchedEffect(Unit){
        viewModel.loadData(true)
    }

    val scope = rememberCoroutineScope()
    // Nothing is drawn until loadData fills the state; a false result leaves the dialog empty.
    val msg = viewModel.uiState.value
    msg?.let {
        NomadDialog(
            viewModel,
            title = it.title,
            messageContent = it.message,
            {},
            actionButtonTitle = stringResource(id = R.string.reviewPack_popup_confirm),
            cancelButtonTitle = stringResource(id = R.string.common_later),
            onActionButtonClicked = {
                viewModel.onActionButtonClicked()
                // Leave time for the navigation to start before closing the dialog
                scope.launch {
                    // One second gives the posted navigation time to begin before the dialog is
                    // removed.
                    delay(1000L)
                    onDismissed()
                }
            },
            onCancelButtonClicked = {
                viewModel.onCloseButtonClicked()
                onDismissed()
            }
        )
    }
}
