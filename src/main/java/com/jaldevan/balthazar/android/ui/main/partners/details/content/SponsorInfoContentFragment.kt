/*
 * Renders a sponsor content page with Compose inside a fragment. The fragment reads its arguments
 * and builds callbacks that recolor the host status bar, finish the activity or share text, then
 * hands them to SponsorInfoContentScreen. That screen loads data through
 * SponsorInfoContentViewModel.loadData on every resume and observes dataState. It stacks a header
 * that fades on scroll, JobQuizAndResultsAndContentView and bottom contact tabs under a toolbar
 * that fades in. JobQuizAndResultsAndContentView can also be embedded elsewhere, where it loads
 * its own data; it lays out the exercise and website buttons, a PDF preview, result posts hosted
 * as child fragments, and the HTML body in a BalthazarWebView.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.graphics.Color as AndroidColor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber
import android.widget.FrameLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.partners.details.ContactBottomTabs
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorHeaderWithImageAndLogo
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoToolbar
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsSkillsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisFragment
import com.jaldevan.jaldevan.R
import kotlin.math.min

class SponsorInfoContentFragment : BaseSponsorInfoWithContactMvvmFragment() {

    companion object {
        /**
         * These keys name both the fragment arguments and the activity's Intent extras, so the
         * activity can copy extras straight into newInstance.
         */
        const val EXTRA_CONTENT = "EXTRA_CONTENT"
        const val EXTRA_SPONSOR_INFO = "EXTRA_SPONSOR_INFO"
        const val EXTRA_OPENED_FROM_CAREER = "EXTRA_OPENED_FROM_CAREER"

        /**
         * Packs the values into arguments so they survive fragment recreation; a null
         * preloadedSponsorInfo is stored as null and read back as null.
         */
        fun newInstance(
            content: SponsorInfoContent,
            preloadedSponsorInfo: SponsorInfoWithMedias? = null,
            openedFromCareer: Boolean = false
        ): SponsorInfoContentFragment {
            val fragment = SponsorInfoContentFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_CONTENT, content)
            args.putParcelable(EXTRA_SPONSOR_INFO, preloadedSponsorInfo)
            args.putBoolean(EXTRA_OPENED_FROM_CAREER, openedFromCareer)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to this fragment and built by MyFutureViewModelsFactory; this same instance is passed
     * down the whole composable tree, including the standalone JobQuizAndResultsAndContentView.
     */
    private val viewModel: SponsorInfoContentViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * Observers are registered here, which runs once per fragment instance, rather than in
     * onCreateView, which runs again each time the view is rebuilt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeSponsorInfoContactObservers(viewModel)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init {
                // Arguments are read inside the composition; if EXTRA_CONTENT is absent, content
                // is null and the screen registers no reload on resume.
                val content = arguments?.getParcelable<SponsorInfoContent>(EXTRA_CONTENT)
                val preloadedSponsorInfo = arguments?.getParcelable<SponsorInfoWithMedias>(EXTRA_SPONSOR_INFO)
                // The == true comparison turns a missing arguments bundle into false.
                val openedFromCareer = arguments?.getBoolean(EXTRA_OPENED_FROM_CAREER, false) == true
                // Keyed on the fragment instance, so the same lambda object is kept across
                // recompositions. It only acts when the host is SponsorInfoContentActivity. It
                // stores the color code there, then sets the status bar to white with
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons; the bar is not tinted with the
                // sponsor color. Any exception during the window change is logged and ignored.
                val onCustomColorCodeUpdateCallback = remember(this@SponsorInfoContentFragment) {
                    { customColorCode: String? ->
                        if (activity is ColorableContext) {
                            (activity as? SponsorInfoContentActivity)?.let { sponsorActivity ->
                                sponsorActivity.customColorCode = customColorCode
                                try {
                                    activity?.let { currentActivity ->
                                        currentActivity.window?.statusBarColor = AndroidColor.WHITE
                                        sponsorActivity.window.decorView.systemUiVisibility =
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    }
                                } catch (e: Exception) {
                                    Timber.e("Could not recolor app bar/status bar")
                                }
                            }
                        }
                    }
                }
                // Back finishes the whole host activity rather than popping a fragment.
                val onCloseCallback: () -> Unit = remember(this@SponsorInfoContentFragment) {
                    { activity?.finish() }
                }
                // A null share text is passed on as an empty string to the base class share
                // handler.
                val onShareCallback = remember(this@SponsorInfoContentFragment) {
                    { code: String? -> super.onShareSponsorInfoClicked(code ?: "") }
                }
                SponsorInfoContentScreen(
                    sponsorInfoContent = content,
                    preloadedSponsorInfo = preloadedSponsorInfo,
                    openedFromCareer = openedFromCareer,
                    fragmentManager = childFragmentManager,
                    viewModel = viewModel,
                    onSponsorInfoColorReady = onCustomColorCodeUpdateCallback,
                    onBackClicked = onCloseCallback,
                    onShareButtonClicked = onShareCallback,
                )
            }
        }
    }

    /**
     * After a lead is sent, the content is loaded again, this time without preloaded sponsor info.
     */
    override fun onLeadSentConfirmed() {
        arguments?.getParcelable<SponsorInfoContent>(EXTRA_CONTENT)?.let {
            viewModel.loadData(it)
        }
    }
}


