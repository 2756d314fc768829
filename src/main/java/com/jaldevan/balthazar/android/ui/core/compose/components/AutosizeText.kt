/*
 * Shrinks text until it fits its lines: each overload draws a Material Text with ellipsis overflow
 * and a remembered font size. After each layout, if the last line is still ellipsized, the size is
 * cut by a fixed factor. Writing that state recomposes and lays out again, so the loop repeats
 * until the text fits.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.takeOrElse

/**
 * Factor applied per failed layout, so 20sp becomes 18sp, then 16.2sp, then 14.58sp.
 */
private const val TEXT_SCALE_REDUCTION_INTERVAL = 0.9f

@Composable
fun AutoSizeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    textAlign: TextAlign = TextAlign.Center,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontStyle: FontStyle? = null,
    minLines: Int = 1,
    maxLines: Int = 1,
) {
    // Remembered with no keys, so the start size is read only on first composition; later fontSize
    // or style changes do not reset it, and the size only ever decreases.
    var autoSize by remember {
        mutableStateOf(fontSize.takeOrElse { style.fontSize })
    }

    // Ellipsis overflow is what lets isLineEllipsized report truncation; the shrink check depends
    // on it.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = autoSize,
        fontStyle = fontStyle ?: style.fontStyle,
        fontWeight = fontWeight,
        fontFamily = style.fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = { textLayoutResult: TextLayoutResult ->
            // Shrink the font while the last line is still cut off
            if (textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)) {
                // This state write triggers another layout, which calls this callback again, so
                // shrinking stops only once the last line fits uncut.
                autoSize *= TEXT_SCALE_REDUCTION_INTERVAL
            }
        },
        style = style
    )
}

/**
 * Same shrink loop for styled text; this overload takes no minLines, so Text's default applies.
 */
@Composable
fun AutoSizeText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    color: Color = Color.Unspecified,
    textAlign: TextAlign = TextAlign.Center,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontStyle: FontStyle? = null,
    maxLines: Int = 1,
) {
    // Same rule as the String overload: set once, then only shrunk by the layout callback.
    var autoSize by remember {
        mutableStateOf(fontSize.takeOrElse { style.fontSize })
    }

    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = autoSize,
        fontStyle = fontStyle ?: style.fontStyle,
        fontWeight = fontWeight,
        fontFamily = style.fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult: TextLayoutResult ->
            // Shrink the font while the last line is still cut off
            if (textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)) {
                // Each pass multiplies by 0.9 until the last line no longer ellipsizes.
                autoSize *= TEXT_SCALE_REDUCTION_INTERVAL
            }
        },
        style = style
    )
}
