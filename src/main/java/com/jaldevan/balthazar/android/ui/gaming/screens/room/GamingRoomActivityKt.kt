package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.gaming.R

// Button laid out in a column: draws an image, a text area and a trailing arrow
// inside a card row.
@Composable
fun ColumnScope.ButtonInColumn(
    imageComposable: @Composable () -> Unit,
    textComposable: @Composable () -> Unit,
    onClick: () -> Unit
) {
    // The minimum height keeps short labels at 45dp, while longer text can still grow the row.
    CardRow(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 45.dp),
        onClick = onClick,
        padding = 8.dp,
        verticalAlignment = Alignment.CenterVertically
    ) {
        imageComposable()

        Spacer(modifier = Modifier.size(8.dp))

        // Weight 1 gives the text all remaining width, so the arrow stays at the trailing edge
        // however long or short the text is.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) { textComposable() }

        // The arrow is decorative, so it has no content description and screen readers skip it.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier
                .height(10.dp)
                .align(Alignment.CenterVertically)
        )

        Spacer(modifier = Modifier.size(5.dp))
    }
}