/**
 * Draws nothing until dataState emits its first value. It reuses the caller's viewModel, so the
 * embedded content view shares the same state.
 */
@Composable
private fun SponsorInfoContentScreen(
    sponsorInfoContent: SponsorInfoContent?,
    preloadedSponsorInfo: SponsorInfoWithMedias?,
    openedFromCareer: Boolean,
    fragmentManager: FragmentManager,
    viewModel: SponsorInfoContentViewModel,
    onSponsorInfoColorReady: (String?) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (text: String?) -> Unit
) {
    //Refresh data on screen resume
    sponsorInfoContent?.let { content ->
        OnLifecycleEvent { owner, event ->
            when (event) {
                // Fires on the first resume as well, so this triggers the initial load, and it
                // reloads each time the screen comes back to the foreground.
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.loadData(content, preloadedSponsorInfo)
                }

                else -> {}
            }
        }
    }

    // observeAsState yields null until the LiveData holds a value, so the whole layout below is
    // skipped until then.
    val sponsorInfoContentUIState = viewModel.dataState.observeAsState().value
    val scrollState = rememberScrollState()

    //Scroll controller
    val headerMaxHeightPx = remember { 170.asPx }
    // Both thresholds are remembered once and compared against scrollState.value in pixels.
    val headerMinHeightPx = remember { 35.asPx }
    // Fades the header icons from 1 to 0 over the first headerMinHeightPx of scroll. For example,
    // with headerMinHeightPx of 70, a scroll of 35 gives 1 - 35/70 = 0.5, and any scroll of 70 or
    // more gives 0.
    val headerScrollAlpha by remember {
        derivedStateOf {
            1f - min(scrollState.value, headerMinHeightPx).toFloat() / headerMinHeightPx.toFloat()
        }
    }
    // Fades the toolbar in from 0 to 1 over headerMaxHeightPx of scroll. With headerMaxHeightPx of
    // 340, a scroll of 85 gives 0.25, and 340 or more clamps to 1. derivedStateOf limits
    // recomposition to changes of the resulting value.
    val toolbarScrollAlpha by remember {
        derivedStateOf {
            min(scrollState.value, headerMaxHeightPx).toFloat() / headerMaxHeightPx.toFloat()
        }
    }

    sponsorInfoContentUIState?.let { uiState ->
        //Sponsor Color
        val sponsorInfo = uiState.sponsorInfo?.sponsorInfo
        // Falls back to AppTheme.alternateColor when parseColor gives Color.Unspecified for the
        // display color.
        val sponsorColor =
            Color.parseColor(sponsorInfo?.displayColor).takeIf { it != Color.Unspecified }
                ?: AppTheme.alternateColor
        // Called during composition, so it runs again on every recomposition of this block while a
        // display color is present.
        sponsorInfo?.displayColor?.let {
            onSponsorInfoColorReady(it)
        }

        // The toolbar is the last child of this Box, so it is drawn over the scrolling column
        // rather than above it.
        Box(
            modifier = Modifier.supportWideScreen(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.supportWideScreen(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The weight lets this column take all the height left over, so the career button
                // and contact tabs placed after it stay pinned at the bottom.
                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .weight(1f), // To make a scroll cross the entire height of column
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {


                    // The share button appears only when the sponsor has non-empty share text; the
                    // icons fade with headerScrollAlpha.
                    SponsorHeaderWithImageAndLogo(
                        imageMediaFile = uiState.contentMedia,
                        logoMediaFile = uiState.sponsorInfo?.logoMediaFile,
                        headerIconsAlphaValue = headerScrollAlpha,
                        onBackClicked = onBackClicked,
                        showShareButton = !sponsorInfo?.shareText.isNullOrEmpty(),
                        shareText = sponsorInfo?.shareText,
                        onShareButtonClicked = onShareButtonClicked
                    )
                    // isInStandalonePage is true here, so the embedded view skips its own loading
                    // and common-state observation, which this screen and the fragment already
                    // handle.
                    JobQuizAndResultsAndContentView(
                        isInStandalonePage = true,
                        sponsorInfoJobContent = sponsorInfoContent,
                        sponsorColor = sponsorColor,
                        viewModel = viewModel,
                        fragmentManager = fragmentManager
                    )
                }

                // The bottom section appears only after sponsor info is loaded; the career button
                // appears only when the page was opened from the career flow.
                sponsorInfo?.let { sponsorInfo ->
                    if (openedFromCareer) {
                        AlternateColorLargeButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
                            label = stringResource(id = R.string.common_more, sponsorInfo.title.orEmpty()),
                            onClick = {
                                viewModel.onSponsorInfoButtonClicked()
                            })
                    }

                    //Sponsor Info and contact bottom tabs
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // ContactBottomTabs takes the base contact view model type, so the content
                        // view model is passed as that type; the three flags come straight from
                        // the UI state.
                        ContactBottomTabs(
                            sponsorInfo = sponsorInfo,
                            viewModel = viewModel as BaseSponsorInfoWithContactViewModel,
                            showCallButton = uiState.showCallButton,
                            showWhatsappButton = uiState.showWhatsappButton,
                            showBrochureButton = uiState.showBrochureButton
                        )
                    }
                }
            }

            //Toolbar
            SponsorInfoToolbar(
                title = (uiState.exerciseTitle ?: uiState.content?.title).orEmpty(),
                toolbarAlphaValue = toolbarScrollAlpha,
                onBackClicked = onBackClicked,
                showShareButton = !sponsorInfo?.shareText.isNullOrEmpty(),
                shareText = sponsorInfo?.shareText,
                onShareButtonClicked = onShareButtonClicked
            )
        }
    }
}


