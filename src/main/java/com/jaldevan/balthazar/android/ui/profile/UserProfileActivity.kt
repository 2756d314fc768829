/*
 * Hosts a Compose screen that shows the logged-in user's identity card and a card of profile
 * fields. The activity calls viewModel.loadUser on every resume, and that call publishes a
 * UserProfileUIState through dataState. UserProfileScreen observes that state and renders nothing
 * until the first value arrives. Tapping the identity card or its button goes straight to the view
 * model when user editing is enabled. The profiling edit button first opens a warning dialog, and
 * only the dialog's validate action reaches the view model to navigate.
 */
package com.jaldevan.balthazar.android.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.user.model.User
import java.text.DateFormat
import java.text.SimpleDateFormat

class UserProfileActivity: BaseComposeActivity() {

    /**
     * The viewModels delegate builds the view model on first access through LoginViewModelsFactory
     * and keeps it across configuration changes.
     */
    private val viewModel: UserProfileViewModel by viewModels {
        LoginViewModelsFactory(baseContext)
    }

    companion object {

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, UserProfileActivity::class.java)
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen body is the UserProfileScreen composable, and it shares the same view model
        // instance as the title wrapper.
        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.menuScreen_profileCell_title)
        ) {
            UserProfileScreen(viewModel)
        }
    }

    /**
     * Reloading on each resume means that changes made on a screen reached from here appear when
     * the user comes back.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUser()
    }
}

/**
 * This single top-level formatter uses the short date style of the default locale in effect when
 * it is first created. It is shared by every birthdate row.
 */
private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)

@Composable
fun UserProfileScreen(viewModel: UserProfileViewModel) {
    // observeAsState yields null until the LiveData has a value. In that case the let below skips
    // the whole screen, including the dialog.
    val data = viewModel.dataState.observeAsState()
    // remember keeps the dialog's visibility across recompositions, but it is reset to hidden when
    // the activity is recreated.
    val isEditProfilingWarningDialogVisible = remember { mutableStateOf(false) }
    val context = LocalContext.current
    data.value?.let { dataState ->
        ScreenContentScrollableColumn {
            // The whole card is clickable whatever the flag is, so the lambda re-checks
            // editUserEnabled before navigating.
            UserInfoSection(
                user = dataState.loggedUser,
                displayName = dataState.displayName,
                avatarId = dataState.avatarId,
                editUserEnabled = dataState.editUserEnabled,
                onEditClicked = {
                    if (dataState.editUserEnabled) viewModel.onEditUserClicked()
                },
                displayEmail = dataState.displayEmail
            )
            // The profiling button only shows the warning dialog. Navigation waits for the
            // dialog's validate action.
            ProfileFieldsSection(
                profileFieldsToDisplay = dataState.profileFieldsToDisplay,
                editProfilingEnabled = dataState.editProfilingEnabled,
                onEditProfilingButtonClicked = {
                    isEditProfilingWarningDialogVisible.value = true
                }
            )
        }
        // The arguments run in this order: title, message, cancel label with an action that hides
        // the dialog, then the validate label with the view model's profiling-edit handler.
        SimpleDialog(
            context,
            isEditProfilingWarningDialogVisible,
            stringResource(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            stringResource(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            stringResource(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            {
                isEditProfilingWarningDialogVisible.value = false
            },
            stringResource(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            viewModel::onEditProfilingButtonClicked
        )
    }
}

@Composable
private fun UserInfoSection(
    user: User,
    displayName: String?,
    avatarId: String?,
    editUserEnabled: Boolean,
    onEditClicked: () -> Unit,
    displayEmail: Boolean
) {

    // Modifier order matters here. The vertical padding is applied before clickable, so the
    // padding lies outside the click area, while the border is drawn inside it.
    Column(
        modifier = Modifier
            .padding(vertical = paddingSmall)
            .fillMaxWidth()
            .clickable { onEditClicked() }
            .cardBorder(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(paddingLarge))

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // A null or empty avatarId falls back to the generic user icon. Both branches are 90
            // dp, so the layout does not shift.
            if (!avatarId.isNullOrEmpty()) {
                MediaImage(
                    modifier = Modifier.size(90.dp),
                    mediaId = avatarId
                )
            } else {
                Icon(
                    painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_user),
                    contentDescription = null,
                    modifier = Modifier.size(90.dp),
                    tint = AppTheme.themedIconColor
                )
            }
            // Box draws its children in order, so the white circle sits behind the pencil icon at
            // the same top-end corner and serves as its backdrop.
            if (editUserEnabled) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .background(Color.White, CircleShape)
                )
                Icon(
                    painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_pencil),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd),
                    tint = AppTheme.themedComponentColor
                )
            }
        }
        Spacer(modifier = Modifier.size(paddingLarge))
        // This button shares the card's onEditClicked handler and appears only when editing is
        // enabled.
        if (editUserEnabled) {
            ThemedSmallButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                label = stringResource(R.string.editUserProfileScreen_title_text),
                onClick = onEditClicked
            )
            Spacer(modifier = Modifier.size(paddingSmall))
        }
        // Name rows are skipped when their value is null or empty. The email row, in contrast,
        // depends only on the displayEmail flag.
        if (!displayName.isNullOrEmpty()) {
            UserInfoRow(
                label = stringResource(R.string.form_displayName),
                value = displayName
            )
        }

        if (!user.lastname.isNullOrEmpty()) {
            UserInfoRow(
                label = stringResource(R.string.form_lastname),
                value = user.lastname
            )
        }
        if (!user.firstname.isNullOrEmpty()) {
            UserInfoRow(
                label = stringResource(R.string.form_firstname),
                value = user.firstname
            )
        }
        if (displayEmail) {
            UserInfoRow(
                label = stringResource(R.string.form_email),
                value = user.email
            )
        }
        // When it is shown, the birthdate is the last row of the card, so it alone turns off its
        // bottom divider.
        user.birthdate?.let { birthdate ->
            UserInfoRow(
                label = stringResource(R.string.form_birthdate),
                value = dateFormat.format(birthdate),
                displayBottomDivider = false
            )
        }

    }
}

