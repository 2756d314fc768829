/*
 * Renders the chapter screens of the course-and-quiz flow. ChapterScreen reads the view model's
 * banner, ad and lifecycle state, then picks one of three layouts by the subtype of
 * CategoryContentUIState, and hands each one the view model's chapterDelegate. The chapter layout
 * builds a lazy list of titled groups of expanded sub-chapter cards. Each card shows a header, a
 * divider and a row of thumbnails. CardSubChapter chooses a header style from the sub-chapter's
 * childrenType: either a described card with a child count and progress ring, or a title-only
 * card. Every click is routed back to methods on ChapterV2ViewModelDelegate, which decide what
 * happens next.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPageContentScrolled
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterContentScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterRightArrow
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterWithSubChaptersScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview.CategoryContentThumbnailsLazyRow
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.jaldevan.R

/**
 * Entry point for a chapter. The layout depends only on the runtime subtype of data, while the
 * banner and ad values come from LiveData on the view model, so they can change without data
 * changing.
 */
@Composable
fun ChapterScreen(
    viewModel: CategoryContentViewModel,
    data: CategoryContentUIState,
) {
    // observeAsState yields null until the LiveData emits, so the banner layouts first compose
    // with no customer category. This value is later passed on as the Category parameter of the
    // chapter list.
    val customerBannerState by viewModel.customerBannerState.observeAsState()
    // Also null until the first emission. Only the sub-chapter content layout reads it, via
    // adState?.value.
    val adState: DataState<INomadAd>? by viewModel.adState.observeAsState()

    val lifecycleOwner = LocalLifecycleOwner.current
    // Collecting currentStateFlow recomposes this screen on each lifecycle transition, which is
    // what keys the reload effect below.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()

    // reload the chapter data each time the screen is resumed
    LaunchedEffect(lifecycleState) {
        // The effect restarts whenever the collected state changes, but it only acts on RESUMED.
        // Coming back from another screen (STARTED then RESUMED) triggers a reload, and so does a
        // first composition that happens while already resumed.
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> viewModel.chapterDelegate.reloadData()
            else -> {}
        }
    }

    Box(
        modifier = Modifier
            .onPageContentScrolled(),
        contentAlignment = Alignment.TopStart
    ) {
        // Any other CategoryContentUIState subtype falls into the empty else branch, leaving the
        // Box blank.
        when (data) {
            is CategoryContentUIState.ChapterUIState -> {
                SubChaptersLazyColumn(
                    viewModel.chapterDelegate,
                    data,
                    customerBannerState
                )
            }

            is CategoryContentUIState.SubChapterWithSubchaptersUiState -> {
                SubChapterWithSubChaptersScreen(
                    viewModel.chapterDelegate,
                    data,
                    customerBannerState
                )
            }

            is CategoryContentUIState.SubChapterContentUiState -> {
                // Only this layout receives the ad. It gets null while adState has not emitted or
                // holds no value.
                SubChapterContentScreen(
                    viewModel.chapterDelegate,
                    data,
                    customerBannerState,
                    adState?.value
                )
            }

            else -> {
            }
        }
    }
}

/**
 * Builds the chapter's sub-chapter list. The optional AI banner sits above the lazy column and
 * does not scroll with it, while the customer banner is the first scrolling item.
 */
@Composable
private fun SubChaptersLazyColumn(
    delegate: ChapterV2ViewModelDelegate,
    state: CategoryContentUIState.ChapterUIState,
    category: Category?
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The AI banner and the customer banner never show together: the AI banner needs the state
        // flag and a null category.
        if (state.displayAIChapterBanner && category == null) {
            AppNavigation.buildComposable(
                NavigableDestination.AIChapterBanner(
                    placement = ContentType.CHAPTER,
                    forDisciplineCategory = null
                ),
                modifier = Modifier.padding(
                    start = paddingScreen,
                    top = paddingLarge,
                    end = paddingScreen,
                    bottom = 0.dp
                )
            )
        }

        ScreenContentLazyColumn {

            // A category without customerInfo adds no item here, and CustomerBannerItemView checks
            // the same condition again.
            if (category?.customerInfo != null) {
                item {
                    CustomerBannerItemView(category, delegate)

                }
            }

            // The counter gives each group a distinct prefix for its item keys. The first group is
            // 0, the second is 1, and so on, counting groups with blank titles as well.
            var groupIndex = 0
            state.groupedSubChapters.forEach { (groupTitle, subChapters) ->
                val groupKey = groupIndex++

                if (groupTitle.isNotBlank()) {
                    item { SectionTitle(title = groupTitle) }
                } else {
                    // Groups with a blank title still emit one empty item in place of the header.
                    item { }
                }


                // Keys combine the group position, the sub-chapter id and its index, so the same sub-chapter can
                // appear twice in one group (or in several groups) without a duplicate-key crash
                // in the lazy list. A key changes when an item moves, so Compose treats a
                // reordered item as new and drops its remembered state.
                itemsIndexed(
                    items = subChapters,
                    key = { index, item -> "$groupKey-${item.subChapterCategory.id}-$index" }) { index, item ->
                    CardSubChapterExpanded(item, subChapters, delegate)
                }


            }

        }

    }
}


