package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

//~*~*~*~*~*~*~*~*~*~
// Bottom bar menu
//~*~*~*~*~*~*~*~*~*~

@Composable
private fun ContactBottomTab(
    modifier: Modifier,
    @DrawableRes iconResId: Int,
    label: String,
    onClicked: () -> Unit
) {
    // fillMaxHeight lets the whole tab height respond to taps, not just the icon and label.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable(onClick = onClicked),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(20.dp))
        // Only the height is fixed; the width follows the drawable's aspect ratio.
        Icon(
            modifier = Modifier
                .height(21.dp),
            painter = painterResource(id = iconResId),
            contentDescription = null
        )

        // minLines = 2 gives one-line and two-line labels the same height, so tabs placed side by
        // side keep their icons level.
        Text(
            modifier = Modifier.padding(start = paddingSmall, top = 5.dp, end = paddingSmall, bottom = paddingMedium),
            text = label,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            minLines = 2
        )

    }
}

// Round white header button showing a black icon
@Composable
fun HeaderActionIconRound(
    @DrawableRes iconResId: Int,
    modifier: Modifier,
    onClicked: () -> Unit
) {
    // The click area and its press ripple cover the full 46dp square because clickable comes
    // before clip; only the white background is cut to a circle.
    Box(
        modifier = modifier
            .size(46.dp)
            .clickable(onClick = onClicked)
            .clip(CircleShape)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // Only the width is fixed; the height follows the drawable's aspect ratio.
        Icon(
            modifier = Modifier.width(16.dp),
            painter = painterResource(id = iconResId),
            contentDescription = null,
            tint = Color.Black
        )
    }
}
