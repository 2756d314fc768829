/*
 * Hosts one Compose screen below a toolbar, using a layout inflated through view binding in
 * onCreate, so subclasses must call the setContent methods only after super.onCreate. Those
 * methods subscribe the view model's navigation and close observers, fill in the toolbar title,
 * and mount the composable through the ComposeView.init extension. That extension wraps content in
 * AppTheme and a Surface. Compose scroll positions are copied into the inherited currentScrollY,
 * and a second extension sets up compose views that live inside RecyclerView items.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleComposeBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

abstract class BaseComposeActivity: BaseActivity() {

    private lateinit var binding: ActivitySingleComposeBinding
    private var pageTitle: MutableState<String?> = mutableStateOf(null)

    //region observers

    protected fun subscribeCommonObservers(viewModel: BaseViewModel) {
        // Null values are ignored; the state is reset right after navigating so that a held value
        // delivered again to an observer does not navigate a second time.
        viewModel.navigationDataState.observe(this) { navigationData ->
            navigationData?.let {
                navigateTo(it)
                viewModel.onNavigationStateConsumed()
            }
        }
        // Any emission finishes the screen; the emitted value itself is not read.
        viewModel.closeScreenState.observe(this) {
            doFinishActivity()
        }
    }

    /**
     * Open so subclasses can change how the screen closes, for example to set a result before
     * finishing.
     */
    protected open fun doFinishActivity() {
        finish()
    }

    //endregion

    //region override lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every binding access depends on this line, so calling a setContent method before
        // onCreate throws UninitializedPropertyAccessException.
        binding = ActivitySingleComposeBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    //endregion

    //region Set Layout Content

    protected fun setContentWithTitle(
        viewModel: BaseViewModel?,
        title: String?,
        onClickAction: (() -> Unit)? = null,
        displayPremiumIndicatorInTitle: Boolean = false,
        screenContent: @Composable () -> Unit
    ) {
        // Uses the activity's own toolbar, title view and compose view from the binding.
        setContentWithTitle(
                binding.activityToolbar,
                binding.activityToolbarTitle,
                binding.mainComposeView,
                viewModel,
                title,
                onClickAction,
                displayPremiumIndicatorInTitle,
                screenContent
        )
    }

    /**
     * Null title or compose views are skipped; the compose content is mounted only after the
     * toolbar is configured.
     */
    protected fun setContentWithTitle (
            toolbarView: Toolbar,
            toolbarTitleTextView: TextView?,
            mainComposeView: ComposeView?,
            viewModel: BaseViewModel?,
            title: String?,
            onClickAction: (() -> Unit)? = null,
            displayPremiumIndicatorInTitle: Boolean = false,
            screenContent: @Composable () -> Unit
    ) {
        viewModel?.let {
            subscribeCommonObservers(it)
        }
        initToolbar(toolbarView, onClickAction)

        if (displayPremiumIndicatorInTitle) {
            // The non-breaking spaces keep the icon on the same line as the text. For the title
            // "Trips", this gives 7 characters, the appended space makes 8, and the span covers
            // index 7 to 8, so the icon is drawn in place of that trailing space; a null title
            // puts the span at 2 to 3.
            val titleTextWithExtraSpace = (title ?: "") + "\u00a0\u00a0"
            val premiumIcon = ContextCompat.getDrawable(this, R.drawable.ic_nomadplus_diamant)?.also {
                // ImageSpan draws a drawable at its bounds, so without a 24-unit square converted
                // by getAsPx the icon would have empty bounds.
                val padding = getAsPx(24)
                it.setBounds(0, 0, padding, padding)
            }
            // The title is only replaced when the premium icon could be loaded
            premiumIcon?.let { icon ->
                val imageSpan = ImageSpan(icon, ImageSpan.ALIGN_CENTER)

                val spannableStringBuilder = SpannableStringBuilder().apply {
                    append("$titleTextWithExtraSpace ")
                    setSpan(imageSpan, titleTextWithExtraSpace.length, titleTextWithExtraSpace.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                toolbarTitleTextView?.text = spannableStringBuilder
            }
            // A wider end padding is used here than in the plain case, and it is applied even when
            // the icon failed to load.
            toolbarTitleTextView?.setPadding(toolbarTitleTextView.paddingLeft, toolbarTitleTextView.paddingTop, resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big), toolbarTitleTextView.paddingBottom)
        } else {
            toolbarTitleTextView?.text = title ?: ""
            toolbarTitleTextView?.setPadding(toolbarTitleTextView.paddingLeft, toolbarTitleTextView.paddingTop, resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon), toolbarTitleTextView.paddingBottom)
        }
        mainComposeView?.init {
            screenContent()
        }
    }

    /**
     * Sets the physical left padding, keeping the other three sides as they are.
     */
    protected fun setToolbarTitlePaddingStart(paddingInPx: Int) {
        binding.activityToolbarTitle.setPadding(paddingInPx, binding.activityToolbarTitle.paddingTop, binding.activityToolbarTitle.paddingRight, binding.activityToolbarTitle.paddingBottom)
    }

    protected fun setToolbarTitlePaddingEnd(paddingInPx: Int) {
        binding.activityToolbarTitle.setPadding(binding.activityToolbarTitle.paddingLeft, binding.activityToolbarTitle.paddingTop, paddingInPx, binding.activityToolbarTitle.paddingBottom)
    }

    protected fun setContentWithoutToolbar(
        viewModel: BaseViewModel?,
        screenContent: @Composable () -> Unit
    ) {
        viewModel?.let {
            subscribeCommonObservers(viewModel)
        }
        // GONE removes the toolbar from layout, so the compose view can take its space.
        binding.activityToolbar.visibility = View.GONE
        binding.mainComposeView.init {
            screenContent()
        }
    }
    //endregion

    //region Callback images

    protected fun setNavigationCloseIconForToolbar(onCloseClicked: (() -> Unit)? = null) {
        // The close icon is always set, but the click listener is replaced only when a callback is
        // given.
        binding.activityToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        onCloseClicked?.let {
            binding.activityToolbar.setNavigationOnClickListener { onCloseClicked() }
        }
    }

    //endregion

    protected fun getCurrentView(): View = binding.root

    protected fun getComposeView(): View = binding.mainComposeView

    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Assigns plain text, which drops any premium icon span set earlier.
     */
    fun setTitle(newTitle: String?) {
        binding.activityToolbarTitle.text = newTitle
    }

    fun setOnMenuItemClickListener(toolbarMenuItemClickListener: Toolbar.OnMenuItemClickListener) {
        binding.activityToolbar.setOnMenuItemClickListener(toolbarMenuItemClickListener)
    }

    @Composable
    fun SyncComposeScroll(scrollState: ScrollState) {
        // Keyed on the scroll value, so the effect restarts on each change and copies the new
        // offset.
        LaunchedEffect(scrollState.value) {
            currentScrollY = scrollState.value.toFloat()
        }
    }

    fun onComposeContentScrolled(totalScrollY: Float, deltaY: Float) {
        // Stores the absolute scroll offset, not the delta.
        currentScrollY = totalScrollY
    }
}

/**
 * The transparent default lets the activity background show through, while passing null uses the
 * theme's surface color.
 */
fun ComposeView.init(
    surfaceBackgroundColor: Color? = Color.Transparent,
    content: @Composable () -> Unit) {
    // Keeps the composition alive across detach and reattach until the owning lifecycle is
    // destroyed.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        AppTheme {
            Surface(color = surfaceBackgroundColor ?: MaterialTheme.colorScheme.surface) {
                content()
            }
        }
    }
}

fun ComposeView.initInRecyclerViewAdapter(
    content: @Composable () -> Unit) {
    // Recycled item views are detached as they scroll off, so each composition is disposed then,
    // and Surface uses the theme's default color.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    setContent {
        AppTheme {
            Surface {
                content()
            }
        }
    }
}
