/*
 * Dialog composables built on Compose's Dialog window, each shown only while its
 * MutableState<Boolean> flag or its caller's composition keeps it alive. SimpleDialog is a text
 * alert, and DialogError turns a RemoteDataState.Failure into one. DialogWrapper,
 * DialogWithCloseButton and DialogColoredWithCloseButton put caller content in a CardBox sized by
 * largeDialog. NomadDialog renders NomadDialogLayout inside DialogWithCloseButton, and
 * DialogDualColor is a two-button prompt that back presses cannot close. Most variants pass an
 * optional Context as LocalContext, because their content is composed in the dialog's own window.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.blue
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.useDarkMode
import com.jaldevan.balthazar.android.ui.core.compose.theme.veryLightBlue
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import java.util.Locale

/**
 * Bold 14sp style for SimpleDialog's uppercased action labels; font family comes from the app
 * theme.
 */
val dialogButtonTextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = appFontFamily)
/**
 * Same size and family as dialogButtonTextStyle but with normal weight.
 */
val dialogButtonLightTextStyle =
    TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = appFontFamily)

/**
 * Width fraction of the dialog window: 60% on tablets and 95% otherwise, so a 400dp-wide phone
 * window gives a 380dp card. Callers set usePlatformDefaultWidth = false so this fraction is not
 * capped by the platform's default dialog width.
 */
@Composable
fun Modifier.largeDialog() = fillMaxWidth(if (isTablet()) 0.6f else 0.95f)

/**
 * Text alert with an optional title, a message and one or two uppercased text buttons. Callers
 * open it by setting showDialog to true, and every exit path sets it back to false.
 */
