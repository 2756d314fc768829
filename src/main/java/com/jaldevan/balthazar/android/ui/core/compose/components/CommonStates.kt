package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

/**
 * The states every view model shares, for a Compose screen: a posted destination is opened (then
 * consumed, so it opens once) and a close request finishes the hosting activity.
 */
@Composable
fun observeCommonStates(viewModel: BaseViewModel) {
    val context = LocalContext.current
    val destination by viewModel.navigationDataState.observeAsState()
    LaunchedEffect(destination) {
        destination?.let {
            context.navigateTo(it)
            viewModel.onNavigationStateConsumed()
        }
    }
    val closeScreen by viewModel.closeScreenState.observeAsState()
    LaunchedEffect(closeScreen) {
        if (closeScreen != null) {
            context.findActivity()?.finish()
        }
    }
}

@Composable
@JvmName("observeCommonStatesOfReceiver")
fun BaseViewModel.observeCommonStates() = observeCommonStates(this)
