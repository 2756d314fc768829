/*
 * Draws one full-width header row: a contact icon on a grey circle, a label that fills the middle,
 * and a small tinted plus icon on a rounded square at the end. The value is a composable function
 * of a ColumnScope, so it fits slots that expect that type, but it never uses the scope.
 */
package com.jaldevan.balthazar.android.ui.friends.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

internal val friendsContactHeaderLambda = @Composable { _ :ColumnScope ->

    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        // Padding comes after background, so the circle covers the full 50dp while the icon is
        // drawn inside it at 50 − 2×12 = 26dp; swapping the two would shrink the circle as well.
        Image(
            modifier = Modifier
                .size(50.dp)
                .background(
                    AppTheme.cardBorderColor,
                    CircleShape,
                )
                .padding(12.dp),
            painter = painterResource(R.drawable.ic_add_contact),
            contentDescription = null,
        )

        // The weight gives the text all the width left over from the two fixed-size icons, which
        // pushes the plus icon to the far end even though the arrangement is Start.
        Text(
            modifier = Modifier
                .padding(paddingMedium)
                .weight(1f),
            // The string lives in the flavour module's resources, not in the shared R
            text = stringResource(com.jaldevan.jaldevan.R.string.friends_tab_contacts_add_contact),
            fontSize = 16.sp,
        )

        // Same order as the first icon: 26 − 2×4 leaves 18dp for the drawable. Only this image is
        // tinted; the first one keeps its drawable's own colours.
        Image(
            modifier = Modifier
                .size(26.dp)
                .background(
                    AppTheme.cardBorderColor,
                    RoundedCornerShape(8.dp)
                )
                .padding(4.dp),
            painter = painterResource(R.drawable.ic_plus_orange),
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppTheme.textDefaultColor)
        )
    }
}