@Composable
private fun UserInfoRow(
    label: String?,
    value: String?,
    displayBottomDivider: Boolean = true
) {
    // An empty label makes the whole row disappear, divider included.
    if (label.isNullOrEmpty()) return
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The label and the value each take weight 1f, so they split the row width equally. For
        // example, on a 360 dp row each side gets 180 dp before padding.
        Text(
            text = label,
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = paddingMedium,
                    vertical = 12.dp
                ),
            fontSize = 14.sp
        )
        // A null value is shown as empty text, so the row still appears with only its label.
        TextThemed(
            text = value ?: "",
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(end = paddingMedium),
            fontSize = 14.sp,
            textAlign = TextAlign.End
        )
    }
    if (displayBottomDivider) {
        Divider(
            thickness = 2.dp,
            color = AppTheme.cardBorderColor,
        )
    }
}

@Composable
private fun ProfileFieldsSection(
    profileFieldsToDisplay: List<Pair<String, String>>,
    editProfilingEnabled: Boolean,
    onEditProfilingButtonClicked: () -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall)
            .cardBorder(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.size(paddingLarge))
        if (editProfilingEnabled) {
            ThemedSmallButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                label = stringResource(R.string.profileUserScreen_profiling_infos_edit_button_text),
                onClick = {
                    onEditProfilingButtonClicked()
                }
            )
            Spacer(modifier = Modifier.size(paddingSmall))
        }
        // Each field renders its title above its value. A divider is added only between entries:
        // with 3 fields, dividers follow index 0 and 1 but not index 2. An empty list leaves just
        // the spacer and the optional button.
        profileFieldsToDisplay.forEachIndexed { index, nameAndValuePair ->
            Text(
                text = nameAndValuePair.first,
                modifier = Modifier.padding(
                    start = paddingMedium,
                    top = 12.dp,
                    end = paddingMedium,
                    bottom = 4.dp
                ),
                fontSize = 14.sp
            )
            TextThemed(
                text = nameAndValuePair.second,
                modifier = Modifier.padding(
                    start = paddingMedium,
                    top = 0.dp,
                    end = paddingMedium,
                    bottom = 12.dp
                ),
                fontSize = 14.sp
            )
            if (index < profileFieldsToDisplay.lastIndex) {
                Divider(
                    thickness = 2.dp,
                    color = AppTheme.cardBorderColor,
                )
            }
        }
    }

}
