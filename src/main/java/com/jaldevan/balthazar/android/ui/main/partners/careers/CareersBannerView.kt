/*
 * Draws a tappable rounded card row holding a tinted icon tile and a title. Both the whole row and
 * the icon tile call the same onBannerClicked callback. The caller's modifier is extended with
 * full width, side and bottom padding, and a minimum height of 90dp.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.CardIconButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.jaldevan.R

@Composable
fun CareersBannerView(modifier: Modifier = Modifier, onBannerClicked: () -> Unit) {
    CardRow(
        onClick = onBannerClicked,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 14.dp, end = 14.dp, bottom = 5.dp)
            .heightIn(min = 90.dp),
        shape = RoundedCornerShape(10.dp),
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        // Spacer.size sets both width and height. Inside the row only the width acts as a gap,
        // because every spacer height here stays below the 90dp minimum.
        Spacer(modifier = Modifier.size(5.dp))
        // The tile gets its own click handler. Passing onBannerClicked again makes a tap on the
        // tile act like a tap anywhere else on the row.
        CardIconButton(
            modifier = Modifier.size(65.dp),
            roundedCorderRadius = 14.dp,
            backgroundColor = Color(0xFFF3F4FF),
            onClicked = onBannerClicked
        ) {
            // The content description is null, so the icon is treated as decorative and the title
            // text carries the meaning.
            Icon(
                painter = painterResource(id = R.drawable.ic_careers_new),
                null,
                Modifier.size(28.dp),
                tint = Color.White
            )
        }
        Spacer(modifier = Modifier.size(10.dp))
        // The 22dp vertical padding keeps the text block at least 44dp tall plus one line,
        // whatever the row height.
        Text(
            text = stringResource(id = R.string.careerBasketScreen_title),
            modifier = Modifier.padding(vertical = 22.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}