@Composable
fun SimpleDialog(
    fromContext: Context? = null,
    showDialog: MutableState<Boolean>,
    title: String = "",
    message: String,
    cancelButtonLabel: String? = null,
    onCancelButtonClicked: (() -> Unit)? = null,
    confirmButtonLabel: String? = null,
    onConfirmButtonClicked: (() -> Unit)? = null
) {
    // Nothing is composed while the flag is false, so the Dialog window only exists while it is
    // true.
    if (showDialog.value) {
        // Back press or outside tap runs the cancel callback first and then hides the dialog,
        // which is the reverse of the cancel button's order. It is keyed on both inputs so a new
        // callback or state object is not missed.
        val onDismiss = remember(onCancelButtonClicked, showDialog) {
            {
                onCancelButtonClicked?.invoke()
                showDialog.value = false
            }
        }
        Dialog(onDismissRequest = onDismiss) {
            // Content of a Dialog is composed in a separate window; providing fromContext, or the
            // caller's context when null, decides which context the texts inside read from.
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                Surface(
                    shape = AppTheme.cardShape,
                    color = AppTheme.cardBackgroundColor,
                ) {
                    Column(modifier = Modifier.padding(paddingLarge)) {
                        // An empty title is treated as no title and takes no space.
                        if (title.isNotEmpty()) {
                            Text(
                                text = title,
                                modifier = Modifier.padding(bottom = paddingMedium),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Text(text = message)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 30.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The cancel button appears only for a non-null, non-empty label. The
                            // confirm button below is always shown.
                            if (!cancelButtonLabel.isNullOrEmpty()) {
                                val onCancel: () -> Unit = remember(onCancelButtonClicked, showDialog) {
                                    {
                                        // The button hides the dialog before running the callback,
                                        // so the callback may set showDialog to true again to
                                        // reopen it.
                                        showDialog.value = false
                                        onCancelButtonClicked?.invoke()
                                    }
                                }
                                TextThemed(
                                    modifier = Modifier.clickable(onClick = onCancel),
                                    text = cancelButtonLabel.uppercase(),
                                    style = dialogButtonTextStyle
                                )
                                // Gap between the two buttons, only when the cancel button is
                                // present.
                                Spacer(modifier = Modifier.size(24.dp))
                            }
                            val onConfirm: () -> Unit = remember(onConfirmButtonClicked, showDialog) {
                                {
                                    showDialog.value = false
                                    onConfirmButtonClicked?.invoke()
                                }
                            }
                            // A null confirm label falls back to the shared OK string. The confirm
                            // label is uppercased with Locale.ROOT, while the cancel label uses
                            // the default locale.
                            TextThemed(
                                modifier = Modifier.clickable(onClick = onConfirm),
                                text = (confirmButtonLabel
                                    ?: stringResource(id = R.string.common_alert_OkButton_text)).uppercase(Locale.ROOT),
                                style = dialogButtonTextStyle
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a SimpleDialog only while state is RemoteDataState.Failure; any other state, including
 * null, hides it. With onRetryButtonClicked given, the buttons are Close and Retry; without it
 * there is a single OK button.
 */
@Composable
fun DialogError(
    fromContext: Context,
    state: RemoteDataState<*>?,
    viewModel: IViewModelWithRemoteDataState?,
    onRetryButtonClicked: (() -> Unit)?
) {
    // Local visibility flag, remembered across recompositions and driven from state on each
    // composition.
    val showDialog = remember { mutableStateOf(false) }
    if (state is RemoteDataState.Failure) {
        // Set to true on every composition while the failure lasts, so visibility follows state
        // rather than earlier dismissals.
        showDialog.value = true
        SimpleDialog(
            fromContext = fromContext,
            showDialog = showDialog,
            title = stringResource(id = R.string.common_errorView_title_text),
            message = ErrorUtils.getErrorMessage(fromContext, state.error) ?: "",
            cancelButtonLabel = if (onRetryButtonClicked != null) {
                stringResource(id = R.string.common_alert_closeButton_text)
            } else {
                null
            },
            onCancelButtonClicked = remember(viewModel) {
                {
                    viewModel?.onPostDataErrorDialogDismissed()
                    showDialog.value = false
                }
            },
            confirmButtonLabel = if (onRetryButtonClicked != null) stringResource(id = R.string.common_alert_retryButton_text) else {
                null
            },
            onConfirmButtonClicked = onRetryButtonClicked ?: remember(viewModel) {
                {
                    viewModel?.onPostDataErrorDialogDismissed()
                    showDialog.value = false
                }
            }
        )
    } else {
        showDialog.value = false
    }
}

/**
 * Generic dialog frame that puts dialogContent in a borderless CardBox with medium horizontal
 * padding and largeDialog width. Back press and outside tap can each be turned off, and noDim
 * removes the window's background dimming.
 */
@Composable
fun DialogWrapper(
    fromContext: Context? = null,
    noDim: Boolean = false,
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    showDialog: MutableState<Boolean>,
    onCancelDialogClicked: () -> Unit = {
        showDialog.value = false
    },
    dialogContent: @Composable () -> Unit
) {
    // While the flag is false nothing is composed; the default onCancelDialogClicked just clears
    // it.
    if (showDialog.value) {
        Dialog(
            onDismissRequest = onCancelDialogClicked,
            properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress,
                dismissOnClickOutside = dismissOnClickOutside,
                usePlatformDefaultWidth = false
            )
        ) {
            // The composed view's parent is cast to DialogWindowProvider to reach the dialog
            // Window; if the cast fails, dimming is left unchanged.
            if (noDim) {
                ((LocalView.current.parent) as? DialogWindowProvider)?.let {
                    // Removes dim on dialog
                    it.window.setDimAmount(0f)
                }
            }
            // Same context override as SimpleDialog, so resources inside dialogContent resolve
            // from fromContext when given.
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                CardBox(
                    modifier = Modifier
                        .padding(
                            horizontal = paddingMedium,
                            vertical = 0.dp
                        )
                        .largeDialog(),
                    border = null
                ) {
                    dialogContent()
                }
            }
        }
    }
}

/**
 * A dialog with big close icon button
 */
@Composable
fun DialogWithCloseButton(
    fromContext: Context? = null,
    noDim: Boolean = false,
    dismissable: Boolean = true,
    showDialog: MutableState<Boolean>,
    onCancelDialogClicked: () -> Unit = {
        showDialog.value = false
    },
    dialogContent: @Composable () -> Unit
) {
    // A single dismissable flag controls back press, outside tap and whether the close icon is
    // drawn, so a non-dismissable dialog only closes through its own content.
    if (showDialog.value) {
        Dialog(
            onDismissRequest = onCancelDialogClicked,
            properties = DialogProperties(
                dismissOnBackPress = dismissable,
                dismissOnClickOutside = dismissable,
                usePlatformDefaultWidth = false
            )
        ) {
            if (noDim) {
                ((LocalView.current.parent) as? DialogWindowProvider)?.let {
                    // Removes dim on dialog
                    it.window.setDimAmount(0f)
                }
            }
            // Content is composed first and the close icon after it, aligned to the card's top-end
            // corner.
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                CardBox(
                    modifier = Modifier
                        .padding(
                            horizontal = paddingMedium,
                            vertical = 0.dp
                        )
                        .largeDialog(),
                    border = null
                ) {
                    dialogContent()
                    if (dismissable) {
                        // The icon calls onCancelDialogClicked, the same callback the Dialog uses
                        // for back press and outside tap.
                        IconButton(onClick = onCancelDialogClicked, modifier = Modifier
                            .padding(8.dp)
                            .size(30.dp)
                            .align(Alignment.TopEnd)) {
                            ComposableSingletonsDialogs.closeIconDarkMode()
                        }
                    }
                }
            }
        }
    }
}


/**
 * Dialog with a caller-chosen card background that is always dismissable: back press, outside tap
 * and the top-end close icon all set showDialog to false. No callback is offered for the
 * dismissal.
 */
@Composable
fun DialogColoredWithCloseButton(
    fromContext: Context? = null,
    showDialog: MutableState<Boolean>,
    dialogBackgroundColor: Color,
    dialogContent: @Composable () -> Unit
) {
    if (showDialog.value) {
        Dialog(
            onDismissRequest = {
                showDialog.value = false
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                // wrapContentHeight lets the card shrink to its content height inside the
                // full-screen window that usePlatformDefaultWidth = false allows.
                CardBox(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(
                            horizontal = paddingMedium
                        )
                        .largeDialog(),
                    border = null,
                    cardBackgroundColor = dialogBackgroundColor
                ) {
                    dialogContent()
                    // Same placement as in DialogWithCloseButton, but it clears the flag directly.
                    IconButton(onClick = { showDialog.value = false }, modifier = Modifier
                        .padding(8.dp)
                        .size(30.dp)
                        .align(Alignment.TopEnd)) {
                        ComposableSingletonsDialogs.closeIconDarkGray()
                    }
                }
            }
        }
    }
}

/**
 * Prompt with a light-blue header band holding the title and message, an optional filled OK button
 * and a blue cancel link. It has no visibility flag: it stays up while composed, and
 * onButtonClicked receives true for OK and false for cancel, so the caller must stop composing it
 * to close it.
 */
@Composable
fun DialogDualColor(
    title: String?,
    message: String,
    okLabel: String?,
    cancelLabel: String,
    onButtonClicked: (Boolean) -> Unit
) {
    // Read before the Dialog so the caller's context, not the dialog window's, is provided inside.
    val context = LocalContext.current
    // The empty dismiss request means an outside tap closes nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        CompositionLocalProvider(LocalContext provides (context)) {
            // Swallows back presses so the dialog can only be closed with its buttons
            BackHandler {
            }
            CardBox(
                onClick = {},
                modifier = Modifier
                    .largeDialog()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 8.dp
                    )
                    .wrapContentHeight(),
                border = null
            ) {
                // Outer column centres the buttons; the inner column carries the header background
                // across the full width.
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {

                    Column(modifier = Modifier
                        .background(veryLightBlue)
                        .fillMaxWidth()) {
                        Spacer(Modifier.size(30.dp))
                        // A null title drops both the title text and its 14dp gap; an empty string
                        // would still take space.
                        if (title != null) {
                            Text(
                                text = title,
                                modifier = Modifier
                                    .padding(horizontal = paddingMedium)
                                    .fillMaxWidth(),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                                color = colorTextDefault
                            )
                            Spacer(modifier = Modifier.size(14.dp))
                        }
                        Text(
                            text = message,
                            modifier = Modifier
                                .padding(horizontal = paddingMedium)
                                .fillMaxWidth(),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            color = colorTextDefault
                        )
                        Spacer(modifier = Modifier.size(24.dp))
                    }
                    // With a null okLabel only the cancel link is shown, so onButtonClicked can
                    // only receive false.
                    if (okLabel != null) {
                        Spacer(modifier = Modifier.size(18.dp))
                        AlternateColorButton(label = okLabel, onClick = { onButtonClicked.invoke(true) })
                    }
                    Spacer(modifier = Modifier.size(18.dp))
                    // Cancel is a tappable text line rather than a button, using clickableUnbound
                    // from the project utils.
                    Text(text = cancelLabel, modifier = Modifier
                        .fillMaxWidth()
                        .clickableUnbound { onButtonClicked.invoke(false) }
                        .padding(bottom = 12.dp), fontSize = 12.sp, textAlign = TextAlign.Center, color = blue)
                    Spacer(modifier = Modifier.size(10.dp))
                }
            }
        }
    }
}

/**
 * Convenience overload that turns a drawable resource id into the icon slot and forwards
 * everything else. An id of 0 or less shows a 16dp spacer instead of an image. This overload has
 * no secondary-button parameters, so none is shown.
 */
@Composable
fun NomadDialog(
    model: BaseViewModel?,
    title: String?,
    message: String?,
    iconResId: Int,
    confirmButtonLabel: String?,
    cancelButtonLabel: String?,
    onConfirmButtonClicked: () -> Unit,
    onCancelButtonClicked: () -> Unit,
    onCloseIconClicked: () -> Unit = onCancelButtonClicked,
    confirmButtonRemoteDataState: RemoteDataState<*>? = null,
    dismissable: Boolean = true
) {
    NomadDialog(
        model,
        title,
        message,
        iconComposable = {
            if (iconResId > 0) {
                Image(
                    painter = painterResource(id = iconResId),
                    contentDescription = "",
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    alignment = Alignment.TopCenter
                )
            } else {
                Spacer(modifier = Modifier.size(16.dp))
            }
        },
        confirmButtonLabel,
        cancelButtonLabel,
        onConfirmButtonClicked,
        onCancelButtonClicked,
        onCloseIconClicked,
        confirmButtonRemoteDataState,
        dismissable = dismissable
    )
}

/**
 * Full NomadDialog: shows NomadDialogLayout inside DialogWithCloseButton. Its visibility flag
 * starts true and is never cleared here, so it stays open while composed; close icon, back press
 * and outside tap all call onCloseIconClicked, which defaults to onCancelButtonClicked.
 */
@Composable
fun NomadDialog(
    model: BaseViewModel?,
    title: String?,
    message: String?,
    iconComposable: @Composable () -> Unit,
    confirmButtonLabel: String?,
    cancelButtonLabel: String?,
    onConfirmButtonClicked: () -> Unit,
    onCancelButtonClicked: () -> Unit,
    onCloseIconClicked: () -> Unit = onCancelButtonClicked,
    confirmButtonRemoteDataState: RemoteDataState<*>? = null,
    dismissable: Boolean = true,
    secondaryActionButtonLabel: String? = null,
    onSecondaryButtonClicked: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // When a view model is given, observeCommonStates is composed for it alongside the dialog.
    model?.let { observeCommonStates(it) }
    // Remembered once, so repeated recompositions do not re-open or re-create the window state.
    val showDialog = remember { mutableStateOf(true) }
    DialogWithCloseButton(
        fromContext = context,
        dismissable = dismissable,
        showDialog = showDialog,
        onCancelDialogClicked = onCloseIconClicked
    ) {
        // Arguments are positional and must keep NomadDialogLayout's parameter order; swapping the
        // two labels or callbacks would compile silently.
        NomadDialogLayout(
            title,
            message,
            iconComposable,
            confirmButtonLabel,
            cancelButtonLabel,
            onConfirmButtonClicked,
            onCancelButtonClicked,
            confirmButtonRemoteDataState,
            secondaryActionButtonLabel,
            onSecondaryButtonClicked = onSecondaryButtonClicked
        )
    }
}

/**
 * Centred column, top to bottom: optional title, icon slot, optional message, optional confirm
 * progress button, optional outlined secondary button and optional cancel text. Each optional part
 * is omitted when its label or text is null, so a dialog with all labels null shows only text and
 * icon.
 */
@Composable
fun NomadDialogLayout(
    title: String?,
    message: String?,
    iconComposable: @Composable () -> Unit,
    confirmButtonLabel: String?,
    cancelButtonLabel: String?,
    onConfirmButtonClicked: () -> Unit,
    onCancelButtonClicked: () -> Unit,
    confirmButtonRemoteDataState: RemoteDataState<*>? = null,
    secondaryActionButtonLabel: String? = null,
    onSecondaryButtonClicked: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = paddingMedium, top = 0.dp, end = paddingMedium, paddingLarge),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(30.dp))
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(start = paddingMedium, bottom = 8.dp, end = paddingMedium),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                color = if (useDarkMode()) Color.White else colorTextDefault
            )
        }
        iconComposable()

        if (message != null) {
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = 8.dp),
                fontSize = 16.sp,
                color = if (useDarkMode()) Color.White else colorTextDefault,
                textAlign = TextAlign.Center
            )
        }

        if (confirmButtonLabel != null) {
            // The confirm button receives confirmButtonRemoteDataState so it can reflect the
            // request it starts, shown as a circular progress button; a null state passes through
            // unchanged.
            ColoredCircularProgressButton(
                modifier = Modifier.padding(top = 16.dp),
                label = confirmButtonLabel,
                onClick = onConfirmButtonClicked,
                buttonBackgroundColor = AppTheme.alternateColor,
                state = confirmButtonRemoteDataState,
                fontSize = 15.sp
            )
        }

        if (secondaryActionButtonLabel != null) {
            ColoredBorderButton(
                modifier = Modifier.padding(top = 16.dp),
                buttonBorderColor = AppTheme.alternateColor,
                label = secondaryActionButtonLabel,
                onClick = { onSecondaryButtonClicked?.invoke() },
                fontSize = 15.sp
            )
        }

        if (cancelButtonLabel != null) {
            Text(
                text = cancelButtonLabel,
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 8.dp)
                    .clickable(onClick = onCancelButtonClicked),
                color = if (useDarkMode()) Color.White else AppTheme.alternateColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Design-time preview of a NomadDialog with an icon, rendered inside AppTheme so theme colours and
 * shapes resolve.
 */
@Preview
@Composable
fun PreviewNomadDialogWithIcon() {
    // sets the correct appTheme to run your composable
    AppTheme {
        ComposableSingletonsDialogs.familyResultsDialog()
    }
}
