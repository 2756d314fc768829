package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager

// Back button at the top start and, when enabled, a share button wrapped in its tip at the top end.
@Composable
fun BoxScope.SponsorInfoHeaderActions(
    headerIconsAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (String?) -> Unit
) {
    val iconButtonModifier = Modifier.padding(start = paddingMedium, top = 10.dp)
        .align(alignment = Alignment.TopStart).alpha(alpha = headerIconsAlphaValue)
    HeaderActionIconRound(
        iconResId = R.drawable.ic_arrow_back_white_24dp,
        modifier = iconButtonModifier,
        onButtonClicked = { onBackClicked() }
    )
    if (showShareButton) {
        // Uses the same 10dp top padding as the back button so both icons sit on one line.
        val shareAlignerModifier =
            Modifier.padding(end = paddingMedium, top = 10.dp)
                .align(alignment = Alignment.TopEnd)
        // remember keeps the tip state across recompositions, so the tip is not reset every time
        // the header alpha changes.
        var tipkitState by remember {
            mutableStateOf(TipkitManager.initTipkitComposeState(null))
        }
        TipkitManager.withTipkitCompose(
            model = TipkitCompose(
                tipID = TipkitID.TIP_SPONSORINFO_SHARE,
                tipkitState = tipkitState,
                title = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_share_title),
                message = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_share_description),
                iconRes = R.drawable.ic_tipkit_myfuture
            ),
            modifier = shareAlignerModifier
        ) {
            // The header alpha is applied to the button inside the tip wrapper, not to
            // shareAlignerModifier, so the tip itself is not faded with the header icons.
            val shareButtonModifier = Modifier.alpha(alpha = headerIconsAlphaValue)
            HeaderActionIconRound(
                iconResId = R.drawable.ic_share_sponsorinfo,
                modifier = shareButtonModifier,
                onButtonClicked = { onShareButtonClicked(shareText) },
            )
        }
    }
}

// Wrapping row of sponsor domain chips, limited to the first maxDomainsDisplayed domains.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowLayoutSponsorDomains(
    modifier: Modifier,
    sponsorInfo: SponsorInfo,
    sponsorColor: Color,
    maxDomainsDisplayed: Int = 2
) {
    // Rows hold at most two chips, so the default of two domains fits one row; a larger
    // maxDomainsDisplayed wraps the extra chips into further rows of two.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        maxItemsInEachRow = 2,
    ) {
        // take() returns every domain when there are fewer than maxDomainsDisplayed, none for 0,
        // and throws IllegalArgumentException for a negative value.
        sponsorInfo.domains.take(maxDomainsDisplayed).forEach { domain ->
            Box(
                modifier = Modifier
                    .background(sponsorColor, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A domain with a null name still draws its coloured chip, only with empty text.
                Text(
                    text = domain.name ?: "",
                    color = Color.White,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
