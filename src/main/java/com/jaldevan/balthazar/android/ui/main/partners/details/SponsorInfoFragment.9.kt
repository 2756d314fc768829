package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.sharedRes.getDrawableResourceByName
import java.text.DecimalFormat

/**
 * Card showing one sponsor figure: an icon picked by type, the value in the sponsor colour, and an
 * optional label below.
 */
@Composable
private fun CardKeyFigure(
    modifier: Modifier,
    type: String,
    value: Any?,
    label: String?,
    sponsorColor: Color,
    numberFormatter: DecimalFormat
) {
    // widthIn sets only a minimum width. The card fills the height it is given, so the Column can
    // centre its content vertically.
    CardFullyCentered(
        modifier = modifier
            .widthIn(100.dp)
            .fillMaxHeight()
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Numbers go through the shared formatter, null shows as empty text so the card keeps
            // its layout, and any other value shows as its string form.
            val numberText = when (value) {
                is Number -> numberFormatter.format(value)
                null -> ""
                else -> value.toString()
            }
            // The type is appended as-is to the drawable name, so it must match a resource suffix
            // exactly. An id of 0 counts as missing, the same as null.
            val context = LocalContext.current
            // Falls back to the generic icon when no drawable exists for this figure type
            val icon = getDrawableResourceByName(context, "ic_sponsor_figure_$type")?.takeIf { it > 0 } ?: R.drawable.ic_sponsor_figure_other
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.width(21.dp),
                tint = sponsorColor
            )
            Text(
                text = numberText,
                modifier = Modifier.padding(top = 5.dp),
                color = sponsorColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // A null or blank label adds no Text at all, so no empty line or extra top padding
            // appears.
            label?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 5.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Light,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Clickable card promoting sponsor events. Tapping the card or its button runs the same onClicked.
 */
@Composable
private fun CardEvents(
    sponsorColor: Color,
    onClicked: () -> Unit
) {
    CardCentered(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddingMedium,
                top = 40.dp,
                end = paddingMedium,
                bottom = 130.dp
            ),
        onClicked = onClicked
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_sponsor_card_events),
            contentDescription = null,
            modifier = Modifier
                .width(51.dp)
                .padding(top = 26.dp)
        )
        Text(
            text = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_description_events_text),
            modifier = Modifier.padding(
                start = paddingMedium,
                top = 12.dp,
                end = paddingMedium,
            ),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        ColoredButton(
            modifier = Modifier.padding(top = 29.dp, bottom = 8.dp),
            title = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_button_events_text),
            color = sponsorColor,
            onClicked = onClicked
        )
    }
}
