package com.jaldevan.balthazar.android.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableStateOf
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.jaldevan.R

class SearchActivity : BaseComposeActivity(), ColorableContext {

    /**
     * Lazy, so the datasource is only fetched the first time the color is read.
     */
    override val customColorCode: String by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SearchActivity::class.java)
        }
    }

    private val viewModel: SearchViewModel by viewModels { SearchViewModelsFactory(this) }

    private var navBarHeight = 0
    private val bottomPadding = mutableStateOf(0)

    // Measures the hidden part of the window: small values are the navigation bar, larger ones the keyboard
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val drawableRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(drawableRect)
        val windowHeight = currentView?.rootView?.height ?: 0
        // Window height minus the visible frame, e.g. 2400px root with a 1500px visible frame
        // gives 900px hidden.
        val keypadHeight = windowHeight - drawableRect.height()

        // Exactly 150dp counts as neither: navBarHeight keeps its old value and the padding drops
        // to 0.
        if (keypadHeight < UIUtils.dpToPx(this, 150)) navBarHeight = keypadHeight
        // Subtracting the last measured navigation bar height keeps only the keyboard part, e.g.
        // 900 - 130 = 770px of padding.
        bottomPadding.value =
            if (keypadHeight > UIUtils.dpToPx(this, 150)) keypadHeight - navBarHeight else 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshToolbarAndStatusBarColor(this)

        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.searchScreen_navBar_title),
            onBackPressed = ::onPageBackPressed
        ) {
            Scaffold {
                SearchComposeView(
                    bottomPadding = bottomPadding.value,
                    viewModel = viewModel,
                    onFiltersClick = { title = getString(R.string.searchScreen_filters_title) },
                    onCloseClick = { onPageBackPressed() }
                )
            }
        }
        // Registered only after the content is set, since the listener reads currentView; it runs
        // on every layout pass.
        currentView?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        viewModel.trackSearchBarClicked()
    }

    override fun onDestroy() {
        // Removed from the same view tree it was added to, so the listener does not outlive the
        // activity.
        currentView?.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    private fun onPageBackPressed() {
        // On the filter page, back returns to results and restores the search title instead of
        // closing the screen.
        if (viewModel.pageMutableState.value is SearchViewModel.PageState.FilterPage)
            viewModel.goToBackPage().also {
                title = getString(R.string.searchScreen_navBar_title)
            }
        else finish()
    }
}
