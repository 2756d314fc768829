/*
 * Compose layouts for one sub-chapter's contents. SubChapterContentScreen picks one of three
 * layouts from the UI state and routes each click, share and ad event to
 * ChapterV2ViewModelDelegate. The list and grid builders take an optional parent title and header;
 * this screen passes neither. The grid builder extends LazyGridScope, so it is called inside a
 * LazyVerticalGrid, and its maxColumnSpan must match that grid's column count for the header to
 * fill a row.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview.LockedContentPostThumbnail

/**
 * Number of thumbnail columns. It is also passed as maxColumnSpan, so the sub-chapter header spans
 * the full row.
 */
private const val THUMBNAILS_COLUMNS = 2

/**
 * The content of one sub-chapter: exercise sub-chapters get their stepper screen; sub-chapters
 * of PDFs and videos only are shown as a grid of thumbnails; any other content as a card listing
 * its titles. The customer banner comes first and the banner ad last.
 */
@Composable
fun SubChapterContentScreen(
    viewModel: ChapterV2ViewModelDelegate,
    data: CategoryContentUIState.SubChapterContentUiState,
    customerBannerData: Category?,
    adState: INomadAd?
) {
    // Exercise sub-chapters are checked first and return early, so displayWithThumbnails is never
    // read for them. The exercise screen receives the banner and ad state itself.
    if (data.subChapter.subChapterCategory.isExerciseSubChapter()) {
        SubChapterExerciseScreen(viewModel, data, customerBannerData, adState)
        return
    }

    // In the grid, only items implementing ISubChapterItemWithThumbnail get a cell, so other kinds
    // of item in data.items are not drawn in this layout.
    if (data.displayWithThumbnails) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(THUMBNAILS_COLUMNS),
            modifier = Modifier
                .fillMaxSize()
                .supportWideScreen()
                .padding(horizontal = paddingScreen)
        ) {
            // maxLineSpan gives the banner the whole row, whatever the column count.
            item(span = { GridItemSpan(maxLineSpan) }) {
                CustomerBannerItemView(customerBannerData, viewModel)
            }
            // Adds one full-width header item, then one cell per thumbnail item. No parent title
            // is passed, so none is drawn.
            subChapterContentAsGrid(
                maxColumnSpan = THUMBNAILS_COLUMNS,
                data = data,
                onSharePDFClick = { viewModel.onShareItemWithPDFButtonClicked(it) },
                onItemClick = { viewModel.onItemClicked(it) }
            )
            // ChapterBannerAdView returns without drawing when there is no ad, so this full-width
            // item is then empty.
            item(span = { GridItemSpan(maxLineSpan) }) {
                ChapterBannerAdView(viewModel = viewModel, ad = adState)
            }
            // With no span given, this item takes one column of a new row after the full-width ad,
            // and its height adds paddingLarge at the end of the grid.
            item {
                // extra grid item leaving some free space
                Spacer(Modifier.size(paddingLarge))
            }
        }
        // Returning here keeps the scrolling column below from also being composed.
        return
    }

    // The scroll state is remembered here, so it starts again at the top when this composable
    // leaves the composition. The top padding comes after verticalScroll, so it scrolls with the
    // content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = paddingMedium)
            .supportWideScreen()
    ) {
        CustomerBannerItemView(customerBannerData, viewModel)
        // No header or parent title is given here, so the card starts with the sub-chapter row.
        SubChapterContentAsList(
            subChapter = data.subChapter,
            items = data.items,
            modifier = Modifier.padding(horizontal = paddingMedium, vertical = paddingScreen),
            onItemClick = { viewModel.onItemClicked(it) }
        )
        // The ad comes after the card inside the same scrolling column, so it is reached by
        // scrolling to the end.
        ChapterBannerAdView(viewModel = viewModel, ad = adState)
    }
}

/**
 * The title of the chapter a sub-chapter comes from, over the sub-chapter's card.
 */
@Composable
internal fun SubChapterParentTitle(parentTitle: String) {
    // A smaller, lighter text than the card content. The bottom padding of 6.dp keeps it close to
    // the card under it.
    Text(
        text = parentTitle,
        modifier = Modifier.padding(top = paddingMedium, bottom = 6.dp),
        fontSize = 13.sp,
        color = AppTheme.textLighterColor
    )
}

/**
 * A sub-chapter as one card: its header, then one row a content (exercises with their score,
 * other contents with their title); a click on a row hands its item to onItemClick.
 */
@Composable
fun SubChapterContentAsList(
    subChapter: CategoryContentDisplayItem.SubChapterItem,
    items: List<CategoryContentDisplayItem>,
    modifier: Modifier = Modifier,
    nomadSubChapterParent: String? = null,
    headerContent: (@Composable () -> Unit)? = null,
    onItemClick: (CategoryContentDisplayItem) -> Unit
) {
    Column(modifier = modifier) {
        // The parent title sits above the card, outside its border.
        nomadSubChapterParent?.let { SubChapterParentTitle(it) }
        CardView {
            // The optional header is drawn inside the card, before the sub-chapter row.
            headerContent?.invoke()
            // The sub-chapter's own row gets an empty click handler, so only the content rows
            // below react to taps.
            CardSubChapter(subChapter, false, false, 60.dp, onClick = { })
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = cardBorderWidth,
                color = AppTheme.cardBorderColor
            )
            // Rows follow the order of items. An ExerciseItem gets the exercise row; any other
            // item gets the title row, where a null title is shown as empty text and the text is
            // never bold.
            items.forEach {
                when (it) {
                    is CategoryContentDisplayItem.ExerciseItem -> {
                        SubChapterContentExerciseSimpleRow(item = it, onClicked = { onItemClick(it) })
                    }
                    else -> {
                        SubChapterContentSimpleTitleRow(it.title, false, it.contentLockStatus, onItemClicked = { onItemClick(it) })
                    }
                }
            }
        }
    }
}

/**
 * A sub-chapter of PDFs and videos in a grid: its header over the whole width, then one
 * thumbnail a content; PDFs get a share button.
 */
fun LazyGridScope.subChapterContentAsGrid(
    maxColumnSpan: Int,
    data: CategoryContentUIState.SubChapterContentUiState,
    nomadSubChapterParent: String? = null,
    onSharePDFClick: (CategoryContentDisplayItem) -> Unit,
    onItemClick: (CategoryContentDisplayItem) -> Unit
) {
    // The header spans maxColumnSpan columns, so it needs the grid's column count to fill the row.
    item(span = { GridItemSpan(maxColumnSpan) }) {
        Column(modifier = Modifier.fillMaxWidth()) {
            nomadSubChapterParent?.let { SubChapterParentTitle(it) }
            // Same empty click handler as in the list layout: the header does not navigate.
            CardSubChapter(data.subChapter, false, false, 60.dp, onClick = { })
        }
    }
    // Each item implementing the thumbnail interface becomes one cell. For example, three PDFs and
    // one ExerciseItem give three cells in two columns: two on the first row and one on the
    // second. The ExerciseItem is dropped.
    items(data.items.filterIsInstance<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>()) { item ->
        Box {
            // The thumbnail hands its item back on click, and that item goes to onItemClick.
            LockedContentPostThumbnail(item, displayPostTitle = true) { onItemClick(it) }
            // Only PDF items get the share button. It is declared after the thumbnail in the Box,
            // so it is drawn over the thumbnail's top-end corner.
            if (item is CategoryContentDisplayItem.PostPDFItem) {
                IconButton(
                    onClick = { onSharePDFClick(item) },
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    // The icon has no content description, so accessibility services announce only
                    // the button.
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                }
            }
        }
    }
}
