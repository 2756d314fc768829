/*
 * Draws a yes/no consent field as two cards and reports each choice as a three-state value.
 * Choosing no opens the confirmation popin described in the field's config, when the config has
 * one. Confirming the popin records yes, which also closes it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R

/**
 * Key of the popin map inside the field's config; the keys that follow are read from that popin
 * map.
 */
private const val CONFIG_POPIN = "popinRGPD"
private const val CONFIG_POPIN_TITLE = "title"
private const val CONFIG_POPIN_MESSAGE = "text"
private const val CONFIG_POPIN_BUTTON_OK = "textOk"
private const val CONFIG_POPIN_BUTTON_CANCEL = "textCancel"

/**
 * A consent question answered yes or no. Answering no opens the field's confirmation popin (from
 * its config, when it has one); accepting that popin turns the answer into yes.
 */
@Composable
fun FormFieldBooleanRGPDView(
    formField: FormField,
    value: FormFieldValue<*>?,
    onFormFieldValueChanged: (FormFieldValue<*>) -> Unit
) {
    // Starts from the given value only if it is three-state, otherwise from UNKNOWN. The state is
    // keyed on formField, so a new field resets the choice, while a later value for the same field
    // does not.
    val answer = remember(formField) { mutableStateOf((value as? FormFieldValueBooleanThreeStates)?.value ?: BooleanThreeState.UNKNOWN) }
    val showPopin = remember(formField) { mutableStateOf(false) }
    // Null unless config is a map whose popinRGPD entry is itself a map; while it is null, no
    // popin is ever shown.
    val configPopin = (formField.config as? Map<*, *>)?.get(CONFIG_POPIN) as? Map<*, *>

    fun onAnswer(newAnswer: BooleanThreeState) {
        answer.value = newAnswer
        onFormFieldValueChanged(FormFieldValueBooleanThreeStates(newAnswer))
        // Recomputed on every answer: no opens the popin when there is one, and yes hides it, for
        // example after confirming.
        showPopin.value = newAnswer == BooleanThreeState.FALSE && configPopin != null
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        formField.label?.let {
            Text(text = it, fontSize = 14.sp, modifier = Modifier.padding(bottom = 8.dp))
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // No comes first, then yes. The chosen card's text takes AppTheme.alternateColor, and
            // UNKNOWN highlights neither card.
            listOf(
                BooleanThreeState.FALSE to stringResource(R.string.common_alert_noButton_text),
                BooleanThreeState.TRUE to stringResource(R.string.common_alert_yesButton_text)
            ).forEach { (choice, label) ->
                val selected = answer.value == choice
                CardRowFullyCentered(
                    onClick = { onAnswer(choice) },
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = label,
                        color = if (selected) AppTheme.alternateColor else Color.Unspecified,
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }
            }
        }
    }

    if (configPopin != null) {
        // A missing title or message becomes empty text, while missing button labels are passed on
        // as null.
        SimpleDialog(
            showDialog = showPopin,
            title = configPopin[CONFIG_POPIN_TITLE] as? String ?: "",
            message = configPopin[CONFIG_POPIN_MESSAGE] as? String ?: "",
            cancelButtonLabel = configPopin[CONFIG_POPIN_BUTTON_CANCEL] as? String,
            confirmButtonLabel = configPopin[CONFIG_POPIN_BUTTON_OK] as? String,
            onConfirmButtonClicked = { onAnswer(BooleanThreeState.TRUE) }
        )
    }
}
