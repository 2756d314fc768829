/*
 * Shows a sponsor's job page as a Compose screen. It has a header image and logo, a card with the
 * quiz title and a start, continue or restart button, embedded result fragments, HTML content, and
 * a toolbar that fades in as the page scrolls. The fragment reads a SponsorInfoContent from its
 * arguments and hands it to JobContentScreen, which asks the shared JobContentViewModel to load it
 * on every resume and redraws from the view model's dataState LiveData. Navigation events from the
 * same view model go to navigateToDestination. Quiz destinations are launched for a result, and a
 * successful result can show an HTML popin after 400 ms. JobQuizAndResultsAndContentView can also
 * be embedded on another page, where it observes and loads data by itself.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import android.app.Activity.RESULT_OK
import androidx.compose.ui.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleHTMLDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import timber.log.Timber
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorHeaderWithImageAndLogo
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoToolbar
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentWebView
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsSkillsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.domains.ResultsDomainsFragment
import com.jaldevan.jaldevan.R

/**
 * Its whole view is a ComposeView. Observers are attached in onCreate with the fragment as
 * lifecycle owner, so they live for the fragment instance and are not re-added when the view is
 * recreated.
 */
class JobContentFragment : BaseSponsorInfoWithContactMvvmFragment() {
    companion object {
        /**
         * Argument key; newInstance writes the content under it and onCreateView reads it back.
         */
        const val EXTRA_CONTENT = "EXTRA_CONTENT"

        /**
         * Stores the content as a Parcelable argument so it is restored when the system recreates
         * the fragment.
         */
        fun newInstance(jobContent: SponsorInfoContent): JobContentFragment {
            return JobContentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CONTENT, jobContent)
                }
            }
        }
    }

    /**
     * One view model per fragment, built by MyFutureViewModelsFactory. The same instance is passed
     * to the composables, so fragment observers and UI share one state.
     */
    private val viewModel: JobContentViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * Registered in a property initializer because the Activity Result API needs registration
     * before the fragment is created. Results from openJobQuizPage arrive here.
     */
    private val startQuizActivityForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            // A null intent, a missing extra or an empty string all make the check below false, so
            // nothing is shown.
            val endOfQuizContent = data?.getStringExtra("RESULT_END_OF_QUIZ_CONTENT")
            if (endOfQuizContent?.isNotEmpty() == true) {
                // The lookup in the activity's manager stops a second popin from stacking while
                // one tagged "javaClass" is already there.
                if (activity?.supportFragmentManager?.findFragmentByTag("javaClass") == null) {
                    // Display end of quiz content in a popin after a short delay
                    Handler().postDelayed({
                        // By the time the delayed callback runs, the activity may be gone (the !!
                        // below throws) or show may fail. Any exception is logged instead of
                        // crashing.
                        try {
                            // data is non-null here because endOfQuizContent was read from it. The
                            // flag defaults to false when the extra is absent.
                            val openExternalWebBrowser = data!!.getBooleanExtra("RESULT_END_OF_QUIZ_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER", false)
                            // No title; the HTML string is the body; the flag tells the dialog
                            // where links open.
                            SimpleHTMLDialogFragment.newInstance(null, endOfQuizContent, openExternalWebBrowser)
                                .show(activity?.supportFragmentManager!!, "javaClass")
                        } catch (e: Exception) {
                            Timber.e("Could not display endOfQuizContent popin")
                        }
                    }, 400)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Contact observers come from the base class and are bound to this fragment's view model.
        subscribeSponsorInfoContactObservers(viewModel)
        // Each navigation event from the view model is routed below; a null event is ignored
        // there.
        viewModel.navigationDataState.observe(this) { navigationData ->
            // handle navigation
            navigateToDestination(navigationData)
        }
    }

    /**
     * The parcel may be null if the arguments are missing. JobContentScreen then never calls
     * loadData and draws only what dataState already holds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init {
                JobContentScreen(
                    sponsorInfoJobContent = arguments?.getParcelable(EXTRA_CONTENT),
                    fragmentManager = childFragmentManager,
                    viewModel = viewModel,
                    onSponsorInfoColorReady = { customColorCode ->
                        // Change status bar color
                        if (this@JobContentFragment.activity is ColorableContext) {
                            (this@JobContentFragment.activity as? JobContentActivity)?.let { activity ->
                                activity.customColorCode = customColorCode
                                // Runs only when the activity is both a ColorableContext and a
                                // JobContentActivity. The callback fires from composition, so this
                                // can repeat on recompositions; each pass writes the same values.
                                try {
                                    this@JobContentFragment.activity?.let { currentActivity ->
                                        // White status bar with dark status bar icons
                                        currentActivity.window?.statusBarColor = android.graphics.Color.WHITE
                                        // Assigning systemUiVisibility replaces any other UI flags
                                        // with the light-status-bar flag alone, which gives dark
                                        // icons on the white bar.
                                        activity.window.decorView.systemUiVisibility =
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    }
                                } catch (e: Exception) {
                                    // Window changes can throw if the activity is going away, so
                                    // the failure is only logged.
                                    Timber.e("Could not recolor app bar/status bar")
                                }
                            }
                        }
                    },
                    onBackClicked = {
                        // Close activity
                        this@JobContentFragment.activity?.finish()
                    },
                    onShareButtonClicked = { text: String ->
                        super.onShareSponsorInfoClicked(text.orEmpty())
                    }
                )
            }
        }
    }

    private fun navigateToDestination(destination: NavigableDestination?) {
        // Only a quiz destination with a quizId goes through the activity-for-result path. A quiz
        // without an id falls through to the generic navigateTo.
        if (destination is NavigableDestination.SponsorInfoQuiz && destination.quizId != null) {
            // Special case to open the quiz content page with a quiz activity for result
            openJobQuizPage(destination.quizId!!, destination.sponsorInfoId)
        } else {
            destination?.let { navigateTo(it) }
        }
    }

    /**
     * Adds the activity's custom color code to the quiz destination when the activity is a
     * ColorableContext. If no intent is returned, nothing is launched.
     */
    private fun openJobQuizPage(quiz: String, sponsorinfoId: String?) {
        AppNavigation.getStartingIntentForDestination(
            requireContext(),
            NavigableDestination.SponsorInfoQuiz(
                quizId = quiz,
                sponsorInfoId = sponsorinfoId,
                customColorCode = (activity as? ColorableContext)?.customColorCode
            )
        )?.let { intent ->
            startQuizActivityForResult.launch(intent)
        }
    }

    /**
     * A confirmed lead gets no extra handling from this fragment.
     */
    override fun onLeadSentConfirmed() {}

}

