/*
 * Shows a modal dialog where the user types a referral code and has the view model check it.
 * ReferralCodeInputDialogScreen observes the view model's validation state and passes it down to
 * ReferralCodeInputDialog. That dialog lays out the title, optional HTML text, the digit input and
 * a validate button. CodeInputView wraps a classic Android view and writes the typed code and
 * whether it is complete into two shared states. The button sends the code to the view model; once
 * the state becomes a successful pair, the screen posts a sticky event, calls the caller's
 * callback and then the cancel callback, while failures go to DialogError.
 */
package com.jaldevan.balthazar.android.ui.referral.screens.code

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.ui.core.R
import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LargeThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView
import com.jaldevan.balthazar.android.ui.referral.screens.ReferralViewModelsFactory
import org.greenrobot.eventbus.EventBus

/**
 * Close icon tinted dark grey, with the cancel-button string as its accessibility label.
 */
private val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_close_white_24dp),
        contentDescription = stringResource(R.string.common_alert_cancelButton_text),
        tint = Color.DarkGray
    )
}

/**
 * Connects the dialog to the view model. showDialog belongs to the caller and is only read here,
 * so hiding the dialog after success relies on onCancelDialogClicked doing that. A null codeLength
 * falls back to the view model's default of 8. invalidCodeMessage becomes the failure summary when
 * the service rejects a code.
 */
@Composable
fun ReferralCodeInputDialogScreen(
    model: ReferralCodeInputViewModel = viewModel(factory = ReferralViewModelsFactory()),
    showDialog: MutableState<Boolean>,
    prefillWithCode: String?,
    codeLength: Int?,
    title: String?,
    htmlContent: String?,
    invalidCodeMessage: String?,
    onCancelDialogClicked: () -> Unit,
    onCodeValidated: (String) -> Unit = {}) {

    val validateCodeState = model.validateCodeDataState.observeAsState()
    // Shared with CodeInputView, which flips it as digits are entered or removed; the validate
    // button is enabled only while it is true.
    val codeCompleted = remember { mutableStateOf(false) }

    // The validation lambda is remembered with model and invalidCodeMessage as keys, so the same
    // instance is passed on each recomposition unless one of them changes.
    ReferralCodeInputDialog(
        context = LocalContext.current,
        showDialog = showDialog,
        defaultCodeValue = prefillWithCode,
        codeLength = codeLength ?: model.defaultCodeLength,
        title = title,
        htmlContent = htmlContent,
        codeCompleted = codeCompleted,
        onCodeValidated = remember(model, invalidCodeMessage) { { code: String -> model.onCodeValidated(code, invalidCodeMessage) } },
        postValidateCodeState = validateCodeState.value,
        onCancelDialogClicked = onCancelDialogClicked
    )

    // While the code is incomplete, each composition resets the validation state to null, so an
    // earlier result or error is cleared as soon as the user edits a digit.
    if (!codeCompleted.value) {
        model.onCodeIncomplete()
    }

    // Keyed on the state value, so it runs again only when a new state arrives. On a valid Success
    // it posts a sticky event, which EventBus keeps for subscribers that register later, then
    // notifies the caller and closes through the cancel callback.
    LaunchedEffect(validateCodeState.value) {
        validateCodeState.value.let {
            if (it is RemoteDataState.Success) {
                // The pair holds the checked code and its validity; the view model only builds
                // Success with true, and rejected codes arrive as Failure instead.
                val (code, success) = it.result
                if (success) {
                    // dismiss this dialog and notify others
                    EventBus.getDefault().postSticky(ReferralCodeValidatedEvent(code, true))
                    onCodeValidated(code)
                    onCancelDialogClicked()
                }
            }
        }
    }

    // display global errors
    DialogError(
        fromContext = LocalContext.current,
        state = validateCodeState.value,
        viewModel = model,
        onRetryButtonClicked = null)

}

/**
 * Stateless layout of the dialog: it draws nothing while showDialog is false, and every user
 * action goes back out through the callbacks.
 */
