/*
 * Shows a Compose-based rating prompt inside a dialog fragment, as an intro dialog that leads to
 * either a positive or a negative follow-up dialog. The fragment returns an empty ComposeView from
 * onCreateView and sets its content in onStart, where DialogAppRatingIntro builds all three
 * dialogs. Three remembered Boolean states decide which dialog is shown, and a button on the intro
 * hides it and shows one follow-up. Every button is reported to AppRatingDialogViewModel. The
 * positive path opens the store page, the negative path writes a support email, and every exit
 * ends in onDismissed, which dismisses the fragment.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import android.content.Context
import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialogLayout
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class AppRatingDialogFragment : BaseMvvmDialogFragment() {

    /**
     * Built through DialogsViewModelsFactory with requireContext, so it must first be touched once
     * the fragment is attached, as it is in onStart.
     */
    private val viewModel : AppRatingDialogViewModel by viewModels {
        DialogsViewModelsFactory(requireContext())
    }

    companion object {
        const val TAG = "RatingDialogFragment"
        fun newInstance() = AppRatingDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returned with no content; the UI is set in onStart, and the composition is disposed when
        // the view tree's lifecycle owner is destroyed rather than on window detach.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears the dialog window's own background so only the Compose Surface and dialog layouts
        // draw the visible frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Runs on every onStart, so the content is set again each time the fragment restarts.
        view?.let { view ->
            if (view is ComposeView) {
                view.init {
                    Surface(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                        // dismissAllowingStateLoss lets the dismissal go through even after the
                        // host's state has been saved, where a plain dismiss would throw.
                        DialogAppRatingIntro(viewModel, onDismissed = { dismissAllowingStateLoss() })
                    }
                }
            }
        }
    }
}

/**
 * Drives the whole flow with three flags. The intro starts visible and both follow-ups start
 * hidden. The confirm button swaps intro for the positive dialog and the cancel button swaps it
 * for the negative one, so at most one is visible at a time. Closing any dialog calls onDismissed
 * and ends the fragment.
 */
@Composable
fun DialogAppRatingIntro(viewModel: AppRatingDialogViewModel, onDismissed: () -> Unit) {
    observeCommonStates(viewModel)

    val context = LocalContext.current
    val packageManager = context.packageManager
    val applicationInfo = context.applicationInfo
    // The installed application's label is passed into the intro message text.
    val applicationName = packageManager.getApplicationLabel(applicationInfo)
    val introDialogVisible = remember {
        mutableStateOf(true)
    }
    val positiveDialogVisible = remember {
        mutableStateOf(false)
    }
    val negativeDialogVisible = remember {
        mutableStateOf(false)
    }
    // The close button of the intro skips both follow-ups and dismisses directly.
    DialogWithCloseButton(
        fromContext = context,
        showDialog = introDialogVisible,
        onCancelDialogClicked = onDismissed
    ) {
        val titleText = stringResource(id = R.string.ratingPopup_main_title_text)
        val bodyText = stringResource(id = R.string.ratingPopup_main_message_text, applicationName)
        val positiveButtonText = stringResource(id = R.string.ratingPopup_main_positiveButton_text)
        val negativeButtonText = stringResource(id = R.string.ratingPopup_main_negativeButton_text)

        NomadDialogLayout(
            title = titleText,
            message = bodyText,
            iconComposable = { DialogIconsUtils.MainIcon() },
            confirmButtonLabel = positiveButtonText,
            cancelButtonLabel = negativeButtonText,
            onConfirmButtonClicked = {
                viewModel.onPositiveButtonClicked()
                positiveDialogVisible.value = true
                introDialogVisible.value = false
            }, onCancelButtonClicked = {
                viewModel.onNegativeButtonClicked()
                negativeDialogVisible.value = true
                introDialogVisible.value = false
            }
        )
    }
    // Both follow-ups are always composed; each renders only while its flag is true.
    DialogAppRatingPositive(
        viewModel = viewModel,
        visible = positiveDialogVisible,
        onDismissed = { onDismissed() }
    )
    DialogAppRatingNegative(
        viewModel = viewModel,
        visible = negativeDialogVisible,
        onDismissed = { onDismissed() }
    )
}

/**
 * Positive follow-up: offers a store review, a decline button and a "never ask again" link, and
 * each of them dismisses the fragment.
 */