/**
 * The standalone page. It reloads data on every ON_RESUME, so returning from the quiz activity
 * refreshes the resume and restart flags shown on the button.
 */
@Composable
fun JobContentScreen(
    sponsorInfoJobContent: SponsorInfoContent?,
    fragmentManager: FragmentManager,
    viewModel: JobContentViewModel,
    onSponsorInfoColorReady: (String) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (String) -> Unit,
) {
    sponsorInfoJobContent?.let {
        OnLifecycleEvent { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.loadData(it)
            }
        }
    }

    // The value is null until the view model first emits; nothing below is drawn until then.
    val state = viewModel.dataState.observeAsState()
    val scrollState = rememberScrollState(0)
    // Scroll distances are measured in pixels, so both limits are turned into pixels once by
    // getAsPx and kept for the composable's lifetime.
    val toolbarScrollLimit = remember {
        170.getAsPx()
    }
    val headerIconsScrollLimit = remember {
        35.getAsPx()
    }
    val headerIconsAlpha = remember {
        // Header icons fade out as the page scrolls: with a limit of 100 px, scroll 0 gives 1,
        // scroll 50 gives 0.5, and scroll 100 or more gives 0. toFloat prevents integer division.
        derivedStateOf { 1 - (Integer.min(scrollState.value, headerIconsScrollLimit) / headerIconsScrollLimit.toFloat()) }
    }
    val toolbarAlpha = remember {
        // Mirrors the header fade over the longer limit: with a limit of 400 px, scroll 100 gives
        // 0.25, and 400 or more gives a fully opaque toolbar.
        derivedStateOf { Integer.min(scrollState.value, toolbarScrollLimit) / toolbarScrollLimit.toFloat() }
    }
    val dataState = state.value
    dataState?.let {
        val sponsorInfoWithMedias = dataState.sponsorInfo
        val sponsorInfo = sponsorInfoWithMedias?.sponsorInfo
        // takeIf turns Color.Unspecified into null, so an unparsable or missing displayColor falls
        // back to the theme's alternate color.
        val sponsorColor = Color.parseColor(sponsorInfo?.displayColor).takeIf { it != Color.Unspecified } ?: AppTheme.alternateColor
        // Called during composition, so the callback can run on every recomposition of this scope,
        // not just once per load.
        sponsorInfo?.displayColor?.let { onSponsorInfoColorReady(it) }
        // The toolbar is drawn after the scrolling column, so it sits on top of the content.
        Box(modifier = Modifier.supportWideScreen()) {
            Column(modifier = Modifier.verticalScroll(scrollState)) {
                SponsorHeaderWithImageAndLogo(
                    imageMediaFile = dataState.contentMedia,
                    logoMediaFile = sponsorInfoWithMedias?.logoMediaFile,
                    headerIconsAlphaValue = headerIconsAlpha.value,
                    onBackClicked = onBackClicked,
                    showShareButton = sponsorInfo?.shareText?.isNotEmpty() == true,
                    shareText = sponsorInfo?.shareText,
                    onShareButtonClicked = { onShareButtonClicked(it.orEmpty()) }
                )
                // isInStandalonePage true stops the nested view from observing common states and
                // loading data again; this screen's view model and resume hook already do that.
                JobQuizAndResultsAndContentView(
                    isInStandalonePage = true,
                    sponsorInfoJobContent = sponsorInfoJobContent,
                    sponsorColor = sponsorColor,
                    viewModel = viewModel,
                    fragmentManager = fragmentManager
                )
                // Extra empty space at the end of the scroll area.
                Spacer(modifier = Modifier.size(120.dp))
            }
            // Title fallback: quiz title, then content title, then an empty string.
            SponsorInfoToolbar(
                title = dataState.quizTitle ?: dataState.content?.title ?: "",
                toolbarAlphaValue = toolbarAlpha.value,
                onBackClicked = onBackClicked,
                showShareButton = sponsorInfo?.shareText?.isNotEmpty() == true,
                shareText = sponsorInfo?.shareText,
                onShareButtonClicked = { onShareButtonClicked(it.orEmpty()) }
            )
        }
    }
}

