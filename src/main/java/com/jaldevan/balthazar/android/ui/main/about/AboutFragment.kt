/*
 * Shows a category's content in a web view. newInstance stores the Category in the arguments, and
 * onViewCreated passes it to the presenter's loadData. The presenter answers through setupToolbar
 * and setContent. setContent renders the content through the course post mustache template, and
 * onPageFinishedLoading then pads the page body with JavaScript. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAboutBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.MainActivity

class AboutFragment : BaseMvpMainFragment<AboutMvp.IPresenter>(), AboutMvp.IView,
    BalthazarWebViewClient.WebViewClientListener {

    private var _binding: FragmentAboutBinding? = null
    /**
     * Non-null accessor that is valid only while the view exists, and reading it before
     * onCreateView or after onDestroyView throws.
     */
    private val binding get() = _binding!!

    override fun createPresenter(): AboutMvp.IPresenter =
        AboutPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the old view tree be released while the fragment instance
        // itself may live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a category argument, loadData is never called and the web view stays blank.
        arguments?.getParcelable<Category>(EXTRA_CATEGORY)?.let { category ->
            presenter?.loadData(category)
        }
    }

    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        super.setupToolbar(toolbarTitle, displayUpArrow)
    }

    override fun setContent(mustacheItem: BaseMustacheData) {
        binding.contentWebView.setOnVideoFullScreenChangedListener(object :
            BalthazarWebView.OnVideoFullScreenListener {
            override fun onVideoFullScreenChanged(isFullScreen: Boolean) {
                // The app bar is toggled only when the host is a MainActivity: it is hidden while
                // a video plays full screen and shown again when the video leaves full screen.
                if (activity is MainActivity) {
                    (activity as MainActivity?)?.displayAppBarLayout(!isFullScreen)
                }
            }
        })
        binding.contentWebView.apply {
            // Passing this fragment as the client's listener makes page callbacks such as
            // onPageFinishedLoading and openImageUrl arrive here.
            setWebViewClient(BalthazarWebViewClient(this@AboutFragment))
            loadMustacheTemplate(BalthazarWebViewTemplate.COURSE_POST, mustacheItem)
        }
    }

    override fun onPageFinishedLoading() {
        // The same margin is applied top and bottom, and it is run after loading finishes so that
        // document.body exists when the scripts run.
        val webViewMargin = 3.getAsPx()
        binding.contentWebView.evaluateJavascriptCompat(
            "document.body.style.paddingBottom = '${webViewMargin}px';"
        )
        binding.contentWebView.evaluateJavascriptCompat(
            "document.body.style.paddingTop = '${webViewMargin}px';"
        )
    }

    override fun openImageUrl(url: String) {
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is still stored, in which case onViewCreated finds nothing and skips
         * loading.
         */
        fun newInstance(category: Category?): AboutFragment =
            AboutFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, category)
                }
            }
    }
}
