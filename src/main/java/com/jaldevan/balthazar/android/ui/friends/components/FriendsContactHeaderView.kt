package com.jaldevan.balthazar.android.ui.friends.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView

/**
 * Header card for the friends contacts screen; the whole card is the click target, so onClick
 * fires from a tap anywhere on it.
 */
@Composable
fun FriendsHeaderView(onClick: () -> Unit) {
    CardView(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(15.dp)
        ) {
            // The image width is 35% of the column's inner width, after the 15dp padding, so it
            // scales with the card.
            com.jaldevan.balthazar.android.ui.core.sharedRes.AsyncImage(
                url = Endpoints.getAsset(Asset.FRIENDS_ILLUSTRATION),
                modifier = Modifier.fillMaxWidth(fraction = 0.35f)
            )

            BillyText(
                text = Localizations.FriendsContactsScreen.Primary.HeaderView.title,
                color = BalthazarTheme.colors.secondary,
                style = BillyTextStyle.BaseSemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp)
            )
            // Uses the same horizontal padding and centring as the title so both lines wrap inside
            // the same width.
            BillyText(
                text = Localizations.FriendsContactsScreen.Primary.HeaderView.subtitle,
                color = BalthazarTheme.colors.secondary,
                style = BillyTextStyle.SMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp)

            )
        }

    }
}

@Composable
fun FriendsContactHeaderPreview() {
    // Shows the header on a white background with 20dp of margin.
    Box(modifier = Modifier.background(Color.White).padding(20.dp)) {
        FriendsHeaderView(
            onClick = {}
        )
    }
}
