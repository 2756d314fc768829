package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialogLayout
import com.jaldevan.balthazar.android.ui.core.compose.components.largeDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R

/**
 * Confirmation popup asking the user to accept being contacted by one or more schools.
 */
@Composable
fun DialogSchoolContactAcceptance(
    forMultipleLeads : Boolean = false,
    onValidateButtonClicked: () -> Unit,
    onCloseButtonClicked: () -> Unit
) {
    val context: Context = LocalContext.current
    // Starts as null so the layout shows no loading state until validation; it is only ever set to
    // Loading here, so completion or failure must be handled by the caller, typically by removing
    // this composable.
    val screenState: MutableState<RemoteDataState?> = remember {
        mutableStateOf(null)
    }
    // Local visibility flag; once false the dialog is gone for the life of this composition and
    // nothing here reopens it, so showing it again needs a fresh composition.
    val openDialog = remember { mutableStateOf(true) }
    if (openDialog.value) {
        Dialog(
            onDismissRequest = {
                // Dismiss the dialog when the user clicks outside the dialog or on the back
                // button.
                openDialog.value = false
                onCloseButtonClicked()
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // The dialog content lives in a separate window composition, so the outer context is
            // re-provided here to keep resources and context-dependent calls resolving against the
            // host screen.
            CompositionLocalProvider(LocalContext provides context) {
                // Back press closes the dialog the same way as an outside tap: hide it first, then
                // notify the caller, so the dialog never stays shown after the callback.
                BackHandler {
                    openDialog.value = false
                    onCloseButtonClicked()
                }
                CardBox(
                    modifier = Modifier
                        .padding(horizontal = paddingMedium)
                        .largeDialog(),
                    elevation = 0.dp
                )
                {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(AppTheme.cardBackgroundColor),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    )
                    {
                        // Defaults to the single-school wording unless the caller flags several
                        // leads.
                        val messageId = if(!forMultipleLeads){
                            R.string.sponsorContactScreen_contactConfirmPopup_text_singleSchool
                        }else {
                            R.string.sponsorContactScreen_contactConfirmPopup_text_multipleSchools
                        }
                        NomadDialogLayout(
                            message = stringResource(id = messageId),
                            extraBody = {
                                Spacer(modifier = Modifier.size(12.dp))
                            },
                            positiveButtonText = "   ${stringResource(id = R.string.common_validate)}   ",
                            negativeButtonText = stringResource(id = R.string.common_alert_cancelButton_text),
                            onPositiveButtonClicked = {
                                screenState.value = RemoteDataState.Loading
                                onValidateButtonClicked()
                            },
                            onNegativeButtonClicked = {
                                openDialog.value = false
                                onCloseButtonClicked()
                            },
                            state = screenState.value,

                            )

                        Text(
                            text = stringResource(id = R.string.sponsorContactScreen_contactConfirmPopup_footerText),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(modifier = Modifier.size(30.dp))
                    }
                }
            }
        }
    }
}
