/*
 * Shows a sponsor's detail page. SponsorInfoFragment turns its arguments into a view model load on
 * every resume, and the Compose tree observes the view model's dataState to draw either the
 * special-ops screen or the school screen. In the school screen each content section writes its
 * root y position into a shared map. Tab taps read that map to scroll, and a derived state
 * compares it with the tab height to highlight the section that has reached the tabs. Scrolling
 * fades the header buttons out while the white toolbar fades in over the column. The bottom
 * contact tabs pick a lead type, open a formation picker and send the chosen campus and formation
 * through the view model.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import java.util.Locale
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.layout.SubcomposeLayout
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import androidx.compose.foundation.Image
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.ui.core.compose.components.CardCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.sharedRes.getDrawableResourceByName
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import com.jaldevan.balthazar.android.ui.core.sharedRes.asDp
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable

/**
 * Fragment side of the screen: the view model is created here and handed to the Compose content,
 * and the base-class contact observers are subscribed to that same view model in onCreate.
 */
class SponsorInfoFragment : BaseSponsorInfoWithContactMvvmFragment() {

    companion object {

        /**
         * Builds the argument bundle under the same keys the activity uses, so onCreateView and
         * onResume can read them back.
         */
        fun newInstance(
            sponsorInfoId: String?,
            sponsorInfoWithMediasAlreadyLoaded: SponsorInfoWithMedias?,
            displayColorCode: String?,
            defaultSponsorInfoContentSelectedIndex: Int?
        ): SponsorInfoFragment {
            val instance = SponsorInfoFragment()
            instance.arguments = Bundle().apply {
                putString("EXTRA_ID", sponsorInfoId)
                putString("EXTRA_CUSTOM_COLOR_CODE", displayColorCode)
                putParcelable(SponsorInfoActivity.EXTRA_SPONSOR, sponsorInfoWithMediasAlreadyLoaded)
                // A null index is left out of the bundle; Bundle.getInt in onCreateView then
                // returns 0, so null and 0 both open at the first section.
                defaultSponsorInfoContentSelectedIndex?.let {
                    putInt(SponsorInfoActivity.EXTRA_DEFAULT_CONTENT_POSITION_SELECTED, it)
                }
            }
            return instance
        }
    }


    /**
     * Scoped to this fragment through viewModels, so it survives configuration changes and is the
     * same instance the Compose screen receives.
     */
    private val viewModel: SponsorInfoViewModel by viewModels {
        MyFutureViewModelsFactory()
    }

    /**
     * onCreate runs once per fragment instance, so the base-class observers are registered a
     * single time, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeSponsorInfoContactObservers(viewModel)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply { init {
            // Null only when the fragment has no arguments; a missing key reads as 0.
            val defaultSponsorInfoContentSelectedIndex = arguments?.getInt(SponsorInfoActivity.EXTRA_DEFAULT_CONTENT_POSITION_SELECTED)

            val fragmentManager = childFragmentManager

            // Wires the screen callbacks. Back finishes the host activity, and a null share text
            // is passed on as an empty string. The color callback acts only when the host is a
            // SponsorInfoActivity.
            SponsorInfoDetailsScreen(
                viewModel = viewModel,
                onSponsorInfoColorReady = { colorCode ->
                    (activity as? SponsorInfoActivity)?.also { sponsorInfoActivity ->
                        sponsorInfoActivity.customColorCode = colorCode
                        // Runs on every call of the color callback; an exception while touching
                        // the window is logged and otherwise ignored.
                        try {
                            // White status bar with dark icons
                            activity?.let {
                                it.window?.statusBarColor = AndroidColor.WHITE
                                // This assigns the flag rather than combining it, so any other
                                // system UI visibility flags on the decor view are cleared.
                                sponsorInfoActivity.window.decorView.systemUiVisibility =
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                        } catch (e: Exception) {
                            Timber.e("Could not recolor app bar/status bar")
                        }
                    }
                },
                defaultSponsorInfoContentSelectedIndex = defaultSponsorInfoContentSelectedIndex,
                onBackClicked = { activity?.finish() },
                onShareButtonClicked = { shareText -> this@SponsorInfoFragment.onShareSponsorInfoClicked(sponsorInfoShareText = shareText ?: "") },
                fragmentManager = fragmentManager
            )
        } }
    }

    /**
     * Reloads on every resume, including when returning from another screen, using the id and any
     * sponsor preloaded by the caller. Without an id nothing is requested.
     */
    override fun onResume() {
        super.onResume()
        arguments?.also { args ->
            args.getString("EXTRA_ID")?.also {
                viewModel.loadSponsor(it, args.getParcelable(SponsorInfoActivity.EXTRA_SPONSOR))
            }
        }
    }

    /**
     * After a lead is confirmed, the view model is asked to recompute which buttons are available.
     */
    override fun onLeadSentConfirmed() {
        viewModel.reloadButtonsAvailability()
    }
}


