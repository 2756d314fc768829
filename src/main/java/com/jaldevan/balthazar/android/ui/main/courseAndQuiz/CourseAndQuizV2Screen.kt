/*
 * Builds the course-and-quiz home screen as composables driven by two view models:
 * CourseAndQuizV2ViewModel supplies screen flags, ads, the category pair and bottom buttons, and
 * CategoryContentViewModel supplies the discipline list. The main screen reloads the first view
 * model on every resume and reloads category content whenever the category pair changes. It then
 * picks one body in a fixed priority: the no-children message, the adventure intro, or the loaded
 * discipline list, with an empty/error view as fallback. TopContent and RowActionButtons are
 * shared by several bodies, and each call collects its own flows from the same view model.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageByUrl
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarSearchBar
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarThemedRoundedBottom
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorOrangeNomadLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorShadowElevationLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.tabletMaxWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.toolbarRoundedNotExtendedHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.yellowOrange
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsV2Layout
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.InterDisciplineTitleView
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherLayout
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R as NomadR
import timber.log.Timber

/**
 * Every UI action is forwarded to the view models; this screen holds no state of its own besides
 * what it collects. The forChildrenContent flag is passed to viewModel.loadData and to TopContent,
 * where it switches the library switcher into children-only mode.
 */
@Composable
fun CourseAndQuizV2Screen(
    initialCourseAndQuizCategoryId: String?,
    forChildrenContent: Boolean = false,
    viewModel: CourseAndQuizV2ViewModel = viewModel(factory = CourseAndQuizViewModelsFactory()),
    categoryContentViewModel: CategoryContentViewModel = viewModel(factory = CourseAndQuizViewModelsFactory())
) {
    observeCommonStates(viewModel)
    observeCommonStates(categoryContentViewModel)
    // The category state is a pair: first is the category id handed to loadData, and second is a
    // flag that EmptyContent reads to decide whether to show the no-content error.
    val currentCourseAndQuizCategoryState by viewModel.currentCourseAndQuizCategoryIdState.collectAsState()
    val dataState by categoryContentViewModel.dataState.observeAsState()

    // The effect is keyed on the whole pair, so it runs on first composition and again whenever
    // either the id or the flag changes. Changing only the flag still triggers a reload of
    // category content.
    LaunchedEffect(key1 = currentCourseAndQuizCategoryState, block = {
        categoryContentViewModel.loadData(currentCourseAndQuizCategoryState?.first)
    })

    // Runs on every ON_RESUME, not only the first, so returning to this screen refetches buttons,
    // ads and flags each time.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.loadData(forChildrenContent)
    }

    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val noChildrenContentState = viewModel.noChildrenContentState.collectAsStateWithLifecycle()
    val displayAdventureIntroState = viewModel.displayAdventureIntroState.collectAsStateWithLifecycle()

    // uiState may be null before the first value arrives, so the comparison with true treats null
    // as coaching indicators disabled.
    val coachingIndicatorsEnabled = uiState.value?.coachingIndicatorsEnabled == true

    // The no-children message needs both conditions, so for normal content a true
    // noChildrenContentState is ignored and the screen falls through to the Box.
    if (noChildrenContentState.value && forChildrenContent) {
        FamilyNoChidrenContentYet(viewModel)
    } else {
        // Children of a Box draw in order, so the coaching toolbar and indicators added at the end
        // are drawn over whichever body was chosen above.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {

            // The adventure intro takes precedence over dataState, so while it is shown no loader,
            // list or empty view appears even if category content has loaded.
            if (displayAdventureIntroState.value) {
                AdventureIntroLayout(viewModel, forChildrenContent)
            } else {

                when (dataState) {
                    DataState.Loading -> {
                        LoaderViewFillHeight()
                    }

                    // Nothing is drawn until the LiveData has emitted its first value.
                    null -> {}

                    is DataState.Completed -> {
                        // dataState is a delegated property, so Kotlin cannot smart-cast it inside
                        // this branch; it is read again with a safe call and cast with as?.
                        val resource = dataState?.value
                        val categoryContentState =
                            resource as? CategoryContentUIState.DisciplineListUIState
                        // Any completed value that is not a DisciplineListUIState, including null,
                        // falls back to EmptyContent, which shows the same header and bottom
                        // buttons.
                        if (categoryContentState != null) {
                            // With coaching indicators on, the list gets no top padding because
                            // TopContent adds its own 70dp spacer instead; otherwise the list is
                            // pushed down by the rounded toolbar height.
                            DisciplineListScreen(
                                modifier = Modifier.padding(top = if (coachingIndicatorsEnabled) 0.dp else toolbarRoundedNotExtendedHeight),
                                viewModel = categoryContentViewModel,
                                data = categoryContentState,
                                headerContent = {
                                    TopContent(viewModel, forChildrenContent)
                                },
                                footerContent = {
                                    RowActionButtons(viewModel)
                                }
                            )
                        } else {
                            EmptyContent(forChildrenContent, viewModel)
                        }
                    }
                }
            }

            // Only drawn when coaching indicators are enabled, which is also when the body drops
            // its toolbar padding.
            if (coachingIndicatorsEnabled) {
                ToolbarThemedRoundedBottom(
                    displayShadow = true
                )
                CoachingIndicatorsV2Layout()
            }
        }
    }
}

