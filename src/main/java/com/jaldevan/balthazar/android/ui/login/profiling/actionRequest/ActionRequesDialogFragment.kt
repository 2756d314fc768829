/*
 * Shows a dialog that asks the user to pick one of several actions, built from the view model's
 * uiState: optional media, an optional title, a checked bullet list and one button per action.
 * Loading starts once when the dialog enters composition, and nothing inside the dialog is drawn
 * until uiState holds a value. A click calls onActionButtonClicked, and postActionState then
 * drives what follows: a loader overlay while loading, an error dialog with retry on failure, and
 * onCloseButtonClicked on success. A mandatory state stops the user from dismissing the dialog.
 */
package com.jaldevan.balthazar.android.ui.login.profiling.actionRequest

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreGood
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory

@Composable
fun DialogActionRequest(viewModel: ActionRequestViewModel = viewModel(factory = LoginViewModelsFactory()),
                                        onCloseButtonClicked: () -> Unit){

    viewModel.observeCommonStates()

    val context = LocalContext.current

    val refreshUserDataOnDismiss = remember { mutableStateOf(true) }

    val uiStateData =  viewModel.uiState
    val postActionRequestState =  viewModel.postActionState

    // Keyed on Unit, so loadData runs once per entry into composition and not again on
    // recomposition.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.loadData()
    })

    // Before uiState has loaded, this is false, so the dialog can be dismissed until the loaded
    // state marks it mandatory.
    val mandatoryDialog = uiStateData.value?.mandatory ?: false

    // showDialog starts true and this function never sets it false itself; closing goes through
    // the caller's onCloseButtonClicked, either from the cancel action or on success.
    DialogWithCloseButton(
        dismissable = !mandatoryDialog,
        showDialog = remember { mutableStateOf(true) },
        onCancelDialogClicked = {
            refreshUserDataOnDismiss.value = false
            onCloseButtonClicked()
        },
        dialogContent = {

            uiStateData.value?.let { uiState ->
                Box(){

                    // The Box lets the loader below be drawn centred over the scrollable content
                    // instead of pushing it down.
                    ScreenContentScrollableColumn(Modifier.fillMaxWidth().padding(horizontal = paddingMedium), horizontalAlignment = Alignment.CenterHorizontally) {

                        // Media
                        uiState.mediaId?.let {
                            // The top spacer only appears with the media, so a dialog without
                            // media starts directly at the title.
                            Spacer(modifier = Modifier.size(paddingLarge))
                            MediaImage(Modifier.heightIn(max=70.dp), it)
                        }

                        uiState.title?.let { title ->
                            Text(
                                modifier = Modifier.fillMaxWidth().padding(vertical=paddingMedium),
                                text = title,
                                color = AppTheme.alternateColor,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                            )
                        }

                        // Each bullet is destructured into a title and a message, and each becomes
                        // one row with a check icon.
                        uiState.bullets.forEach { (title, message) ->
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 5.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top) {

                                Icon(modifier = Modifier
                                    .padding(top = 3.dp)
                                    .size(16.dp),
                                    painter = painterResource(id = R.drawable.check_white_rounded),
                                    contentDescription = null,
                                    tint = colorScoreGood)
                                Spacer(modifier = Modifier.size(10.dp))
                                // The bold part carries a trailing " :" when a message follows
                                val boldTitle = if (!message.isBlank()) "$title :" else title
                                // boldTitle is passed as the part to render bold. For example,
                                // title "Fast" with message "No fees" gives "Fast :  No fees" with
                                // "Fast :" bold, and a blank message gives "Fast  " with "Fast"
                                // bold.
                                Text(
                                    text = "$boldTitle  $message".toAnnotatedStringFontBold(boldTitle),
                                    fontSize = 16.sp,
                                )
                            }
                        }

                        Spacer(modifier = Modifier.size(20.dp))

                        uiState.actions.forEach { action ->
                            Spacer(modifier = Modifier.size(12.dp))
                            // Highlighted actions get the filled alternate-colour button; all
                            // others are drawn as clickable centred text.
                            if(action.highlighted){
                                // The button is enabled only while postActionState is null, so
                                // once any request has started, even one that failed, it stays
                                // disabled and further attempts go through the error dialog's
                                // retry.
                                AlternateColorButton(
                                    Modifier.fillMaxWidth(),
                                    label = action.label,
                                    {
                                        viewModel.onActionButtonClicked(action = action)
                                    },
                                    enabled = postActionRequestState.value == null,
                                )
                            }
                            else{
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .heightIn(min = 36.dp)
                                        .clickable(onClick = {
                                            if(postActionRequestState.value == null){
                                                viewModel.onActionButtonClicked(action = action)
                                            }
                                        }),
                                    text = action.label,
                                    textAlign = TextAlign.Center,
                                    color = AppTheme.alternateColor
                                )
                            }
                        }

                        Spacer(modifier = Modifier.size(paddingMedium))


                    }

                    // The loader covers the content only while a request is in flight.
                    if (postActionRequestState.value is RemoteDataState.Loading) {
                        LoaderView(Modifier.align(Alignment.Center))
                    }
                }


            }

            when(postActionRequestState.value){
                // Both null and Loading draw nothing here, because the loader for Loading is
                // already shown inside the Box above.
                null ->{}
                RemoteDataState.Loading -> {}
                is RemoteDataState.Failure -> {
                    // Retry resends the failure's objectToRetry only when it is an
                    // ActionRequestAction; for any other object the retry click does nothing in
                    // this function.
                    DialogError(fromContext = context, state = postActionRequestState.value, viewModel = viewModel, onRetryButtonClicked = {
                        val objectToRetry = (postActionRequestState.value as RemoteDataState.Failure).objectToRetry
                        if(objectToRetry is ActionRequestAction){
                            viewModel.onActionButtonClicked(objectToRetry)
                        }
                    })
                }
                is RemoteDataState.Success -> {
                    // Success closes the dialog through onCloseButtonClicked directly, not through
                    // onCancelDialogClicked, so refreshUserDataOnDismiss keeps its initial true
                    // value in this path.
                    onCloseButtonClicked()
                }
            }

        }
    )
}
