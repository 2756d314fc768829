/*
 * Renders one cell of a lazy list as a clickable thumbnail column, optionally captioned by the
 * item's title. An instance is passed where Compose expects an item content lambda. The list calls
 * invoke with each index, which reads that entry from items and sizes the column from the
 * thumbnail media's aspect. Tapping the cell hands the whole entry to onThumbnailClick.
 * displayPostTitle is fixed per instance, so every cell from one instance either shows or omits
 * the title.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

internal class ThumbnailItemContent(
    private val items: List<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>,
    private val onThumbnailClick: (CategoryContentDisplayItem) -> Unit,
    private val displayPostTitle: Boolean
) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(lazyListScope: LazyItemScope, itemIndex: Int) {

        // Indexing throws if itemIndex is outside items, so the list must register exactly
        // items.size entries for this content.
        val thumbnailContent = items[itemIndex]

        // A missing thumbnail or media counts as 0 by 0, and since width > height is then false,
        // the portrait sizes of 150 by 190 dp apply.
        val thumbnailWidth = thumbnailContent.thumbnail?.media?.width ?: 0
        val thumbnailHeight = thumbnailContent.thumbnail?.media?.height ?: 0

        // Landscape thumbnails get a wider, shorter column than portrait ones
        val thumbnailColumnMaxWidth = if (thumbnailWidth > thumbnailHeight) 160.dp else 150.dp
        // For example, 1920 by 1080 media gives a 160 dp wide column with the image capped at 100
        // dp tall.
        val thumbnailColumnMaxHeight = if (thumbnailWidth > thumbnailHeight) 100.dp else 190.dp

        Column(
            modifier = Modifier
                .padding(vertical = paddingMedium)
                .width(thumbnailColumnMaxWidth)
                .clickable { onThumbnailClick(thumbnailContent) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With the 80 dp minimum, a landscape image's height ranges from 80 to 100 dp and a
            // portrait one from 80 to 190 dp.
            MediaImage(
                media = thumbnailContent.thumbnail,
                modifier = Modifier.heightIn(min = 80.dp, max = thumbnailColumnMaxHeight),
                isThumbnail = true,
                fit = true
            )
            if (displayPostTitle) {
                // The fixed 54 dp height keeps the caption area the same size for one- or two-line
                // titles, so neighbouring cells stay aligned.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = paddingMedium)
                        .height(54.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = paddingSmall),
                        text = thumbnailContent.title.orEmpty(),
                        textAlign = TextAlign.Center,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