@Composable
private fun DialogAppRatingPositive(
    viewModel: AppRatingDialogViewModel,
    visible: MutableState<Boolean>,
    onDismissed: () -> Unit
) {
    val activity = LocalContext.current
    // The scope is tied to this composable, so if the dialog leaves composition during the delay
    // below, the coroutine is cancelled and onDismissed is not called from it.
    val coroutineScope = rememberCoroutineScope()
    DialogWithCloseButton(
        fromContext = activity,
        showDialog = visible,
        onCancelDialogClicked = { onDismissed() }
    ) {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val titleText = stringResource(id = R.string.ratingPopup_positiveOpinion_title_text)
            val bodyText = stringResource(id = R.string.ratingPopup_positiveOpinion_message_text_android)
            val positiveButtonText = stringResource(id = R.string.ratingPopup_positiveOpinion_positiveButton_text)
            val negativeButtonText = stringResource(id = R.string.ratingPopup_positiveOpinion_negativeButton_text)

            NomadDialogLayout(
                title = titleText,
                message = bodyText,
                iconComposable = { DialogIconsUtils.MainIcon() },
                confirmButtonLabel = positiveButtonText,
                cancelButtonLabel = negativeButtonText,
                onConfirmButtonClicked = {
                    viewModel.onLeaveRewiewButtonClicked()
                    launchPlayStorePage(activity)
                    coroutineScope.launch {
                        // The fragment stays open for one second after the store intent is fired,
                        // then dismisses.
                        delay(1000)
                        onDismissed()
                    }
                },
                onCancelButtonClicked = {
                    onDismissed()
                }
            )
            // Shown under the buttons as a clickable line; it records the choice in the ViewModel
            // and then dismisses.
            val doNotAskAgainText = stringResource(id = R.string.common_never_ask_again_text)
            Text(text = doNotAskAgainText,
                modifier = Modifier
                    .padding(top = 0.dp)
                    .clickable {
                        viewModel.onDontAskAgainClicked()
                        onDismissed()
                    },
                color = AppTheme.alternateColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center)
            // Adds 24dp of space below the link inside the dialog.
            Spacer(Modifier.size(24.dp))
        }
    }
}

/**
 * Negative follow-up: confirm opens a pre-filled email to the configured support address and
 * dismisses at once, and cancel only dismisses.
 */
@Composable
private fun DialogAppRatingNegative(
    viewModel: AppRatingDialogViewModel,
    visible: MutableState<Boolean>,
    onDismissed: () -> Unit
) {
    val activity = LocalContext.current
    DialogWithCloseButton(
        fromContext = activity,
        showDialog = visible,
        onCancelDialogClicked = { onDismissed() }
    ) {
        val titleText = stringResource(id = R.string.ratingPopup_negativeOpinion_title_text)
        val bodyText = stringResource(id = R.string.ratingPopup_negativeOpinion_message_text)
        val positiveButtonText = stringResource(id = R.string.ratingPopup_negativeOpinion_positiveButton_text)
        val negativeButtonText = stringResource(id = R.string.ratingPopup_positiveOpinion_negativeButton_text)

        NomadDialogLayout(
            title = titleText,
            message = bodyText,
            iconComposable = { DialogIconsUtils.MainIcon() },
            confirmButtonLabel = positiveButtonText,
            cancelButtonLabel = negativeButtonText,
            onConfirmButtonClicked = {
                launchNegativeRatingEmailIntent(activity, viewModel.getSupportEmail())
                onDismissed()
            },
            onCancelButtonClicked = {
                onDismissed()
            }
        )
    }
}

/**
 * Any exception from startActivity, such as no activity handling the store intent, is logged and
 * swallowed, and the caller still goes on to dismiss.
 */
private fun launchPlayStorePage(context: Context) {
    try {
        context.startActivity(IntentUtils.createStoreIntent(context, context.packageName))
    } catch (ex: Exception) {
        Timber.e("Could not open store page")
    }
}

/**
 * Builds a subject containing the app label and a body with one labelled line each for app name,
 * version and "Android" plus the OS release, then a dashed separator, two blank lines and a
 * comment heading under which the user writes.
 */
private fun launchNegativeRatingEmailIntent(context: Context, supportEmail: String?) {
    val packageManager = context.packageManager
    val applicationInfo = context.applicationInfo
    val applicationName = packageManager.getApplicationLabel(applicationInfo)
    val subject = getLabel(context, R.string.ratingPopup_negativeOpinion_email_subject, applicationName)
    var content = StringBuilder()
    content.appendLine(getLabel(context, R.string.ratingPopup_negativeOpinion_email_content_infos_title))
    content.append(getLabel(context, R.string.ratingPopup_negativeOpinion_email_content_application_name)).append(" ").appendLine(applicationName)
    // The version is read from the installed package, so it matches the running release.
    val versionName = packageManager.getPackageInfo(context.packageName, 0).versionName
    content.append(getLabel(context, R.string.ratingPopup_negativeOpinion_email_content_application_version)).append(" ").appendLine(versionName)
    content.append(getLabel(context, R.string.ratingPopup_negativeOpinion_email_content_os_version)).append(" Android ").appendLine(Build.VERSION.RELEASE)
    // appendLine adds a third newline after the two in the string, which leaves two empty lines
    // under the separator.
    content.appendLine("--------------------------------------------\n\n")
    content.appendLine(getLabel(context, R.string.ratingPopup_negativeOpinion_email_content_comment_title))

    // A failure to start the mail activity is logged and swallowed, and the caller still
    // dismisses.
    try {
        context.startActivity(IntentUtils.createGmailIntent(supportEmail ?: "", subject, content.toString()))
    } catch (ex: Exception) {
        Timber.e("Could not send email to support")
    }
}