/**
 * Expanded card. A clickable sub-chapter header comes first, then a divider, then a horizontal row
 * of thumbnails built from the given list. Header clicks and thumbnail clicks go to different
 * delegate methods.
 */
@Composable
fun CardSubChapterExpanded(
    item: CategoryContentDisplayItem.SubChapterItem,
    list: List<CategoryContentDisplayItem>?,
    delegate: ChapterV2ViewModelDelegate
) {
    CardView(
        modifier = Modifier
            .wrapContentHeight()
            .supportWideScreen()
            .padding(
                horizontal = 0.dp,
                vertical = paddingMedium
            ),
        contentPadding = 0.dp,
        contentVerticalArrangement = Arrangement.Top
    ) {
        CardSubChapter(
            item = item,
            showCardBorder = false,
            showRightArrow = true,
        ) {
            // The header is forced borderless with an arrow, because the surrounding CardView
            // already frames it.
            delegate.onSubChapterClicked(item, true)
        }
        HorizontalDivider(
            Modifier.fillMaxWidth(),
            thickness = cardBorderWidth,
            color = AppTheme.cardBorderColor
        )
        // Shadows the parameter. It keeps only entries that implement ISubChapterItemWithThumbnail
        // and have a non-null thumbnail. A null list becomes empty, so the row always gets a list.
        val list = list?.filterIsInstance<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>()
            ?.filter {
                it.thumbnail != null
            } ?: emptyList()


        // True when the filtered list contains no AnnalsItem, including when it is empty.
        val hasNoAnnalsItem =
            list.none { it is CategoryContentDisplayItem.AnnalsItem }

        CategoryContentThumbnailsLazyRow(list, hasNoAnnalsItem) {
            // The clicked thumbnail is reported together with the parent sub-chapter category, so
            // the delegate knows which card it came from.
            delegate.onSubChapterExpandedItemClicked(it, item.subChapterCategory)
        }
    }
}