// Draws the sponsor details screen: reads the view model's data state
// and shows either the special-ops screen or the school screen.
@Composable
fun SponsorInfoDetailsScreen(
    viewModel: SponsorInfoViewModel,
    onSponsorInfoColorReady: (String) -> Unit,
    defaultSponsorInfoContentSelectedIndex: Int?,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (String?) -> Unit,
    fragmentManager: FragmentManager
) {
    // Observing dataState here recomposes this dispatcher whenever the view model posts a new
    // state.
    val state by viewModel.dataState.observeAsState()
    // Nothing is drawn until the state holds a sponsorInfo. The type check is made again for each
    // new state, so a type change swaps the whole screen.
    state?.sponsorInfoWithMedias?.sponsorInfo?.let { sponsor ->
        if (sponsor.sponsorInfoType == SponsorInfoType.SPECIAL_OPS) {
            SponsorInfoOpeSpeScreen(
                viewModel,
                onSponsorInfoColorReady,
                onBackClicked,
                onShareButtonClicked
            )
        } else {
            SponsorInfoSchoolScreen(
                viewModel,
                defaultSponsorInfoContentSelectedIndex,
                onSponsorInfoColorReady,
                onBackClicked,
                onShareButtonClicked,
                fragmentManager
            )
        }
    }
}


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
    // Reads the same dataState as the dispatcher; the values remembered below live as long as this
    // screen stays in composition.
    val state: SponsorInfoUIState? by viewModel.dataState.observeAsState()
    val showContentsState = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Header height in dp. It equals the literal 330 given to MediaImage and places the tab box 30
    // dp above the header's bottom.
    val headerHeight = remember { 330 }
    // Maps a section index to the root y position, in pixels, of that section's top, written
    // during layout by each section. Entries change in place, so writing a position does not
    // trigger recomposition.
    val scrollToSectionsPositions = remember { mutableStateOf(mutableMapOf<Int /* index */, Float /* position */>()) }
    // Index of the last tapped tab, or of the default section. It drives the indicator, while the
    // tab highlight follows currentSectionIndex.
    val selectedTabIndex = remember { mutableStateOf(0) }
    // Height in pixels reported for the tab box, used as the line a section must reach to count as
    // current.
    val tabsHeightPx = remember { mutableStateOf(0) }
    // Top padding in dp of the tab box. It starts at 300 and is set to headerHeight − 30 = 300 on
    // each positioning, so the tabs begin 30 dp above the bottom of the 330 dp header.
    val showHeaderFadeState = remember { mutableStateOf(300) }

    // Scroll distance over which the toolbar fades in: 250 converted by getAsPx.
    val sectionFadeDp = remember { 250.getAsPx() }
    val headerHeightPx = remember { (35.getAsPx()) }
    // Example: a 150 px tab box, positions {0: −900, 1: 120, 2: 700}, three sections and a
    // non-zero scroll leave candidates 0 and 1, so section 1 is current. At scroll 0, or when no
    // section has reached the tabs, the tapped index is used instead. Indices at or past the
    // content count are ignored.
    val currentSectionIndex = remember {
        derivedStateOf {
            // the positions map itself is not observed, the scroll value makes this follow the scrolling
            if (scrollState.value == 0) {
                selectedTabIndex.value
            } else {
                val contentsCount = state?.sponsorInfoContentList?.size ?: 0
                scrollToSectionsPositions.value
                    .filter { (index, position) -> index < contentsCount && position <= tabsHeightPx.value }
                    .keys.maxOrNull() ?: selectedTabIndex.value
            }
        }
    }
    // Goes from 1 at the top to 0 once the scroll reaches headerHeightPx, which is 35 converted by
    // getAsPx. With headerHeightPx = 70, a scroll of 35 gives 1 − 35/70 = 0.5, and any scroll past
    // 70 gives 0.
    val headerAlpha by remember { derivedStateOf { 1 - (scrollState.value.coerceAtMost(headerHeightPx).toFloat() / headerHeightPx.toFloat()) } }
    // The toolbar's alpha rises from 0 at the top to 1 once the scroll reaches sectionFadeDp. With
    // sectionFadeDp = 500, a scroll of 125 gives 0.25.
    val titleAlpha = remember { derivedStateOf { (scrollState.value.coerceAtMost(sectionFadeDp).toFloat() / sectionFadeDp) } }

    // Runs once when the screen enters composition and opens the page at the section passed by the
    // caller. A null, 0 or negative index leaves the page at the top.
    LaunchedEffect(key1 = Unit) {
        if (defaultSponsorInfoContentSelectedIndex == null || defaultSponsorInfoContentSelectedIndex <= 0) {
            return@LaunchedEffect
        }
        // Gives the sections time to lay out and fill scrollToSectionsPositions. The state and the
        // map are read after this delay, at their values at that moment.
        delay(500)
        scope.launch {
            val contentsCount = state?.sponsorInfoContentList?.size ?: 0
            val position = scrollToSectionsPositions.value[defaultSponsorInfoContentSelectedIndex]
            // Skipped when the index is at or past the content count, or when that section has no
            // recorded position yet; the page then stays at the top. Example: index 2 of three
            // sections, recorded at 1200 px, selects tab 2 and scrolls to 1200.
            if (defaultSponsorInfoContentSelectedIndex < contentsCount && position != null) {
                selectedTabIndex.value = defaultSponsorInfoContentSelectedIndex
                scrollState.animateScrollTo(position.toInt())
            }
        }
    }

    state?.let { uiState ->

        val sponsorInfo: SponsorInfo? = uiState.sponsorInfoWithMedias?.sponsorInfo
        // When parseColor yields Color.Unspecified, AppTheme.alternateColor is used instead. The
        // tint for odd sections is the resulting color at 10% alpha.
        val color = Color.parseColor(sponsorInfo?.displayColor)
            .takeIf { it != Color.Unspecified } ?: AppTheme.alternateColor
        val backgroundTint = color.copy(alpha = 0.10f)

        // Called during composition, so it fires again on each recomposition that has a display
        // color, not once. It passes the raw color string, not the fallback color.
        uiState.sponsorInfoWithMedias?.sponsorInfo?.displayColor?.let { displayColor ->
            onSponsorInfoColorReady.invoke(displayColor)
        }

        // Children stack in order: the scrolling column first, then the toolbar and the contact
        // tabs drawn over it.
        Box(
            modifier = Modifier.supportWideScreen(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.verticalScroll(scrollState)
            ) {
                Box {
                    // The header uses the second media. With fewer than two medias, the header
                    // image, logo, title, domains and the header back and share buttons are all
                    // left out.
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
                                mediaWithFile = mediaImage,
                                resizeToTargetHeight = 330,
                                imageScaleType = ImageView.ScaleType.CENTER_CROP,
                                picassoTransformations = *arrayOf(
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
                                // Kept at 100 dp high by equal min and max heights; its width
                                // follows the logo, up to 250 dp.
                                MediaImageWithWhiteRoundedBackground(
                                    modifier = Modifier
                                        .heightIn(min = 100.dp, max = 100.dp)
                                        .wrapContentWidth(),
                                    mediaWithFile = uiState.sponsorInfoWithMedias?.logoMediaFile,
                                    internalPaddingDp = 16,
                                    maxWidthInDp = 250,
                                    heightInDp = 100
                                )
                                // A null title shows as empty text, kept to a single line.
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
                                // Domain chips are drawn only when the sponsor has at least one
                                // domain.
                                if (!sponsorInfo?.domains.isNullOrEmpty()) {
                                    FlowLayoutSponsorDomains(
                                        modifier = Modifier.padding(
                                            getPaddingMedium(),
                                            30.dp,
                                            getPaddingMedium(),
                                            16.dp
                                        ),
                                        sponsorInfo = sponsorInfo,
                                        sponsorColor = color
                                    )
                                }
                            }
                            // Placed inside the header box, so these back and share buttons scroll
                            // away with the header while fading with headerAlpha.
                            SponsorInfoHeaderActions(
                                headerIconsAlphaValue = headerAlpha,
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
                    // density 2 gives a 648 px box, 648 − 120 = 528 px, or 264 px per tab for two tabs. If any
                    // title needs more than 2 lines, the scrollable row is used. maxLines = 3 is
                    // enough to tell "more than 2".
                    val areTabsTitlesMultiline = remember(contentTitles, style, configuration.screenWidthDp) {

                        val contentsCount = uiState.sponsorInfoContentList.size
                        when {
                            contentsCount > 2 -> true
                            contentsCount == 0 -> false
                            else -> {
                                // The fixed tab row sits in a box 90% of the screen width.
                                val screenWidth = with(density) { configuration.screenWidthDp.dp.toPx() } * 0.9f
                                val padding = with(density) { (30.dp * 2).toPx() }
                                val available = screenWidth - padding
                                val tabWidth = if (contentsCount == 1) available else available / 2f
                                // When less than 60 dp of width is left after the 90% box, the
                                // fixed row is chosen without measuring, since a negative maxWidth
                                // is not valid for Constraints.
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
                        if (!areTabsTitlesMultiline) {
                            // The 30 dp horizontal padding here is the same padding subtracted
                            // when the titles were measured, so the measured width matches the
                            // real tab width.
                            TabRow(
                                selectedTabIndex = selectedTabIndex.value,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 30.dp)
                                    .align(Alignment.BottomCenter),
                                indicator = { tabPositions ->
                                    if (selectedTabIndex.value < tabPositions.size) {
                                        // Guards tabPositions[...] against a selectedTabIndex at
                                        // or past the current tab count.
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
                                                // positionInRoot moves as the page scrolls, so the
                                                // current scroll is added back. A section at 400 px
                                                // with the page scrolled by 200 px gives a target of
                                                // 600 px.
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
                            // Used for three or more sections or for long titles. It sizes tabs to
                            // their content, scrolls sideways and leaves 10 dp before the first
                            // tab.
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

                // A null label becomes an empty string; whether the button shows depends only on
                // showQuizButton.
                val quizButtonLabel = uiState.quizButtonLabel ?: ""
                if (uiState.showQuizButton) {
                    // The bottom padding drops to 12 dp when the website button follows, and that
                    // button then drops its own top padding to 0, so the pair sits 12 dp apart.
                    // Either button alone gets 30 dp above it.
                    ColoredLargeButton(
                        modifier = Modifier
                            .padding(
                                getPaddingLarge(), 30.dp, getPaddingLarge(),
                                if (uiState.showWebsiteButton) 12.dp else 20.dp
                            ),
                        label = quizButtonLabel,
                        backgroundColor = color,
                        onClick = viewModel::onQuizButtonClicked
                    )
                }

                if (uiState.showWebsiteButton) {
                    // A null or blank label from the state falls back to the open-URL string. The
                    // click passes the sponsor url, which may be null.
                    ColoredBorderButton(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(
                                start = getPaddingLarge(),
                                top = if (uiState.showQuizButton) 0.dp else 30.dp,
                                end = getPaddingLarge()
                            ),
                        buttonBorderColor = color,
                        label = uiState.websiteButtonLabel?.takeIf { !it.isBlank() }
                            ?: stringResource(id = R.string.sponsorInfos_contactView_openUrl_button_title),
                        onClick = { viewModel.onWebsiteButtonClicked(sponsorInfo?.url) },
                        fontSize = 14.sp
                    )
                }

                // Each section sits in a box with an alternating background and registers its
                // position for the tabs. Through showContentsState, the first section can also
                // turn on the tinted backgrounds, the key figures and the events card.
                uiState.sponsorInfoContentList.forEachIndexed { index, content ->
                    Box(
                        modifier = Modifier.then(
                            if (index < 1 || showContentsState.value) {
                                // Until showContentsState is true, every section is white. After
                                // that, odd indices get the tint: with three sections, 0 and 2
                                // stay white and 1 is tinted.
                                Modifier.background(if (index % 2 == 1) backgroundTint else Color.White)
                            } else {
                                Modifier.background(Color.White)
                            }
                        )
                    ) {
                        // Records this section's top in root pixels on every layout pass, so the
                        // entries move with the scroll.
                        val sectionModifier = Modifier
                            .onGloballyPositioned { coordinates ->
                                scrollToSectionsPositions.value[index] = coordinates.positionInRoot().y
                            }
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(bottom = getPaddingMedium())
                        // Job test sections get the quiz view, with the index passed as a string
                        // and the child fragment manager. All other sections render their HTML in
                        // a web view.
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
                            // Only the first section receives showContentsState, so only its web
                            // view can change it; the others receive null. Video starts are
                            // forwarded to the view model.
                            SponsorInfoContentWebView(
                                sectionModifier,
                                if (index == 0) showContentsState else null,
                                htmlContent = content.content ?: "",
                                isHTMLContentFormatted = content.isContentFormatted,
                                sponsorColorCode = sponsorInfo?.displayColor,
                                openContentUrlsInExternalBrowser = content.openUrlInExternalBrowser,
                                onVideoStarted = { videoUrl, videoOriginalUrl, videoUid ->
                                    viewModel.onVideoStarted(videoUrl, videoOriginalUrl, videoUid)
                                }
                            )
                        }
                    }
                    // The key figures sit right after the first section, once showContentsState is
                    // true.
                    if (showContentsState.value && index == 0) {
                        SectionKeyFigures(color, sponsorInfo?.figures, sponsorInfo?.figuresTitle)
                    }
                }

                // Events card view
                if (showContentsState.value && uiState.showEventsButton) {
                    // The events card replaces the filler only when the contents are shown and the
                    // state also allows the events button.
                    CardEvents(color) { viewModel.onEventsButtonClicked() }
                } else {
                    // A filler below the last section, colored like it. Three sections end on
                    // white index 2, so the filler is white; two sections end on tinted index 1,
                    // so it is tinted.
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

            // Drawn over the column at titleAlpha, so it is invisible at the top and fully opaque
            // after sectionFadeDp of scrolling.
            SponsorInfoToolbar(
                title = sponsorInfo?.title,
                toolbarAlphaValue = titleAlpha.value,
                onBackClicked = onBackClicked,
                showShareButton = uiState.showShareButton,
                shareText = sponsorInfo?.shareText,
                onShareButtonClicked = onShareButtonClicked,
            )

            // The contact tabs need a non-null sponsorInfo, because they pass its id, campuses and
            // sponsor to the lead flow.
            if (sponsorInfo != null) {
                ContactBottomTabs(
                    sponsorInfo = sponsorInfo,
                    viewModel = viewModel,
                    showCallButton = uiState.showCallButton,
                    showWhatsappButton = uiState.showWhatsappButton,
                    showBrochureButton = uiState.showBrochureButton
                )
            }
        }
    }
}


// Toolbar of the sponsor info screen, with its back button, optional share button and centred title.
@Composable
fun SponsorInfoToolbar(title: String?,
                  toolbarAlphaValue: Float,
                  onBackClicked:() -> Unit,
                  showShareButton: Boolean,
                  shareText: String?,
                  onShareButtonClicked: (String?) -> Unit) {
    Box(
        modifier = Modifier
            .alpha(toolbarAlphaValue)
            .fillMaxWidth()
            // Open-ended shape below the toolbar so the shadow only shows on the bottom edge
            .clip(GenericShape { size, _ ->
                lineTo(size.width, 0f)
                lineTo(size.width, Float.MAX_VALUE)
                lineTo(0f, Float.MAX_VALUE)
            })
            .shadow(3.dp)
            .background(Color.White)
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, a 46 dp button plus its 10
        // dp top padding, which lets the title center vertically against the buttons.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            HeaderActionIconRound(
                iconResId = R.drawable.ic_arrow_back_white_24dp,
                modifier = Modifier.padding(start = paddingMedium, top = 10.dp), onClicked = onBackClicked
            )
            // Weighted to take the width left between the buttons. Without the share button, the
            // title centers in the space to the right of the back button, not on the screen.
            Text(
                text = title?.uppercase(Locale.ROOT) ?: "",
                modifier = Modifier
                    .weight(1f, true)
                    .padding(top = 5.dp)
                    .align(
                        Alignment.CenterVertically
                    ),
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Repeats the header's share button here, so the share action stays reachable after
            // the header has scrolled away.
            if (showShareButton) {
                HeaderActionIconRound(
                    iconResId = R.drawable.ic_share_sponsorinfo,
                    modifier = Modifier.padding(top = 10.dp, end = paddingMedium),
                    onClicked = {
                        onShareButtonClicked(shareText)
                    })
            }
        }
    }
}


// Back button at the top start and, when enabled, a share button wrapped in its tip at the top end.
@Composable
fun BoxScope.SponsorInfoHeaderActions(
    headerIconsAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (String?) -> Unit
) {
    // The top-start alignment inside the header box comes from the BoxScope receiver; the alpha
    // follows headerAlpha.
    val iconButtonModifier = Modifier.padding(start = paddingMedium, top = 10.dp)
        .align(alignment = Alignment.TopStart).alpha(alpha = headerIconsAlphaValue)
    HeaderActionIconRound(
        iconResId = R.drawable.ic_arrow_back_white_24dp,
        modifier = iconButtonModifier,
        onClicked = { onBackClicked() }
    )
    if (showShareButton) {
        val shareAlignerModifier =
            Modifier.padding(end = paddingMedium, top = 10.dp)
                .align(alignment = Alignment.TopEnd)
        // Remembered, so the same tip state object is passed to TipkitManager on every
        // recomposition.
        var tipkitState by remember {
            mutableStateOf(TipkitManager.initTipkitComposeState(null))
        }
        // The top-end alignment is applied to the tip wrapper, and the fade only to the button
        // inside it.
        TipkitManager.withTipkitCompose(
            tipkitCompose = TipkitCompose(
                id = TipkitID.TIP_SPONSORINFO_SHARE,
                tipkitComposeState = tipkitState,
                title = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_share_title),
                message = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_share_description),
                iconResId = R.drawable.ic_tipkit_myfuture
            ),
            composableModifier = shareAlignerModifier
        ) {
            val shareButtonModifier = Modifier.alpha(alpha = headerIconsAlphaValue)
            HeaderActionIconRound(
                iconResId = R.drawable.ic_share_sponsorinfo,
                modifier = shareButtonModifier,
                onClicked = { onShareButtonClicked(shareText) },
            )
        }
    }
}

// Wrapping row of sponsor domain chips, limited to the first maxDomainsDisplayed domains.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowLayoutSponsorDomains(
    modifier: Modifier,
    sponsorInfo: SponsorInfo,
    sponsorColor: Color,
    maxDomainsDisplayed: Int = 2
) {
    // Each row holds at most two chips. With the default maxDomainsDisplayed of 2 there is a
    // single row; maxDomainsDisplayed = 5 with five domains would give rows of 2, 2 and 1.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        maxItemsInEachRow = 2,
    ) {
        sponsorInfo.domains.take(maxDomainsDisplayed).forEach { domain ->
            Box(
                modifier = Modifier
                    .background(sponsorColor, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A null name shows as an empty chip; long names are cut with an ellipsis on one
                // line.
                Text(
                    text = domain.name ?: "",
                    color = Color.White,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}


// Draws one tab per sponsor info section; the tab of the current section uses the sponsor color.
@Composable
private fun SponsorInfoContentTabs(
    uiState: SponsorInfoUIState,
    selectedTabIndex: MutableState<Int>,
    matchingScrollTabIndex: Int,
    sponsorColor: Color,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>>,
    fixedLinesCount: Boolean,
    onSectionTabClicked: (sectionContent: SponsorInfoContent) -> Unit
) {
    val sponsorInfoContentList = uiState.sponsorInfoContentList
    // The tab highlight follows matchingScrollTabIndex, while the text color follows
    // selectedTabIndex, the last tapped tab, so the two can differ while scrolling.
    sponsorInfoContentList.forEachIndexed { index, item ->
        val isSelected = matchingScrollTabIndex == index
        Tab(
            selected = isSelected,
            onClick = remember(
                coroutineScope,
                scrollState,
                scrollToSectionsPositions,
                index,
                selectedTabIndex,
                onSectionTabClicked,
                item
            ) {
                {
                    // The click lambda is remembered against every value it captures, so a new
                    // lambda is built only when one of them changes. Inside the coroutine the
                    // selection is set first, then the page scrolls to the recorded position as an
                    // absolute offset, with no current scroll added.
                    coroutineScope.launch {
                        selectedTabIndex.value = index
                        scrollToSectionsPositions.value[index]?.let { position ->
                            scrollState.animateScrollTo(position.toInt())
                        }
                        // animateScrollTo suspends until the animation ends, so this callback runs
                        // after the scroll. Without a recorded position it runs at once.
                        onSectionTabClicked(item)
                    }
                }
            },
            text = {
                if (fixedLinesCount) {
                    // With fixedLinesCount, the title is limited to two lines through
                    // AutoSizeText; otherwise a plain Text wraps freely.
                    AutoSizeText(
                        text = item.title.orEmpty(),
                        color = if (selectedTabIndex.value == index) sponsorColor else AppTheme.textLighterColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                    )
                } else {
                    Text(
                        text = item.title.orEmpty(),
                        color = if (selectedTabIndex.value == index) sponsorColor else AppTheme.textLighterColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            },
            selectedContentColor = sponsorColor,
            unselectedContentColor = AppTheme.textDefaultColor
        )
    }
}


/**
 * Bottom bar drawn over the screen, with a brochure tab and a single contact tab. Each choice
 * records a lead engagement type and opens the formation picker, whose selection is sent through
 * the view model. When both call and WhatsApp are allowed, a dropdown asks which one to use first.
 */
@Composable
fun BoxScope.ContactBottomTabs(
    sponsorInfo: SponsorInfo,
    viewModel: BaseSponsorInfoWithContactViewModel,
    showCallButton: Boolean,
    showWhatsappButton: Boolean,
    showBrochureButton: Boolean
) {
    // showFormationPicker opens the bottom sheet, showCallContactTypePicker opens the
    // call-or-WhatsApp menu, and selectedType holds the engagement type the sheet will send.
    val showFormationPicker = remember { mutableStateOf(false) }
    val showCallContactTypePicker = remember { mutableStateOf(false) }
    val selectedType = remember { mutableStateOf<SponsorLeadEngagmentType?>(null) }

    // Both tip states are kept for the life of this composable and handed to the TipkitCompose
    // objects that are rebuilt on each recomposition.
    val brochureTipkitHighlightState by remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
    val contactTipkitHighlightState by remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
    val brochureCompose = TipkitCompose(id = TipkitID.TIP_SPONSORINFO_BROCHURE, tipkitComposeState = brochureTipkitHighlightState,
        title = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_brochure_title), message = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_brochure_description),
        iconResId = R.drawable.ic_tipkit_myfuture)
    val contactCompose = TipkitCompose(id = TipkitID.TIP_SPONSORINFO_CALL, tipkitComposeState = contactTipkitHighlightState,
        title = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_phone_title), message = stringResource(id = com.jaldevan.jaldevan.R.string.tip_myFuture_school_phone_description),
        iconResId = R.drawable.ic_tipkit_myfuture)
    // Queue the tips of the shown buttons once
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so the show flags are read from the first composition only;
        // a button that appears later does not get its tip queued.
        if (showBrochureButton) {
            TipkitManager.addTipkitComposeToQueue(brochureCompose)
        }
        if (showCallButton) {
            TipkitManager.addTipkitComposeToQueue(contactCompose)
        }
    }

    // The whole bar is left out when none of the three buttons is shown.
    if (showCallButton || showWhatsappButton || showBrochureButton) {
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .border(AppTheme.cardBorder, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(AppTheme.cardBackgroundColor),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            // The start and end spacers add paddingMedium margins on top of the spacedBy gap. Both
            // tabs are weighted, so a single shown tab fills the width and two split it evenly.
            Spacer(modifier = Modifier.size(size = paddingMedium))
            if (showBrochureButton) {
                TipkitManager.withTipkitCompose(brochureCompose, composableModifier = Modifier.weight(1f)) {
                    ContactBottomTab(
                        modifier = Modifier.fillMaxWidth(),
                        iconResId = R.drawable.ic_sponsor_brochure,
                        label = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_button_brochure_text)
                    ) {
                        // The type is set before the sheet opens, because the sheet receives
                        // selectedType.value when it composes.
                        selectedType.value = SponsorLeadEngagmentType.SPONSOR_BROCHURE
                        showFormationPicker.value = true
                    }
                }
            }
            // Call and WhatsApp share one tab, shown when either of them is enabled.
            if (showCallButton || showWhatsappButton) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    TipkitManager.withTipkitCompose(contactCompose, composableModifier = Modifier.fillMaxWidth()) {
                        ContactBottomTab(
                            modifier = Modifier.fillMaxWidth(),
                            iconResId = R.drawable.ic_sponsor_tel,
                            label = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_content_contact_button)
                        ) {
                            // With both enabled, the menu asks which one to use; call alone sends
                            // SPONSOR. The else branch means WhatsApp alone, since the enclosing
                            // check guarantees that one of the two is true.
                            when {
                                showCallButton && showWhatsappButton -> {
                                    showCallContactTypePicker.value = true
                                }
                                showCallButton -> {
                                    selectedType.value = SponsorLeadEngagmentType.SPONSOR
                                    showFormationPicker.value = true
                                }
                                else -> {
                                    selectedType.value = SponsorLeadEngagmentType.WHATSAPP
                                    showFormationPicker.value = true
                                }
                            }
                        }
                    }
                    // Anchored to the contact tab's box. Dismissing it without a choice leaves
                    // selectedType and the sheet unchanged.
                    DropdownMenu(
                        expanded = showCallContactTypePicker.value,
                        onDismissRequest = { showCallContactTypePicker.value = false }
                    ) {
                        // The text slot is left empty; the icon and the label are drawn together
                        // in leadingIcon, with the label ellipsized on one line.
                        DropdownMenuItem(
                            text = { },
                            onClick = {
                                showCallContactTypePicker.value = false
                                selectedType.value = SponsorLeadEngagmentType.SPONSOR
                                showFormationPicker.value = true
                            },
                            leadingIcon = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_sponsor_call),
                                        tint = Color.Unspecified,
                                        contentDescription = null
                                    )
                                    Text(
                                        text = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_buttonCall_text),
                                        style = AppTheme.typography.titleMedium.copy(color = AppTheme.colors.primary),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.weight(1f),
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        )
                        DropdownMenuItem(
                            text = { },
                            onClick = {
                                showCallContactTypePicker.value = false
                                selectedType.value = SponsorLeadEngagmentType.WHATSAPP
                                showFormationPicker.value = true
                            },
                            leadingIcon = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_sponsor_contact_whatsapp),
                                        tint = Color.Unspecified,
                                        contentDescription = null
                                    )
                                    Text(
                                        text = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_button_whatsapp_text),
                                        style = AppTheme.typography.titleMedium.copy(color = AppTheme.colors.primary),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.weight(1f),
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        )
                    }
                }
            }
            // The sheet stays in the composition only while showFormationPicker is true, and both
            // of its callbacks close it.
            if (showFormationPicker.value) {
                SponsorInfoFormationPickerBottomSheetView(
                    sponsorInfoId = sponsorInfo.id,
                    campusList = sponsorInfo.campusList,
                    sponsorLeadEngagmentType = selectedType.value,
                    baseViewModel = viewModel,
                    onItemSelected = remember(viewModel, sponsorInfo) {
                        { campus, formation ->
                            formation?.let {
                                // selectedType is read when an item is picked, not when the lambda
                                // is remembered, so it uses the type set by the last tab or menu
                                // choice. A null type sends nothing.
                                when (selectedType.value) {
                                    SponsorLeadEngagmentType.SPONSOR -> {
                                        // The chosen campus is copied with its formations narrowed
                                        // to the picked one; a null campus gives an empty list.
                                        viewModel.onContactSponsorInfoCampusListSelected(SponsorLeadEngagmentType.SPONSOR, sponsorInfo.sponsor, listOfNotNull(campus?.copy(sponsorFormations = listOf(formation))))
                                    }
                                    SponsorLeadEngagmentType.WHATSAPP -> {
                                        viewModel.onContactSponsorInfoCampusListSelected(SponsorLeadEngagmentType.WHATSAPP, sponsorInfo.sponsor, listOfNotNull(campus?.copy(sponsorFormations = listOf(formation))))
                                    }
                                    SponsorLeadEngagmentType.SPONSOR_BROCHURE -> {
                                        viewModel.onContactSponsorInfoCampusListSelected(SponsorLeadEngagmentType.SPONSOR_BROCHURE, sponsorInfo.sponsor, listOfNotNull(campus?.copy(sponsorFormations = listOf(formation))))
                                    }
                                    else -> {
                                        // Nothing
                                    }
                                }
                            }
                            // Closes the sheet even when no formation was picked; in that case
                            // nothing is sent.
                            showFormationPicker.value = false
                        }
                    },
                    onDismiss = remember {
                        {
                            // Remembered without keys; showFormationPicker is itself remembered,
                            // so this lambda keeps pointing at the live state.
                            showFormationPicker.value = false
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.size(size = paddingMedium))
        }
    }
}


// Key figures section: a title, then a horizontally scrolling row of figure cards.
@Composable
private fun SectionKeyFigures(sponsorColor: Color, figures: List<SponsorInfoFigure>?, figuresTitle: String?) {
    // Figures with a null value are dropped. A null list, or a list with only null values, draws
    // nothing at all, not even the title.
    val nonEmptyFigures = figures?.filter {
        it.value != null
    }
    if (nonEmptyFigures == null || nonEmptyFigures.isEmpty()) {
        // no figures
        return
    }

    // Remembered while this section stays in composition. It uses DecimalFormat's default pattern
    // for the current locale with a space as the grouping separator, so 12500 shows as 12 500.
    val format = remember {
        val symbols = DecimalFormatSymbols().apply {
            groupingSeparator = ' '
        }
        DecimalFormat().apply {
            decimalFormatSymbols = symbols
        }
    }

    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Title
        Text(text = figuresTitle?.ifBlank { null } ?: stringResource(id = R.string.sponsorInfo_infoView_figures_title),
            modifier = Modifier
                .padding(
                    start = paddingMedium,
                    end = paddingMedium,
                    bottom = paddingMedium
                ),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold)

        // Max intrinsic width
        val itemMaxIntrinsicWidth = 250.dp

        // First pass measures every card to find the widest one, second pass lays them all out at that width
        SubcomposeLayout { constraints ->

            val width = subcompose("items_pass_1") {
                // Pass 1 composes every card capped at 250 dp and measures it under the incoming
                // constraints with no minimum width, keeping the largest width. Example: cards
                // measuring 180, 220 and 140 px give 220 px.
                nonEmptyFigures.forEach { figure ->
                    CardKeyFigure(
                        modifier = Modifier
                            .widthIn(max = itemMaxIntrinsicWidth)
                            .wrapContentWidth(),
                        type = figure.type,
                        value = figure.value,
                        label = figure.label,
                        sponsorColor = sponsorColor,
                        numberFormatter = format
                    )
                }
            }.fold(0) { currentMax, measurable ->
                maxOf(currentMax, measurable.measure(constraints.copy(minWidth = 0)).width)
            }

            // Pass 2 gives every card that width, converted back to dp. Only the Row is measured
            // and placed; the pass 1 cards are never placed.
            val main = subcompose("main_content_pass_2") {
                // IntrinsicSize.Max, together with the cards' fillMaxHeight, makes every card as
                // tall as the tallest one.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)
                        .padding(
                            start = 0.dp,
                            top = 6.dp,
                            end = 0.dp,
                            bottom = paddingLarge
                        )
                        .horizontalScroll(scrollState),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall)
                ) {
                    // These spacers sit inside the scrolling area, so the paddingMedium margins at
                    // both ends scroll with the cards.
                    Spacer(modifier = Modifier.width(paddingMedium))
                    nonEmptyFigures.forEach { figure ->
                        CardKeyFigure(
                            modifier = Modifier.width(width.toDp()),
                            type = figure.type,
                            value = figure.value,
                            label = figure.label,
                            sponsorColor = sponsorColor,
                            numberFormatter = format
                        )
                    }
                    Spacer(modifier = Modifier.width(paddingMedium))
                }
            }[0].measure(constraints)

            // The layout takes the Row's measured size and places it at the origin.
            layout(main.width, main.height) {
                main.placeRelative(0, 0)
            }
        }

    }
}