/**
 * Shows, from top to bottom, an optional ad, an optional fallback image, a flavor logo, the
 * library switcher, the search bar and the AI chapter banner. It is called from the list header,
 * EmptyContent and AdventureIntroLayout, so changes here affect all three bodies.
 */
@Composable
private fun TopContent(viewModel: CourseAndQuizV2ViewModel, forChildrenContent: Boolean) {
    val topAd = viewModel.topAdState.collectAsStateWithLifecycle()
    val topAdFallBack = viewModel.topAdFallbackState.collectAsStateWithLifecycle()
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()

    val coachingIndicatorsEnabled = uiState.value?.coachingIndicatorsEnabled == true
    Column(modifier = Modifier.fillMaxWidth()) {

        if (coachingIndicatorsEnabled) {
            // Reserves room under the coaching toolbar, which overlays the top of the screen when
            // indicators are enabled.
            Spacer(Modifier.size(70.dp))
        }

        // The ad is skipped entirely when getAdType returns null, so a non-null ad alone is not
        // enough to render a banner.
        topAd.value?.let { ad ->
            val adType = ad.getAdType() ?: return@let
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = paddingScreen,
                        top = 8.dp,
                        end = paddingScreen,
                        bottom = 8.dp
                    )
                    .onPartiallyVisible(30) {
                        // Reports a display through onPartiallyVisible with a threshold of 30,
                        // rather than on first composition, so an ad that is never scrolled into
                        // view is not reported.
                        viewModel.onTopAdBannerDisplayed(ad)
                    },
                customAd = ad,
                adType = adType,
                onClick = {
                viewModel.onTopAdBannerClicked(ad)
            })
        }

        // The fallback is destructured as a pair of image URL and link. It renders independently
        // of the ad above, so both can appear together when both states are non-null.
        topAdFallBack.value?.let { (topAdFallBackImageUrl, fallBackAdLink) ->
            if (!topAdFallBackImageUrl.isNullOrBlank()) {
                MediaImageByUrl(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = paddingScreen,
                            top = 8.dp,
                            end = paddingScreen,
                            bottom = 8.dp
                        )
                        .clickable {
                            viewModel.onTopAdBannerFallbackClicked(fallBackAdLink)
                        },
                    mediaUrl = topAdFallBackImageUrl,
                )
            }
        }

        // The header logo appears only for these four app flavors; other flavors show no logo
        // here.
        if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppGAR() || FlavorUtils.isAppCNED()) {
            Image(
                painter = painterResource(id = R.drawable.alias_header_logo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingMedium)
            )
        }

        // Children content adds the share-to-parents banner and limits the switcher to
        // children-only books; both modes exclude undownloaded content.
        if (forChildrenContent) {
            AppNavigation.buildComposable(NavigableDestination.ShareToParentsBanner)
            Spacer(Modifier.size(14.dp))
            LibraryBookSwitcherLayout(displayMode = LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY, includeUndownloadedContent = false, modifier = Modifier)
        } else {
            LibraryBookSwitcherLayout(displayMode = LibraryBookSwitcherMode.NORMAL, includeUndownloadedContent = false, modifier = Modifier)
        }

        // The search bar is capped at tabletMaxWidth, so on wide screens it does not stretch to
        // the full width.
        ToolbarSearchBar(
            modifier = Modifier
                .padding(
                    paddingScreen,
                    16.dp,
                    paddingScreen,
                    0.dp
                )
                .widthIn(max = tabletMaxWidth),
            customTitle = stringResource(NomadR.string.searchScreen_searchBar_placeholder),
            shadowColor = colorShadowElevationLighter,
            onClicked = {
                viewModel.onSearchBarClicked()
            }
        )
        AppNavigation.buildComposable(
            NavigableDestination.AIChapterBanner(
                placement = ContentType.COURSE_AND_QUIZ
            ),
            modifier = Modifier.padding(
                start = paddingScreen,
                top = paddingLarge,
                end = paddingScreen,
                bottom = paddingSmall
            )
        )
    }
}

