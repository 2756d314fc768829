/*
 * Provides Compose text composables and AnnotatedString builders that style parts of a string.
 * Strings with <strong> tags, also written as &lt;strong&gt;, go through
 * toAnnotatedStringWithStrongTags. It strips the tags and records style ranges, which
 * TextI18NWithStrongAsExtraBold and TextI18NWithStrongAsColor hand to Text. The
 * toAnnotatedStringFont* builders instead style the first occurrence of a given substring inside
 * an already formatted string. TextI18NWithIcon splits on a delimiter to insert an inline image,
 * and AutoLinkEmailText marks email addresses and opens a mailto URI when one is tapped.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.util.Patterns
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import java.util.regex.Pattern
import timber.log.Timber

/**
 * Takes the same parameters as Material3 Text and forwards them one to one; the only changed
 * default is color, which comes from AppTheme.themedComponentColor instead of the style.
 */
@Composable
fun TextThemed(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.themedComponentColor,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}

/**
 * Uses the theme's displayLarge style, including that style's own color.
 */
@Composable
fun TextTitle(text: String, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = AppTheme.typography.displayLarge)
}

/**
 * The default modifier carries the top and bottom padding, so a caller passing its own modifier
 * replaces that padding rather than adding to it.
 */
@Composable
fun SectionTitleText(
    modifier: Modifier = Modifier.padding(
        top = paddingMedium,
        bottom = paddingLarge
    ),
    label: String,
    @DrawableRes startIconResourceId: Int? = null,
    endContent: @Composable () -> Unit = {}
) {
    // With an icon, the modifier goes on the Row and endContent follows the title; without an
    // icon, only the title is drawn with the modifier and endContent is never called.
    startIconResourceId?.let {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so the icon is decorative; the end padding spaces it
            // from the title.
            Icon(
                painter = painterResource(id = startIconResourceId),
                contentDescription = null,
                modifier = Modifier
                    .height(25.dp)
                    .padding(end = 8.dp),
                tint = AppTheme.themedComponentColor
            )
            TextTitle(label)
            endContent()
        }
    } ?: run {
        TextTitle(label, modifier = modifier)
    }
}

/**
 * Plain Material Text in italic with no themed color, unlike TextThemedItalic, which goes through
 * TextThemed.
 */
@Composable
fun TextItalic(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        fontStyle = FontStyle.Italic
    )
}