/**
 * One key figure card: an icon, the formatted value and an optional label, centered, at least 100
 * dp wide and filling the row height.
 */
@Composable
private fun CardKeyFigure(
    modifier: Modifier,
    type: String?,
    value: Any?,
    label: String?,
    sponsorColor: Color,
    numberFormatter: DecimalFormat
) {
    CardFullyCentered(
        modifier = modifier
            .widthIn(100.dp)
            .fillMaxHeight()
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Numbers go through the shared formatter, other values through toString, and null
            // shows as empty text.
            val numberText = when (value) {
                is Number -> numberFormatter.format(value)
                null -> ""
                else -> value.toString()
            }
            // The drawable is looked up by a name built from the figure type; a null type goes
            // into the name as the text null.
            val context = LocalContext.current
            // Falls back to the generic icon when no drawable exists for this figure type
            val icon = context.getDrawableResourceByName("ic_sponsor_figure_$type")?.takeIf { it > 0 } ?: R.drawable.ic_sponsor_figure_other
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.width(21.dp),
                tint = sponsorColor
            )
            Text(
                text = numberText,
                modifier = Modifier.padding(top = 5.dp),
                color = sponsorColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The label line is left out when the label is null or blank.
            label?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 5.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Light,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Events card: the whole card and its button both call onClicked.
 */
@Composable
private fun CardEvents(
    sponsorColor: Color,
    onClicked: () -> Unit
) {
    CardCentered(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddingMedium,
                top = 40.dp,
                end = paddingMedium,
                bottom = 130.dp
            ),
        onClick = onClicked
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_sponsor_card_events),
            contentDescription = null,
            modifier = Modifier
                .width(51.dp)
                .padding(top = 26.dp)
        )
        Text(
            text = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_description_events_text),
            modifier = Modifier.padding(
                start = paddingMedium,
                top = 12.dp,
                end = paddingMedium,
            ),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        ColoredButton(
            modifier = Modifier.padding(top = 29.dp, bottom = 8.dp),
            label = stringResource(com.jaldevan.jaldevan.R.string.sponsorInfo_infoView_button_events_text),
            buttonBackgroundColor = sponsorColor,
            onClick = onClicked
        )
    }
}