/**
 * The default viewModel is keyed by composableKey. Two embeddings with different keys in the same
 * owner get separate view models, while repeated use of the default key "job" shares one.
 */
@Composable
fun JobQuizAndResultsAndContentView(
    modifier: Modifier = Modifier,
    isInStandalonePage: Boolean,
    sponsorInfoJobContent: SponsorInfoContent?,
    sponsorColor: Color,
    composableKey: String? = "job",
    viewModel: SponsorInfoContentViewModel = viewModel(
        key = composableKey,
        factory = MyFutureViewModelsFactory()
    ),
    fragmentManager: FragmentManager
) {
    // When embedded outside the standalone page, this view does the work SponsorInfoContentScreen
    // does otherwise: it observes common states and reloads its content on every resume.
    if (!isInStandalonePage) {
        observeCommonStates(viewModel)

        //Refresh data on screen resume
        sponsorInfoJobContent?.let { content ->
            OnLifecycleEvent { owner, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        viewModel.loadData(content)
                    }

                    else -> {}
                }
            }
        }
    }

    // Observes the same dataState as the screen when the viewModel is shared.
    val sponsorInfoContentUIState = viewModel.dataState.observeAsState().value


    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sponsorInfoContentUIState?.let { uiState ->

            Spacer(modifier = Modifier.size(70.dp))
            // Whether a PDF is present chooses the layout. With one, the exercise and website
            // buttons sit above the card, and the card shows a PDF title row and thumbnail.
            // Without one, the exercise button sits in the card and the website button follows the
            // results.
            val mediaPDF = uiState.content?.mediaPDF


            if (!mediaPDF.isNullOrBlank()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = paddingScreen),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ButtonExercise(
                        data = sponsorInfoContentUIState,
                        sponsorColor = sponsorColor,
                        viewModel = viewModel
                    )
                    ButtonWebsite(
                        isInStandalonePage = isInStandalonePage,
                        data = sponsorInfoContentUIState,
                        sponsorColor = sponsorColor,
                        viewModel = viewModel
                    )
                    Spacer(modifier = Modifier.size(16.dp))
                }
            }


            CardView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = paddingMedium, top = 8.dp, end = paddingMedium, bottom = paddingMedium),
                contentHorizontalAlignment = Alignment.CenterHorizontally,
            )
            {
                // Same blank check as above, repeated inside the card to pick its contents.
                if (!uiState.content?.mediaPDF.isNullOrBlank()) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = paddingMedium, end = paddingMedium, bottom = paddingMedium),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A blank or missing pdfTitle falls back to the default thumbnail title
                        // string.
                        val title =
                            (uiState.content?.pdfTitle).takeIf { !it.isNullOrBlank() }
                                ?: stringResource(id = R.string.sponsorInfos_content_thumbnail_title)
                        Text(
                            text = title,
                            modifier = Modifier
                                .padding(vertical = 12.dp)
                                .weight(1f),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Image(
                            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_visualize_arrows),
                            modifier = Modifier
                                .clickable {
                                    // The arrow icon and the thumbnail both open the PDF for the
                                    // content passed in, which may be null.
                                    viewModel.onSponsorInfoPdfClicked(sponsorInfoJobContent)
                                }
                                .padding(2.dp)
                                .size(16.dp),
                            contentDescription = null,
                            contentScale = ContentScale.Fit
                        )
                    }
                    MediaImage(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = 8.dp)
                            .clickable {
                                viewModel.onSponsorInfoPdfClicked(sponsorInfoJobContent)
                            },
                        mediaId = uiState.content?.mediaPDF
                    )
                } else {
                    // Without a PDF, the exercise button moves inside the card.
                    ButtonExercise(
                        data = sponsorInfoContentUIState,
                        sponsorColor = sponsorColor,
                        viewModel = viewModel
                    )
                }

                //***Job Dimension Test results
                JobDimensionTestResults(
                    fragmentManager = fragmentManager,
                    resultPosts = sponsorInfoContentUIState.jobTestResultsPost
                )

                // Placed after the results only when there is no PDF, so the website button
                // appears once in either layout.
                if (uiState.content?.mediaPDF.isNullOrBlank()) {
                    ButtonWebsite(
                        isInStandalonePage = isInStandalonePage,
                        data = sponsorInfoContentUIState,
                        sponsorColor = sponsorColor,
                        viewModel = viewModel
                    )
                }
                //***Sponsor WebView Content
                SponsorInfoContentWebView(modifier = Modifier
                    .padding(start = 4.dp, end = 4.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = paddingMedium),
                    htmlContent = uiState.content?.content ?: "",
                    isHTMLContentFormatted = uiState.content?.isContentFormatted ?: false,
                    sponsorColorCode = sponsorInfoContentUIState.sponsorInfoColorCode,
                    openContentUrlsInExternalBrowser = uiState.content?.openUrlInExternalBrowser
                        ?: false,
                    onVideoStarted = { videoUrl, videoId, videoTitle ->
                        viewModel.onVideoStarted(videoUrl, videoId, videoTitle)
                    })
            }
        }
    }
}

