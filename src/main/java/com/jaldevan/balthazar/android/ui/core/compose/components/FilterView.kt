/*
 * Draws a pill-shaped filter chip whose look follows isSelected. A selected chip gets the full
 * alternate color, white medium-weight text and, when allowed, a white close icon; an unselected
 * chip gets a 15% alpha tint and default-colored regular text. A tap anywhere on the chip calls
 * onClicked, but the chip keeps no state, so the caller must flip isSelected.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault

@Composable
fun FilterView(title: String?, isSelected: Boolean, displaySelectedIcon: Boolean = true, onClicked: () -> Unit) {
    CardRow(
        modifier = Modifier.heightIn(min = 32.dp),
        shape = RoundedCornerShape(30.dp),
        border = null,
        cardBackgroundColor = if (isSelected) AppTheme.alternateColor else AppTheme.alternateColor.copy(alpha = 0.15f),
        contentPadding = 8.dp,
        contentHorizontalArrangment = Arrangement.Center,
        contentVerticalAlignment = Alignment.CenterVertically,
        onClick = onClicked
    ) {
        // Fixed leading gap before the title; it equals the trailing gap only when no icon shows.
        Spacer(Modifier.size(8.dp))
        // A null title renders as empty text rather than failing.
        Text(
            text = title ?: "",
            color = if (isSelected) Color.White else colorTextDefault,
            fontSize = 13.sp,
            fontWeight = if (isSelected) FontWeight.W500 else FontWeight.W400
        )
        // The icon shows only when the chip is selected and displaySelectedIcon is true; the
        // trailing spacer below uses the same condition for its size, so the two must change
        // together.
        if (isSelected && displaySelectedIcon) {
            Spacer(Modifier.size(5.dp))
            // With a null contentDescription, accessibility services treat the icon as decorative.
            Icon(
                painter = painterResource(R.drawable.ic_close_white_24dp),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(18.dp)
            )
        }
        // The trailing gap shrinks to 3 dp when the icon shows because the icon already adds width. With
        // the icon, padding runs 8 dp, then the text, 5 dp, an 18 dp icon and 3 dp. Without it,
        // the text sits between two 8 dp gaps.
        Spacer(Modifier.size(if (isSelected && displaySelectedIcon) 3.dp else 8.dp))
    }
}
