/*
 * Provides three sample TagView layouts: a column of default tags whose text grows in length, a
 * column of tags with explicit background and text colors, and a wrapping FlowRow of eight default
 * tags. Both columns use 16.dp padding, 12.dp vertical spacing and start alignment. The row uses
 * 16.dp padding and 8.dp spacing in both directions.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

internal object ComposableSingletonsTagView {

    val tagViewColumn: @Composable () -> Unit = {
        // Exemple 1 : Tags de base
        Column(
            modifier = androidx.compose.ui.Modifier.padding(16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            // These calls pass only text, so TagView's default colors apply, with three strings of
            // increasing length.
            TagView(text = "Tag court")
            TagView(text = "Tag moyen longueur")
            TagView(text = "Tag avec un texte beaucoup plus long")
        }
    }

    val tagViewAlternateColumn: @Composable () -> Unit = {
        // Exemple 2 : Tags avec variantes personnalisées
        Column(
            modifier = androidx.compose.ui.Modifier.padding(16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            // Takes both colors from AppTheme instead of literals, so this tag follows the theme's
            // values.
            TagView(
                text = "Grande École",
                backgroundColor = AppTheme.alternateColor,
                textColor = AppTheme.alternateLightColor
            )
            // This tag and the next one share a white background and differ only in their
            // hard-coded ARGB text color.
            TagView(
                text = "International",
                backgroundColor = Color.White,
                textColor = Color(0xFF2196F3)
            )
            TagView(
                text = "MBA",
                backgroundColor = Color.White,
                textColor = Color(0xFF4CAF50)
            )
        }
    }

    /**
     * FlowRow moves tags onto a new line when the width runs out, and the 8.dp vertical spacing
     * separates those lines.
     */
    val tagViewFlowRow: @Composable () -> Unit = {
        // Exemple 3 : FlowRow de tags
        FlowRow(
            modifier = androidx.compose.ui.Modifier.padding(16.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
        ) {
            TagView(text = "Sciences")
            TagView(text = "Recherche")
            TagView(text = "Innovation")
            TagView(text = "Grande École")
            TagView(text = "International")
            TagView(text = "MBA")
            TagView(text = "Finance")
            TagView(text = "Entrepreneuriat")
        }
    }

}