// Returns the index of the first section whose registered bottom position is below the scroll position
private fun updateSelectedSection(
    coordinates: MutableState<Map<Int, Float>?>,
    scrollState: ScrollState,
    indexSelected: MutableState<Int>,
    indexSelectedByUser: MutableState<Int>,
    model: SponsorInfoViewModel,
    uiState: State<SponsorInfoUIState>
) : Int {
    // Walks the map in its own iteration order and returns the key of the first entry whose value
    // is greater than the scroll, or 0 when there is none. Example: a scroll of 600 with entries
    // {0: 400, 1: 900, 2: 1500} returns 1. The map must not be null, or !! throws.
    val selectedIndex = coordinates.value!!.entries.firstOrNull { scrollState.value < it.value }?.key ?: 0

    // Reset the user selection when scrolled above the given position
    if (scrollState.value < indexSelected.value) {
        // Compares the scroll in pixels with the value of indexSelected, and resets the user's
        // selection to 0 when the scroll is smaller.
        indexSelectedByUser.value = 0
    }

    // The returned index must fall within the content list, because get throws otherwise. The
    // section found is reported to the view model on every call.
    val sponsorInfoSection = uiState.value?.sponsorInfoContentList?.get(selectedIndex)
    model.onSponsorInfoSectionScrolled(sponsorInfoSection)

    return selectedIndex
}

