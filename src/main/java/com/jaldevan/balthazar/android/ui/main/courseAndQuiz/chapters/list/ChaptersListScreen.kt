/*
 * Builds the chapter list screen as one lazy column: an optional AI chapter banner or customer
 * banner, then each section as either a collapsible chapter card or a block of sponsored, shortcut
 * or additional categories, then a bottom spacer. ChaptersListScreen reads the UI state and view
 * model and keeps one expanded flag per section index. The LazyListScope extensions here add list
 * items rather than drawing, so they run while the list content is built. Chapter rows are
 * bordered piece by piece so that a header and its rows read as one card. Every click is sent back
 * to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.Lifecycle

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CategoryIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionHeaderArrow
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.TextScore
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardRadius
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDividerLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreGood
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPageContentScrolled
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem.ChapterWithPDFListItem.FileDownloadStatus
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.TextWithPremiumIndicator
import com.jaldevan.jaldevan.R

/**
 * Draws the whole screen from data and the view model. It reloads progressions on every resume,
 * keeps the expand/collapse state locally, and delegates each section to an item-adding extension
 * chosen by the section's kind and display type.
 */
@Composable
fun ChaptersListScreen(
    viewModel: CategoryContentViewModel,
    data: CategoryContentUIState.ChaptersListUIState
) {
    // The lifecycle state is collected as Compose state, so a change of state recomposes the
    // screen and restarts the keyed effect below.
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    // Keyed on the state, so the effect runs again on every transition. The reload therefore fires
    // each time the screen returns to RESUMED, for example on coming back from a chapter, not only
    // on first display.
    LaunchedEffect(lifecycleState) {
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> {
                viewModel.chaptersListDelegate.reloadChaptersProgressions()
            }
            // The when names every Lifecycle.State, and the non-resumed states do nothing; the
            // null branch value is discarded.
            Lifecycle.State.INITIALIZED, Lifecycle.State.CREATED, Lifecycle.State.STARTED,
            Lifecycle.State.DESTROYED -> null
        }
    }
    // Comes from LiveData, so it is null until the first value is posted; the banner checks below
    // treat that as no customer banner.
    val customerBannerState by viewModel.customerBannerState.observeAsState()
    val sections = data.sections
    // Built once with no remember keys: it maps each section's index to its expandedByDefault. If
    // a later data.sections has more entries, the new indices have no flag and read as expanded
    // (see the lookup below). Flags follow positions, not section identity, so reordered sections
    // keep the flag of whatever was at that index.
    val isSectionsExpandedArray = remember {
        sections.mapIndexed { i, section -> i to section.expandedByDefault }
            .toMutableStateMap()
    }
    // The Column holds only the LazyColumn; all scrolling content sits inside it.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Items are added in a fixed order (top spacer, AI banner, customer banner, sections,
        // bottom spacer), so the screen order is the order of these calls.
        LazyColumn(modifier = Modifier.onPageContentScrolled()) {
            // Spacer
            item {
                // Thin top gap so the first card's border is not flush with the top of the list.
                Spacer(Modifier.height(2.dp))
            }
            // The AI banner and the customer banner are mutually exclusive. The AI banner is shown
            // only when the state asks for it and no customer banner state has arrived yet.
            if (data.displayAIChapterBanner && customerBannerState == null) {
                // The banner is produced through the app navigation builder with DISCIPLINE
                // content type, the parent category and true, inside screen-side padding.
                item {
                    AppNavigation.buildComposable(
                        NavigableDestination.AIChapterBanner(
                            ContentType.DISCIPLINE,
                            data.parentCategory,
                            true
                        ),
                        Modifier.padding(
                            start = paddingScreen,
                            top = paddingLarge,
                            end = paddingScreen,
                            bottom = 10.dp
                        )
                    )
                }
            }

            // Sponsor + Chapters list
            if (!data.hasSpecialTopSponsorSubDiscipline) {
                // Added only when the screen has no special top sponsor sub-discipline and the
                // banner state carries customer info. A state without customerInfo adds nothing.
                customerBannerState?.customerInfo?.let { customerInfo ->
                    item {
                        // On click, the whole banner state, not just the customer info, is handed
                        // to the view model.
                        CustomerBannerView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = paddingMedium, bottom = 0.dp),
                            customerInfo = customerInfo,
                            onClicked = { viewModel.onCustomerBannerClicked(customerBannerState) }
                        )
                    }
                }
            }
            // Plain iteration while building the list: each section adds its own items. The index
            // i is the key into the expanded-flag map.
            sections.forEachIndexed { i, section ->
                val isExpanded = isSectionsExpandedArray[i] ?: true
                // Two section kinds are handled. Chapter sections become collapsible cards;
                // special sections become category blocks chosen by display type.
                when (section) {
                    is IChaptersListSection.ChaptersListSection -> {
                        // The header toggle flips the flag at this index, again treating a missing
                        // flag as true. Writing to the state map rebuilds the lazy content, which
                        // adds or drops the chapter rows.
                        LazyChaptersListSection(
                            sectionData = section,
                            isExpanded = isExpanded,
                            onHeaderClick = {
                                isSectionsExpandedArray[i] = !(isSectionsExpandedArray[i] ?: true)
                            },
                            onItemClicked = viewModel::onItemClicked,
                            onDownloadPDFClicked = viewModel::onDownloadPDFClicked
                        )
                    }

                    is IChaptersListSection.SpecialSection -> {
                        // Each of the three handled display types has its own layout. Any other
                        // display type adds no items for that section.
                        when (section.displayType) {
                            CategoryDisplayType.SPONSOR ->
                                TopSponsoredCategories(section.children, viewModel)

                            CategoryDisplayType.SHORTCUTS ->
                                TopShortcutCategories(section.children, viewModel)

                            CategoryDisplayType.ADDITIONAL ->
                                TopAdditionalCategories(section.children, viewModel)

                            else -> {}
                        }
                    }
                }
            }
            // Bottom gap so the last card can scroll clear of the screen edge.
            item {
                Spacer(Modifier.height(28.dp))
            }
        }
    }
}