/**
 * Draws nothing when uiState is null or the button list is empty, including the section title.
 * Otherwise it lays the buttons out either as a horizontally scrolling strip or as a fixed row of
 * equal-weight buttons.
 */
@Composable
private fun RowActionButtons(viewModel: CourseAndQuizV2ViewModel) {
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Any screen wider than 440dp is treated like a tablet for layout, even if isTablet() reports
    // false.
    val isTabletForced = screenWidth > 440 || isTablet()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 12.dp)
    ) {
        uiState.value?.let { uiState ->
            if (uiState.bottomButtons.isNotEmpty()) {
                InterDisciplineTitleView(
                    modifier = Modifier.padding(horizontal = paddingScreen),
                    title = stringResource(NomadR.string.courseAndQuizDisciplineListScreen_bottomButtons_title)
                )
                // A fixed row is used for fewer than 4 buttons or on wide screens. For example, 4
                // buttons on a 360dp phone choose the scrolling strip, while 3 buttons on the same
                // phone choose the fixed row.
                val buttonRow =
                    uiState.bottomButtons.size < 4 || isTablet() || isTabletForced
                if (!buttonRow) {
                    // Each scrolling button is screenWidth / 3.8 wide. On a 360dp screen that is
                    // about 94.7dp, so roughly 3.8 buttons fit across and the fourth is cut off at
                    // the edge. The 110dp fallback applies when the configuration reports a width
                    // of 0 or less.
                    val width =
                        if (screenWidth > 0) screenWidth / 3.8 else 110.0

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max)
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The leading spacer gives the strip a start inset inside the scroll, so
                        // the inset scrolls away with the content rather than staying fixed.
                        Spacer(Modifier.size(8.dp))
                        uiState.bottomButtons.forEach {
                            BottomButton(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(width.dp),
                                type = it,
                                onClick = {
                                    viewModel.onBottomButtonClicked(it)
                                }
                            )
                        }
                    }
                } else {
                    // Buttons share the width by weight(1f) inside 22dp side padding with 22dp
                    // gaps. IntrinsicSize.Max with fillMaxHeight gives every button the height of
                    // the tallest label.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max)
                            .padding(horizontal = 22.dp),
                        horizontalArrangement = Arrangement.spacedBy(
                            space = 22.dp,
                            alignment = Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Top
                    ) {
                        uiState.bottomButtons.forEach {
                            BottomButton(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                                type = it,
                                onClick = {
                                    viewModel.onBottomButtonClicked(it)
                                }
                            )
                        }
                    }
                }

            }
        }
    }
}

/**
 * Maps each ButtonType to an icon and a label, then draws the icon centered in a 74dp orange
 * circle above its label. Both when expressions have no else branch, so any new ButtonType entry
 * must be added to each of them.
 */
