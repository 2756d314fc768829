package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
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
    if (data.subChapter.subChapterCategory.isExerciseSubChapter()) {
        SubChapterExerciseScreen(viewModel, data, customerBannerData, adState)
        return
    }

    if (data.displayWithThumbnails) {
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 150.dp),
            modifier = Modifier
                .fillMaxSize()
                .supportWideScreen()
                .padding(horizontal = paddingScreen)
        ) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                CustomerBannerItemView(customerBannerData, viewModel)
            }
            items(data.items.filterIsInstance<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>()) { item ->
                LockedContentPostThumbnail(item, displayPostTitle = true) { viewModel.onItemClicked(it) }
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                ChapterBannerAdView(viewModel = viewModel, ad = adState)
            }
            item {
                // extra grid item leaving some free space
                Spacer(Modifier.size(paddingLarge))
            }
        }
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = paddingMedium)
            .supportWideScreen()
    ) {
        CustomerBannerItemView(customerBannerData, viewModel)
        CardView(modifier = Modifier.padding(horizontal = paddingMedium, vertical = paddingScreen)) {
            CardSubChapter(data.subChapter, false, false, 60.dp, onClick = { })
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = cardBorderWidth,
                color = AppTheme.cardBorderColor
            )
            data.items.forEach {
                when (it) {
                    is CategoryContentDisplayItem.ExerciseItem -> {
                        SubChapterContentExerciseSimpleRow(item = it, onClicked = { viewModel.onItemClicked(it) })
                    }
                    else -> {
                        SubChapterContentSimpleTitleRow(it.title, false, it.contentLockStatus, onItemClicked = { viewModel.onItemClicked(it) })
                    }
                }
            }
        }
        ChapterBannerAdView(viewModel = viewModel, ad = adState)
    }
}