/**
 * Reusable block. When embedded, its default view model is keyed by composableKey, so callers that
 * pass different keys get separate view models from the same owner.
 */
@Composable
fun JobQuizAndResultsAndContentView(
    modifier: Modifier = Modifier,
    isInStandalonePage: Boolean,
    sponsorInfoJobContent: SponsorInfoContent?,
    sponsorColor: Color,
    composableKey: String = "job",
    viewModel: JobContentViewModel = viewModel(key = composableKey, factory = MyFutureViewModelsFactory()),
    fragmentManager: FragmentManager
) {
    // Only an embedded instance observes common states and reloads on ON_RESUME; the standalone
    // screen already does both.
    if (!isInStandalonePage) {
        viewModel.observeCommonStates()
        sponsorInfoJobContent?.let {
            OnLifecycleEvent { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    viewModel.loadData(sponsorInfoJobContent)
                }
            }
        }
    }
    // Reads the same LiveData as the caller. When the caller shares the view model, both redraw
    // from one emission.
    val state = viewModel.dataState.observeAsState()
    Column(
        modifier = modifier
    ) {
        // The card's 80 dp top padding pushes it below the header.
        state.value?.let {
            // Title/Sub title + CTA button
            val cardModifier = Modifier
                .fillMaxWidth()
                .padding(
                    paddingMedium,
                    80.dp,
                    paddingMedium,
                    paddingMedium
                )
            CardView(
                modifier = cardModifier,
                contentHorizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Same fallback order as the toolbar title, so the card and toolbar always agree.
                val quizTitle = state.value?.quizTitle ?: state.value?.content?.title ?: ""
                Text(
                    text = quizTitle,
                    modifier = Modifier
                        .padding(
                            start = paddingMedium,
                            end = paddingMedium,
                            top = 8.dp,
                            bottom = paddingMedium
                        )
                        .fillMaxWidth(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )
                // The subtitle is drawn only when it is non-empty.
                if (!state.value?.content?.subtitle.isNullOrEmpty()) {
                    Text(
                        text = state.value?.content?.subtitle ?: "",
                        modifier = Modifier
                            .padding(
                                start = paddingMedium,
                                end = paddingMedium,
                                top = 10.dp,
                                bottom = paddingMedium
                            )
                            .fillMaxWidth(),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center
                    )
                }
                // The button appears only when a non-empty quizId exists.
                if (!state.value?.quizId.isNullOrEmpty()) {
                    // Label priority is restart, then continue, then start. If both quizToRestart
                    // and quizToResume are true, the restart label wins.
                    val ctaTitle = stringResource(id = when {
                        state.value?.quizToRestart == true -> R.string.jobQuizResults_restart_button_title
                        state.value?.quizToResume == true -> R.string.jobDetailScreen_quiz_continue_button_title
                        else -> R.string.jobDetailScreen_quiz_start_button_title
                    })
                    // The click handler reads state.value when the click happens, not when the
                    // button was composed, so it acts on the latest flags.
                    ColoredLargeButton(
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 20.dp),
                        label = ctaTitle,
                        backgroundColor = sponsorColor,
                        onClick = {
                            if (state.value?.quizToRestart == true) {
                                // Restart is a separate view model call; continuing and starting
                                // both go through onStartJobTestClicked below.
                                viewModel.onRestartedJobTestClicked()
                            } else {
                                viewModel.onStartJobTestClicked()
                            }
                        }
                    )
                }
            }
            // Display job test results
            JobDimensionTestResults(fragmentManager, state.value?.jobTestResultsPost)
            // Content webview
            SponsorInfoContentWebView(
                modifier = Modifier
                    .padding(start = 4.dp, top = 16.dp, end = 4.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        bottom = paddingMedium
                    ),
                htmlContent = state.value?.content?.content ?: "",
                isHTMLContentFormatted = state.value?.content?.isContentFormatted == true,
                sponsorColorCode = state.value?.sponsorInfoColorCode,
                openContentUrlsInExternalBrowser = state.value?.content?.openUrlInExternalBrowser == true,
                onVideoStarted = { videoUrl, videoId, _ -> viewModel.onVideoStarted(videoUrl.orEmpty(), videoId.orEmpty()) }
            )
        }
    }
}

