package com.jaldevan.balthazar.android.ui.family.screens.details

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView

// Family share-code dialog, which shows the code with a button to share it,
// and a few small readers of observed state values.
@Composable
fun DialogShareFamilyCode(
    fromContext: Context,
    showDialog: MutableState<Boolean>,
    familyCode: String,
    onShareCodeClicked: () -> Unit
) {
    // Reading showDialog.value here makes the dialog leave composition as soon as the state turns
    // false, for example when the close button resets it.
    if (showDialog.value) {
        // The same MutableState is handed to the dialog so its close button can clear it; this
        // composable never sets it back to true.
        DialogWithCloseButton(
            context = fromContext,
            dialogOpen = showDialog
        ) {
            Column(
                modifier = Modifier
                    .padding(paddingMedium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    Spacer(modifier = Modifier.size(36.dp))
                    Text(
                        stringResource(id = R.string.family_parentShareCodePopup_text),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.size(25.dp))
                    val context = LocalContext.current
                    AndroidView(
                        factory = {
                            MultiDigitsCodeView(context).apply {
                                // Fills the dialog width and wraps its height, so the code row
                                // spans the column instead of shrinking to its content.
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                setSmallAdaptiveDisplay(true)
                                // The code is written once, in the factory; the update block is
                                // empty, so a later change to familyCode does not reach an already
                                // created view.
                                setCode(familyCode, true)
                            }
                        },
                        update = {

                        }
                    )
                    ThemedLargeButton(
                        text = stringResource(id = R.string.family_parentShareCodePopup_button_text),
                        onClick = onShareCodeClicked,
                        modifier = Modifier
                            .padding(start = 40.dp, top = 30.dp, end = 40.dp, bottom = paddingMedium)
                            .wrapContentWidth()
                    )
                }
            )
        }
    }
}

/**
 * Reading State.value inside a composable subscribes that scope, so a new value triggers
 * recomposition of the caller.
 */
private fun getUiState(state: State<FamilyDetailsUIState>): FamilyDetailsUIState {
    return state.value
}

/**
 * Same pattern as getUiState, for the remove-user result state.
 */
private fun getRemoveUserDataState(state: State<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}

/**
 * Same pattern, for the first profile fetch.
 */
private fun getFetchProfilesForFirstTimeState(state: State<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}

/**
 * Same pattern, for the theme update.
 */
private fun getUpdateThemeRemoteDataState(state: State<RemoteDataState<Boolean>>): RemoteDataState<Boolean> {
    return state.value
}