@Composable
internal fun ReferralCodeInputDialog(context: Context,
                                     showDialog: MutableState<Boolean>,
                                     defaultCodeValue: String?,
                                     codeLength: Int,
                                     title: String?,
                                     htmlContent: String?,
                                     codeCompleted: MutableState<Boolean>,
                                     onCodeValidated: (String) -> Unit,
                                     postValidateCodeState: RemoteDataState<Pair<String, Boolean>>?,
                                     onCancelDialogClicked: () -> Unit
) {

    if (showDialog.value) {

        // Back press or a tap outside goes to the cancel callback; usePlatformDefaultWidth = false
        // lets supportWideScreen and the padding set the card width instead of the platform dialog
        // width.
        Dialog(onDismissRequest = {
                onCancelDialogClicked()
        }, properties = DialogProperties(usePlatformDefaultWidth = false)) {

            // Makes the passed context the LocalContext for everything inside the dialog,
            // including the classic view that CodeInputView creates from it.
            CompositionLocalProvider(LocalContext provides context) {

                // Last code reported by CodeInputView. It is remembered inside the Dialog, which
                // leaves composition when hidden, so it starts empty each time the dialog is shown
                // again.
                val codeValue = remember { mutableStateOf("") }

                // Vertical scrolling keeps the code field and button reachable when the HTML
                // content is tall on a small screen.
                CardView(
                    modifier = supportWideScreen(Modifier.padding(horizontal = paddingMedium)).verticalScroll(rememberScrollState())) {

                    IconButton(onClick = {
                        onCancelDialogClicked()
                    }, modifier = Modifier
                        .padding(4.dp)
                        .size(30.dp)
                        .align(Alignment.End)) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                    }

                    // A null title is drawn as an empty string, which keeps the spacing above the
                    // input the same.
                    Text(
                        modifier = Modifier
                            .padding(start = 5.dp, end = 5.dp, bottom = paddingSmall)
                            .fillMaxWidth(),
                        text = title ?: "",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center)

                    // The web view block is skipped for null or empty HTML.
                    if (htmlContent != null && htmlContent.isNotEmpty()) {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 5.dp,
                                end = 5.dp,
                                bottom = paddingSmall
                            ), contentAlignment = Alignment.TopStart) {
                            NomadWebView(htmlContent = htmlContent,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight())
                        }
                    }

                    // CodeInputView writes both codeValue and codeCompleted, and those two values
                    // drive the button below.
                    CodeInputView(modifier = Modifier.padding(horizontal = 5.dp), codeLength, defaultCodeValue, codeValue, codeCompleted)

                    val buttonTitle = stringResource(R.string.common_validate)
                    // Enabled only for a complete, non-empty code; a click sends the current
                    // codeValue. A null state is passed to the button as Failure(null).
                    LargeThemedCircularProgressButton(
                        modifier = Modifier
                            .padding(
                                start = 5.dp,
                                top = paddingLarge,
                                end = 5.dp,
                                bottom = 30.dp
                            )
                            .fillMaxWidth(),
                        label = buttonTitle,
                        onClick = { onCodeValidated(codeValue.value) },
                        enabled = codeCompleted.value && codeValue.value.isNotEmpty(),
                        state = postValidateCodeState ?: RemoteDataState.Failure(null)
                    )

                }
            }
        }
    }
}

/**
 * factory runs once to create the view. update runs on first composition and again whenever a
 * state it reads changes, such as codeValue, and each time it reapplies the length, the prefill
 * check and a new listener.
 */
@Composable
internal fun CodeInputView(modifier: Modifier = Modifier, length: Int, defaultValue: String?, codeValue: MutableState<String>, codeCompleted: MutableState<Boolean>) {
    val context = LocalContext.current
    androidx.compose.ui.viewinterop.AndroidView(
        modifier = modifier,
        factory = {
            MultiDigitsCodeView(context).apply {
                // Full width and wrapped height, so the Compose modifier sets the horizontal
                // padding and the view sizes its own height.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setSmallAdaptiveDisplay(true)
            }
        },
        update = {
            it.initAsEditableForLength(length)
            if (codeValue.value.isEmpty() && defaultValue != null && defaultValue.isNotEmpty()) {
                // The prefill applies only while nothing is stored yet. For example, a default of
                // "ABC123" with codeValue "" sets the view, marks it complete and stores the code,
                // so the button is enabled at once. After that codeValue is non-empty, and later
                // updates skip this block.
                it.setCode(defaultValue, false)
                codeCompleted.value = true
                codeValue.value = defaultValue
            }
            it.listener = object : MultiDigitsCodeView.MultiDigitsCodeViewListener {
                // A full code is stored and marked complete.
                override fun onCodeCompleted(code: String) {
                    codeCompleted.value = true
                    codeValue.value = code
                }

                // Only the flag is cleared, so codeValue keeps the last full code; the button
                // stays disabled because it also needs codeCompleted.
                override fun onCodeIncomplete() {
                    codeCompleted.value = false
                }
            }
        }
    )
}
