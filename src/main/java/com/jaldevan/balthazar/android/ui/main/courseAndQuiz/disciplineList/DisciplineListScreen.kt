/*
 * Renders a list of disciplines as a lazy grid. The entry composable observes a view model's data
 * state, starts the main content load once, and passes a discipline-list state to the grid
 * builder. The grid stacks an optional header, then an AI chapter banner or a customer banner,
 * then each section's title and its items in rows. An ad or middle content follows the first
 * section, and the footer comes last. A warning dialog driven by a view model resource id sits
 * over the grid, and helper composables draw the cards and titles.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ai.views.AIChaptersListBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPageContentScrolled
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel

/**
 * Entry point for the main study content. It builds its view model from the course-and-quiz
 * factory unless one is passed, and it has no middle content slot.
 */
@Composable
fun DisciplineListScreenForMainStudyContent(
    modifier: Modifier = Modifier,
    categoryContentViewModel: CategoryContentViewModel = viewModel(factory = CourseAndQuizViewModelsFactory()),
    headerContent: @Composable (() -> Unit)? = null,
    footerContent: @Composable (() -> Unit)? = null
) {
    categoryContentViewModel.observeCommonStates()
    val dataState by categoryContentViewModel.dataState.observeAsState()
    // Keyed on Unit, so the load starts once when this composable enters the composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        categoryContentViewModel.loadCourseAndQuizMainContent(true)
    }
    (dataState?.value as? CategoryContentUIState.DisciplineListUIState)?.let {
        DisciplineListScreen(
            modifier = modifier,
            viewModel = categoryContentViewModel,
            data = it,
            headerContent = headerContent,
            footerContent = footerContent
        )
    }
}

/**
 * Builds the grid from an already-loaded state. Every grid item spans all columns, so the grid
 * acts like a vertical list. The side-by-side cells come from the Rows built per section, and
 * maxColumnsCount sets both the span and the row width.
 */
