/*
 * Renders a centred, full-screen error state as a vertical stack of optional parts: an icon, a
 * title, a message, a primary button and a secondary text link. Each part, with the spacer after
 * it, appears only when its inputs are supplied, so callers shape the layout by which parameters
 * they pass. The primary label is resolved before layout and handed to ThemedButton, while the
 * secondary link reads its label from a string resource. Previews wrap the view in AppTheme to
 * show the variants.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * The button label is resolved on every composition even when no primary callback is passed; with
 * buttonLabel and buttonLabelResId both null it becomes the common retry title.
 */
@Composable
fun ErrorView(modifier: Modifier = Modifier,
              @DrawableRes iconResId: Int? = R.drawable.sad,
              iconTintColor : Color? = null,
              title: String? = null,
              message: String,
              buttonLabel: String? = null,
              @StringRes buttonLabelResId: Int? = null,
              onButtonClicked: (() -> Unit)? = null,
              @StringRes buttonSecondaryLabelResId: Int? = null,
              onButtonSecondaryClicked: (() -> Unit)? = null,
) {
    // Explicit label first, then the label resource, then the generic retry label
    val finalButtonLabel: String = buttonLabel ?: buttonLabelResId?.let { stringResource(it) }
    ?: stringResource(R.string.common_retry_action_title)

    // The caller's modifier is extended, not replaced, so the view always fills the available
    // space with large horizontal padding and centres its children.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = paddingLarge, vertical = 0.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon defaults to the sad drawable; passing null removes both the image and its 24 dp
        // spacer.
        iconResId?.let {
            val painter = painterResource(id = it)
            // Without a tint colour the filter is null and the drawable keeps its own colours.
            val colorFilter = iconTintColor?.let { ColorFilter.tint(it) }

            Image(painter = painter, contentDescription = null, colorFilter = colorFilter)
            Spacer(modifier = Modifier.height(24.dp))
        }
        // A null or empty title shows nothing, so the non-null assertion below is reached only
        // with a present title.
        if (title.isNullOrEmpty().not()) {
            Text(
                text = title!!,
                fontSize = 21.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(paddingMedium))
        }
        // The message is required, yet an empty string hides it; its extra padding makes it wrap
        // narrower than the title.
        if (message.isNotEmpty()) {
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = paddingLarge, vertical = 0.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
        // The primary button appears only with a callback; a label alone renders nothing.
        if (onButtonClicked != null) {
            ThemedButton(label = finalButtonLabel, onClick = onButtonClicked)
        }
        // The secondary link needs both its callback and its label resource, so supplying only one
        // hides it; its clickable area spans the full width.
        if (onButtonSecondaryClicked != null && buttonSecondaryLabelResId != null) {
            Text(
                text = stringResource(id = buttonSecondaryLabelResId),
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .clickable(onClick = onButtonSecondaryClicked),
                color = AppTheme.themedComponentColor,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The message here is a regular string resource, so the preview shows the retry title as body
 * text.
 */
@Preview(name = "ErrorView")
@Composable
private fun ErrorViewPreview() {
    AppTheme {
        ErrorView(iconResId = R.drawable.sad,
            title = "The title",
            message = stringResource(id = R.string.common_retry_action_title),
            buttonLabel = "Retry",
            onButtonClicked = {})
    }
}

@Preview(name = "ErrorView Without Button")
@Composable
private fun ErrorViewWithoutButtonPreview() {
    AppTheme {
        ErrorView(
            iconResId = R.drawable.sad,
            title = "The title",
            message = stringResource(id = R.string.common_retry_action_title),
        )
    }
}

/**
 * Only this preview passes the secondary pair, showing the button followed by the cancel link.
 */
@Preview(name = "ErrorView With 2 Button")
@Composable
private fun ErrorViewWithTwoButtonPreview() {
    AppTheme {
        ErrorView(
            iconResId = R.drawable.sad,
            title = "The title",
            message = stringResource(id = R.string.common_retry_action_title),
            buttonLabel = "Retry",
            onButtonClicked = {},
            buttonSecondaryLabelResId = R.string.common_cancel_title,
            onButtonSecondaryClicked = {})
    }
}