/**
 * Shows nothing unless the page is standalone and showWebsiteButton is true. Top padding is 0 when
 * an exercise exists, since the exercise button above already carries bottom padding, and 5dp
 * otherwise. A blank label falls back to the default open-URL string; the click passes the sponsor
 * URL, which may be null.
 */
@Composable
private fun ColumnScope.ButtonWebsite(
    isInStandalonePage: Boolean,
    data: SponsorInfoContentUIState?,
    sponsorColor: Color,
    viewModel: SponsorInfoContentViewModel
) {
    if (isInStandalonePage) {
        if (data?.showWebsiteButton == true) {
            ColoredBorderButton(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = paddingLarge,
                        top = (if (!data.exerciseId.isNullOrEmpty()) 0 else 5).dp,
                        end = paddingLarge,
                        bottom = 16.dp
                    ),
                buttonBorderColor = sponsorColor,
                label = data.websiteButtonLabel
                    ?.takeIf { !it.isNullOrBlank() }
                    ?: stringResource(id = R.string.sponsorInfos_contactView_openUrl_button_title),
                onClick = {
                    viewModel.onWebsiteButtonClicked(sponsorUrl = data?.sponsorInfo?.sponsorInfo?.url)
                },
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Shown only when exerciseId is non-empty. A null label falls back to the default string. The
 * click restarts the job test when exerciseToRestart is true and starts it otherwise.
 */
@Composable
private fun ButtonExercise(
    data: SponsorInfoContentUIState?,
    sponsorColor: Color,
    viewModel: SponsorInfoContentViewModel
) {
    if (!data?.exerciseId.isNullOrEmpty()) {
        ColoredButton(
            label = data?.exerciseButtonLabel
                ?: stringResource(id = R.string.sponsorInfos_content_exercise_button_title),
            buttonBackgroundColor = sponsorColor,
            modifier = Modifier
                .padding(horizontal = paddingMedium)
                .padding(top = paddingMedium, bottom = paddingMedium)
            , onClick = {
                if (data?.exerciseToRestart == true) {
                    viewModel.onRestartedJobTestClicked()
                } else {
                    viewModel.onStartJobTestClicked()
                }
            },
        )
    }
}

/**
 * For each post of type RESULTS_SKILLS or RESULTS_ANALYSIS, places a FrameLayout container and
 * puts the matching results fragment in it through the given FragmentManager. Each fragment is
 * tagged with a type prefix and the post id. Posts of any other type, and a null list, add
 * nothing.
 */
@Composable
private fun JobDimensionTestResults(
    fragmentManager: FragmentManager,
    resultPosts: List<Post>?
) {
    resultPosts?.forEach { post ->

        if (ContentType.RESULTS_SKILLS == post.contentType) {
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        // A generated id gives each container a distinct target for replace, even
                        // when several result posts appear at once.
                        id = ViewCompat.generateViewId()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingSmall),
                update = {
                    // update runs again whenever new posts reach it (each load makes new ones): the
                    // fragment already shown in this container is kept, with its state. One restored
                    // with the screen stands in no container (the generated id is new): it is removed.
                    val existingFragment = fragmentManager.findFragmentByTag("skills-${post.id}")
                    if (existingFragment?.view?.parent !== it) {
                        val transaction = fragmentManager.beginTransaction()
                        // replace only clears fragments inside the target container, and the
                        // previous fragment sits in another one, so it must be removed explicitly
                        // or two fragments would share the tag.
                        existingFragment?.let { fragment -> transaction.remove(fragment) }
                        transaction.replace(
                            it.id,
                            ResultsSkillsFragment.newInstanceForJobContent(post = post),
                            "skills-${post.id}"
                        )
                        // commit schedules the transaction, so the fragment appears on a later
                        // frame rather than during this update.
                        transaction.commit()
                    }
                }
            )
        } else if (ContentType.RESULTS_ANALYSIS == post.contentType) {
            // Same container handling as above, for analysis results under the analysis- tag
            // prefix.
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        id = ViewCompat.generateViewId()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingSmall),
                update = {
                    val existingFragment = fragmentManager.findFragmentByTag("analysis-${post.id}")
                    if (existingFragment?.view?.parent !== it) {
                        val transaction = fragmentManager.beginTransaction()
                        // Removed for the same reason as the skills fragment: replace does not
                        // reach a fragment in another container.
                        existingFragment?.let { fragment -> transaction.remove(fragment) }
                        transaction.replace(
                            it.id,
                            ResultsAnalysisFragment.newInstanceForJobContent(post = post),
                            "analysis-${post.id}"
                        )
                        transaction.commit()
                    }
                }
            )
        }
    }
}


