/*
 * Renders a sub-chapter's child sub-chapters as one scrolling column, with an optional customer
 * banner first and then one card per entry of data.children in order. Each child is drawn either
 * as an expanded card that receives its whole content list, or as a compact card built here from a
 * header, a divider and one row per content item. Taps on compact rows go to the delegate's
 * onItemClicked with the tapped item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapterExpanded
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModelDelegate

/**
 * A null customerBannerData simply adds no banner item.
 */
@Composable
fun SubChapterWithSubChaptersScreen(
    viewModel: ChapterV2ViewModelDelegate,
    data: CategoryContentUIState.SubChapterWithSubchaptersUiState,
    customerBannerData: Category?
) {
    ScreenContentLazyColumn {
        customerBannerData?.let {
            // A category without customerInfo also adds no banner, so the list then starts with
            // the first child card.
            if (it.customerInfo != null) {
                item {
                    CustomerBannerItemView(it, viewModel)
                }
            }
        }

        // Keys join the child's category id with its position, so children sharing an id stay
        // distinct, e.g. id 7 at positions 0 and 3 gives "7-0" and "7-3".
        itemsIndexed(items = data.children, key = { index, item -> "${item.subChapter.subChapterCategory.id}-$index" }) { _, item ->
            val isExpandedCard = item.subChapter.subChapterCategory.expanded == true
            // Only thumbnail-capable items with a non-null thumbnail count; an empty items list
            // gives false and so leads to the compact card.
            val hasThumbnail = item.items.any {
                it is CategoryContentDisplayItem.ISubChapterItemWithThumbnail && it.thumbnail != null
            }

            // The expanded card is only used when at least one content item has a thumbnail to show
            if (isExpandedCard && hasThumbnail) {
                CardSubChapterExpanded(
                    item = item.subChapter,
                    list = item.items,
                    delegate = viewModel
                )
            } else {
                // Compact layout, used when the child is not expanded or when no item has a
                // thumbnail.
                CardView(
                    modifier = Modifier.padding(
                        horizontal = 0.dp,
                        vertical = paddingMedium,
                    ),
                ) {
                    // The header's onClick does nothing, so only the rows below respond to taps.
                    CardSubChapter(
                        item.subChapter,
                        false,
                        false,
                        60.dp,
                        onClick = { }
                    )
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = cardBorderWidth,
                        color = AppTheme.cardBorderColor
                    )
                    // Rows follow the order of item.items; exercise items get their own row, and
                    // every other kind gets a title row that also shows its lock status.
                    item.items.forEach {
                        when (it) {
                            is CategoryContentDisplayItem.ExerciseItem -> {
                                SubChapterContentExerciseSimpleRow(
                                    item = it,
                                    onClicked = { viewModel.onItemClicked(it) }
                                )
                            }

                            else -> {
                                SubChapterContentSimpleTitleRow(
                                    it.title,
                                    false,
                                    it.contentLockStatus,
                                    onItemClicked = { viewModel.onItemClicked(it) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
