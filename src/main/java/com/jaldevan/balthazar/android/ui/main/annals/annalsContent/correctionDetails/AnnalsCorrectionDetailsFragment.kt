/*
 * Shows one annals correction in a web view and passes the user's actions to a presenter. When the
 * view exists, the fragment reads the annals id, correction id, category title and parent category
 * from its arguments and hands them to the presenter. The presenter calls back
 * setCorrectionDetails to render the title and content through a MathJax mustache template.
 * Between onCreate and onDestroy the fragment also listens for the app moving to the foreground or
 * background and forwards each change. The report menu item becomes an email intent built from
 * titles the presenter supplies.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentTrainingAnnalsCorrectionDetailsBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class AnnalsCorrectionDetailsFragment : BaseMvpFragment<AnnalsCorrectionDetailsMvp.IPresenter>(),
    IContentScreen, AnnalsCorrectionDetailsMvp.IView, BalthazarWebViewClient.WebViewClientListener, ForegroundLifecycleCallback.Listener {

    companion object {

        /**
         * Each key written in newInstance is read back under the same constant in onViewCreated,
         * so renaming one side alone loses that argument.
         */
        private const val CORRECTION_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsFragment.postId"
        private const val CORRECTION_PARENT_CATEGORY_TITLE = "CORRECTION_PARENT_CATEGORY_TITLE"
        private const val ANNALS_ID = "ANNALS_ID"
        /**
         * Any argument may be null. A null is stored as is and comes back as null in
         * onViewCreated, where the presenter receives it unchanged.
         */
        fun newInstance(annalsId: String?, correctionId: String?, correctionCategoryTitle: String?, parentCategory: Category?): AnnalsCorrectionDetailsFragment {
            val arguments = Bundle()
            arguments.putString(ANNALS_ID, annalsId)
            arguments.putString(CORRECTION_ID_EXTRA_KEY, correctionId)
            arguments.putString(CORRECTION_PARENT_CATEGORY_TITLE, correctionCategoryTitle)
            // The "EXTRA_CATEGORY" literal is repeated in onViewCreated, so the two must change
            // together.
            arguments.putParcelable("EXTRA_CATEGORY", parentCategory)
            val fragment = AnnalsCorrectionDetailsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private var _binding: FragmentTrainingAnnalsCorrectionDetailsBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView. Presenter callbacks that touch
     * the web view must therefore arrive only while the view exists.
     */
    private val binding: FragmentTrainingAnnalsCorrectionDetailsBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTrainingAnnalsCorrectionDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu is never called and the report item does not
        // appear.
        setHasOptionsMenu(true)
        // Registers on an application-wide callback, so the matching removal in onDestroy is what
        // stops events reaching a destroyed fragment.
        activity?.let {
            ForegroundLifecycleCallback.get(it.application).addListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val annalsId = arguments?.getString(ANNALS_ID)
        val postId = arguments?.getString(CORRECTION_ID_EXTRA_KEY)
        val correctionCategoryTitle = arguments?.getString(CORRECTION_PARENT_CATEGORY_TITLE)
        val category: Category? = arguments?.getParcelable("EXTRA_CATEGORY")
        // Loading starts here rather than in onCreate because the presenter's answer writes into
        // the binding, which exists only after onCreateView.
        presenter?.loadPost(postId, correctionCategoryTitle, category, annalsId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_annals_correction, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the report click, and other items fall through to the default
        // handling.
        if (item.itemId == R.id.common_report_content) {
            presenter?.onReportContentClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy while it
        // stays on the back stack.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.let {
            ForegroundLifecycleCallback.get(it.application).removeListener(this)
        }
    }

    override fun createPresenter(): AnnalsCorrectionDetailsMvp.IPresenter {
        // The result is discarded. The call only makes presenter creation throw
        // IllegalStateException when the fragment is not attached.
        requireContext()
        return AnnalsCorrectionDetailsPresenter(
            ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS),
            ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        )
    }

    override fun setCorrectionDetails(title: String?, content: String?) {
        val context = requireContext()
        val colorCode = AppThemeManager.getColorCodeForContext(context)
        // The theme color code goes into the template data so the rendered page follows the
        // current app theme.
        val data = SimpleMustacheData(title, content, colorCode)
        binding.trainingAnnalsCorrectionDetailsWebview.loadMustacheTemplate(BalthazarWebViewTemplate.MATHJAX_DEFAULT, data)
        // This client reports web view events back through this fragment's listener methods: page
        // finished, URL launch and image opening.
        binding.trainingAnnalsCorrectionDetailsWebview.webViewClient = BalthazarWebViewClient(this@AnnalsCorrectionDetailsFragment)
    }

    override fun finishScreen() {
        activity?.finish()
    }

    override fun openEmailToReportContent(disciplineTitle: String?, annalTitle: String?, correctionCategoryTitle: String?, postTitle: String?, libraryBookTitle: String?, userInfo: String?) {
        val context = requireContext()
        // The label arguments are in the order post, correction category, annal, discipline,
        // library book, which differs from this method's parameter order.
        startActivity(IntentUtils.createReportContentEmailIntent(context,
            getLabel(context, com.jaldevan.jaldevan.R.string.errorReporting_email_annal_correction_text, postTitle, correctionCategoryTitle, annalTitle, disciplineTitle, libraryBookTitle),
            userInfo))
    }

    /**
     * Nothing has to happen once the page finishes loading.
     */
    override fun onPageFinishedLoading() {
    }

    override fun launchUrlIntent(redirectUrl: String, openInExternalBrowser: Boolean) {
        // Empty redirect URLs are dropped, and only non-empty ones reach the inherited handling.
        if (!TextUtils.isEmpty(redirectUrl)) {
            super.launchUrlIntent(redirectUrl, openInExternalBrowser)
        }
    }

    override fun openImageUrl(url: String) {
        // Image links in the correction open in the full-screen image destination instead of
        // inside the web view.
        navigateTo(this, NavigableDestination.ImageFullScreen(url))
    }

    /**
     * Foreground and background changes go straight to the presenter, which decides what to do
     * with them.
     */
    override fun onBecameForeground() {
        presenter?.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onActivityBecameBackground()
    }
}
