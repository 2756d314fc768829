package com.jaldevan.balthazar.android.ui.friends.details

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R

// Selectable ranking card showing an image, two labels and a description.
@Composable
private fun RankingCard(
    modifier: Modifier, isSelected : Boolean = false, @DrawableRes imageId : Int,
    labelFirstPart: String, labelSecondPart: String, descLabel: String
){

    // Clicks do nothing here. The selected look comes only from isSelected, which swaps the
    // background and replaces the 1dp border with a zero-width transparent one.
    CardView(
        onClick = {},
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        backgroundColor = if (isSelected) colorResource(id = R.color.violet_selection) else AppTheme.cardBackgroundColor,
        border = if (isSelected) BorderStroke(0.dp, Color.Transparent) else BorderStroke(1.dp, AppTheme.cardBorderColor),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // If the card is taller than its content, the spaced items stay centred vertically.
        Column(
            verticalArrangement = Arrangement.spacedBy(paddingSmall, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint recolours any drawable to alternateColor. A null description marks the
            // image as decorative for accessibility. Fit keeps the aspect ratio within the 40dp
            // width.
            Image(
                painter = painterResource(id = imageId),
                contentDescription = null,
                modifier = Modifier.width(40.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(AppTheme.alternateColor)
            )

            // The two label parts sit 2dp apart and share a bottom edge despite their different
            // sizes.
            Row( verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally)) {
                Text(
                    text = labelFirstPart,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // Both labels are bottom-aligned, so this 1dp lifts the 12sp text slightly off the
                // row's bottom edge next to the 18sp text.
                Text(
                    text = labelSecondPart,
                    modifier = Modifier.padding(bottom = 1.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Text(
                text = descLabel,
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic,
                textAlign = TextAlign.Center
            )
        }
    }

}