/**
 * Adds one chapter section to the list: a header item (or a 2dp spacer when untitled), then, only
 * while expanded, one item per child. Borders and dividers are chosen per row from its index, the
 * child count and whether a header exists, so the pieces join into one outlined card.
 */
fun LazyListScope.LazyChaptersListSection(
    sectionData: IChaptersListSection.ChaptersListSection,
    isExpanded: Boolean,
    onHeaderClick: () -> Unit,
    onItemClicked: (item: CategoryContentDisplayItem.IChapterListItem) -> Unit,
    onDownloadPDFClicked: (item: CategoryContentDisplayItem.ChapterWithPDFListItem) -> Unit
) {
    // A null or empty title counts as untitled. No header is drawn, and the first row draws the
    // card's top border itself.
    val insideSectionWithTitle = !sectionData.title.isNullOrEmpty()
    // With a single child, that child is both first and last, which changes the corner and divider
    // choices below.
    val onlyOneItemInSection = sectionData.children.size == 1
    if (insideSectionWithTitle) {
        // The header item includes its own leading spacer, so the gap above a titled section
        // belongs to the same lazy item as the header.
        item {
            Spacer(Modifier.size(paddingMedium))
            // A Box is used so that a divider can be layered over the header's bottom edge.
            Box(
                modifier = Modifier.padding(horizontal = paddingScreen),
            ) {
                SectionHeader(
                    title = sectionData.title,
                    iconMedia = sectionData.iconMedia,
                    isExpanded = isExpanded,
                    onHeaderClicked = onHeaderClick
                )
                // For an expanded, titled section with one row, a 4dp bar in the card background
                // colour is painted over the bottom of the header. It is inset by the border width
                // on each side so the side borders remain visible.
                if (onlyOneItemInSection && isExpanded) {
                    HorizontalDivider(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = cardBorderWidth)
                            .fillMaxWidth(),
                        thickness = 4.dp,
                        color = AppTheme.cardBackgroundColor
                    )
                }
            }
        }
    } else {
        // Spacer
        item {
            // An untitled section gets only this thin gap instead of a header.
            Spacer(Modifier.height(2.dp))
        }
    }
    // When collapsed, no child items are added at all, so the header is the section's only item.
    if (isExpanded) {
        // Keys combine the category id and the index, so duplicate ids or null categories still
        // give unique keys. For example, id 42 at index 3 gives "42-3", and a null category at
        // index 0 gives "null-0".
        itemsIndexed(
            items = sectionData.children,
            key = { index, chapterItem ->
                "${chapterItem.itemCategory?.id}-${index}"
            }
        ) { index, chapterItem ->
            val isLast = index == sectionData.children.size - 1
            // In an untitled section, the first row must draw the card's top edge, since no header
            // does.
            val isFirstWithoutTitle = index == 0 && !insideSectionWithTitle
            // A separator goes above rows that are neither first nor last. In an untitled section,
            // index 1 is also skipped. Example with four children: a titled section gets dividers
            // above indices 1 and 2; an untitled one only above index 2. The last row never gets
            // one.
            if (sectionData.children.size > 1 && index > 0 && !isLast && (index != 1 || insideSectionWithTitle)) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = paddingScreen),
                    thickness = cardBorderWidth,
                    color = AppTheme.cardBorderColor
                )
            }
            // Padding comes before clickable, so the touch and ripple area excludes the screen
            // margins. IntrinsicSize.Min lets the vertical dividers fill the row's height. The
            // last row draws a border with rounded bottom corners, moved up by one border width
            // when there are exactly two children. The first untitled row draws top-rounded
            // corners, and is rounded all round when it is the only child, in which case both
            // borders apply.
            Row(
                modifier = Modifier
                    .padding(horizontal = paddingScreen)
                    .clickable(onClick = {
                        onItemClicked(chapterItem)
                    })
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .then(
                        if (isLast) Modifier
                            .offset(y = if (sectionData.children.size == 2) -cardBorderWidth else 0.dp)
                            .border(
                                width = cardBorderWidth,
                                color = AppTheme.cardBorderColor,
                                shape = RoundedCornerShape(
                                    bottomStart = cardRadius,
                                    bottomEnd = cardRadius
                                )
                            )
                        else Modifier
                    )
                    .then(
                        if (isFirstWithoutTitle) Modifier.border(
                            width = cardBorderWidth,
                            color = AppTheme.cardBorderColor,
                            shape = RoundedCornerShape(
                                topStart = cardRadius,
                                topEnd = cardRadius,
                                bottomStart = if (onlyOneItemInSection) cardRadius else 0.dp,
                                bottomEnd = if (onlyOneItemInSection) cardRadius else 0.dp
                            )
                        )
                        else Modifier
                    )
                    .defaultMinSize(minHeight = 60.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Rows with no border of their own (neither last nor first-untitled) get left and
                // right dividers that act as the card's side edges.
                if (!isLast && !isFirstWithoutTitle) {
                    VerticalDivider(
                        modifier = Modifier.fillMaxHeight(),
                        thickness = cardBorderWidth,
                        color = AppTheme.cardBorderColor
                    )
                }
                // A plain chapter item gets the progress/score layout, and a chapter-with-PDF item
                // gets the PDF layout. Any other item kind leaves the row empty but still bordered
                // and clickable.
                when (chapterItem) {
                    is CategoryContentDisplayItem.ChapterListItem -> {
                        RowChapter(
                            item = chapterItem,
                        )
                    }

                    is CategoryContentDisplayItem.ChapterWithPDFListItem -> {
                        RowEssential(
                            item = chapterItem,
                            onPDFIconClicked = {
                                onDownloadPDFClicked(chapterItem)
                            },
                        )
                    }

                    else -> {}
                }
                // The right-hand edge, matching the left divider above, under the same condition.
                if (!isLast && !isFirstWithoutTitle) {
                    VerticalDivider(
                        modifier = Modifier.fillMaxHeight(),
                        thickness = cardBorderWidth,
                        color = AppTheme.cardBorderColor
                    )
                }
            }
        }
    }
}

