package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.jaldevan.R

@Composable
fun AddMemberItem(onAddMemberClicked: () -> Unit) {
    // Modifier order matters here. clip comes before clickable so the ripple stays inside the
    // rounded corners. padding comes after clickable so the 12.dp margin is part of the tap area.
    Column(
        modifier = Modifier
            .defaultMinSize(minWidth = 90.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onAddMemberClicked)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .background(AppTheme.alternateColor, CircleShape)
                .size(40.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "+",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // fillMaxWidth lets TextAlign.Center work across the item's full width, which is at least
        // 90.dp. A long label stays on one line and ends with an ellipsis instead of growing the
        // item.
        Text(
            text = stringResource(R.string.common_add),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * buttonActionState is passed straight to the card's action button. showDialog is the caller's
 * state, so the caller decides when the dialog is visible.
 */
@Composable
private fun MyAccountDialog(
        showDialog: MutableState<Boolean>,
        childName: String,
        dialogType: MyAccountDialogType,
        onButtonClicked: () -> Unit,
        buttonActionState: RemoteDataState<User>
) {
    val context = LocalContext.current
    DialogWithCloseButton(context, showDialog = showDialog) {
        CardQuizAsParent(
                title = stringResource(R.string.family_popin_quizAsParent_loginAsChild_title),
                description = when (dialogType) {
                    // These three `when` expressions must each cover every MyAccountDialogType. A
                    // new enum value will not compile until it has a description, a label and an
                    // icon here. childName fills the placeholder in both descriptions.
                    MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> stringResource(R.string.family_childMember_card_loginWithoutNomadPlus_description, childName)
                    MyAccountDialogType.NO_SHARE_RESULTS -> stringResource(R.string.family_menu_popup_noShareResultsWithFamilyToSwitchAccount_description, childName)
                },
                actionButtonLabel =  when (dialogType) {
                    MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> stringResource(R.string.common_card_nomadPlusSubscribe_button)
                    MyAccountDialogType.NO_SHARE_RESULTS -> stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_button)
                },
                actionButtonIconResId = when (dialogType) {
                    MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> R.drawable.ic_family_heart
                    MyAccountDialogType.NO_SHARE_RESULTS -> R.drawable.ic_family_results
                },
                showCloseButton = false,
                onButtonClicked = onButtonClicked,
                actionButtonState = buttonActionState
        )
    }
}
