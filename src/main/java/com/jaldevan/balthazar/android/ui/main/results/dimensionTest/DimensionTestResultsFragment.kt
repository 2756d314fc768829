/*
 * Shows the results of a dimension test as swipeable pages, one per post, inside a ViewPager. Each
 * time the fragment resumes, the presenter is asked to load the test and results categories. It
 * answers with either setupPosts or displayAsEmpty, and may also call the navigation, reset and
 * share methods. Page changes go back to the presenter through onPageSelected. The view binding
 * exists only between onCreateView and onDestroyView, so every method that touches views must run
 * inside that window.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentResultsDimensionsTestBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.MainActivity
import java.io.File
import timber.log.Timber

class DimensionTestResultsFragment : BaseMvpMainFragment<DimensionTestResultsMvp.IPresenter>(), DimensionTestResultsMvp.IView, ViewPager.OnPageChangeListener, ErrorView.ErrorButtonListener {

    companion object {

        /**
         * The test category is stored under the literal "EXTRA_CATEGORY" key in both factories and
         * read with the same literal in onCreate, so all three spots must stay in sync.
         */
        private const val CATEGORY_RESULTS_BUNDLE_KEY = "CATEGORY_RESULTS_BUNDLE_KEY"
        private const val RESET_BUTTON = "SHOW_RESET_BUTTON"
        private const val SHARE_FILENAME = "test_orientation.jpg"

        /**
         * This factory does not set the reset flag, so onCreate reads the getBoolean default of
         * false and the reset button stays hidden. categoryResults may be null and is stored as a
         * null parcelable.
         */
        fun newInstance(category: Category, categoryResults: Category?): DimensionTestResultsFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putParcelable(CATEGORY_RESULTS_BUNDLE_KEY, categoryResults)
            val fragment = DimensionTestResultsFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(category: Category, categoryResults: Category?, showResetButton: Boolean): DimensionTestResultsFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putParcelable(CATEGORY_RESULTS_BUNDLE_KEY, categoryResults)
            args.putBoolean(RESET_BUTTON, showResetButton)
            val fragment = DimensionTestResultsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The binding is set in onCreateView and cleared in onDestroyView. The binding getter uses !!,
     * so touching views outside that window throws a NullPointerException.
     */
    private var _binding: FragmentResultsDimensionsTestBinding? = null
        private set
    private val binding: FragmentResultsDimensionsTestBinding
        get() = this._binding!!

    private var adapter: DimensionTestResultsPagerAdapter? = null
    private var categoryDimensionTest: Category? = null
    private var categoryDimensionResults: Category? = null
    private var displayResetButton: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this._binding = FragmentResultsDimensionsTestBinding.inflate(inflater, container, false)
        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This runs before the binding is cleared, and the fragment is still attached here, so
        // requireContext does not throw.
        SharingUtils.deleteSharingFolderContentInBackground(requireContext())

        this._binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fields are filled only when the test category key is present. Otherwise both
        // categories stay null and the reset flag stays false, and loadCategory later receives
        // those nulls.
        arguments?.let { bundle ->
            if (bundle.containsKey("EXTRA_CATEGORY")) {
                this.categoryDimensionTest = bundle.getParcelable("EXTRA_CATEGORY")
                this.categoryDimensionResults = bundle.getParcelable(CATEGORY_RESULTS_BUNDLE_KEY)
                this.displayResetButton = bundle.getBoolean(RESET_BUTTON, false)
            }
        }
    }

    /**
     * Each cast is unchecked at compile time. If a service is registered under the wrong
     * FeatureCore key, a ClassCastException is thrown here.
     */
    override fun createPresenter(): DimensionTestResultsMvp.IPresenter {
        return DimensionTestResultsPresenter(
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
                ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter uses childFragmentManager, so the page fragments are nested inside this
        // fragment. The offscreen limit of 3 set here is lowered to 2 once posts arrive in
        // setupPosts.
        adapter = DimensionTestResultsPagerAdapter(childFragmentManager)
        binding.resultsViewpager.offscreenPageLimit = 3
        binding.resultsViewpager.adapter = adapter
        binding.resultsViewpager.addOnPageChangeListener(this)

        // This is the only place the reset button is made visible. The presenter can hide it later
        // through hideResetButton.
        if (displayResetButton) {
            binding.btnReset.visibility = View.VISIBLE
            binding.btnReset.setOnClickListener(View.OnClickListener { onResetQuizClicked() })
        }
    }

    override fun onResume() {
        super.onResume()

        // Loading on every onResume means that coming back from the quiz or another screen reloads
        // the pages, and the presenter then calls either setupPosts or displayAsEmpty.
        presenter.loadCategory(categoryDimensionTest, categoryDimensionResults)
    }

    override fun getTabLayoutViewPager(): ViewPager? {
        return binding.resultsViewpager
    }

    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, tabLayoutViewPager: ViewPager?) {
        // The tabLayoutViewPager argument is ignored. This fragment's own pager is always passed,
        // so the tabs always bind to the results pages.
        super.setupToolbar(toolbarTitle, displayUpArrow, getTabLayoutViewPager())
    }

    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        super.setupToolbar(toolbarTitle, displayUpArrow)
    }

    /**
     * Setting itemList triggers notifyDataSetChanged. Tab wiring depends on the host activity.
     * Under MainActivity the shared tab layout is used. Under DimensionTestResultsActivity the
     * activity's tab layout is shown only for two or more posts; with a single post it is left as
     * it was.
     */
    override fun setupPosts(posts: List<Post>) {
        binding.resultsViewpager.offscreenPageLimit = 2
        adapter?.itemList = posts

        val activity = activity
        if (activity is MainActivity) {
            setupViewPagerForMainTabLayout(binding.resultsViewpager)
        } else if (activity is DimensionTestResultsActivity) {
            val tabLayout: TabLayout? = requireActivity().findViewById(R.id.tablayout)
            if (tabLayout != null && posts.size > 1) {
                tabLayout.visibility = View.VISIBLE
                tabLayout.setupWithViewPager(binding.resultsViewpager)
            }
        }

        if (posts.isNotEmpty()) {
            // The first page is reported explicitly so that the presenter handles page 0 without
            // waiting for a swipe. With an empty list, no page is reported.
            presenter.onPageSelected(0)
        }

        hideEmptyState()
    }

    override fun onPageSelected(position: Int) {
        presenter.onPageSelected(position)
    }

    /**
     * Resets the error view to a blank state and drops its button listener, so a leftover
     * empty-state button cannot fire while results are shown.
     */
    private fun hideEmptyState() {
        binding.contentErrorView.run {
            setErrorIcon(0)
            setErrorTitle(null)
            setErrorText(null)
            setErrorButtonListener(null)
            visibility = View.GONE
        }
    }

    /**
     * Asks for confirmation before a reset. Only the positive button reaches the presenter;
     * cancelling does nothing.
     */
    private fun onResetQuizClicked() {
        val dialog = BigDialogFragment.newInstance(this.getLabel(R.string.bilanCompetences_test_done_retryConfirmationPopin_title),
                this.getLabel(R.string.bilanCompetences_test_done_retryConfirmationPopin_message),
                this.getLabel(R.string.courseAndQuiz_quizResult_restart_button_text),
                this.getLabel(R.string.common_alert_cancelButton_text),
                R.layout.dialog_simple)
        dialog.setListener(object: BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter?.onResetButtonClicked()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
            }
        })
        dialog.show(requireFragmentManager(), "reset-dialog")
    }

    /**
     * The button label depends on quizStarted, for example "continue" when started and "start"
     * when not. Clicks go to onErrorButtonClicked. The pages are replaced with an empty list and
     * the tabs are rewired, so tabs from an earlier load disappear.
     */
    override fun displayAsEmpty(quizStarted: Boolean) {
        binding.contentErrorView.run {
            setErrorIcon(R.drawable.ic_locked)
            setErrorTitle(null)
            setErrorText(R.string.bilanCompetences_result_testtodo_text)
            visibility = View.VISIBLE
            setErrorButtonListener(if (quizStarted) this@DimensionTestResultsFragment.getLabel(R.string.common_progression_continue_label) else this@DimensionTestResultsFragment.getLabel(R.string.common_progression_start_label), this@DimensionTestResultsFragment)
        }

        adapter?.itemList = ArrayList()
        setupViewPagerForMainTabLayout(binding.resultsViewpager)
    }

    override fun onErrorButtonClicked() {
        presenter.onEmptyViewActionButtonClicked()
    }

    override fun openTestQuizPage(dimensionTestCategory: Category) {
        // The host activity is finished before navigating. When the host is MainActivity, that
        // activity is the one that closes.
        activity?.finish()
        navigateTo(NavigableDestination.Exercise(null, dimensionTestCategory))
    }

    override fun openVideoReviewPage(videoRecorderCategory: Category) {
        activity?.finish()
        navigateTo(NavigableDestination.VideoRecordingResults(videoRecorderCategory))
    }

    override fun closePage() {
        activity?.finish()
    }

    override fun hideResetButton() {
        binding.btnReset.visibility = View.GONE
    }

    override fun displayShareGlobalResultButton() {
        binding.btnShare.visibility = View.VISIBLE
        binding.btnShare.setOnClickListener(View.OnClickListener {
            presenter?.onShareGlobalResultsButtonClicked()
        })
    }

    /**
     * First the earlier share file is removed. Then an image file is collected from every page
     * that implements IShareableResultsFragment, merged into one titled JPG named SHARE_FILENAME,
     * and shared with text. For example, three pages where only two are shareable give a JPG built
     * from two images. Any exception is only logged, and nothing is shown to the user.
     */
    override fun displayShareGlobalResultsDialog() {
        try {
            SharingUtils.deleteOldSharingFile(requireContext(), SHARE_FILENAME)

            val childCount = adapter?.count ?: 0
            val files = ArrayList<File>()

            // Get the view of all children into files
            for (i in 0 until childCount) {
                // For FragmentPagerAdapter, instantiateItem returns the fragment already in the
                // fragment manager for that position, or creates one through getItem. This is how
                // pages that are not on screen are reached.
                val tag = adapter?.instantiateItem(binding.resultsViewpager, i)
                if (tag is IShareableResultsFragment) {
                    val file = tag.getFileForViewToShare()
                    if (file != null) {
                        files.add(file)
                    }
                }
            }

            // Create a single file and share it
            if (files.isNotEmpty()) {
                val fileToShare = SharingUtils.createSingleJPGFile(requireContext(), files, this.getLabel(R.string.sharingScreen_testOrientation_image_title), SHARE_FILENAME)

                if (fileToShare != null) {
                    SharingUtils.shareImageFileWithText(requireContext(), fileToShare, this.getLabel(R.string.alias_sharingScreen_testOrientation_text), this.getLabel(R.string.common_share_text))
                }
            }

        } catch (e: Exception) {
            Timber.e(e, "Could not generate file to share")
        }
    }

    /**
     * Only onPageSelected is needed from the page listener; the scroll callbacks are left empty.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
