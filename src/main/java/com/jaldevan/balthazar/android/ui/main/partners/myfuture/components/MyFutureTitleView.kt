/*
 * Adds one full-width bold title item to a lazy grid; the MyFuture grid builders call it before
 * their cells.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Adds a section title over the full width of the two-column grid; a null or blank title adds
 * nothing.
 */
fun LazyGridScope.myFutureTitleView(title: String?) {
    // A whitespace-only title counts as absent, so the section then starts directly with its first
    // cell or banner.
    if (title.isNullOrBlank()) return
    // maxLineSpan spans all columns of the current line, so the title always sits alone on its
    // row.
    item(span = { GridItemSpan(maxLineSpan) }) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 14.dp, end = 14.dp, top = 8.dp),
            color = AppTheme.textDefaultColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
