/*
 * Shows an image form field as an avatar and lets the user replace the image through an
 * avatar-picker activity. The current media id is held in local state, seeded from the member
 * value. Every tap goes through onImageClicked, which launches the picker intent with an
 * activity-result launcher. When the picker returns RESULT_OK with a non-empty "EXTRA_ID" string,
 * that id replaces the local state and is passed upward as a FormFieldValueString. IMAGE_SMALL
 * fields draw a compact row with a 32dp avatar, and every other type draws a centred 140dp avatar
 * with an edit badge.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

@Composable
fun FormFieldImageView(
    formField: FormField,
    memberValue: FormFieldValue<*>?,
    onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit
) {

    // The state is keyed on formField alone, so a new memberValue for the same formField keeps the
    // id already shown. The value is re-read only when formField changes.
    val formattedValue = remember(formField) { mutableStateOf(getFromMemberValue(memberValue)) }
    val context = LocalContext.current
    // The launcher is remembered across recompositions, so a result that arrives after a
    // recomposition still reaches this callback and this state.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
        val resultIntent: Intent? = activityResult.data
        // A cancelled result or a missing intent leaves both the shown image and the reported
        // value unchanged.
        if (Activity.RESULT_OK == activityResult.resultCode && resultIntent != null) {
            if (resultIntent.hasExtra("EXTRA_ID")) {
                val mediaId = resultIntent.getStringExtra("EXTRA_ID")
                // A null or empty id is ignored, so the previous image stays in place.
                if (mediaId != null && mediaId.isNotEmpty()) {
                    // Local state is set before the callback so the avatar redraws with the new id
                    // even if the caller does not feed the value back. The value passed up is
                    // never null here, because mediaId was checked above.
                    formattedValue.value = mediaId
                    onFormFieldValueChanged(toFormFieldValue(mediaId))
                }
            }
        }
    }

    val alternateColor = AppTheme.alternateColor

    if (formField.type == FormFieldType.IMAGE_SMALL) {
        CardRow(
            onClick = {
                onImageClicked(context, launcher)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = paddingSmall),
            contentVerticalAlignment = Alignment.CenterVertically
        ) {
            AvatarView(
                modifier = Modifier.size(32.dp),
                avatarMediaId = formattedValue.value,
                fallbackImageTintColor = alternateColor
            )
            // The weighted spacer fills the row, pushing the modify label to the far end.
            Spacer(modifier = Modifier.weight(1f, true))
            Text(
                text = stringResource(id = CoreR.string.common_alert_modifyButton_text),
                modifier = Modifier.padding(horizontal = paddingMedium, vertical = 0.dp),
                color = AppTheme.alternateColor,
                fontSize = 14.sp
            )
        }

    } else {
        // The whole area is clickable, and the avatar has its own onClicked too. Both open the
        // same picker.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = paddingMedium)
                .clickable {
                    onImageClicked(context, launcher)
                },
            contentAlignment = Alignment.Center
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                AvatarView(
                    modifier = Modifier
                        .size(140.dp),
                    avatarMediaId = formattedValue.value,
                    onClicked = {
                        onImageClicked(context, launcher)
                    },
                    fallbackImageTintColor = alternateColor
                )
                // The edit badge is aligned to the top end of the inner Box, so it sits over the
                // avatar's corner.
                Icon(
                    painter = painterResource(id = R.drawable.ic_edit),
                    contentDescription = stringResource(id = CoreR.string.common_alert_modifyButton_text),
                    modifier = Modifier
                        .padding(top = 8.dp, end = 8.dp)
                        .size(16.dp)
                        .align(Alignment.TopEnd)
                        .drawBehind {
                            // The radius is 0.9 times the icon's larger side. For the 16dp icon
                            // that gives about 14.4dp, a circle roughly 28.8dp across drawn behind
                            // the glyph.
                            drawCircle(alternateColor, size.maxDimension * 0.9f)
                        },
                    tint = Color.White
                )

            }
        }
    }
}

/**
 * Only a FormFieldValueString yields an id. Null or any other value type returns null, so the
 * avatar is drawn with no media id.
 */
private fun getFromMemberValue(memberValue: FormFieldValue<*>?) : String? {
    if (memberValue is FormFieldValueString) {
        return memberValue.value
    }
    return null
}

/**
 * Returns null for null input and otherwise wraps the id unchanged.
 */
private fun toFormFieldValue(mediaId: String?) : FormFieldValueString? {
    if (mediaId != null) {
        return FormFieldValueString(mediaId)
    }
    return null
}

private fun onImageClicked(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // If no intent exists for the AvatarPicker destination, the click does nothing.
    AppNavigation.getStartingIntentForDestination(context, NavigableDestination.AvatarPicker)?.let {
        launcher.launch(it)
    }
}