@Composable
fun DisciplineListScreen(
    modifier: Modifier = Modifier,
    viewModel: CategoryContentViewModel,
    data: CategoryContentUIState.DisciplineListUIState,
    headerContent: @Composable (() -> Unit)? = null,
    middleContent: @Composable (() -> Unit)? = null,
    footerContent: @Composable (() -> Unit)? = null,
    displayMiddleAdAtBottom: Boolean = false,
    overrideOnItemClicked: ((CategoryContentDisplayItem) -> Unit)? = null,
) {
    val nomadAdState by viewModel.adState.observeAsState()
    val customerBannerState by viewModel.customerBannerState.observeAsState()
    val warningDialogResId = viewModel.warningDialogMessageResId
    // Local open flag kept across recompositions and handed to SimpleDialog. Its value is reset
    // below from the view model's warning id on each pass.
    val warningDialogOpen = remember {
        mutableStateOf(false)
    }

    val isTabletDevice = isTablet()
    // Recomputed only when the tablet check changes: 4 cells per row on tablets, 2 on phones.
    val maxColumnsCount = remember(isTabletDevice) {
        if (isTabletDevice) 4 else 2
    }

    // One item list per section, in the same order as data.sections. When the AI chapters button
    // is enabled, the first section's list gets the AI_CHAPTERS marker at its head, so that entry
    // takes the first cell. Example: three items on a phone become [AI_CHAPTERS, a, b, c], which
    // gives two rows of two.
    val aiChaptersBigButtonIfVisible =
        remember(data.sections, data.displayAIChaptersButton) {
            data.sections.mapIndexed { index, section ->
                if (index == 0 && data.displayAIChaptersButton) {
                    // The list type is Any because it mixes the enum marker with display items.
                    buildList<Any> {
                        add(ContentType.AI_CHAPTERS)
                        addAll(section.items)
                    }
                } else section.items
            }
        }

    LazyVerticalGrid(
        columns = GridCells.Fixed(maxColumnsCount),
        modifier = supportWideScreen(modifier.onPageContentScrolled().fillMaxHeight()),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Top content
        headerContent?.let {
            // Spans every column so the header takes the full grid width.
            item(span = {
                GridItemSpan(maxColumnsCount)
            }) {
                headerContent()
            }
        }

        // Case of dynamic AI chapter banner
        if (data.displayAICreateChapterBanner && headerContent == null && customerBannerState == null) {
            item(span = {
                GridItemSpan(maxColumnsCount)
            }) {
                AppNavigation.buildComposable(
                    destination = NavigableDestination.AIChapterBanner(
                        ContentType.DISCIPLINE,
                        data.parentCategory,
                        true
                    ),
                    modifier = Modifier.padding(
                        start = paddingScreen,
                        end = paddingScreen,
                        top = paddingSmall,
                    )
                )
            }
        }

        // Customer banner
        customerBannerState?.let {
            item(span = {
                GridItemSpan(maxColumnsCount)
            }) {
                CustomerBannerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = paddingScreen,
                            end = paddingScreen,
                            top = paddingMedium,
                            bottom = 0.dp,
                        ),
                    customerInfo = it.customerInfo,
                    onClicked = remember(viewModel, it) {
                        { viewModel.onCustomerBannerClicked(it) }
                    },
                )
            }
        }

        // Each section emits an optional title item, one full-width item per row of cells, and,
        // for the first section only, the ad or middle content item.
        data.sections.forEachIndexed { index, section ->
            // Title of section
            if (!section.title.isNullOrBlank()) {
                item(span = {
                    GridItemSpan(maxColumnsCount)
                }) {
                    InterDisciplineTitleView(
                        modifier = Modifier.padding(horizontal = paddingScreen),
                        title = section.title
                    )
                }
            }
            // Cells per row for this section: 1 for CENTER_CIRCLE sections, otherwise the grid's
            // column count.
            val itemsCount = getItemsCountOnRow(section, maxColumnsCount)

            // Items of section
            val items = aiChaptersBigButtonIfVisible[index]
            // Example: five items with 2 cells per row give chunks of 2, 2 and 1, and each chunk
            // becomes its own full-width grid item.
            items.chunked(itemsCount).forEach { chunkItems ->
                item(span = {
                    GridItemSpan(maxColumnsCount)
                }) {
                    // IntrinsicSize.Max makes the row as tall as its tallest child. Cells that
                    // fill their height then share one height, so cards in a row line up.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max)
                            .padding(horizontal = paddingScreen),
                        horizontalArrangement = Arrangement.spacedBy(paddingMedium)
                    ) {
                        chunkItems.forEach { item ->
                            when {
                                // Discipline entries get an equal-weight cell. Only the two cases
                                // below emit anything; a value of any other type draws no cell.
                                item is CategoryContentDisplayItem.DisciplineListItem -> {
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .fillMaxHeight(),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        DisciplineItemView(
                                            item = item,
                                            displayType = section.displayType,
                                            titleContent = {
                                                DisciplineTitleView(item.category)
                                            },
                                            onClicked = {
                                                overrideOnItemClicked?.invoke(item) ?: viewModel.onItemClicked(
                                                    item
                                                )
                                            }
                                        )
                                    }
                                }

                                // Matches the marker that was prepended to the first section's
                                // list.
                                item == ContentType.AI_CHAPTERS -> {
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .fillMaxHeight(),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // The banner and the navigation-built button are stacked
                                        // in one Box, so the button is drawn over the banner.
                                        AIChaptersListBannerView(Modifier.fillMaxSize(), null)
                                        AppNavigation.buildComposable(
                                            destination = NavigableDestination.AIChaptersListButton,
                                            modifier = Modifier
                                        )
                                    }
                                }
                            }
                        }

                        // Complete missing items
                        if (chunkItems.size < itemsCount) {
                            repeat(itemsCount - chunkItems.size) {
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
            // Top Ad / middle content
            if (index == 0 && (middleContent != null || nomadAdState != null && !displayMiddleAdAtBottom)) {
                item(span = {
                    GridItemSpan(maxColumnsCount)
                }) {
                    Column() {
                        // With displayMiddleAdAtBottom set, the ad is drawn in the footer item
                        // instead, so it is skipped here.
                        if (!displayMiddleAdAtBottom) {
                            AutopromoMiddleAd(
                                nomadAdState = nomadAdState,
                                model = viewModel
                            )
                        }
                        middleContent?.let { it() }
                    }
                }
            }
        }

        // Content at the end of screen
        footerContent?.let {
            item(span = {
                GridItemSpan(maxColumnsCount)
            }) {
                Column() {
                    if (displayMiddleAdAtBottom) {
                        AutopromoMiddleAd(
                            nomadAdState = nomadAdState,
                            model = viewModel
                        )
                    }
                    it()
                }
            }
        }
    }

    // Handle warning dialog if needed
    warningDialogResId.value?.let {
        warningDialogOpen.value = true
        // Turns the resource id into the message text in the current locale.
        val message = stringResource(id = it)
        SimpleDialog(
            message = message,
            showDialog = warningDialogOpen,
            onCancelButtonClicked = remember(viewModel) {
                {
                    // Tells the view model first, then closes locally. The id it holds decides
                    // whether the dialog opens again on the next pass.
                    viewModel.onWarningDialogClosed()
                    warningDialogOpen.value = false
                }
            }
        )
    } ?: run {
        warningDialogOpen.value = false
    }
}