@Composable
private fun BottomButton(
    modifier: Modifier = Modifier,
    type: CourseAndQuizV2ViewModel.ButtonType,
    onClick: () -> Unit
) {
    val icon = when (type) {
        CourseAndQuizV2ViewModel.ButtonType.ASSESSMENTS -> R.drawable.ic_assessments
        CourseAndQuizV2ViewModel.ButtonType.GRADE_SIMULATOR -> R.drawable.ic_home_grade_simulator
        CourseAndQuizV2ViewModel.ButtonType.FAVORITES -> R.drawable.ic_favorites
        CourseAndQuizV2ViewModel.ButtonType.LIBRARY -> NomadR.drawable.ic_nomadplus_diamant
    }
    val text = when (type) {
        CourseAndQuizV2ViewModel.ButtonType.ASSESSMENTS -> NomadR.string.courseAndQuizDisciplineListScreen_bottomButtons_assessments
        CourseAndQuizV2ViewModel.ButtonType.GRADE_SIMULATOR -> NomadR.string.courseAndQuizDisciplineListScreen_bottomButtons_gradeSimulator
        CourseAndQuizV2ViewModel.ButtonType.FAVORITES -> NomadR.string.courseAndQuizDisciplineListScreen_bottomButtons_favorites
        CourseAndQuizV2ViewModel.ButtonType.LIBRARY -> NomadR.string.courseAndQuizDisciplineListScreen_bottomButtons_library
    }
    // The click feedback is unbounded, with a radius of half the 86dp that cover the 12dp spacer
    // plus the 74dp circle rather than the label.
    Column(
        modifier = modifier
            .clickableUnbound(
                radius = 43.dp, onClick = { onClick() }
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.size(12.dp))
        Box(
            modifier = Modifier
                .size(74.dp)
                .background(
                    shape = CircleShape,
                    color = colorOrangeNomadLight
                ), contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .align(Alignment.Center)
            )
        }
        Text(
            modifier = Modifier.padding(top = 14.dp),
            text = stringResource(text),
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The error view appears only when the second element of the category pair is true; otherwise the
 * body shows just the header and the bottom buttons.
 */
@Composable
private fun EmptyContent(
    forChildrenContent: Boolean,
    viewModel: CourseAndQuizV2ViewModel
) {
    // collectAsState is used here without lifecycle awareness, matching how the main screen reads
    // the same flow.
    val state = viewModel.currentCourseAndQuizCategoryIdState.collectAsState()
    val context = LocalContext.current

    // The body is its own scrollable column because no discipline list is present to host the
    // header and footer.
    ScreenContentScrollableColumnNoHorizontalPadding {
        Spacer(Modifier.size(20.dp))
        TopContent(viewModel, forChildrenContent)
        state.value?.let {
            if (it.second) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 30.dp), contentAlignment = Alignment.Center
                ) {
                    ErrorView(
                        iconResId = R.drawable.sad,
                        title = stringResource(NomadR.string.courseAndQuizDisciplineListScreen_no_content_error_title),
                        message = stringResource(
                            NomadR.string.formal_courseAndQuizDisciplineListScreen_no_content_error_details
                        ),
                        buttonLabelResId = NomadR.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text,
                        onButtonClicked = {
                            try {
                                // The support intent is built from the user session manager. The
                                // cast sits inside the try, so a wrong service type is caught and
                                // logged just like a missing email app.
                                context.startActivity(
                                    IntentUtils.createEmailEmptyContentSupportIntent(
                                        context,
                                        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
                                    )
                                )
                            } catch (e: Exception) {
                                Timber.e("Could not open email app")
                            }
                        }
                    )
                }
            }
        }
        RowActionButtons(viewModel)
    }
}

/**
 * Fills the screen with a centered message; its button delegates to
 * onMissingChildrenContentButtonClicked, and the view model decides what happens next.
 */
@Composable
private fun FamilyNoChidrenContentYet(viewModel: CourseAndQuizV2ViewModel) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        ErrorView(
            iconResId = R.drawable.ic_no_children_content_yet,
            message = stringResource(NomadR.string.family_childrenContent_noChildren_message),
            buttonLabelResId = NomadR.string.family_addMemberButton_text,
            onButtonClicked = {
                viewModel.onMissingChildrenContentButtonClicked()
            }
        )
    }
}

/**
 * Replaces the discipline list while displayAdventureIntroState is true. It keeps the shared
 * header and bottom buttons and adds an illustration, a text and a button that calls
 * onAdventureModeButtonClicked.
 */
@Composable
private fun AdventureIntroLayout(viewModel: CourseAndQuizV2ViewModel, forChildrenContent: Boolean) {
    ScreenContentScrollableColumnNoHorizontalPadding {

        Spacer(Modifier.size(20.dp))

        TopContent(viewModel, forChildrenContent)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 50.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingScreen),
               contentAlignment = Alignment.TopStart) {
                Image(
                    modifier = Modifier
                        .width(250.dp)
                        .align(Alignment.Center),
                    painter = painterResource(R.drawable.alias_adventure_intro_icon),
                    contentDescription = null
                )
                // The offset shifts only drawing, not measured size, so the mascot extends 20dp
                // below the box into the 35dp spacer that follows.
                Image(
                    modifier = Modifier.align(Alignment.BottomCenter)
                        .offset(y = 20.dp),
                    painter = painterResource(R.drawable.alias_adventure_intro_mascot),
                    contentDescription = null
                )
            }

            Spacer(Modifier.size(35.dp))

            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingMedium),
                text = stringResource(NomadR.string.adventure_introScreen_text),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.size(10.dp))

            ColoredButton(
                label = stringResource(NomadR.string.adventure_introScreen_button_text),
                onClick = {
                    viewModel.onAdventureModeButtonClicked()
                },
                buttonBackgroundColor = yellowOrange,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.size(40.dp))

            // The bottom buttons sit inside the centered column, so they follow the same layout
            // rules as in the list footer.
            RowActionButtons(viewModel)
        }

    }
}
