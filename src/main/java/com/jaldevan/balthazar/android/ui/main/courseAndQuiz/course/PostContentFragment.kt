/*
 * Shows one course post. A fragment reads the post id, parent category and title flag from its
 * arguments and hosts a Compose screen that asks the view model to load the post. The screen
 * renders the post's HTML in a web view built from a mustache template. Scroll callbacks from the
 * web view show or hide a bottom row of text-to-speech, quiz and share buttons, with ad and
 * customer banners stacked below it. The view model's LiveData state drives the screen: null shows
 * a loader, and a state without a post shows an error.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.jaldevan.R

/**
 * Hosts the post screen inside a pager page and forwards activity results to the view model's
 * text-to-speech helper before the default handling.
 */
class PostContentFragment : BaseComposeMainFragment(), IViewPagerItem {
    companion object {
        private const val EXTRA_DISPLAY_TITLE = "DISPLAY_TITLE"
        /**
         * The keys written here must match the ones read back in onViewCreated. A null postId or
         * category is stored as is, and displayTitle defaults to true.
         */
        fun newInstance(postId: String?, parentCategory: Category?, displayTitle: Boolean = true): PostContentFragment {
            val fragment = PostContentFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_ID", postId)
            bundle.putParcelable("EXTRA_CATEGORY", parentCategory)
            bundle.putBoolean(EXTRA_DISPLAY_TITLE, displayTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created lazily through the factory with the application context, so it must only be touched
     * once the fragment is attached, as requireContext throws otherwise.
     */
    private val viewModel by viewModels<PostContentViewModel> { CourseAndQuizViewModelsFactory(requireContext().applicationContext) }
    /**
     * Updated by onPageVisible and passed to the screen when its content lambda composes.
     */
    private var isVisible = false

    /**
     * Sets the Compose content first and then initializes the text-to-speech helper with this
     * fragment. If the helper is null, the safe call skips initialization.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentWithTitle(
            viewModel,
            null
        ) {
            // Arguments are read inside the content lambda, so each composition of the content
            // reads the current bundle.
            val postId = arguments?.getString("EXTRA_ID")
            val parentCategory = arguments?.getParcelable<Category>("EXTRA_CATEGORY")
            // Comparing with true turns a missing bundle into false. With arguments null the
            // expression is null == true, so the title is hidden, while a bundle without the key
            // falls back to true.
            val displayTitle = arguments?.getBoolean(EXTRA_DISPLAY_TITLE, true) == true
            PostContentScreen(viewModel, postId, parentCategory, isVisible, displayTitle)
        }

        viewModel.textToSpeechHelper?.initialize(this)
    }

    /**
     * Called by the pager with this page's visibility. The position is ignored and only the flag
     * is kept.
     */
    override fun onPageVisible(position: Int, visible: Boolean) {
        isVisible = visible
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Let the text-to-speech helper handle its own results before falling back to the default handling
        val isActivityResultManaged = viewModel.textToSpeechHelper?.onActivityResult(requestCode, resultCode, data) == true
        // A null helper makes the comparison false, so the default handling still runs.
        if(!isActivityResultManaged) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/**
 * Loads the post once, then switches between a loader, an error view and the post content, based
 * on the view model's LiveData state.
 */
@Composable
fun PostContentScreen(
    viewModel: PostContentViewModel,
    postId: String?,
    parentCategory: Category?,
    isVisible: Boolean,
    displayPostTitle: Boolean
) {
    val context = LocalContext.current

    // Keyed on Unit, so loadData runs once when the screen enters composition. Later changes to
    // postId or parentCategory do not start it again.
    LaunchedEffect(Unit) {
        viewModel.loadData(postId = postId, parentCategory = parentCategory)
    }

    val dataState: PostContentViewModel.UIState? by viewModel.dataState.observeAsState()

    // states
    val webviewContentLoadedState = remember { mutableStateOf(false) }
    // The bottom buttons start visible only when the title is displayed. Scroll callbacks then
    // flip this flag: any scroll hides the buttons, and stopping or reaching the end shows them
    // again.
    val showCustomerLinkState = remember { mutableStateOf(displayPostTitle) }

    // render content
    when (val uiState = dataState) {
        // No state has been posted yet, so the load is still pending.
        null -> {
            LoaderView()
        }

        else -> {
            // A state whose post is null falls through to the error branch below.
            uiState.post?.let { post ->
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The web view and the bottom area share this Box. The bottom area is aligned
                    // to the bottom and overlays the end of the page, which is why the web view
                    // gets extra bottom padding.
                    Box(
                        modifier = Modifier.padding(horizontal = 0.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Post content
                        PostContentWebview(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(
                                    horizontal = paddingSmall,
                                ),
                            mustacheData = SimpleMustacheData(
                                title = if (displayPostTitle) post.title else null,
                                body = post.content,
                                mainColorCSS = AppThemeManager.getColorCodeForContext(context)
                            ),
                            template = BalthazarWebViewTemplate.COURSE_POST,
                            webviewContentLoadedState = webviewContentLoadedState,
                            contentPaddingBottomInDp = if (isTablet()) 190 else 85,
                            onScrolledUp = {
                                showCustomerLinkState.value = false
                            },
                            onScrolledDown = {
                                showCustomerLinkState.value = false
                            },
                            onScrollStopped = {
                                showCustomerLinkState.value = true
                            },
                            onWebviewEndReached = remember(viewModel) {
                                {
                                    // Called on every scroll event that leaves the page unable to
                                    // scroll further down. The view model can therefore receive
                                    // onPostScrolledToBottom several times for one post.
                                    showCustomerLinkState.value = true
                                    viewModel.onPostScrolledToBottom()
                                }
                            }
                        )

                        // Bottom area
                        Column(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                        ) {
                            // Requires displayPostTitle as well as the flag, so the button row
                            // never appears when the title is hidden, whatever the scroll state.
                            // Both animations slide by the row's full height over 200 ms.
                            AnimatedVisibility(
                                visible = showCustomerLinkState.value && displayPostTitle,
                                enter = slideInVertically(
                                    animationSpec = tween(200),
                                    initialOffsetY = { it }
                                ),
                                exit = slideOutVertically(
                                    animationSpec = tween(200),
                                    targetOffsetY = { it })
                            ) {
                                // All three refs are created every time, even when a button is
                                // hidden.
                                ConstraintLayout(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = paddingSmall)
                                ) {
                                    // One row: listen (text-to-speech), the chapter's quiz, share
                                    val buttonsState = viewModel.dataState.observeAsState()
                                    // Text-to-speech is pinned to the bottom start, the quiz
                                    // button is centred by linking both start and end, and share
                                    // is pinned to the bottom end.
                                    val (ttsButton, exerciseButton, shareButton) = createRefs()
                                    // Each button is shown only when its flag in the current state
                                    // is set, so any combination of zero to three buttons can
                                    // appear.
                                    if (uiState.showTTSButton) {
                                        FloatingActionButton(
                                            onClick = PostContentTtsToggle(viewModel, buttonsState),
                                            modifier = Modifier.constrainAs(ttsButton) { bottom.linkTo(parent.bottom); start.linkTo(parent.start) },
                                            shape = CircleShape,
                                            containerColor = AppTheme.alternateColor,
                                            contentColor = androidx.compose.ui.graphics.Color.White,
                                        ) {
                                            // PostContentTtsIcon returns a composable lambda that
                                            // is invoked immediately here, and it reads the same
                                            // observed state as the click handler.
                                            PostContentTtsIcon(buttonsState)()
                                        }
                                    }
                                    // The label comes from a string resource, and the click goes
                                    // through the handler built from the view model.
                                    if (uiState.showExerciseButton) {
                                        AlternateColorButton(
                                            modifier = Modifier.constrainAs(exerciseButton) { bottom.linkTo(parent.bottom); start.linkTo(parent.start); end.linkTo(parent.end) },
                                            label = stringResource(id = R.string.courseAndQuiz_courseScreen_quiz_button_text),
                                            onClick = PostContentExerciseClickHandler(viewModel)
                                        )
                                    }
                                    // The icon's content description comes from a string resource.
                                    if (uiState.showShareButton) {
                                        FloatingActionButton(
                                            onClick = PostContentShareClickHandler(viewModel),
                                            modifier = Modifier.constrainAs(shareButton) { bottom.linkTo(parent.bottom); end.linkTo(parent.end) },
                                            shape = CircleShape,
                                            containerColor = AppTheme.alternateColor,
                                            contentColor = androidx.compose.ui.graphics.Color.White
                                        ) {
                                            Icon(imageVector = Icons.Default.Share, contentDescription = stringResource(id = R.string.post_content_share_button_content_description_description))
                                        }
                                    }
                                }
                            }

                            // Ad banner
                            uiState.adBanner?.let { adBanner ->
                                val adType = adBanner.getAdType() ?: return@let
                                // Drawn only when the banner exists and getAdType returns a type.
                                // A null type ends the let block, so no ad is shown. Tablets
                                // render it at 0.6 of the screen width, phones at full width.
                                NomadAdView(
                                    modifier = Modifier
                                        .background(AppTheme.cardBackgroundColor)
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                        .onPartiallyVisible(5) {
                                            // Reports the ad as seen once onPartiallyVisible
                                            // invokes this block with its argument of 5.
                                            viewModel.onAdVisible(adBanner)
                                        },
                                    customAd = adBanner,
                                    adType = adType,
                                    onClick = { viewModel.onAdClicked(adBanner) },
                                    screenWidthFraction = if (isTablet()) 0.6f else 1f,
                                    withRoundedCorners = false
                                )
                            }

                            // Customer banner
                            uiState.customerBannerData?.let { postCustomerBannerData ->
                                HorizontalDivider(
                                    modifier = Modifier.fillMaxWidth(),
                                    thickness = 2.dp,
                                    color = AppTheme.cardBorderColor
                                )
                                // A 2 dp divider is drawn above the banner. The click lambda is
                                // remembered per view model and banner data, so it is rebuilt only
                                // when either one changes.
                                CustomerBannerView(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(color = AppTheme.cardBackgroundColor)
                                        .padding(
                                            top = paddingMedium,
                                            bottom = paddingMedium,
                                        ),
                                    customerInfo = postCustomerBannerData.customerInfo,
                                    onClicked = remember(viewModel, postCustomerBannerData) {
                                        {
                                            viewModel.onCustomerBannerClicked(postCustomerBannerData)
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            } ?: run {
                // Reached when the state exists but holds no post. The error is centred on a
                // full-size box.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Error
                    ErrorView(
                        title = stringResource(R.string.common_errorView_noContentError_title),
                        message = ""
                    )
                }
            }
        }
    }
}

/**
 * Hosts a BalthazarWebView inside a FrameLayout and loads the given template and data into it. The
 * view reports link clicks, image clicks and load completion through a client listener, and
 * vertical scroll direction, scroll stop and end of page through callbacks.
 */
@Composable
fun PostContentWebview(
    modifier: Modifier = Modifier,
    webviewInternalModifier: Modifier = Modifier,
    mustacheData: BaseMustacheData?,
    template: BalthazarWebViewTemplate,
    webviewContentLoadedState: MutableState<Boolean> = remember { mutableStateOf(false) },
    isTransparent: Boolean = false,
    contentPaddingBottomInDp: Int = 0,
    onScrolledUp: () -> Unit = {},
    onScrolledDown: () -> Unit = {},
    onScrollStopped: (() -> Unit)? = null,
    onWebviewEndReached: () -> Unit = {},
) {
    val context = LocalContext.current

    // Recomputed only when the context changes. It is passed to the full-screen image destination.
    val colorCode = remember(context) {
        AppThemeManager.getColorCodeForContext(context)
    }

    // Remembered without keys, so the listener keeps the context, colorCode and
    // webviewContentLoadedState captured in the first composition.
    val webViewClientListener = remember {
        object : BalthazarWebViewClient.WebViewClientListener {
            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                context.navigateTo(NavigableDestination.Deeplink(redirectUrl, openInExternalWebBrowser))
            }

            override fun onPageFinishedLoading() {
                // Setting this state is what lets the update block below apply the bottom padding,
                // since the padding waits for the page to finish loading.
                webviewContentLoadedState.value = true
            }

            override fun openImageUrl(url: String) {
                context.navigateTo(NavigableDestination.ImageFullScreen(url, colorCode))
            }
        }
    }

    // Minimum vertical scroll delta, in pixels, to notify a scroll direction
    val scrollDeltaThreshold = 6
    // Delay without scrolling before notifying that scrolling stopped
    val scrollStoppedDelayMs = 150L

    // The handler and runnable exist only when an onScrollStopped callback is supplied. Without
    // one, scroll events skip the debounce entirely.
    val needScrollStoppedLatency = onScrollStopped != null
    // The scroll listener is built once in the AndroidView factory. These wrappers let it always
    // call the callbacks from the latest composition instead of the first ones.
    val latestOnScrolledUp by rememberUpdatedState(newValue = onScrolledUp)
    val latestOnScrolledDown by rememberUpdatedState(newValue = onScrolledDown)
    val latestOnWebViewEndReached by rememberUpdatedState(newValue = onWebviewEndReached)
    val latestOnScrollStopped by rememberUpdatedState(newValue = onScrollStopped)
    val handler = if (needScrollStoppedLatency) remember { Handler(Looper.getMainLooper()) } else null
    // Invokes the latest onScrollStopped. It runs only after the debounce below lets it fire.
    val hideActionsRunnable = if (needScrollStoppedLatency) remember {
        Runnable {
            latestOnScrollStopped?.invoke()
        }
    } else null

    BoxWithConstraints(
        modifier = modifier
    ) {
        // Fixed-height constraints let the web view fill its parent. Otherwise it wraps its
        // content, so the height follows the page.
        val webviewHeight = if (constraints.hasFixedHeight) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // The factory runs once per view, so later changes to mustacheData or template do not
        // reload the page. Only the update block runs again.
        AndroidView(
            modifier = webviewInternalModifier,
            factory = { factoryContext ->
                val balthazarWebView = BalthazarWebView(factoryContext).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webviewHeight)
                    webViewClient = BalthazarWebViewClient(webViewClientListener)
                    // Content with an iframe is loaded with the Nomad Education base URL
                    if (mustacheData is SimpleMustacheData) {
                        // Only SimpleMustacheData bodies are checked. Any other data type never
                        // calls setJaldeVanAsBaseUrl. The check is a plain substring test.
                        val body = mustacheData.body
                        if (body != null && body.contains("iframe")) {
                            setJaldeVanAsBaseUrl()
                        }
                    }
                    // When transparent is requested, this writes backgroundColorCSS on the
                    // caller's data object before loading. A null mustacheData is passed through
                    // unchanged.
                    loadMustacheTemplate(template, mustacheData?.apply {
                        if (isTransparent) {
                            backgroundColorCSS = "transparent"
                        }
                    })
                    if (isTransparent) {
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                    // Keeps a reference to the web view, because inside the anonymous listener
                    // `this` refers to the listener.
                    val webView = this
                    val scrollListener = object : BalthazarWebView.OnWebviewScrollChangeListener {
                        override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                            // Moves up to the threshold count as neither direction. For example,
                            // from 100 to 110 the delta is 10 and reports down, from 100 to 90
                            // reports up, and from 100 to 106 reports nothing.
                            val deltaY = scrollY - oldScrollY
                            if (deltaY > scrollDeltaThreshold) {
                                latestOnScrolledDown()
                            } else if (deltaY < -scrollDeltaThreshold) {
                                latestOnScrolledUp()
                            }
                            // Debounce: each event cancels the pending runnable and posts it again
                            // 150 ms later. It only fires once scrolling pauses. Events at 0, 100
                            // and 200 ms give a single call at 350 ms.
                            if (needScrollStoppedLatency && handler != null && hideActionsRunnable != null) {
                                handler.removeCallbacks(hideActionsRunnable)
                                handler.postDelayed(hideActionsRunnable, scrollStoppedDelayMs)
                            }
                            // canScrollVertically(1) checks for room further down. It is false at
                            // the bottom and also when the page is too short to scroll.
                            if (!webView.canScrollVertically(1)) {
                                latestOnWebViewEndReached()
                            }
                        }
                    }
                    // The listener is attached after the load starts, and it stays for the life of
                    // the view.
                    setOnWebviewScrollChangedListener(scrollListener)
                }

                // Wrap the webview in a layout
                FrameLayout(factoryContext).apply {
                    // Gives the wrapper the same height mode as the web view, so the fixed or
                    // wrapped height applies to both.
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        webviewHeight
                    )
                    addView(balthazarWebView)
                }
            },
            update = {
                // Adds a bottom padding to the page body once its content is loaded
                (it.getChildAt(0) as? BalthazarWebView)?.apply {
                    // The update block reads the loaded state, so it runs again when loading
                    // finishes. From then on it sets the same padding on each update. A padding of
                    // zero or less is never applied.
                    if (contentPaddingBottomInDp > 0 && webviewContentLoadedState.value) {
                        evaluateJavascriptCompat("document.body.style.paddingBottom = '${contentPaddingBottomInDp.asPx}px';")
                    }
                }
            }
        )
    }

    // Created under the same condition as the handler and runnable.
    if (needScrollStoppedLatency && handler != null && hideActionsRunnable != null) {
        DisposableEffect(handler, hideActionsRunnable) {
            onDispose {
                // Drops any pending stop callback when the composable leaves, so onScrollStopped
                // cannot fire after the screen is gone.
                handler.removeCallbacks(hideActionsRunnable)
            }
        }
    }
}