@Composable
private fun SectionTitle(title: String?) {
    // A null title renders as empty text but keeps its 24/16 dp padding.
    Text(
        text = title ?: "",
        modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}


/**
 * Picks the header style. minHeight only reaches the described card, because the simple card sets
 * its own minimum height.
 */
@Composable
fun CardSubChapter(
    item: CategoryContentDisplayItem.SubChapterItem,
    showCardBorder: Boolean = true,
    showRightArrow: Boolean = false,
    minHeight: Dp = 96.dp,
    customCardTitle: String? = null,
    optionalContentUnderDescription: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // Only these sixteen childrenType values get the described card. For example, a childrenType
    // equal to ContentType.COURSE.apiValue() takes the first branch. Any other value, including
    // one matching none of them, falls to the simple card. ExerciseItemType values are read as a
    // property, while ContentType values come from an apiValue() call.
    if (item.subChapterCategory.childrenType == ExerciseItemType.QUIZ.apiValue
        || item.subChapterCategory.childrenType == ExerciseItemType.PAIRING.apiValue
        || item.subChapterCategory.childrenType == ExerciseItemType.FLASHCARD.apiValue
        || item.subChapterCategory.childrenType == ExerciseItemType.FILL_BLANK.apiValue
        || item.subChapterCategory.childrenType == ContentType.ANNALS.apiValue()
        || item.subChapterCategory.childrenType == ContentType.PRACTICE.apiValue()
        || item.subChapterCategory.childrenType == ContentType.ESSENTIAL.apiValue()
        || item.subChapterCategory.childrenType == ContentType.COURSE.apiValue()
        || item.subChapterCategory.childrenType == ContentType.DICTATION.apiValue()
        || item.subChapterCategory.childrenType == ContentType.DECRYPTION.apiValue()
        || item.subChapterCategory.childrenType == ContentType.COURSE_VIDEO.apiValue()
        || item.subChapterCategory.childrenType == ContentType.ANNALS_SUBJECT.apiValue()
        || item.subChapterCategory.childrenType == ContentType.MIND_MAP.apiValue()
        || item.subChapterCategory.childrenType == ContentType.METHODOLOGY.apiValue()
        || item.subChapterCategory.childrenType == ContentType.EXPLANATION.apiValue()
        || item.subChapterCategory.childrenType == ContentType.INFOGRAPHIC.apiValue()
    ) {


        CardSubChapterWithDescription(
            item,
            showCardBorder = showCardBorder,
            showRightArrow = showRightArrow,
            minHeight = minHeight,
            customCardTitle = customCardTitle,
            optionalContentUnderDescription = optionalContentUnderDescription,
            onClick = onClick
        )

    } else {

        CardSubChapterSimple(
            item,
            showCardBorder = showCardBorder,
            showRightArrow = showRightArrow,
            customCardTitle = customCardTitle,
            optionalContentUnderDescription = optionalContentUnderDescription,
            onClick = onClick
        )
    }
}


/**
 * Title-only card. It has an optional icon, a title with the premium marker, optional extra
 * content, and an optional arrow. It shows no description, no child count and no progress.
 */
@Composable
fun CardSubChapterSimple(
    item: CategoryContentDisplayItem.SubChapterItem,
    showCardBorder: Boolean = true,
    showRightArrow: Boolean = true,
    customCardTitle: String? = null,
    optionalContentUnderDescription: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {

    CardRow(
        onClick = onClick,
        modifier = Modifier
            .padding(
                vertical = 5.dp
            )
            .defaultMinSize(minHeight = if (showCardBorder) 96.dp else 65.dp),
        border = if (showCardBorder) AppTheme.cardBorder else null,
        contentPadding = 12.dp,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        item.iconMediaId?.let {
            MediaImage(
                Modifier
                    .width(50.dp)
                    .heightIn(max = 50.dp)
                    .padding(horizontal = 6.dp),
                mediaId = it
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The title falls back from customCardTitle, to the category title, to an empty
            // string.
            val title =
                customCardTitle ?: item.subChapterCategory.title ?: ""
            TextI18NWithIcon(
                if (item.displayPremiumIndicator) "$title  [premium]" else title,
                "[premium]",
                R.drawable.ic_nomadplus_diamant,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )

            optionalContentUnderDescription?.invoke()
        }

        if (showRightArrow) {
            SubChapterRightArrow()
        }
    }
}


/**
 * Described card. It has an icon, a title, a description or extra content, a localized child count
 * label, and a completion ring shown when progression data exists.
 */
@Composable
fun CardSubChapterWithDescription(
    item: CategoryContentDisplayItem.SubChapterItem,
    showCardBorder: Boolean = true,
    showRightArrow: Boolean = true,
    minHeight: Dp = 96.dp,
    customCardTitle: String? = null,
    optionalContentUnderDescription: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {

    CardRow(
        onClick = onClick,
        modifier = Modifier
            .padding(
                vertical = if (showCardBorder) 5.dp else 0.dp
            )
            .defaultMinSize(minHeight = minHeight),
        border = if (showCardBorder) AppTheme.cardBorder else null,
        contentPadding = 12.dp,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        item.iconMediaId?.let {
            MediaImage(
                Modifier
                    .width(50.dp)
                    .heightIn(max = 50.dp)
                    .padding(horizontal = 6.dp),
                mediaId = it
            )
        }

        val title = customCardTitle ?: item.subChapterCategory.title ?: ""
        val description = item.subChapterCategory.description
        // This is null when categoryProgression or its children list is null, which hides the
        // progress ring. An empty list gives 0, which still shows the ring.
        val finishedChildrenCount =
            item.categoryProgression?.childrenExercicesProgressions?.count { it.isFinished() }
        // This count drives the label's plural choice and is also the ring's total.
        val totalChildrenCount = item.childrenCountToDisplay
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            TextI18NWithIcon(
                modifier = Modifier.fillMaxWidth(),
                text = if (item.displayPremiumIndicator) "$title  [premium]" else title,
                iconDelimiter = "[premium]",
                iconId = R.drawable.ic_nomadplus_diamant,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )

            // Extra content takes the description's place: the description shows only when it is
            // non-empty and no optional content was passed.
            if (description.isNullOrEmpty().not() && optionalContentUnderDescription == null) {
                Text(
                    text = description ?: "",
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                    fontSize = 12.sp,
                )
            }

            // Chooses a count label by childrenType. Any count above 1 uses the plural string and
            // any other count uses the singular one, so 0 reads as singular. For example, 3
            // children of type PRACTICE gives common_page_count_plural formatted with 3. PAIRING,
            // FLASHCARD and FILL_BLANK share the exercise strings. QUIZ, COURSE, DICTATION,
            // DECRYPTION and COURSE_VIDEO get the described card but fall to the empty label.
            val childrenDescription =
                if (item.subChapterCategory.childrenType == ContentType.PRACTICE.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_page_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_page_count_singular,
                            totalChildrenCount
                        )
                    }
                } else if (item.subChapterCategory.childrenType == ContentType.ANNALS.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_annal_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_annal_count_singular,
                            totalChildrenCount
                        )
                    }
                } else if (item.subChapterCategory.childrenType == ExerciseItemType.PAIRING.apiValue) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_exercise_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_exercise_count_singular,
                            totalChildrenCount
                        )
                    }
                } else if (item.subChapterCategory.childrenType == ExerciseItemType.FLASHCARD.apiValue) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_exercise_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_exercise_count_singular,
                            totalChildrenCount
                        )
                    }
                } else if (item.subChapterCategory.childrenType == ExerciseItemType.FILL_BLANK.apiValue) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_exercise_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_exercise_count_singular,
                            totalChildrenCount
                        )
                    }
                } else if (item.subChapterCategory.childrenType == ContentType.ESSENTIAL.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_essential_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_essential_count_singular,
                            totalChildrenCount
                        )
                    }
                } else if (item.subChapterCategory.childrenType == ContentType.ANNALS_SUBJECT.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_annalsSubject_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_annalsSubject_count_singular,
                            totalChildrenCount
                        )
                    }

                } else if (item.subChapterCategory.childrenType == ContentType.INFOGRAPHIC.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_infographic_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_infographic_count_singular,
                            totalChildrenCount
                        )
                    }

                } else if (item.subChapterCategory.childrenType == ContentType.METHODOLOGY.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_methodology_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_methodology_count_singular,
                            totalChildrenCount
                        )
                    }

                } else if (item.subChapterCategory.childrenType == ContentType.MIND_MAP.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_mindMap_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_mindMap_count_singular,
                            totalChildrenCount
                        )
                    }

                } else if (item.subChapterCategory.childrenType == ContentType.EXPLANATION.apiValue()) {
                    if (totalChildrenCount > 1) {
                        stringResource(
                            R.string.common_explanation_count_plural,
                            totalChildrenCount
                        )
                    } else {
                        stringResource(
                            R.string.common_explanation_count_singular,
                            totalChildrenCount
                        )
                    }

                } else {
                    ""
                }

            // An empty label adds no Text, so there is no stray 4 dp gap.
            if (childrenDescription.isNotEmpty()) {
                Text(
                    text = childrenDescription,
                    modifier = Modifier.padding(top = 4.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Extra content is drawn after the count label, at the bottom of the text column.
            optionalContentUnderDescription?.invoke()
        }

        // The ring and its 20 dp spacer appear together, only when progression data exists. The
        // total is childrenCountToDisplay, not the size of the progression list.
        if (finishedChildrenCount !== null) {
            ContentCompletedCircularProgress(finishedChildrenCount, item.childrenCountToDisplay)
            Spacer(Modifier.size(20.dp))
        }

        if (showRightArrow) {
            SubChapterRightArrow()
        }
    }
}