/**
 * Cells per row for a section. Only CENTER_CIRCLE narrows a row to one item; every other display
 * type, null included, uses the full column count.
 */
private fun getItemsCountOnRow(
    section: DisciplineListUISection,
    maxColumnsCount: Int
): Int {
    return when (section.displayType) {
        CategoryDisplayType.CENTER_CIRCLE -> 1
        else -> maxColumnsCount
    }
}

/**
 * Draws the view model's ad, if any. The same call serves both the middle and the footer
 * positions.
 */
@Composable
private fun AutopromoMiddleAd(
    nomadAdState: DataState<out INomadAd>?,
    model: CategoryContentViewModel
) {
    // Ads are drawn only on non-tablet devices; on tablets this emits nothing.
    if (!isTablet()) {
        nomadAdState?.value?.let { ad ->
            val adType = ad.getAdType() ?: return@let
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingScreen)
                    .onPartiallyVisible(75, onVisible = remember(model, ad) {
                        { model.onAdVisible(ad) }
                    }),
                customAd = ad,
                adType = adType,
                onClick = remember(model, ad) {
                    { _: INomadAd ->
                        model.onAdClicked(ad)
                    }
                }
            )
        }
    }
}

/**
 * Section heading. It emits nothing for a null or blank title, matching the check the grid makes
 * before adding the item.
 */