/**
 * Stores offset minus asDp of half the coordinates' height, and the root y truncated to an int.
 * Example: offset 100 with a 60 px height stores 100 minus asDp of 30.
 */
private fun updateSectionPosition(
    tabSectionHeight: MutableState<Int>,
    offset: Int,
    tabSectionPosition: MutableState<Int>,
    coords: LayoutCoordinates
) {
    tabSectionHeight.value = offset - (coords.size.height / 2).asDp
    tabSectionPosition.value = coords.positionInRoot().y.toInt()
}

/**
 * Content tabs with titles limited to two lines. A tap reports the tapped section to the view
 * model after its scroll finishes.
 */
@Composable
private fun sponsorInfoTabsPinned(
    uiStateValue: SponsorInfoUIState,
    indexSelectedByUser: MutableState<Int>,
    color: Color,
    scope: CoroutineScope,
    scrollState: ScrollState,
    coordinates: MutableState<Map<Int, Float>>,
    model: SponsorInfoViewModel,
    indexSelected: State<Int>
) {
    SponsorInfoContentTabs(
        uiStateValue,
        indexSelectedByUser,
        indexSelected.value,
        color,
        scope,
        scrollState,
        coordinates,
        true,
        { sponsorContent: SponsorInfoContent -> model.onSponsorInfoSectionScrolled(sponsorContent) }
    )
}

