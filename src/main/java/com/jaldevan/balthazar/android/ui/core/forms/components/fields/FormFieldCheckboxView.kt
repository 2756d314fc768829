/*
 * Renders a checkbox row for a form field and reports each toggle upward as a
 * FormFieldValueBoolean. The checked flag is read from the incoming value into local state. The
 * row, the checkbox and a tap on non-link label text all flip that state through one shared
 * helper. When the field has label links, the label becomes an annotated string with tagged spans.
 * A tap is mapped to a character offset using the last text layout, and a tagged span opens the
 * post instead of toggling.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorLink

/**
 * The annotation writer and the tap handler both use this tag, so changing it in only one place
 * would turn every link tap into a toggle.
 */
private const val ANNOTATION_TAG_POST_ID = "POST_ID"

@Composable
fun FormFieldCheckboxView(
    field: FormField,
    value: FormFieldValue<*>?,
    onFormFieldValueChanged: (FormFieldValue<*>) -> Unit
) {
    // Keyed on field and value, so the local checked state is rebuilt whenever either changes.
    val isCheckedState = remember(field, value) { mutableStateOf(getValueFromMemberValue(value)) }
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 50.dp)
            .clickable { onCheckedChanged(isCheckedState = isCheckedState, onFormFieldValueChanged = onFormFieldValueChanged) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = isCheckedState.value,
            onCheckedChange = { onCheckedChanged(isCheckedState = isCheckedState, onFormFieldValueChanged = onFormFieldValueChanged) },
            colors = CheckboxDefaults.colors().copy(checkedBorderColor = AppTheme.alternateColor, checkedBoxColor = AppTheme.alternateColor, uncheckedBorderColor = AppTheme.cardBorderColor)
        )
        // Only fields with label link entries get the tap-aware annotated label; otherwise the
        // plain label is shown, or empty text if it is null.
        if (!field.labelLinks.isNullOrEmpty()) {
            LinkClickableText(
                field = field,
                color = AppTheme.textLighterColor,
                fontSize = 12.sp,
                lineHeight = 1.6.em,
                onPostLinkClick = { postId -> context.navigateTo(NavigableDestination.PostById(postId)) },
                onDefaultClick = { onCheckedChanged(isCheckedState = isCheckedState, onFormFieldValueChanged = onFormFieldValueChanged) },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            )
        } else {
            Text(
                text = field.label.orEmpty(),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = AppTheme.textLighterColor,
                fontSize = 12.sp,
                lineHeight = 1.6.em
            )
        }
    }
}


/**
 * Flips the local state before invoking the callback, so the callback gets the new value: an
 * unchecked box sends true. Because the state is keyed on the value, a parent that passes that
 * value back rebuilds the state as checked.
 */
private fun onCheckedChanged(isCheckedState: MutableState<Boolean>, onFormFieldValueChanged: (FormFieldValue<*>) -> Unit) {
    isCheckedState.value = !isCheckedState.value
    onFormFieldValueChanged.invoke(isCheckedState.value.toFormFieldValue())
}

/**
 * A Boolean value is used as is, and a three-state value counts as checked only when it is TRUE.
 * Null or any other value type shows unchecked.
 */
private fun getValueFromMemberValue(memberValue: FormFieldValue<*>?): Boolean {
    return when {
        memberValue?.value is Boolean -> memberValue.value as Boolean
        memberValue?.value is BooleanThreeState -> BooleanThreeState.TRUE == memberValue.value
        else -> false
    }
}

private fun Boolean.toFormFieldValue(): FormFieldValueBoolean {
    return FormFieldValueBoolean(this)
}

@Composable
private fun LinkClickableText(
    field: FormField,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    onPostLinkClick: (String) -> Unit,
    onDefaultClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // Filled by onTextLayout; taps that arrive before the first layout is stored are ignored by
    // the null check below.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val annotatedText = remember(field) { buildAnnotedStringClickableText(field, colorLink) }
    // The pointerInput block restarts only when annotatedText changes, so reading the callbacks
    // through updated state makes taps call the latest lambdas rather than the ones captured
    // first.
    val currentOnPostLinkClick = rememberUpdatedState(onPostLinkClick)
    val currentOnDefaultClick = rememberUpdatedState(onDefaultClick)
    val modifierWithClickableLinkHandler = modifier
        .pointerInput(annotatedText){
            detectTapGestures { pos ->
                layoutResult.value?.let { layoutResult ->
                    val position = layoutResult.getOffsetForPosition(pos)
                    // Looks only at annotations covering the tapped offset. The first tagged one
                    // sends its id to the link callback. If none is found, the tap falls back to
                    // toggling.
                    annotatedText
                        .getStringAnnotations(ANNOTATION_TAG_POST_ID, position, position)
                        .firstOrNull()?.let { stringAnnotations ->
                            currentOnPostLinkClick.value.invoke(stringAnnotations.item)
                        } ?: currentOnDefaultClick.value.invoke()
                }
            }
        }
    Text(
        text = annotatedText,
        modifier = modifierWithClickableLinkHandler,
        color = color,
        fontSize = fontSize,
        lineHeight = lineHeight,
        onTextLayout = { layoutResult.value = it }
    )
}

/**
 * Replaces each [[link|text]] marker with its text and pairs the n-th marker with the n-th
 * labelLinks entry by index. For example, "Accept [[link|terms]] and [[link|privacy]]" with one
 * link gives "Accept terms and privacy", where only "terms" is tagged and underlined. Markers
 * without a matching entry become plain text, and the lazy group ends each marker at its first
 * "]]".
 */
fun buildAnnotedStringClickableText(field: FormField, linkColor: Color): AnnotatedString
= buildAnnotatedString {
    val labelText = field.label.orEmpty()
    val linksFromField = field.labelLinks
    // Links in the label are written as [[link|text]]
    val linkPattern = Regex("\\[\\[link\\|(.+?)\\]\\]")
    var previousMatchEnd = 0

    linkPattern.findAll(labelText).forEachIndexed { index, matcher ->
        append(labelText.substring(previousMatchEnd, matcher.range.first))
        val linkText = matcher.groupValues[1]
        val linkFromField = linksFromField?.getOrNull(index)

        if (linkFromField != null) {
            // The annotation carries the link id that the tap handler passes to onPostLinkClick.
            pushStringAnnotation(tag = ANNOTATION_TAG_POST_ID, annotation = linkFromField.id.orEmpty())
            withStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)) {
                append(linkText)
            }
            // Closes the annotation so that text appended later is not tagged.
            pop()
        } else {
            append(linkText)
        }
        // range.last is inclusive, so adding 1 resumes right after the closing "]]".
        previousMatchEnd = matcher.range.last + 1
    }
    // Appends any text after the last marker. A label with no markers is appended whole here,
    // since previousMatchEnd is still 0.
    if (previousMatchEnd < labelText.length) {
        append(labelText.substring(previousMatchEnd))
    }
}