/**
 * A 50 dp ring with a "completed/total" caption centred inside it.
 */
@Composable
fun ContentCompletedCircularProgress(completedCount: Int, totalCount: Int) {

    Box(
        modifier = Modifier.size(50.dp),
        contentAlignment = Alignment.Center,
    ) {
        AlternateColorCircularProgressIndicator(
            progress = ((completedCount.toFloat() * 100f) / totalCount.toFloat()).toInt(),
            strokeWidth = 3.dp
        )

        // Shows the raw counts, for example "2/3", in the alternate colour at 60% alpha.
        Text(
            text = "$completedCount/$totalCount",
            color = AppTheme.alternateColor.copy(alpha = 0.6f),
            fontSize = 10.sp,
        )
    }
}


/**
 * Renders nothing unless the category carries customerInfo. A click passes the whole category, not
 * just the info, to the delegate.
 */
@Composable
fun CustomerBannerItemView(
    category: Category?,
    delegate: ChapterV2ViewModelDelegate
) {
    // Reading customerInfo into a local val lets Kotlin smart-cast it to non-null inside the if
    // block.
    val customerInfo = category?.customerInfo
    if (customerInfo != null) {
        val modifier = Modifier
            .fillMaxWidth()
            .padding(top = paddingMedium, bottom = 0.dp)

        CustomerBannerView(
            modifier = modifier,
            customerInfo = customerInfo,
            onClicked = { delegate.onCustomerBannerClicked(category) }
        )
    }
}
