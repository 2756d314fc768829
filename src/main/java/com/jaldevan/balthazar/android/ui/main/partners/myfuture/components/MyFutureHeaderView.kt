/*
 * Adds one full-width, clickable card per box to a lazy grid, each card showing the box's icon
 * and, when it has one, its title followed by an arrow. The public grid extension walks the list
 * in order and hands each box to the private card composable. It wraps the caller's single
 * callback so that a tap reports the box it came from.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterRightArrow

fun LazyGridScope.myFutureHeaderView(
    items: List<MyFutureBox>,
    onClick: (MyFutureBox) -> Unit
) {
    // With an empty list the call adds no grid items at all.
    if (items.isNotEmpty()) {
        // Each header box spans both grid columns
        items(items.size, span = { GridItemSpan(2) }) { index ->
            val box = items[index]
            MyFutureHeaderItemView(box) {
                // The lambda captures this box, so each card passes its own box to the shared
                // callback, not an index.
                onClick(box)
            }
        }
    }
}

@Composable
private fun MyFutureHeaderItemView(box: MyFutureBox, onClick: () -> Unit) {
    // The card fills the row's width, minus 12 dp of inset on each side, and centres its content.
    CardView(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is drawn at a fixed 40 dp square whatever the size of the media file.
            MediaImage(
                modifier = Modifier.size(40.dp),
                mediaWithFile = box.iconMediaFile,
            )
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // When the title is null, neither the text nor the arrow is shown, so the card
                // shows only the icon above an empty row.
                box.title?.let {
                    Text(
                        text = it,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(vertical = paddingSmaller)
                            .padding(end = paddingSmall)
                    )
                    // The arrow follows the title, kept apart from it by the title's paddingSmall
                    // end padding.
                    SubChapterRightArrow()
                }
            }
        }
    }
}
