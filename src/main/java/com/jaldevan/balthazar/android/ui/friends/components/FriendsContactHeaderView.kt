package com.jaldevan.balthazar.android.ui.friends.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView

/**
 * Header card for the friends contacts screen; the whole card is the click target, so onClick
 * fires from a tap anywhere on it.
 */
@Composable
fun FriendsHeaderView(onClick: () -> Unit) {
    // The card's content is the add-contact row of friendsContactHeaderLambda.
    CardView(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        content = friendsContactHeaderLambda
    )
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
