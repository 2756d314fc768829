package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.getNonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * Button card for a Row, with either a drawable icon or custom icon content, and an optional
 * premium corner ribbon.
 */
@Composable
private fun RowScope.ButtonInRow(
    showPremiumCornerTag: Boolean,
    @DrawableRes iconResourceId: Int?,
    iconComposable: @Composable () -> Unit = {},
    textComposable: @Composable () -> Unit
) {
    // weight(1F) splits the row equally among buttons, and fillMaxHeight with a 100 dp minimum
    // keeps sibling cards the same height.
    Box(
        modifier = Modifier
            .clip(AppTheme.cardShape)
            .defaultMinSize(minHeight = 100.dp)
            .fillMaxHeight()
            .weight(1F),
        contentAlignment = Alignment.TopStart
    ) {
        CardFullyCentered(
            modifier = Modifier.fillMaxSize(),
            elevation = 8.dp,
            contentColor = AppTheme.cardBackgroundColor
        ) {
            // When an icon resource is given, iconComposable is ignored. Both branches use a 31 dp
            // width so the text below lines up the same way either way.
            if (iconResourceId != null)
                Icon(
                    painter = painterResource(id = iconResourceId),
                    modifier = Modifier
                        .width(31.dp)
                        .padding(top = 8.dp),
                    contentDescription = null,
                    tint = AppTheme.themedComponentColor
                )
            else
                Box(
                    modifier = Modifier
                        .padding(top = paddingSmall)
                        .width(31.dp),
                    contentAlignment = Alignment.Center
                ) {
                    iconComposable()
                }
            textComposable()
        }

        // The tag is drawn after the card inside a Box aligned TopStart, so it overlaps the card's
        // top-left corner. The rotation of 315 degrees tilts it across that corner, the negative
        // offset pulls it further out, and the clip on the Box trims the ends into a diagonal
        // ribbon.
        if (showPremiumCornerTag) {
            // Two trailing spaces are appended to the uppercased label, which shifts the centred
            // text slightly off-centre within the 90 dp ribbon.
            val premiumBannerText = stringResource(id = R.string.nomadplus_library_affinity_premium_text).uppercase()
                .plus("  ")

            // Font size uses non-scaled sp and font padding is disabled so the label stays inside
            // the fixed 13 dp height regardless of the user's font scale. maxLines = 1 keeps a
            // long translation from wrapping out of the ribbon.
            Text(
                text = premiumBannerText,
                color = Color.White,
                fontSize = 10.getNonScaledSp(),
                textAlign = TextAlign.Center,
                maxLines = 1,
                modifier = Modifier
                    .width(90.dp)
                    .height(13.dp)
                    .rotate(315F)
                    .absoluteOffset(x = (-25).dp)
                    .background(AppTheme.alternateColor),
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    )
                )
            )
        }
    }
}

/**
 * Draws a bold value line above an italic description, both centred. It is meant as the
 * textComposable of ButtonInRow.
 */
@Composable
private fun ButtonInRowValueAndDescription(
    valueText: AnnotatedString,
    descriptionText: String
) {
    Text(
        text = valueText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )

    Text(
        text = descriptionText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp),
        fontSize = 12.sp,
        fontStyle = FontStyle.Italic,
        textAlign = TextAlign.Center
    )
}