/**
 * Clickable header row for a titled section. Its bottom corners are square while expanded, so it
 * joins the rows below, and rounded while collapsed, so it closes on its own. It shows an optional
 * icon, the title and an arrow that reflects isExpanded.
 */
@Composable
fun SectionHeader(
    title: String?,
    iconMedia: MediaWithFile?,
    isExpanded: Boolean,
    onHeaderClicked: () -> Unit
) {
    // The border is drawn before clickable, so the whole bordered area responds to the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .border(
                border = AppTheme.cardBorder,
                shape = RoundedCornerShape(
                    topStart = cardRadius,
                    topEnd = cardRadius,
                    bottomStart = if (isExpanded) 0.dp else cardRadius,
                    bottomEnd = if (isExpanded) 0.dp else cardRadius
                )
            )
            .clickable(onClick = onHeaderClicked),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no icon media, neither the icon nor its 18dp leading spacer is drawn, and the title
        // starts right after the border.
        iconMedia?.let {
            Spacer(Modifier.size(18.dp))
            // The icon uses the app's main colour code as its default tint.
            CategoryIconView(
                modifier = Modifier.size(24.dp),
                iconMediaFile = iconMedia,
                defaultTintColorCode = AppThemeManager.getMainColorCode()
            )
        }
        // Weight 1 gives the title all the width left over, which keeps the arrow pinned to the
        // end. A null title shows as empty text.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium, vertical = paddingLarge),
            text = title ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // The arrow gets 28dp end padding inside the row.
        SectionHeaderArrow(
            modifier = Modifier.padding(end = 28.dp),
            isExpanded = isExpanded
        )
    }
}