/**
 * Renders htmlContent in a BalthazarWebView through a Mustache template, choosing the formatted
 * template when isHTMLContentFormatted is true. When webviewContentLoadedState is given, it is set
 * to true once the page finishes loading.
 */
@Composable
fun SponsorInfoContentWebView(
    modifier: Modifier,
    webviewContentLoadedState: MutableState<Boolean>? = null,
    htmlContent: String,
    isHTMLContentFormatted: Boolean,
    sponsorColorCode: String?,
    openContentUrlsInExternalBrowser: Boolean,
    onVideoStarted: (String?, String?, String) -> Unit
) {
    val balthazarWebViewTemplate = when (isHTMLContentFormatted) {
        true -> BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS_FORMATTED
        false -> BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS
    }

    val context = LocalContext.current
    val colorForContext =  AppThemeManager.getColorCodeForContext(context)
    // Remembered without keys, so the listener keeps the onVideoStarted lambda, context, color and
    // external-browser flag captured on first composition.
    val webViewClientListener = remember {
        object : BalthazarWebViewClient.WebViewClientListener {

            override fun onVideoStarted(videoUrl: String?, videoId: String?, videoTitle: String) {
                onVideoStarted.invoke(videoUrl, videoId, videoTitle)
            }

            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                // Links open as a deeplink whose external-browser choice comes from
                // openContentUrlsInExternalBrowser rather than from the listener's own parameter.
                context.navigateTo(destination = NavigableDestination.Deeplink(redirectUrl,openContentUrlsInExternalBrowser))
            }

            override fun onPageFinishedLoading() {
                webviewContentLoadedState?.value = true
            }

            override fun openImageUrl(url: String) {
                // Full-screen images use the context color code from AppThemeManager.
                context.navigateTo(destination = NavigableDestination.ImageFullScreen(url,colorForContext))
            }
        }
    }

    // The factory below runs only once per AndroidView and update does nothing, so keying on
    // htmlContent is what rebuilds the web view when the content text changes.
    key(htmlContent) {
        BoxWithConstraints(modifier = modifier) {
            // With a fixed-height parent the web view fills it; otherwise it uses WRAP_CONTENT, so
            // its height follows the loaded page.
            val useFixedSize = constraints.hasFixedHeight
            AndroidView(
                factory = { factoryContext ->
                    val webView = BalthazarWebView(factoryContext).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            if (useFixedSize) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        webViewClient = BalthazarWebViewClient(webViewClientListener)
                        // Content containing the videoPlayer marker is loaded after
                        // setJaldeVanAsBaseUrl is applied.
                        if(htmlContent.contains("videoPlayer")) {
                            setJaldeVanAsBaseUrl()
                        }
                        // The template data carries the HTML and the context color. A transparent
                        // CSS background and a transparent view background let the card behind
                        // show through.
                        val htmlData = SimpleMustacheData("", htmlContent, colorForContext)
                        htmlData.backgroundColorCSS = "transparent"
                        loadMustacheTemplate(balthazarWebViewTemplate,htmlData)
                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    }
                    val layout = FrameLayout(factoryContext).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            if (useFixedSize) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        addView(webView)
                    }
                    layout
                },
                update = {})
        }
    }
}
