/*
 * Shows a full-screen terms popup driven by a view model: HTML text in a web view, a checkbox for
 * each labelled opt-in, and a validate button. CustomerCGUDialogScreen observes two LiveData
 * streams from the model, the content state and the post state, and passes them with two
 * remembered flags to the private CustomerCGUDialog. That composable only draws and sends clicks
 * back to the model. When the post state turns to Success, the screen hides the popup and calls
 * onCGUValidated; cancelling finishes the hosting Activity instead.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCheckboxWithLabel
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.jaldevan.R

/**
 * Nothing is drawn until the model's content state emits; post failures are handed to DialogError.
 */
@Composable
fun CustomerCGUDialogScreen(
    model: CustomerCGUViewModel = viewModel(factory = CourseAndQuizViewModelsFactory()),
    onCGUValidated: () -> Unit
) {
    val context = LocalContext.current
    // Starts visible and is set false only after a successful post; the popup is composed only
    // while this is true.
    val showDialog = remember { mutableStateOf(true) }
    // Created here so it survives recompositions, then passed down to the web view; this screen
    // never reads it.
    val webViewLoaded = remember { mutableStateOf(false) }

    // observeAsState has no initial value here, so this is null until the LiveData emits.
    val state = model.dataState.observeAsState().value
    // Null before any post has been made; it is passed unchanged to the dialog and to DialogError.
    val postDataState = model.postedDataState.observeAsState().value

    // While the content state is null, the whole dialog is skipped, so no empty popup appears.
    state?.let { dataState ->
        CustomerCGUDialog(
            context,
            showDialog,
            webViewLoaded,
            dataState.htmlContent,
            dataState.optins,
            dataState.validateButtonLabel,
            model::onOptinCheckUpdated,
            model::onValidateButtonClicked,
            postDataState
        ) {
            // on cancel
            (context as? Activity)?.finish()
        }
    }

    // Keyed on the post state, so onCGUValidated runs once per Success; hiding the dialog first
    // removes the popup.
    LaunchedEffect(postDataState) {
        // Any other post state, such as a failure or null, leaves the popup on screen.
        if (postDataState is RemoteDataState.Success) {
            showDialog.value = false
            onCGUValidated()
        }
    }

    // Gets the post state and the model, plus the validate action as its callback, so the action
    // it triggers posts the same way the button does.
    DialogError(
        LocalContext.current,
        postDataState,
        model,
        model::onValidateButtonClicked
    )
}

/**
 * Holds no state of its own beyond the two holders it receives; every user action goes out through
 * the callbacks.
 */
@Composable
private fun CustomerCGUDialog(
    context: Context,
    showDialog: MutableState<Boolean>,
    webViewLoaded: MutableState<Boolean>,
    htmlContent: String,
    optins: List<OptinUIState>,
    validateButtonLabel: String? = null,
    onOptinCheckedChange: (String?, Boolean) -> Unit,
    onValidateButtonClicked: (() -> Unit)? = null,
    postDataState: RemoteDataState<Boolean>?,
    onCancelDialogClicked: () -> Unit,
) {
    // Once this is false, the Popup leaves composition and its window is removed.
    if (showDialog.value) {
        // Back presses and outside taps both reach onDismissRequest, which runs the same cancel
        // callback as the close icon.
        Popup(
            onDismissRequest = {
                onCancelDialogClicked()
            },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                excludeFromSystemGesture = true
            )
        ) {
            // Provides the caller's context to everything composed inside the popup.
            CompositionLocalProvider(LocalContext provides context) {
                Column(modifier = Modifier
                    .fillMaxWidth(1f)
                    .fillMaxHeight(1f)) {
                    // Close button in the top-start corner; it runs the same cancel path as
                    // dismissing the popup.
                    IconButton(
                        onClick = {
                            onCancelDialogClicked()
                        },
                        modifier = Modifier
                            .padding(12.dp)
                            .size(32.dp)
                            .align(Alignment.Start)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = ""
                        )
                    }
                    Surface(
                        color = AppTheme.cardBackgroundColor,
                    ) {
                        // The scroll lets long HTML plus the opt-ins fit on screen; when the
                        // content is short, the centered arrangement places it mid-height.
                        Column(
                            modifier = Modifier
                                .fillMaxHeight()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Receives the HTML string and the shared webViewLoaded holder.
                                NomadWebView(htmlContent, webViewLoaded)
                            }
                            Spacer(modifier = Modifier.size(5.dp))
                            // Opt-ins with an empty label stay in the list but get no checkbox, so
                            // their value cannot be changed here.
                            optins.forEach() { optin ->
                                if (optin.label.isNotEmpty()) {
                                    // The box shows optin.checked, so a tap changes it only after
                                    // the model emits a new state with the updated flag.
                                    ThemedCheckboxWithLabel(
                                        label = optin.label,
                                        isChecked = optin.checked,
                                        onCheckedChange = { isChecked ->
                                            onOptinCheckedChange(optin.id, isChecked)
                                        },
                                        modifier = Modifier.padding(
                                            top = 5.dp,
                                            start = 12.dp,
                                            end = 12.dp
                                        ),
                                        fontSize = 14.sp
                                    )
                                }
                            }
                            // A null label falls back to the common_validate string, and a null
                            // click handler becomes a no-op.
                            ThemedCircularProgressButton(
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(paddingMedium),
                                label = validateButtonLabel ?: stringResource(R.string.common_validate),
                                onClick = onValidateButtonClicked ?: {},
                                // No post yet draws the plain button, as a failure does
                                state = postDataState ?: RemoteDataState.Failure(null)
                            )
                        }
                    }
                }
           }
        }
    }
}