/**
 * Fills a plain chapter row: a weighted title with a premium indicator driven by the lock status,
 * then, except for PRACTICE content, an optional completion ring and an optional score. Declared
 * on RowScope so weight can be used.
 */
@Composable
private fun RowScope.RowChapter(
    item: CategoryContentDisplayItem.ChapterListItem,
) {
    // The lock status only decides how the premium indicator is shown next to the title.
    val contentLockStatus = item.contentLockStatus
    // A missing category gives an empty title rather than skipping the text.
    val chapterTitle = item.itemCategory?.title ?: ""
    // The title takes the free width, leaving the progress ring and score at the end of the row.
    TextWithPremiumIndicator(
        contentLockStatus = contentLockStatus,
        text = chapterTitle,
        modifier = Modifier
            .weight(1f)
            .padding(start = paddingMedium, top = 12.dp, end = 10.dp, bottom = 12.dp),
        fontSize = 16.sp
    )
    // PRACTICE is compared against the category's type. A null category yields a null type, which
    // is not PRACTICE, so that row still takes the statistics branch.
    if (ContentType.PRACTICE != item.category?.contentType) {
        // The ring is drawn only when a completion percent exists, converted with toInt for the
        // indicator.
        item.chapterCompletionPercent?.let { completionPercent ->
            ColoredCircularProgressIndicator(
                completionPercent = completionPercent.toInt(),
                color = colorScoreGood,
                backgroundColor = colorDividerLight,
                size = 26.dp,
                modifier = Modifier.padding(start = 10.dp, end = 24.dp)
            )
        }
        // The score is independent of the ring, so a row can show both, either or neither.
        item.chapterScore?.let { chapterScore ->
            TextScore(
                scoreOver100 = chapterScore,
                fontSize = 16.sp,
                modifier = Modifier.padding(
                    start = 10.dp,
                    end = paddingMedium
                )
            )
        }
    } else {
        // PRACTICE rows show no statistics, only a 10dp end gap.
        Spacer(Modifier.size(10.dp))
    }
}

/**
 * Fills a chapter row that carries a PDF: the title, prefixed with a premium marker when needed,
 * and, when a download status exists, a PDF icon that reflects that status. The icon is clickable
 * only before the download.
 */