/**
 * Same as sponsorInfoTabsPinned, but with titles that wrap freely.
 */
@Composable
private fun sponsorInfoTabsUnpinned(
    uiStateValue: SponsorInfoUIState,
    indexSelectedByUser: MutableState<Int>,
    color: Color,
    scope: CoroutineScope,
    scrollState: ScrollState,
    coordinates: MutableState<Map<Int, Float>>,
    model: SponsorInfoViewModel,
    indexSelected: State<Int>
) {
    SponsorInfoContentTabs(
        uiStateValue,
        indexSelectedByUser,
        indexSelected.value,
        color,
        scope,
        scrollState,
        coordinates,
        false,
        { sponsorContent: SponsorInfoContent -> model.onSponsorInfoSectionScrolled(sponsorContent) }
    )
}

/**
 * Passes the sponsor's url to the view model, or null when the state has no sponsor.
 */
private fun openSponsorWebsite(
    model: SponsorInfoViewModel,
    uiState: State<SponsorInfoUIState>
) {
    model.onWebsiteButtonClicked(uiState.value?.sponsorInfoWithMedias?.sponsorInfo?.url)
}


//~*~*~*~*~*~*~*~*~*~
// Bottom bar menu
//~*~*~*~*~*~*~*~*~*~

@Composable
private fun ContactBottomTab(
    modifier: Modifier,
    @DrawableRes iconResId: Int,
    label: String,
    onClicked: () -> Unit
) {
    // One bottom bar tab: the whole column is clickable and fills the bar's height, and the bar's
    // IntrinsicSize.Min height makes both tabs equally tall.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable(onClick = onClicked),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(20.dp))
        Icon(
            modifier = Modifier
                .height(21.dp),
            painter = painterResource(id = iconResId),
            contentDescription = null
        )

        // minLines = 2 reserves two lines for every label, so a one-line label lines up with a
        // two-line one.
        Text(
            modifier = Modifier.padding(start = paddingSmall, top = 5.dp, end = paddingSmall, bottom = paddingMedium),
            text = label,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            minLines = 2
        )

    }
}

// Round white header button showing a black icon
@Composable
fun HeaderActionIconRound(
    @DrawableRes iconResId: Int,
    modifier: Modifier,
    onClicked: () -> Unit
) {
    // The caller's modifier comes first, so its padding, alignment and alpha surround a fixed 46
    // dp circle holding a black icon 16 dp wide.
    Box(
        modifier = modifier
            .size(46.dp)
            .clickable(onClick = onClicked)
            .clip(CircleShape)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            modifier = Modifier.width(16.dp),
            painter = painterResource(id = iconResId),
            contentDescription = null,
            tint = Color.Black
        )
    }
}


// Reads the current float value of a state holder for the school screen.
private fun schoolScreenFloatValue(state: State<Float>): Float {
    return state.value
}
