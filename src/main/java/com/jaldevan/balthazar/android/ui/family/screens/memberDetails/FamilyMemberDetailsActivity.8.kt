package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorIntermediateButon
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.GamingIntermediateCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyCodeInputDialog
import com.jaldevan.balthazar.android.ui.family.screens.details.DialogChooseAvatarChoices

/** Member parent details */
@Composable
private fun MemberParentScreen(detailsState: FamilyMemberDetailsUIState,
                               model: FamilyMemberDetailsViewModel) {
    val context = LocalContext.current
    // Both flags are remembered per composition and shared with the content and the dialogs, so
    // either side can open or close a dialog.
    val isAvatarDialogVisible = remember { mutableStateOf(false) }
    val isFamilyCodeDialogVisible = remember { mutableStateOf(false) }

    ScreenContentScrollableColumnNoHorizontalPadding {

        memberParentScreenContent(detailsState, model, isAvatarDialogVisible, isFamilyCodeDialogVisible)
    }

    // Passing a null onClose leaves closing to the shared visibility flag. A submitted code goes
    // to the model as another family being joined.
    FamilyCodeInputDialog(
        isVisible = isFamilyCodeDialogVisible,
        onClose = null,
        onAction = model::onAnotherFamilyJoined)

    // Show avatar choice dialog if needed
    if (isAvatarDialogVisible.value) {
        // This dialog is composed only while the flag is true, so its own state is dropped each
        // time it closes. The empty lambda ignores that callback, and only a received file URI
        // reaches the model.
        DialogChooseAvatarChoices(context, isAvatarDialogVisible, false, {
        }, onAvatarFileReceived = { fileUri ->
            model.onAvatarFileSelected(fileUri)
        })
    }
}

/** Card Family, parent, action */
@Composable
fun CardFamilyParentAction(modifier: Modifier = Modifier,
                           message : String,
                           buttonLabel : String,
                           @DrawableRes iconResourceId: Int,
                           cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
                           remoteDataStateForButton : RemoteDataState<*>? = null,
                           onClick: () -> Unit,) {
    CardRowCentered(
        modifier = modifier,
        backgroundColor = cardBackgroundColor,
        cornerRadius = 0.dp) {
        // The image width is fixed at 115dp, so the text column gets whatever width is left in the
        // row.
        Image(painter = painterResource(id = iconResourceId),
            contentDescription = null,
            modifier = Modifier
                .width(115.dp)
                .padding(
                    top = 0.dp,
                    end = 22.dp,
                    bottom = 0.dp,
                    start = if (R.drawable.ic_family_heart == iconResourceId) 0.dp else 14.dp,
                ))
        Column(Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
            TextI18NWithStrongAsExtraBold(message,
                Modifier
                    .padding(
                        top = 16.dp,
                        end = 14.dp,
                        bottom = 24.dp,
                        start = 0.dp,
                    ))
            // A non-null state selects the button that can show progress for that remote state.
            // Null falls back to the plain button, which has no progress display.
            if(remoteDataStateForButton != null) {
                GamingIntermediateCircularProgressButton(Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = 0.dp,
                        end = paddingMedium,
                        bottom = 0.dp,
                        start = 0.dp,
                    ),
                    buttonLabel,
                    onClick = onClick,
                    isExpanded = false,
                    progressState = remoteDataStateForButton)
            } else {
                AlternateColorIntermediateButon(Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = 0.dp,
                        end = paddingMedium,
                        bottom = 0.dp,
                        start = 0.dp,
                    ),
                    buttonLabel,
                    onClick = onClick,
                    isExpanded = false)
            }

            // This spacer keeps 20dp under the button, because the button's own padding sets no
            // bottom space.
            Spacer(Modifier.size(20.dp))
        }
    }
}

/**
 * A null state sends a null login token to the model, so that case is left for the model to
 * handle.
 */
private fun loginToMemberAccount(
    model: FamilyMemberDetailsViewModel,
    detailsState: FamilyMemberDetailsUIState?
) {
    model.onCardLoginToMemberAccountClicked(detailsState?.loginToken)
}
