package com.jaldevan.balthazar.android.ui.main.partners.details

import android.graphics.Color as AndroidColor
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageWithWhiteRoundedBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.getPaddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.getPaddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.main.partners.details.content.JobQuizAndResultsAndContentView
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentWebView
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * Lays out a school's sponsor information: the header, the tabs, the quiz and website
 * buttons, the content sections, the events card, the toolbar and the contact tabs.
 */
@Composable
fun SponsorInfoSchoolScreen(
    viewModel: SponsorInfoViewModel,
    defaultSponsorInfoContentSelectedIndex: Int?,
    onSponsorInfoColorReady: (String) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (String?) -> Unit,
    fragmentManager: FragmentManager
) {
    val state: SponsorInfoUIState? by viewModel.dataState.observeAsState()
    val showContentsState = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val headerHeight = remember { 330 }
    // The map sits inside a MutableState but is written in place, so recording positions never
    // triggers recomposition.
    val scrollToSectionsPositions = remember { mutableStateOf(mutableMapOf<Int /* index */, Float /* position */>()) }
    val selectedTabIndex = remember { mutableStateOf(0) }
    val tabsHeightPx = remember { mutableStateOf(0) }
    // Top padding of the tabs in dp. 300 puts them 30 dp above the bottom of the 330 dp header, so
    // they overlap it.
    val showHeaderFadeState = remember { mutableStateOf(300) }

    val sectionFadeDp = remember { 250.getAsPx() }
    val headerHeightPx = remember { (35.getAsPx()) }
    // Picks the tab to highlight while scrolling. At scroll 0 it keeps the clicked tab; otherwise
    // it takes the highest section index whose recorded top has reached the tab bar height.
    // Indices at or past the current content count are ignored, since the map can hold entries for
    // sections that no longer exist.
    val currentSectionIndex = remember {
        derivedStateOf {
            // the positions map itself is not observed, the scroll value makes this follow the scrolling
            if (scrollState.value == 0) {
                selectedTabIndex.value
            } else {
                val contentsCount = state?.sponsorInfoContentList?.size ?: 0
                // Only scrollState.value is observed here, because the map is mutated in place. A
                // new position therefore shows up only on the next scroll change.
                scrollToSectionsPositions.value
                    .filter { (index, position) -> index < contentsCount && position <= tabsHeightPx.value }
                    .keys.maxOrNull() ?: selectedTabIndex.value
            }
        }
    }
    // Header actions fade from 1 to 0 over the first headerHeightPx pixels. With headerHeightPx =
    // 105, a scroll of 52 gives 1 − 52/105 ≈ 0.5. Past that point the value stays at 0.
    val headerAlpha by remember { derivedStateOf { 1 - (scrollState.value.coerceAtMost(headerHeightPx).toFloat() / headerHeightPx.toFloat()) } }
    // The toolbar title fades in from 0 to 1 over sectionFadeDp pixels. With sectionFadeDp = 750,
    // a scroll of 375 gives 0.5, and any further scroll keeps it at 1.
    val titleAlpha = remember { derivedStateOf { (scrollState.value.coerceAtMost(sectionFadeDp).toFloat() / sectionFadeDp) } }

    // Keyed on Unit, so this runs once per composition entry. A null or non-positive default index
    // needs no scroll, because section 0 is already at the top.
    LaunchedEffect(key1 = Unit) {
        if (defaultSponsorInfoContentSelectedIndex == null || defaultSponsorInfoContentSelectedIndex <= 0) {
            return@LaunchedEffect
        }
        // Gives the sections time to lay out and record their positions. If a position or the
        // content list is still missing after the wait, the default index is silently ignored.
        delay(500)
        scope.launch {
            val contentsCount = state?.sponsorInfoContentList?.size ?: 0
            val position = scrollToSectionsPositions.value[defaultSponsorInfoContentSelectedIndex]
            if (defaultSponsorInfoContentSelectedIndex < contentsCount && position != null) {
                selectedTabIndex.value = defaultSponsorInfoContentSelectedIndex
                // Scroll is presumably 0 here, so the root y is used as an absolute target without
                // adding the current offset.
                scrollState.animateScrollTo(position.toInt())
            }
        }
    }

    // Nothing is drawn until dataState has emitted a value.
    state?.let { uiState ->

        val sponsorInfo: SponsorInfo? = uiState.sponsorInfoWithMedias?.sponsorInfo
        // Falls back to the theme color when parseColor yields Color.Unspecified.
        val color = Color.parseColor(sponsorInfo?.displayColor)
            .takeIf { it != Color.Unspecified } ?: AppTheme.alternateColor
        val backgroundTint = color.copy(alpha = 0.10f)

        // Runs in the composition body, so it is called again on every recomposition with a
        // non-null color. The callback must tolerate repeated calls.
        uiState.sponsorInfoWithMedias?.sponsorInfo?.displayColor?.let { displayColor ->
            onSponsorInfoColorReady.invoke(displayColor)
        }

        Box(
            modifier = Modifier.supportWideScreen(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.verticalScroll(scrollState)
            ) {
                Box {
                    // The whole header (image, logo, title, domains and header actions) is
                    // composed only when a media exists at index 1.
                    uiState.sponsorInfoWithMedias?.medias?.getOrNull(1)?.let { mediaImage ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = headerHeight.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            MediaImage(
                                modifier = Modifier
                                    .heightIn(min = headerHeight.dp)
                                    .fillMaxWidth(),
                                mediaFile = mediaImage,
                                height = 330,
                                scaleType = ImageView.ScaleType.CENTER_CROP,
                                transformations = arrayOf(
                                    ImageTransformations.colorFilterTransformation(AndroidColor.parseColor("#64000000"))
                                )
                            )
                            Column(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .align(Alignment.Center),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                MediaImageWithWhiteRoundedBackground(
                                    modifier = Modifier
                                        .heightIn(min = 100.dp, max = 100.dp)
                                        .wrapContentWidth(),
                                    mediaFile = uiState.sponsorInfoWithMedias?.logoMediaFile,
                                    16,
                                    250,
                                    100
                                )
                                AutoSizeText(
                                    modifier = Modifier.padding(
                                        getPaddingMedium(),
                                        16.dp,
                                        getPaddingMedium(),
                                        0.dp
                                    ),
                                    text = sponsorInfo?.title?.uppercase() ?: "",
                                    color = Color.White,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                )
                                if (!sponsorInfo?.domains.isNullOrEmpty()) {
                                    FlowLayoutSponsorDomains(
                                        modifier = Modifier.padding(
                                            getPaddingMedium(),
                                            30.dp,
                                            getPaddingMedium(),
                                            16.dp
                                        ),
                                        sponsorInfo = sponsorInfo,
                                        color = color
                                    )
                                }
                            }
                            SponsorInfoHeaderActions(
                                alpha = headerAlpha,
                                onBackClicked = onBackClicked,
                                showShareButton = uiState.showShareButton,
                                shareText = sponsorInfo?.shareText,
                                onShareButtonClicked = onShareButtonClicked,
                            )
                        }
                    }

                    val measurer = rememberTextMeasurer()
                    val density = LocalDensity.current
                    val configuration = LocalConfiguration.current
                    val style = LocalTextStyle.current

                    val contentTitles = uiState.sponsorInfoContentTitles

                    // Chooses between the fixed and the scrollable tab row. More than two sections
                    // always scroll, and zero sections never do. For one or two sections, each
                    // title is measured at the per-tab width. For example, a 360 dp screen at
                    // density 2 gives 720 − 120 = 600 px, or 300 px per tab for two tabs. If any
                    // title needs more than 2 lines, the scrollable row is used. maxLines = 3 is
                    // enough to tell "more than 2".
                    val areTabsTitlesMultiline = remember(contentTitles, style, configuration.screenWidthDp) {

                        val contentsCount = uiState.sponsorInfoContentList.size
                        when {
                            contentsCount > 2 -> true
                            contentsCount == 0 -> false
                            else -> {
                                val screenWidth = with(density) { configuration.screenWidthDp.dp.toPx() }
                                // This must match the 30 dp horizontal padding given to the fixed
                                // TabRow below.
                                val padding = with(density) { (30.dp * 2).toPx() }
                                val available = screenWidth - padding
                                val tabWidth = if (contentsCount == 1) available else available / 2f
                                // Constraints rejects a negative maxWidth, so a screen narrower
                                // than the padding keeps the fixed row.
                                if (tabWidth <= 0f) return@remember false
                                val maxWidthPx = tabWidth.toInt()
                                contentTitles.any { title ->
                                    measurer.measure(
                                        text = title,
                                        style = style,
                                        softWrap = true,
                                        maxLines = 3,
                                        constraints = Constraints(maxWidth = maxWidthPx)
                                    ).lineCount > 2
                                }
                            }
                        }
                    }

                    // tabs
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth(if (!areTabsTitlesMultiline) 0.9f else 0.95f)
                            .padding(top = showHeaderFadeState.value.dp, bottom = 6.dp)
                            .shadow(3.dp, RoundedCornerShape(22.dp))
                            .background(Color.White, RoundedCornerShape(22.dp))
                            .onGloballyPositioned { coordinates ->
                                tabsHeightPx.value = coordinates.size.height
                                // the tabs overlap the bottom of the header
                                showHeaderFadeState.value = headerHeight - 30
                            }
                    ) {
                        // Its 30 dp horizontal padding is the same 30 dp × 2 subtracted when
                        // measuring the titles; change both together.
                        if (!areTabsTitlesMultiline) {
                            TabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 30.dp)
                                    .align(Alignment.BottomCenter),
                                indicator = { tabPositions ->
                                    if (selectedTabIndex.value < tabPositions.size) {
                                        // The clicked index can outlive a shrinking title list,
                                        // and indexing tabPositions with it would throw.
                                        TabRowDefaults.SecondaryIndicator(
                                            Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value]),
                                            color = color,
                                        )
                                    }
                                }
                            ) {
                                // selected follows the scroll-derived section, while the indicator
                                // follows the last clicked tab, so the two can differ.
                                uiState.sponsorInfoContentTitles.forEachIndexed { index, title ->
                                    Tab(
                                        selected = currentSectionIndex.value == index,
                                        onClick = {
                                            selectedTabIndex.value = index
                                            scope.launch {
                                                // positionInRoot is measured against the visible
                                                // window, so adding the current scroll offset turns
                                                // it into an absolute scroll target.
                                                scrollToSectionsPositions.value[index]?.let { position ->
                                                    scrollState.animateScrollTo(scrollState.value + position.toInt())
                                                }
                                            }
                                        },
                                        selectedContentColor = color,
                                        text = { Text(text = title) }
                                    )
                                }
                            }
                        } else {
                            ScrollableTabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter),
                                edgePadding = 10.dp,
                                indicator = { tabPositions ->
                                    if (selectedTabIndex.value < tabPositions.size) {
                                        TabRowDefaults.SecondaryIndicator(
                                            Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value]),
                                            color = color,
                                        )
                                    }
                                }
                            ) {
                                uiState.sponsorInfoContentTitles.forEachIndexed { index, title ->
                                    Tab(
                                        selected = currentSectionIndex.value == index,
                                        onClick = {
                                            selectedTabIndex.value = index
                                            scope.launch {
                                                scrollToSectionsPositions.value[index]?.let { position ->
                                                    scrollState.animateScrollTo(scrollState.value + position.toInt())
                                                }
                                            }
                                        },
                                        selectedContentColor = color,
                                        text = { Text(text = title) }
                                    )
                                }
                            }
                        }
                    }
                }

                val quizButtonLabel = uiState.quizButtonLabel ?: ""
                // The quiz button's bottom padding shrinks to 12 dp when the website button
                // follows it.
                if (uiState.showQuizButton) {
                    ColoredLargeButton(
                        modifier = Modifier
                            .padding(
                                getPaddingLarge(), 30.dp, getPaddingLarge(),
                                if (uiState.showWebsiteButton) 12.dp else 20.dp
                            ),
                        text = quizButtonLabel,
                        color = color,
                        onClick = viewModel::onQuizButtonClicked
                    )
                }

                if (uiState.showWebsiteButton) {
                    // Takes the 30 dp top gap under the tabs only when there is no quiz button
                    // above. A null or blank label falls back to the string resource.
                    ColoredBorderButton(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(
                                start = getPaddingLarge(),
                                top = if (uiState.showQuizButton) 0.dp else 30.dp,
                                end = getPaddingLarge()
                            ),
                        color = color,
                        text = uiState.websiteButtonLabel?.takeIf { !it.isBlank() }
                            ?: stringResource(id = R.string.sponsorInfos_contactView_openUrl_button_title),
                        onClick = { viewModel.onWebsiteButtonClicked() },
                        fontSize = 14.sp,
                        verticalPadding = 12.dp
                    )
                }

                // Odd sections get the light tint, and only once contents are shown. Before that
                // every section is white, including index 0, which is even.
                uiState.sponsorInfoContentList.forEachIndexed { index, content ->
                    Box(
                        modifier = Modifier.then(
                            if (index < 1 || showContentsState.value) {
                                Modifier.background(if (index % 2 == 1) backgroundTint else Color.White)
                            } else {
                                Modifier.background(Color.White)
                            }
                        )
                    ) {
                        // Every layout pass overwrites this section's root y, so the value always
                        // reflects the current scroll offset.
                        val sectionModifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                scrollToSectionsPositions.value[index] = coordinates.positionInRoot().y
                            }
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(bottom = getPaddingMedium())
                        if (content.isForJobTest) {
                            JobQuizAndResultsAndContentView(
                                sectionModifier,
                                false,
                                content,
                                color,
                                index.toString(),
                                fragmentManager = fragmentManager
                            )
                        } else {
                            // Only section 0 is handed showContentsState. The tinted backgrounds,
                            // the key figures and the events card all wait on it. When section 0
                            // is a job test, nothing here receives the state.
                            SponsorInfoContentWebView(
                                sectionModifier,
                                if (index == 0) showContentsState else null,
                                contentHtml = content.content ?: "",
                                formatted = content.isContentFormatted,
                                displayColor = sponsorInfo?.displayColor,
                                openUrlInExternalBrowser = content.openUrlInExternalBrowser,
                                onVideoStarted = { videoUrl, videoOriginalUrl, videoUid ->
                                    viewModel.onVideoStarted(videoUrl, videoOriginalUrl, videoUid)
                                }
                            )
                        }
                    }
                    if (showContentsState.value && index == 0) {
                        SectionKeyFigures(color, sponsorInfo?.figures, sponsorInfo?.figuresTitle)
                    }
                }

                // Events card view
                if (showContentsState.value && uiState.showEventsButton) {
                    CardEvents(color) { viewModel.onEventsButtonClicked() }
                } else {
                    // Fills the bottom with the last section's background. An odd count ends on an
                    // even, white section, and an even count ends on a tinted one. For example, 3
                    // sections end white, and 2 end tinted.
                    Spacer(
                        modifier = Modifier
                            .fillMaxSize()
                            .height(100.dp)
                            .then(
                                if (showContentsState.value) {
                                    Modifier.background(
                                        if (uiState.sponsorInfoContentList.size % 2 != 0) Color.White else backgroundTint
                                    )
                                } else {
                                    Modifier.background(Color.White)
                                }
                            )
                    )
                }
            }

            // Declared after the scrolling column so it draws on top of the content, fading in as
            // the header actions fade out.
            SponsorInfoToolbar(
                title = sponsorInfo?.title,
                alpha = titleAlpha.value,
                onBackClicked = onBackClicked,
                showShareButton = uiState.showShareButton,
                shareText = sponsorInfo?.shareText,
                onShareButtonClicked = onShareButtonClicked,
            )

            // Contact tabs need sponsor info; without it they are left out entirely.
            if (sponsorInfo != null) {
                ContactBottomTabs(
                    sponsorInfo = sponsorInfo,
                    model = viewModel,
                    showCallButton = uiState.showCallButton,
                    showWhatsappButton = uiState.showWhatsappButton,
                    showBrochureButton = uiState.showBrochureButton
                )
            }
        }
    }
}