@Composable
private fun RowScope.RowEssential(
    item: CategoryContentDisplayItem.ChapterWithPDFListItem,
    onPDFIconClicked: () -> Unit
) {
    // A missing category gives an empty title.
    val chapterTitle = item.itemCategory?.title ?: ""
    // The same "[premium]" marker is prepended to the text and passed as iconDelimiter together
    // with the diamond drawable. The prefix and the delimiter have to stay identical strings.
    TextI18NWithIcon(
        text = if (item.displayPremiumIndicator) {
            "[premium]   " + chapterTitle
        } else {
            // Without the premium flag, the plain title is passed, with no marker.
            chapterTitle
        },
        modifier = Modifier
            .padding(paddingMedium)
            .weight(1f),
        fontSize = 16.sp,
        iconDelimiter = "[premium]",
        iconId = R.drawable.ic_nomadplus_diamant
    )
    // A null status means no PDF area is drawn for this row.
    item.fileDownloadedStatus?.let { fileDownloadedStatus ->
        Box(
            modifier = Modifier
                .padding(end = 12.dp)
                .size(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // The icon is 20dp wide and centred in a 40dp box.
            Icon(
                painter = painterResource(
                    id = if (FileDownloadStatus.DOWNLOADED == fileDownloadedStatus) {
                        // These drawables come from the com.jaldevan.balthazar.android R class,
                        // not the imported com.jaldevan.jaldevan R.
                        com.jaldevan.balthazar.android.R.drawable.ic_pdf_available_inapp
                    } else {
                        // Both NOT_DOWNLOADED and DOWNLOADING use the download icon.
                        com.jaldevan.balthazar.android.R.drawable.ic_pdf_download_inapp
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .then(
                        if (FileDownloadStatus.NOT_DOWNLOADED == fileDownloadedStatus) {
                            // Only NOT_DOWNLOADED taps start a download. While downloading or once
                            // downloaded, the icon ignores taps.
                            Modifier.clickable(onClick = onPDFIconClicked)
                        } else {
                            Modifier
                        }
                    ),
                tint = AppTheme.getThemedComponentColor()
            )
            // While downloading, a 36dp spinner is layered around the 20dp icon, both centred in
            // the 40dp box.
            if (FileDownloadStatus.DOWNLOADING == fileDownloadedStatus) {
                CircularProgressIndicator(
                    modifier = Modifier.size(36.dp),
                    color = AppTheme.getThemedComponentColor(),
                    strokeWidth = 3.dp
                )
            }
        }
    }
}

/**
 * Adds one item for the additional categories, or nothing when the list is empty. Up to two cards
 * share the width equally; with more, they sit in a horizontally scrolling row at a fixed width
 * each.
 */
private fun LazyListScope.TopAdditionalCategories(
    additionalCategories: List<CategoryWithIcon>,
    viewModel: CategoryContentViewModel
) {
    // An empty list adds no item, so no stray padding appears.
    if (additionalCategories.isNotEmpty()) {
        item {
            // The width strategy switches at two cards.
            if (additionalCategories.size <= 2) {
                // IntrinsicSize.Max together with each card's fillMaxHeight makes both cards as
                // tall as the taller one.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)
                        .padding(
                            start = paddingScreen,
                            top = paddingMedium,
                            end = paddingScreen
                        ),
                    horizontalArrangement = Arrangement.spacedBy(
                        space = 16.dp,
                        alignment = Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1 splits the width left after the 16dp gap equally between the cards.
                    additionalCategories.forEach { icon ->
                        CardTopAdditionalCategory(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f),
                            icon = icon,
                            onClicked = {
                                icon.category?.let {
                                    // A card whose category is null does nothing when tapped.
                                    viewModel.onCategoryClicked(it)
                                }
                            }
                        )
                    }
                }
            } else {
                // Past two cards, each card is 40% of the screen width. Example: a 360dp-wide
                // screen gives 144dp cards, so about two and a half fit and the row scrolls.
                val configuration = LocalConfiguration.current
                // Keyed on the configuration, so the width is recomputed after a rotation or size
                // change.
                val itemWidth = remember(configuration) {
                    (configuration.screenWidthDp * 0.4f).dp
                }
                // The scroll state is remembered inside the item, so the scroll position is kept
                // while the item stays composed.
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .height(IntrinsicSize.Max)
                        .padding(
                            start = paddingScreen,
                            top = paddingMedium,
                            end = paddingScreen
                        ),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same card and click handling as the two-card case, only with a fixed width.
                    additionalCategories.forEach { icon ->
                        CardTopAdditionalCategory(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(itemWidth),
                            icon = icon,
                            onClicked = {
                                icon.category?.let {
                                    // Null categories are ignored here too.
                                    viewModel.onCategoryClicked(it)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A centred card with the category icon above its bold, centred title, tapped through onClicked.
 */
@Composable
private fun CardTopAdditionalCategory(
    modifier: Modifier = Modifier,
    icon: CategoryWithIcon,
    onClicked: () -> Unit
) {
    // The third argument is passed as 0.dp.
    CardFullyCentered(modifier, onClicked, 0.dp) {
        Spacer(modifier = Modifier.size(12.dp))
        // No parent category is given to the icon view.
        DisciplineIconView(
            categoryWithIcon = icon,
            parentCategory = null,
            modifier = if (true == icon.icon?.media?.scaleToFit) {
                // Media marked scaleToFit is left unconstrained.
                Modifier
            } else {
                // Any other icon is held to 80dp wide and at most 50dp tall.
                Modifier
                    .width(80.dp)
                    .heightIn(max = 50.dp)
            }
        )
        // A category without a title shows an empty line, which keeps the card's height.
        Text(
            modifier = Modifier.padding(
                horizontal = 12.dp,
                vertical = 12.dp
            ),
            text = icon.category?.title ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Adds one item holding a horizontally scrolling row of shortcut pills, or nothing when the list
 * is empty. Taps go to the view model's shortcut handler, not the general category handler.
 */
private fun LazyListScope.TopShortcutCategories(
    shortCutCategories: List<CategoryWithIcon>,
    viewModel: CategoryContentViewModel
) {
    // An empty list adds no item.
    if (shortCutCategories.isNotEmpty()) {
        item {
            // The scroll is applied after the padding and sizing, so the whole width scrolls.
            Row(
                modifier = Modifier
                    .padding(top = paddingMedium, bottom = 5.dp)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The start and end spacers sit inside the scrolling content. This lines up the
                // first and last pills with the screen margin at rest while letting the pills
                // scroll to the edge.
                Spacer(Modifier.size(paddingScreen))
                // Every pill here is built with isSelected false, so each one uses the unselected
                // colours.
                shortCutCategories.forEach { icon ->
                    ShortCutCategory(
                        iconMediaId = icon.icon?.media?.id,
                        title = icon.category?.title ?: "",
                        isSelected = false,
                        onClicked = {
                            icon.category?.let {
                                // A pill with a null category does nothing on tap.
                                viewModel.onShortcutCategoryClicked(it)
                            }
                        }
                    )
                }
                Spacer(Modifier.size(paddingScreen))
            }
        }
    }
}

/**
 * Draws a rounded pill with the title and a diamond image. Its background and text colours switch
 * on isSelected.
 */
@Composable
private fun ShortCutCategory(
    iconMediaId: String?,
    title: String,
    isSelected: Boolean,
    onClicked: () -> Unit
) {
    // Selected pills use the alternate colour, and the others use its light variant.
    val backgroundColor =
        if (isSelected) {
            AppTheme.alternateColor
        } else {
            AppTheme.alternateLightColor
        }
    // White text pairs with the stronger selected background.
    val titleColor = if (isSelected) {
        Color.White
    } else {
        colorTextDefault
    }
    // The text has no start padding because the 18dp spacer before it provides the gap.
    val textModifier = Modifier.padding(
        top = 8.dp,
        end = 6.dp,
        bottom = 8.dp
    )
    // A 25dp radius on a row at least 42dp tall gives fully rounded ends.
    val roundedCornerShape = RoundedCornerShape(25.dp)
    val context = LocalContext.current
    // Both branches clip to the rounded shape before the background. Because clickable comes after
    // the clip, the ripple stays inside the pill.
    Row(
        modifier = Modifier
            .defaultMinSize(minHeight = 42.dp)
            .then(
                if(isSelected) {
                    Modifier.clip(shape = roundedCornerShape)
                    .background(
                        color = backgroundColor
                    )
                } else {
                    Modifier.clip(shape = roundedCornerShape)
                    .background(
                        color = backgroundColor,
                        shape = roundedCornerShape
                    )
                })
            .clickable { onClicked() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading gap before the title.
        Spacer(Modifier.size(18.dp))
        Text(
            modifier = textModifier,
            text = title,
            color = titleColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // The diamond image is always shown, regardless of isSelected.
        Image(
            painter = painterResource(id = R.drawable.ic_nomadplus_diamant),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        // The trailing gap after the diamond.
        Spacer(Modifier.size(12.dp))
    }
}

/**
 * Adds one lazy item per sponsored category, each a full-width rounded card laid out with
 * ConstraintLayout. Tapping the card opens the category through the view model when it is not
 * null.
 */
private fun LazyListScope.TopSponsoredCategories(
    sponsoredCategories: List<CategoryWithIcon>,
    viewModel: CategoryContentViewModel
) {
    // Each category is its own list item, so long sponsor lists are composed lazily one card at a
    // time.
    sponsoredCategories.forEach { icon ->
        item {
            // Only top padding separates the cards, so the gap below the last card comes from
            // whatever follows.
            CardBox(
                onClick = {
                    icon.category?.let {
                        // A null category makes the card tap do nothing.
                        viewModel.onCategoryClicked(it)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = paddingScreen,
                        top = paddingScreen,
                        end = paddingScreen
                    ),
                shape = RoundedCornerShape(12.dp),
            ) {
                // ConstraintLayout supplies the scope that the content function needs for its
                // refs.
                ConstraintLayout(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    TopSponsoredCategoryContent(
                        icon = icon,
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}

/**
 * Inside a sponsored category's card: its icon, its title (an empty slot keeps the place when it
 * has none), its description, and the review button that opens the category.
 */
@Composable
private fun ConstraintLayoutScope.TopSponsoredCategoryContent(
    icon: CategoryWithIcon,
    viewModel: CategoryContentViewModel
) {
    // The four refs let each child be placed relative to the others. All four are always assigned,
    // as the title slot falls back to a spacer, while the description is placed only when one
    // exists.
    val (iconRef, titleRef, descriptionRef, buttonRef) = createRefs()
    // The icon's constraint block is built from the title ref.
    MediaImage(
        modifier = Modifier.constrainAs(iconRef, SponsoredCategoryTitleConstraints(titleRef)),
        mediaWithFile = icon.icon
    )
    val titleText = icon.category?.title
    // A null, empty or whitespace-only title falls back to the spacer.
    if (!titleText.isNullOrBlank()) {
        // The titled case uses a constraint block built from the icon and button refs.
        Text(
            text = titleText,
            modifier = Modifier.constrainAs(titleRef, SponsoredCategoryIconConstraints(iconRef, buttonRef)),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    } else {
        // The spacer still binds titleRef, so the description's constraints, which reference it,
        // have something to attach to. It uses a different constraint builder from the titled
        // case.
        Spacer(modifier = Modifier.constrainAs(titleRef, SponsoredCategoryButtonConstraints(iconRef, buttonRef)))
    }
    // The description is added only when it is non-null; an empty string is still placed.
    icon.category?.description?.let { description ->
        Text(
            text = description,
            modifier = Modifier
                .constrainAs(descriptionRef, SponsoredCategoryDescriptionConstraints(titleRef, buttonRef))
                .padding(bottom = 6.dp),
            fontSize = 14.sp
        )
    }
    // The button label is a fixed string resource. Its click handler is built from this category
    // and the view model, separately from the card's own tap.
    AlternateColorSmallButon(
        modifier = Modifier.constrainAs(buttonRef, SponsoredCategoryRootConstraints),
        label = stringResource(id = R.string.forYou_assessments_reviewButton),
        onClick = SponsoredCategoryOpenClick(icon, viewModel)
    )
}
