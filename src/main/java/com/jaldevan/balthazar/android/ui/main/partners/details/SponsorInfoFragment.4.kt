package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import java.util.Locale

// Toolbar of the sponsor info screen, with its back button, optional share button and centred title.
@Composable
fun SponsorInfoToolbar(title: String?,
                  toolbarAlphaValue: Float,
                  onBackClicked:() -> Unit,
                  showShareButton: Boolean,
                  shareText: String?,
                  onShareButtonClicked: (String?) -> Unit) {
    // Alpha is applied first, so it fades the shadow along with the content.
    Box(
        modifier = Modifier
            .alpha(toolbarAlphaValue)
            .fillMaxWidth()
            // Open-ended shape below the toolbar so the shadow only shows on the bottom edge
            .clip(GenericShape { size, _ ->
                lineTo(size.width, 0f)
                // The path starts at the origin, so the top and side edges lie on the box bounds
                // and cut off shadow there. Float.MAX_VALUE leaves everything below uncut. The
                // clip must come before shadow for this to apply.
                lineTo(size.width, Float.MAX_VALUE)
                lineTo(0f, Float.MAX_VALUE)
            })
            .shadow(3.dp)
            .background(Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            HeaderActionIconRound(
                iconRes = R.drawable.ic_arrow_back_white_24dp,
                modifier = Modifier.padding(start = paddingMedium, top = 10.dp), onBackClicked
            )
            Text(
                text = title?.uppercase(Locale.ROOT) ?: "",
                modifier = Modifier
                    .weight(1f, true)
                    .padding(top = 5.dp)
                    .align(
                        Alignment.CenterVertically
                    ),
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // When the share button is hidden, the weighted title centres in the space right of
            // the back button, not across the full width.
            if (showShareButton) {
                HeaderActionIconRound(
                    iconRes = R.drawable.ic_share_sponsorinfo,
                    modifier = Modifier.padding(top = 10.dp, end = paddingMedium),
                    onClick = {
                        onShareButtonClicked(shareText)
                    })
            }
        }
    }
}