@Composable
fun TextThemedItalic(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    TextThemed(
        text = text,
        modifier = modifier,
        fontStyle = FontStyle.Italic,
        fontSize = fontSize,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

/**
 * Strong spans get FontWeight.Bold merged with strongTextColor, which defaults to color;
 * fontWeight applies to the whole text, so the spans override it only inside the tags.
 */
@Composable
fun TextI18NWithStrongAsExtraBold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    strongTextColor: Color = color
) {
    // Empty text skips parsing; the helper also checks for empty text itself, so this branch only
    // saves the call.
    val annotatedText: AnnotatedString = when {
        text.isNotEmpty() -> {
            toAnnotatedStringWithStrongTags(
                text,
                SpanStyle(fontWeight = FontWeight.Bold),
                SpanStyle(color = strongTextColor)
            )
        }
        else -> AnnotatedString(text)
    }
    Text(
        text = annotatedText,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight
    )
}

/**
 * Every occurrence of iconDelimiter in text is replaced by the iconId image drawn inline; text and
 * style parameters are applied per piece, while textAlign and lineHeight go to Text.
 */
@Composable
fun TextI18NWithIcon(
    text: String,
    iconDelimiter: String,
    @DrawableRes iconId: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
) {
    // The "modIcon" key must match the id passed to appendInlineContent below; the placeholder
    // reserves a 16 by 16 sp slot centred on the text line, and the image is drawn into it.
    val inlineContent = mapOf(
        "modIcon" to InlineTextContent(
            Placeholder(
                width = 16.sp,
                height = 16.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
            )
        ) {
            Image(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
            )
        }
    )
    // For example, "Tap # to use #" split on "#" gives ["Tap ", " to use ", ""], so icons follow
    // the first two pieces and the empty last piece adds nothing.
    val split = text.split(iconDelimiter)
    // color, fontSize, fontWeight, fontStyle and textDecoration reach the text only through these
    // spans, because the Text call below does not receive them.
    val annotatedString = buildAnnotatedString {
        split.forEachIndexed { index, item ->
            withStyle(
                style = SpanStyle(
                    color = color,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                    fontStyle = fontStyle,
                    textDecoration = textDecoration
                )
            ) {
                append(item)
            }

            if (index == split.size - 1) {
                // No icon follows the last piece: a delimiter that ends the text already produced
                // its icon after the previous piece, and the split leaves an empty last piece.
            } else {
                // The delimiter is kept as the placeholder's alternate text, so the built string
                // still holds it at the icon's position.
                appendInlineContent("modIcon", iconDelimiter)
            }
        }
    }

    Text(
        text = annotatedString,
        modifier = modifier,
        textAlign = textAlign,
        lineHeight = lineHeight,
        inlineContent = inlineContent
    )
}

/**
 * Works like TextI18NWithStrongAsExtraBold, but strong spans only change color; with strongColor
 * left Unspecified the span has no visible effect.
 */
@Composable
fun TextI18NWithStrongAsColor(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    strongColor: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    val annotatedText: AnnotatedString = when {
        text.isNotEmpty() -> {
            toAnnotatedStringWithStrongTags(
                text,
                SpanStyle(color = strongColor)
            )
        }
        else -> AnnotatedString(text)
    }
    Text(
        text = annotatedText,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
    )
}

/**
 * Returns text with every <strong>…</strong> tag removed and the enclosed characters styled with
 * the merged spanStylesToMerge. Empty text, or any exception while parsing, gives back the
 * original unstyled text. With no styles passed, reduce throws, so the result is also unstyled.
 */
fun toAnnotatedStringWithStrongTags(
    text: String,
    vararg spanStylesToMerge: SpanStyle
): AnnotatedString {
    return if (text.isNotEmpty()) {
        try {
            // merge lets each later style override the properties it sets, so the last style
            // passed wins on conflicts.
            val spanStyle = spanStylesToMerge.reduce { acc, spanStyle -> acc.merge(spanStyle) }
            // Escaped angle brackets are turned into real ones first, so "&lt;strong&gt;" in
            // translated text is also treated as a strong tag.
            val cleanString = text
                .replace("&lt;", "<")
                .replace("&gt;", ">")
            // The reluctant .+? pairs each opening tag with the nearest closing tag, and DOTALL
            // lets a span cross line breaks; an empty <strong></strong> does not match, but its
            // tags are still stripped below.
            val pattern = Pattern.compile(
                "<strong>(.+?)</strong>",
                Pattern.DOTALL
            )
            // The matcher runs on cleanString, which still has the tags, while the ranges must
            // index into outString, hence the offset correction in the loop.
            val matcher = pattern.matcher(cleanString)
            // Removes every tag, including unpaired ones, which then leave no range.
            val outString = cleanString.replace("<strong>", "").replace("</strong>", "")
            val ranges = mutableListOf<AnnotatedString.Range<SpanStyle>>()
            while (matcher.find()) {
                // Example: in "a <strong>b</strong> c <strong>d</strong>" the second group starts
                // at 31, the prefix without tags is "a b c " of length 6, so the range is 6..7 and
                // covers "d" in "a b c d".
                val currentTag = matcher.group(1) ?: ""
                // Each bold span is located by the match position, shifted left by the length of
                // the tags stripped before it.
                val tagIndex = cleanString.substring(0, matcher.start(1))
                    .replace("<strong>", "").replace("</strong>", "").length
                if (tagIndex >= 0) {
                    // The range end is exclusive, so the span covers exactly the matched
                    // characters.
                    ranges.add(AnnotatedString.Range(spanStyle, tagIndex, tagIndex + currentTag.length))
                }
            }
            return AnnotatedString(outString, ranges)
        } catch (e: Exception) {
            AnnotatedString(text)
        }
    } else
        AnnotatedString(text)

}

/**
 * Styles only the first occurrence found by indexOf, with FontWeight.Bold; for "Total: 42 items"
 * and "42", the range is 7..9.
 */
fun toAnnotatedStringFontExtraBold(fullText: String, placeholder: String): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)

    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(fontWeight = FontWeight.Bold),
            startIndex,
            startIndex + placeholder.length
        )
    )

    return AnnotatedString(
        fullText,
        ranges
    )
}

/**
 * Builds the same result as toAnnotatedStringFontExtraBold; both apply FontWeight.Bold to the
 * first occurrence of placeholder.
 */
fun toAnnotatedStringFontBold(fullText: String, placeholder: String): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)

    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(fontWeight = FontWeight.Bold),
            startIndex,
            startIndex + placeholder.length
        )
    )

    return AnnotatedString(
        fullText,
        ranges
    )
}