/**
 * Hosts one classic Fragment per result post of a recognised type, each in its own FrameLayout.
 * Other content types are skipped, and a null list draws nothing.
 */
@Composable
private fun JobDimensionTestResults(
    manager: FragmentManager,
    list: List<Post>?
) {
    // Each branch follows the same pattern. factory gives the FrameLayout a generated id, because
    // a fragment transaction needs a container id. update runs again on recomposition and checks
    // the fragment stored under a tag built from the post id.
    list?.forEach { post ->
        when (post.contentType) {
            // Skills posts get a ResultsSkillsFragment tagged "skills-" plus the post id.
            ContentType.RESULTS_SKILLS -> {
                // If the tagged fragment already sits in this container (compared by identity),
                // update does nothing. Otherwise, for example after the container was recreated,
                // it is replaced.
                AndroidView(
                    factory = { context -> FrameLayout(context).apply { id = ViewCompat.generateViewId() } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = paddingSmall),
                    update = {
                        val skillsFragmentTag = "skills-${post.id}"
                        val fragmentManager = manager
                        val existingFragment = fragmentManager.findFragmentByTag(skillsFragmentTag)
                        if (existingFragment?.view?.parent !== it) {
                            // Removal of the old fragment and addition of the new one are in one
                            // transaction, so they are applied together.
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            existingFragment?.let { fragment -> fragmentTransaction.remove(fragment) }
                            // The new fragment goes into this container's generated id under the
                            // tag, so later update passes can find it.
                            fragmentTransaction.add(it.id, ResultsSkillsFragment.newInstance(post), skillsFragmentTag)
                            // commit is asynchronous; the transaction runs later on the main
                            // thread.
                            fragmentTransaction.commit()
                        }
                    }
                )
            }
            // Analysis posts follow the skills pattern with an "analysis-" tag.
            ContentType.RESULTS_ANALYSIS -> {
                AndroidView(
                    factory = { context -> FrameLayout(context).apply { id = ViewCompat.generateViewId() } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = paddingSmall),
                    update = {
                        val analysisFragmentTag = "analysis-${post.id}"
                        val fragmentManager = manager
                        val existingFragment = fragmentManager.findFragmentByTag(analysisFragmentTag)
                        if (existingFragment?.view?.parent !== it) {
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            existingFragment?.let { fragment -> fragmentTransaction.remove(fragment) }
                            // Uses the job-content variant of the analysis fragment's factory.
                            fragmentTransaction.add(it.id, ResultsAnalysisFragment.newInstanceForJobContent(post), analysisFragmentTag)
                            fragmentTransaction.commit()
                        }
                    }
                )
            }
            // Domains posts follow the same pattern with a "domains-" tag.
            ContentType.RESULTS_DOMAINS -> {
                AndroidView(
                    factory = { context -> FrameLayout(context).apply { id = ViewCompat.generateViewId() } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = paddingSmall),
                    update = {
                        val domainsFragmentTag = "domains-${post.id}"
                        val fragmentManager = manager
                        val existingFragment = fragmentManager.findFragmentByTag(domainsFragmentTag)
                        if (existingFragment?.view?.parent !== it) {
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            existingFragment?.let { fragment -> fragmentTransaction.remove(fragment) }
                            // Added under the domains tag so the next update pass finds it and
                            // skips re-adding while it stays in this container.
                            fragmentTransaction.add(it.id, ResultsDomainsFragment.newInstance(post), domainsFragmentTag)
                            fragmentTransaction.commit()
                        }
                    }
                )
            }
            else -> {}
        }
    }
}