@Composable
fun InterDisciplineTitleView(modifier: Modifier = Modifier, title: String?) {
    if (!title.isNullOrBlank()) {
        Text(
            modifier = modifier
                .padding(
                    top = 12.dp,
                    bottom = 5.dp,
                ),
            text = title,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Draws one discipline cell, or nothing when the item has no category. Categories flagged as
 * special interdiscipline show only their image; every other category shows a card with icon and
 * title.
 */
@Composable
fun DisciplineItemView(
    item: CategoryContentDisplayItem.DisciplineListItem,
    displayType: CategoryDisplayType? = null,
    titleContent: @Composable (() -> Unit)? = null,
    onClicked: () -> Unit
) {
    item.category?.let { category ->
        when {
            category.isInterdisciplineSpecial() -> {
                DisciplineAsImageItemView(
                    image = item.icon,
                    onClicked = onClicked
                )
            }

            else -> {
                // When the icon media asks to scale to fit, the icon gets no size modifier and the
                // card content is top-aligned. Otherwise the icon gets a fixed size and the
                // content is centered.
                val scaleToFitGraphicsToSpace = item.icon?.media?.scaleToFit == true
                CardView(
                    onClick = onClicked,
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(),
                    contentPadding = 0.dp,
                    contentVerticalArrangement = if (scaleToFitGraphicsToSpace) Arrangement.Top else Arrangement.Center,
                    contentHorizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        contentAlignment = Alignment.BottomCenter,
                    ) {
                        // A null displayType falls back to DEFAULT for drawing. The height check
                        // compares the raw value, though, so null also gives the 42dp height, and
                        // only CENTER_CIRCLE gets 80dp.
                        DisciplineIconView(
                            CategoryWithIcon(item.category, item.icon),
                            null,
                            displayType = displayType ?: CategoryDisplayType.DEFAULT,
                            modifier = if (!scaleToFitGraphicsToSpace) Modifier
                                .padding(top = 16.dp)
                                .width(80.dp)
                                .height(if (displayType == CategoryDisplayType.CENTER_CIRCLE) 80.dp else 42.dp)
                            else Modifier,
                            defaultTintColorCode = item.displayColorCode
                        )
                    }
                    // A supplied title slot replaces the default category title.
                    if (titleContent != null) {
                        titleContent()
                    } else {
                        DisciplineTitleView(disciplineCategory = item.category)
                    }
                }
            }
        }
    }
}

/**
 * Sponsored card variant. It draws nothing without a category, puts the icon in the top-end
 * corner, and places the title over the card's height.
 */
@Composable
fun DisciplineSponsoredItemView(
    item: CategoryContentDisplayItem.DisciplineListItem,
    titleContent: @Composable (() -> Unit)? = null,
    onClicked: () -> Unit
) {
    if (item.category != null) {
        CardFullyCentered(
            onClick = onClicked,
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            contentPadding = 0.dp
        ) {
            ConstraintLayout {
                val (iconRef, titleRef) = createRefs()

                // Icon
                DisciplineIconView(
                    modifier = Modifier
                        .constrainAs(iconRef) {
                            // Anchored to the top and end of the parent, so the icon sits in the
                            // top-right corner in left-to-right layouts.
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                        }
                        .padding(top = 8.dp),
                    categoryWithIcon = CategoryWithIcon(item.category, item.icon),
                    parentCategory = null,
                    displayType = CategoryDisplayType.DEFAULT,
                    defaultTintColorCode = item.displayColorCode
                )

                // Title
                Box(
                    modifier = Modifier.constrainAs(titleRef) {
                        // The title is centered vertically, kept a medium margin from the top and
                        // bottom, and its baseline is linked to the icon's bottom edge.
                        centerVerticallyTo(parent)
                        width = Dimension.fillToConstraints
                        baseline.linkTo(iconRef.bottom)
                        top.linkTo(parent.top, margin = paddingMedium)
                        bottom.linkTo(parent.bottom, margin = paddingMedium)
                    },
                    contentAlignment = Alignment.Center
                ) {
                    if (titleContent != null) {
                        titleContent()
                    } else {
                        DisciplineTitleView(disciplineCategory = item.category)
                    }
                }
            }
        }
    }
}

/**
 * Category title text. A null category gives empty text. The smaller display mode uses 13sp W300
 * with 10dp top and 14dp bottom padding; the normal mode uses 15sp W500 with 16dp on both.
 */
@Composable
fun DisciplineTitleView(
    disciplineCategory: Category?,
    isSmallerDisplay: Boolean = false,
) {
    Text(
        modifier = Modifier.padding(
            start = 12.dp,
            end = 12.dp,
            top = if (isSmallerDisplay) 10.dp else 16.dp,
            bottom = if (isSmallerDisplay) 14.dp else 16.dp,
        ),
        text = disciplineCategory?.title ?: "",
        fontSize = if (isSmallerDisplay) 13.sp else 15.sp,
        fontWeight = if (isSmallerDisplay) FontWeight.W300 else FontWeight.W500,
        textAlign = TextAlign.Center
    )
}

/**
 * Image-only discipline cell. The whole box is clickable on the card background colour, and the
 * image fills the width.
 */
@Composable
fun DisciplineAsImageItemView(
    image: MediaWithFile?,
    onClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .background(color = AppTheme.cardBackgroundColor)
            .clickable(onClick = onClicked),
        contentAlignment = Alignment.TopStart
    ) {
        MediaImage(
            mediaWithFile = image,
            fillMaxWidth = true
        )
    }
}