@JvmName("toAnnotatedStringFontExtraBoldOf")
fun String.toAnnotatedStringFontExtraBold(placeholder: String): AnnotatedString =
    toAnnotatedStringFontExtraBold(this, placeholder)

@JvmName("toAnnotatedStringFontBoldOf")
fun String.toAnnotatedStringFontBold(placeholder: String): AnnotatedString =
    toAnnotatedStringFontBold(this, placeholder)

@JvmName("toAnnotatedStringFontSizeOf")
fun String.toAnnotatedStringFontSize(placeholder: String, placeholderFontSize: TextUnit): AnnotatedString =
    toAnnotatedStringFontSize(this, placeholder, placeholderFontSize)

/**
 * Colors only the first occurrence of placeholder and leaves the rest of fullText unstyled.
 */
fun toAnnotatedStringFontColor(fullText: String, placeholder: String, color: Color): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)

    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(color = color),
            startIndex,
            startIndex + placeholder.length
        )
    )

    return AnnotatedString(
        fullText,
        ranges
    )
}

/**
 * Applies color and FontWeight.Bold together to the first occurrence of placeholder.
 */
fun toAnnotatedStringFontExtraBoldAndColor(fullText: String, placeholder: String, color: Color): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)

    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(
                color = color,
                fontWeight = FontWeight.Bold
            ),
            startIndex,
            startIndex + placeholder.length
        )
    )

    return AnnotatedString(
        fullText,
        ranges
    )
}

/**
 * Applies color, FontWeight.Bold and FontStyle.Italic to the first occurrence of placeholder.
 */
fun toAnnotatedStringFontBoldItalicAndColor(fullText: String, placeholder: String, color: Color): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)

    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(
                color = color,
                fontWeight = FontWeight.Bold,
                fontStyle = FontStyle.Italic
            ),
            startIndex,
            startIndex + placeholder.length
        )
    )

    return AnnotatedString(
        fullText,
        ranges
    )
}

/**
 * Only the first occurrence of placeholder gets placeholderFontSize; other characters keep the
 * size set on the Text that shows the string.
 */
fun toAnnotatedStringFontSize(fullText: String, placeholder: String, placeholderFontSize: TextUnit): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)

    val ranges = listOf(
        AnnotatedString.Range(
            SpanStyle(
                fontSize = placeholderFontSize
            ),
            startIndex,
            startIndex + placeholder.length
        )
    )

    return AnnotatedString(
        fullText,
        ranges
    )
}

/**
 * Shows text with each email address found by Android's email pattern underlined in the themed
 * color; tapping one opens a mailto URI through LocalUriHandler.
 */
@Composable
fun AutoLinkEmailText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default
) {
    val uriHandler = LocalUriHandler.current

    val pattern = Patterns.EMAIL_ADDRESS

    val annotatedString = buildAnnotatedString {
        // The whole text is appended first, so the matcher's offsets into text index straight into
        // the built string for styles and annotations.
        append(text)

        val matcher = pattern.matcher(text)

        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val email = matcher.group()

            addStyle(
                style = SpanStyle(
                    color = AppTheme.themedComponentColor,
                    textDecoration = TextDecoration.Underline
                ),
                start = start,
                end = end
            )

            // The "EMAIL" tag is what the click handler looks up, and the mailto: prefix makes
            // openUri treat the address as an email link.
            addStringAnnotation(
                tag = "EMAIL",
                annotation = "mailto:$email",
                start = start,
                end = end
            )
        }
    }

    // Keyed on annotatedString and uriHandler, so the click lambda is rebuilt when the text or the
    // handler changes and never looks up annotations in stale text.
    val onClick = remember(annotatedString, uriHandler) {
        { offset: Int ->
            // Vérifier si on a cliqué sur une portion annotée
            val annotation = annotatedString
                .getStringAnnotations(tag = "EMAIL", start = offset, end = offset)
                .firstOrNull()

            // A start and end both equal to the tapped offset return annotations whose range
            // covers that character, so taps outside any address find nothing and do nothing.
            if (annotation != null) {
                try {
                    uriHandler.openUri(annotation.item)
                } catch (e: Exception) {
                    // A failure to open the URI is logged with Timber and not rethrown, so the tap
                    // does not crash the screen.
                    Timber.e("Error opening email URI ${annotation.item}: ${e.message}")
                }
            }
        }
    }

    // ClickableText reports the character offset of each tap, which is what the onClick lookup
    // above expects.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = style,
        onClick = onClick
    )
}
