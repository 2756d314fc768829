/*
 * Shows lists of disciplines in one of several display modes, which the companion factories store
 * in the fragment arguments. onCreateView inflates either a bare recycler layout (HOME) or the
 * full binding. onViewCreated sets up the header pieces for each mode, and onResume reads the
 * category, library book and training type arguments to ask the presenter for data. The presenter
 * answers through the view overrides. displayDisciplinesList rebuilds a grid list, and
 * displayExamOrTestingDisciplines fills a ViewPager with one grid page per category. EventBus
 * events received between onStart and onStop trigger reloads. Members that read `binding` need a
 * non-HOME mode and a live view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.databinding.FragmentDisciplineListBinding
import com.jaldevan.balthazar.android.library.events.LibraryBookChildrenContentSwitchedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarSearchBar
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorShadowElevationLighter
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeFragment
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsV2Layout
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsV2ViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * Acts as the MVP view for a DisciplineListMvp presenter; the presenter decides what is shown by
 * calling the override methods below, while the fragment forwards lifecycle moments, bus events
 * and user actions to it.
 */
@Deprecated("Replaced with CourseAndQuizV2Screen / DisciplineListScreen")
class DisciplineListFragment : BaseMvpMainFragment<DisciplineListMvp.IPresenter>(),
                                DisciplineListMvp.IView, IContentScreen {


    /**
     * Factories write the mode, category and training type into arguments under the keys below;
     * onCreateView, onViewCreated and onResume read them back under the same keys, so the keys and
     * value types must stay in step.
     */
    companion object {

        /**
         * onCreateView only accepts a DisciplineListDisplayMode stored under this key; any other
         * value, or none, leaves `mode` null.
         */
        const val EXTRA_FOR_DISPLAY_MODE = "EXTRA_FOR_DISPLAY_MODE"
        /**
         * When present, onResume asks the presenter for exam or testing disciplines, and the
         * result arrives in displayExamOrTestingDisciplines.
         */
        private const val EXTRA_TRAINING_TYPE = "EXTRA_TRAINING_TYPE"

        /**
         * HOME has no category, so onResume skips the toolbar and category load and only calls
         * loadDisplayHomeDisciplines while no list scroll state has been captured.
         */
        fun newInstanceForDisplayHome(): DisciplineListFragment {
            val args = Bundle()
            args.putSerializable(EXTRA_FOR_DISPLAY_MODE, DisciplineListDisplayMode.HOME)
            val fragment = DisciplineListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * MAIN_TAB_REVISIONS adds the ad banner, library book switcher and coaching indicators in
         * onViewCreated, and reloads ads on each resume.
         */
        fun newInstanceAsMainTab(category: Category?): DisciplineListFragment =
            newInstanceForMode(DisciplineListDisplayMode.MAIN_TAB_REVISIONS, category)

        /**
         * FAMILY_CHILDREN_CONTENT uses the switcher in children-only mode and hides the coaching
         * indicators.
         */
        fun newInstanceForFamilyChildrenContent(category: Category?): DisciplineListFragment =
            newInstanceForMode(DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT, category)

        /**
         * DISCIPLINE_SECTION is the only mode whose toolbar gets a back button in onResume.
         */
        fun newInstanceForCategoryChildren(category: Category?): DisciplineListFragment =
            newInstanceForMode(DisciplineListDisplayMode.DISCIPLINE_SECTION, category)

        /**
         * No mode is stored, so `mode` stays null: the full binding is inflated, switcher and
         * indicators are hidden, and the presenter receives false for the revisions flag.
         */
        fun newInstanceForTrainingType(trainingType: TrainingType): DisciplineListFragment {
            val fragment = DisciplineListFragment()
            fragment.arguments = Bundle().apply { putSerializable(EXTRA_TRAINING_TYPE, trainingType) }
            return fragment
        }

        /**
         * A null category is stored as-is; onResume then finds no category and sets up neither
         * toolbar nor category load.
         */
        private fun newInstanceForMode(mode: DisciplineListDisplayMode, category: Category?): DisciplineListFragment {
            val args = Bundle()
            args.putSerializable(EXTRA_FOR_DISPLAY_MODE, mode)
            args.putParcelable("EXTRA_CATEGORY", category)
            val fragment = DisciplineListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onAttach only when the parent fragment implements the listener; otherwise opens go
     * through navigateTo and load notifications are dropped.
     */
    private var mListener: DisciplineListFragmentListener? = null

    /**
     * Null in HOME mode, whose layout has no binding, and again after onDestroyView.
     */
    private var _binding: FragmentDisciplineListBinding? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Parsed in onCreateView; null for training-type instances and for unknown argument values,
     * which then fall into every `else` branch.
     */
    private var mode: DisciplineListDisplayMode? = null
    /**
     * Book id of the list last shown; a reload restores the saved scroll position only when its
     * book id is non-null and equals this.
     */
    private var currentLibraryBookid: String? = null
    /**
     * Captured at the start of each onResume; null while the list has no layout manager yet, which
     * HOME mode uses as its signal to load.
     */
    private var recyclerViewState: Parcelable? = null
    var maxColumnCount = 2

    /**
     * Kept until the signup activity returns RESULT_OK; any other result leaves it stored until
     * the next showSignupMandatoryPage replaces it.
     */
    var afterSignupCallback: (() -> Unit)? = null

    /**
     * Fragment-scoped, built by CoachingViewModelsFactory, and read inside the header composable
     * of setupTopCoachingIndicators.
     */
    private val coachingIndicatorsViewModel: CoachingIndicatorsV2ViewModel by viewModels { CoachingViewModelsFactory() }
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val signupActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Activity.RESULT_OK == it.resultCode) {
            try {
                afterSignupCallback?.invoke()
            } catch (e: Exception) {
                Timber.e("Cannot invoke callback after returning from mandatory signup page")
            }
            afterSignupCallback = null
        }
    }

    /**
     * Throws when _binding is null, so callers such as toggleProgress or displayNoContentError
     * must only run in non-HOME modes while the view exists.
     */
    private val binding
        get() = _binding!!

    /**
     * Each service comes from ServiceProvider and is cast to the type the presenter expects; a
     * core service of another type makes the cast throw. The business service is optional and may
     * be null, and is passed both typed and untyped. requireContext means this must run while
     * attached.
     */
    override fun createPresenter(): DisciplineListMvp.IPresenter {
        return DisciplineListPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
                ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
                ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
                ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
                SharedPreferencesUtils.getInstance(requireContext()),
                ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS))
    }

    //region Fragment Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the mode before inflating, because the mode chooses between the two layouts.
        val arguments: Bundle? = arguments
        val modeArg = arguments?.getSerializable(EXTRA_FOR_DISPLAY_MODE)
        mode = if (modeArg is DisciplineListDisplayMode) modeArg else null

        val rootView: View
        // HOME inflates a plain recycler layout without a binding, leaving _binding null for the
        // fragment's whole life.
        if (DisciplineListDisplayMode.HOME == mode) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
        } else {
            _binding = FragmentDisciplineListBinding.inflate(inflater, container, false)
            rootView = binding.root
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // EventBus rejects registering the same subscriber twice, so the check prevents a crash
        // when onStart runs again without a matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistering on stop limits library-switch events to the visible period; switches made
        // while stopped are not seen here.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view tree alive.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tells the host activity whether to show a search icon; displaySearchIcon always returns
        // true here.
        activityListener?.setupSearchIcon(displaySearchIcon())

        if (this.parentFragment is DisciplineListFragmentListener) {
            mListener = this.parentFragment as DisciplineListFragmentListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both layouts provide a recycler, found by id in HOME and through the binding otherwise.
        recyclerView = if (DisciplineListDisplayMode.HOME == mode) {
            view.findViewById(R.id.recycler_view)
        } else {
            _binding?.recyclerView
        }

        when {
            DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode -> {
                // Shows the banner container before any ad is loaded, so later ad callbacks fill
                // an already visible slot.
                if (presenter?.hasAutopromoBanner() == true) {
                    binding.groupAdTop.layoutAd.visibility = View.VISIBLE
                }
                TipkitManager.resetTipkitsQueue()
                setupLibraryBookSwitcher(LibraryBookSwitcherMode.NORMAL)
                setupTopCoachingIndicators()
            }
            DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode -> {
                binding.headerComposeView.init { Spacer(Modifier.height(4.dp)) }
                setupLibraryBookSwitcher(LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY)
                // Safe-call form on _binding, so in HOME these branches do nothing.
                _binding?.containerFragmentCoachingIndicators?.visibility = View.GONE
            }
            else -> {
                // Reached by HOME, DISCIPLINE_SECTION and null mode; in HOME _binding is null and
                // nothing changes.
                _binding?.containerFragmentSwitcherLibrarybooks?.visibility = View.GONE
                _binding?.containerFragmentCoachingIndicators?.visibility = View.GONE
            }
        }

        // One-shot book switch passed as a String argument; it is cleared after use so recreating
        // the view does not switch the book again.
        val bookId = arguments?.getString("EXTRA_LIBRARY_BOOK")
        if (bookId != null) {
            presenter?.switchToLibraryBook(bookId)
            arguments?.putString("EXTRA_LIBRARY_BOOK", null)
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            // Saving here, before any reload below, lets displayDisciplinesList restore the
            // position. For example, the user scrolls, leaves and returns: the position is saved,
            // the presenter reloads the same book, and the matching book id triggers the restore.
            recyclerViewState = recyclerView?.layoutManager?.onSaveInstanceState()
        } catch (e: Exception) {
            Timber.e("Error saving RecyclerView State")
        }

        // Category-based loading; the presenter method called depends on the mode, and HOME or
        // null mode loads nothing here.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.let { category ->
            val withBackButton = DisciplineListDisplayMode.DISCIPLINE_SECTION == mode
            // Back button only for a discipline section; the other modes are top-level tabs.
            setupToolbar(category.title, withBackButton, null)

            when {
                DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode -> {
                    presenter?.loadDataForCurrentLibraryBook(category)
                }
                DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode -> {
                    presenter?.loadDataForChildrenContentLibraryBook(category)
                }
                DisciplineListDisplayMode.DISCIPLINE_SECTION == mode -> {
                    presenter?.loadChildrenDisciplines(category)
                }
            }
        }

        // Reads a LibraryBook object under the same key onViewCreated uses for a book id string;
        // when found, the toolbar gets a back button and the book's course and quiz disciplines
        // load.
        arguments?.getParcelable<LibraryBook>("EXTRA_LIBRARY_BOOK")?.let { libraryBook ->
            setupToolbar(libraryBook.title, true, null)
            presenter?.loadCourseAndQuizDisciplines(libraryBook.id, false)
        }

        val trainingType = arguments?.getSerializable(EXTRA_TRAINING_TYPE) as? TrainingType
        if (trainingType != null) {
            // The flag is true only in revisions mode; newInstanceForTrainingType stores no mode,
            // so its instances pass false.
            presenter?.loadTrainingExamOrTestingDisciplines(trainingType, (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode))
        }

        if (DisciplineListDisplayMode.HOME == mode) {
            // The first resume has no layout manager, so the state is null and home disciplines
            // load. Later resumes find saved state and keep the list already shown.
            if (recyclerViewState == null) {
                presenter?.loadDisplayHomeDisciplines()
            }
        }

        if (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode) {
            // Ads are refreshed on every resume of the revisions tab, independent of whether data
            // reloads.
            presenter?.reloadAds()
        }
    }

    private fun setupLibraryBookSwitcher(switcherMode: LibraryBookSwitcherMode) {
        // The presenter learns the switcher mode even when the child fragment already exists and
        // is not replaced.
        presenter?.setLibraryBookSwitchDisplayMode(switcherMode)
        // Adding by tag only once avoids a duplicate switcher after the fragment manager restores
        // children; commitAllowingStateLoss lets the commit run after state is saved, at the cost
        // of losing it on restore.
        if (childFragmentManager.findFragmentByTag("LibraryBookSwitcherFragment") == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment_switcher_librarybooks,
                            LibraryBookSwitcherFragment.newInstanceForDisplayMode(switcherMode),
                            "LibraryBookSwitcherFragment")
                    .commitAllowingStateLoss()
        }
    }
    //endregion

    //region Event management
    @Subscribe
    fun onLibraryBookContentSwitched(@Suppress("UNUSED_PARAMETER") event: LibraryBookSwitchedEvent) {
        // Clears the category so later resumes do not reload the previous category over the newly
        // switched book.
        if (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode) {
            arguments?.putParcelable("EXTRA_CATEGORY", null)
            presenter?.reloadDataForCurrentLibraryBook()
        }
    }

    @Subscribe
    fun onLibraryBookChildrenContentSwitched(@Suppress("UNUSED_PARAMETER") event: LibraryBookChildrenContentSwitchedEvent) {
        // Same clearing rule as above, for the children-content switcher in family mode.
        if (DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode) {
            arguments?.putParcelable("EXTRA_CATEGORY", null)
            presenter?.reloadDataForCurrentChildrenContentLibraryBook()
        }
    }
    //endregion

    //region View layer
    override fun displayDisciplinesList(itemsList: List<IListItem>, displayType: CategoryDisplayType?, libraryBookId: String?) {
        // Hides the error view and training pager so only one of the three content views is
        // visible.
        _binding?.listErrorView?.visibility = View.GONE
        hideTrainingViewPager()

        // Reads the selection from the outgoing adapter so the highlighted item survives the
        // adapter rebuild below.
        val previousAdapter = recyclerView?.adapter as? DisciplineListAdapter
        val currentSelectedItem = previousAdapter?.getCurrentSelection()

        recyclerView?.visibility = View.VISIBLE
        // Rebuilds the grid layout manager on each display, because the column count depends on
        // the new display type.
        initRecyclerView(recyclerView, displayType)
        val adapter = DisciplineListAdapter(presenter as DisciplineListMvp.IPresenter, displayType, (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode))
        adapter.setItemList(itemsList)
        currentSelectedItem?.let { adapter.setCurrentSelection(it) }

        // Scroll restore needs a non-null id equal to the previous one; picking lists pass null,
        // so they never restore and also reset the stored id.
        if (libraryBookId != null && libraryBookId == currentLibraryBookid) {
            try {
                if (recyclerViewState != null) {
                    recyclerView?.layoutManager?.onRestoreInstanceState(recyclerViewState)
                }
            } catch (e: Exception) {
                Timber.e("Could not restore RecyclerView scroll")
            }
        }
        currentLibraryBookid = libraryBookId

        // The listener is only told about non-empty results; an empty list gives no callback.
        if (itemsList.isNotEmpty()) {
            mListener?.onDisciplinesLoadedNotEmpty()
        }

        recyclerView?.adapter = adapter
        recyclerView?.let { rv -> AnimateUtils.showFadeIn(rv) }
        // The lookup is attached after the adapter, and both rest on the layout manager
        // initRecyclerView just created.
        recyclerView?.let { rv -> addSpanSpizeLookup(rv, adapter) }
    }

    /**
     * Applies only to grid layouts. Each position asks the adapter with the grid's own span count,
     * and null means one cell; with 2 spans, a position answered with 2 fills the row.
     */
    private fun addSpanSpizeLookup(recyclerView: RecyclerView, adapter: DisciplineListAdapter) {
        val layoutManager = (recyclerView.layoutManager as? GridLayoutManager) ?: return
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.getSpanSize(position, layoutManager.spanCount) ?: 1
            }
        }
    }

    /**
     * Old decorations are removed before a new ListPaddingDecoration is added; a failure while
     * removing is logged and setup continues.
     */
    private fun initRecyclerView(recyclerView: RecyclerView?, displayType: CategoryDisplayType?) {
        recyclerView?.apply {
            try {
                if (itemDecorationCount > 0) {
                    repeat(itemDecorationCount) { i -> removeItemDecorationAt(i) }
                }
            } catch (e: Exception) {
                Timber.e("Error resetting list padding")
            }

            // maxColumnCount is a single field shared by the main list and every training page.
            // The span lookups read each list's own grid span count instead. It is reset to
            // 2 on each call and then cut to 1 for circle layouts, for tablets in the revisions
            // and family modes, or for the school flavor.
            maxColumnCount = 2
            // Worked cases: CENTER_CIRCLE gives 1 column anywhere; a tablet in
            // FAMILY_CHILDREN_CONTENT with DEFAULT type gives 1; a phone in DISCIPLINE_SECTION
            // with DEFAULT type keeps 2.
            if (CategoryDisplayType.CENTER_CIRCLE == displayType
                    || (this@DisciplineListFragment.resources.getBoolean(com.jaldevan.jaldevan.R.bool.tablet_mode)
                                && (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode || DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT == mode))
                    || FlavorUtils.isAppNomadSchool()) {
                maxColumnCount = 1
            }
            layoutManager = GridLayoutManager(this@DisciplineListFragment.context, maxColumnCount)
            // Padding values of zero are passed to ListPaddingDecoration.
            addItemDecoration(ListPaddingDecoration(requireContext(), 0, 0))
        }
    }

    /**
     * Training path: one pager page per category instead of the single recycler, with tabs when
     * there are several categories.
     */
    override fun displayExamOrTestingDisciplines(disciplinesByTestingOrExamCategory: Map<Category, List<DisciplineListItem>>) {
        _binding?.listErrorView?.visibility = View.GONE
        hideCourseAndQuizRecyclerView()

        // Page order follows the map's iteration order.
        val list = disciplinesByTestingOrExamCategory.entries.map { it.key to it.value }

        val viewStub = (view?.findViewById<View>(R.id.view_stub_training_viewpager) as? ViewStub)
        // A ViewStub inflates once and removes itself from the hierarchy, so later calls find no
        // stub and fall back to the inflated view's id.
        val viewpager = (viewStub?.inflate() ?: view?.findViewById<View>(R.id.inflated_training_viewpager)) as? ViewPager
        if (viewpager != null) {
            // Remembers the page before replacing the adapter, so a reload keeps the user on the
            // same tab.
            val currentPage = viewpager.currentItem
            viewpager.adapter = TrainingPagerAdapter(requireContext(), list)
            viewpager.visibility = View.VISIBLE
            // Tabs appear only with two or more categories; a single category shows its page
            // without a tab strip.
            if (list.size > 1) {
                binding.tablayout.visibility = View.VISIBLE
                binding.tablayout.setupWithViewPager(viewpager)
                try {
                    val primaryColor = AppThemeManager.getColorForContext(requireContext())
                    binding.tablayout.setTabTextColors(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.greyish_4), primaryColor)
                    for (i in 0..binding.tablayout.tabCount) {
                        val tabView = binding.tablayout.getTabAt(i)?.view
                        tabView?.background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_training_tablayout_tab_background)
                        // getStateDrawable exists only from API 29, so older versions keep the
                        // selector's stroke color unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ((tabView?.background as? StateListDrawable)?.getStateDrawable(1) as? InsetDrawable)
                                    ?.let { it.drawable as? GradientDrawable }
                                    ?.setStroke(2.getAsPx(), primaryColor)
                        }
                    }
                } catch (e: Exception) {
                    // Coloring problems are logged and the pager stays usable with default tab
                    // colors.
                    Timber.e("Cannot recolor Training TabLayout")
                }
            }
            viewpager.currentItem = currentPage
        }
    }

    /**
     * Picking mode: the interceptor is set only when the presenter is a DisciplineListPresenter.
     * The display type comes from the first item, so an empty list gives a null type. The null
     * book id prevents scroll restore.
     */
    fun loadForDisciplinePicking(itemsList: List<DisciplineListItem>, itemClickedInterceptor: (DisciplineListItem) -> Unit) {
        (presenter as? DisciplineListPresenter)?.itemClickedInterceptor = itemClickedInterceptor
        val displayType = itemsList.firstOrNull()?.parentCategory?.displayType
        displayDisciplinesList(itemsList, displayType, null)
    }

    override fun toggleProgress(isLoading: Boolean) {
        // Uses the non-null binding accessor, so calling it in HOME mode throws.
        binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun hideTrainingViewPager() {
        // Looked up by id rather than through the binding, so this works before the pager stub is
        // inflated and in HOME mode.
        view?.findViewById<View?>(R.id.inflated_training_viewpager)?.visibility = View.GONE
        view?.findViewById<View?>(R.id.tablayout)?.visibility = View.GONE
    }

    private fun hideCourseAndQuizRecyclerView() {
        recyclerView?.visibility = View.GONE
    }

    override fun displayNoContentError() {
        hideTrainingViewPager()
        hideCourseAndQuizRecyclerView()

        // Shows an error with a support-email button; failures opening the email app, such as no
        // handler, are logged instead of crashing.
        binding.listErrorView.apply {
            setErrorIcon(R.drawable.sad)
            setErrorTitle(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_title))
            setErrorText(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
            setErrorButtonListener(getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text),
                    object : ErrorView.ErrorButtonListener {
                        override fun onErrorButtonClicked() {
                            try {
                                startActivity(IntentUtils.createEmailEmptyContentSupportIntent(context, ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager))
                            }
                            catch (e: Exception) {
                                Timber.e("Could not open email app")
                            }
                        }
                    })
            visibility = View.VISIBLE
        }
    }

    /**
     * Hides both lists without showing the error view, leaving the content area empty.
     */
    override fun displayEmptyChildrenContent() {
        hideTrainingViewPager()
        hideCourseAndQuizRecyclerView()
    }

    override fun displayNoChildrenContentYet() {
        hideTrainingViewPager()
        hideCourseAndQuizRecyclerView()

        // Shows a prompt to add a family member; the button navigates to the main family content,
        // then to the family creation placeholder, in that order.
        binding.listErrorView.apply {
            setErrorIcon(R.drawable.ic_no_children_content_yet)
            setErrorTitle(null as String?)
            setErrorText(com.jaldevan.jaldevan.R.string.family_childrenContent_noChildren_message)
            setErrorButtonListener(getLabel(com.jaldevan.jaldevan.R.string.family_addMemberButton_text),
                    object : ErrorView.ErrorButtonListener {
                        override fun onErrorButtonClicked() {
                            this@DisciplineListFragment.navigateTo(NavigableDestination.Main(false, ContentType.FAMILY))
                            this@DisciplineListFragment.navigateTo(NavigableDestination.FamilyCreatePlaceholder())
                        }
                    })
            visibility = View.VISIBLE
        }
    }

    override fun navigateToDestination(destination: NavigableDestination, item: DisciplineListItem) {
        // With a parent listener, list and chapter destinations that carry a parent category are
        // handed to the listener after marking the item selected. Any other case, such as a null
        // category, falls through to navigateTo.
        if (mListener != null && destination is NavigableDestination.DisciplinesList) {
            if (destination.parentCategory != null) {
                // Reads the adapter through the binding, so in HOME mode no selection is marked.
                val adapter = _binding?.recyclerView?.adapter
                (adapter as? DisciplineListAdapter)?.setCurrentSelection(item)
                mListener?.onDisciplineOpen(destination.parentCategory!!)
                return
            }
        } else if (mListener != null && destination is NavigableDestination.DisciplineChaptersList) {
            if (destination.parentCategory != null) {
                val adapter = _binding?.recyclerView?.adapter
                (adapter as? DisciplineListAdapter)?.setCurrentSelection(item)
                mListener?.onDisciplineOpen(destination.parentCategory!!)
                return
            }
        }

        navigateTo(destination)
    }

    private fun setupTopCoachingIndicators() {
        // The padding is applied inside the composable, so it follows whether coaching indicators
        // are enabled each time it composes: 65dp of top padding when enabled.
        binding.headerComposeView.init {
            if (coachingIndicatorsViewModel.isCoachingIndicatorsEnabled()) {
                binding.appBarContainer.setPadding(0, 65.getAsPx(), 0, 0)
            }
            CoachingIndicatorsV2Layout(model = coachingIndicatorsViewModel)
        }
        // The child fragment is added only once by tag; when it already exists, the app bar
        // background is set to transparent instead.
        if (childFragmentManager.findFragmentByTag("CoachingIndicatorsComposeFragment") == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment_coaching_indicators,
                            CoachingIndicatorsComposeFragment.newInstance(),
                            "CoachingIndicatorsComposeFragment")
                    .commitAllowingStateLoss()
        } else {
            binding.appBarContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
    }

    override fun displayTopButtons(displayRandomQuizButton: Boolean, displaySubscribeButton: Boolean, libraryBookProductVendorId: String?) {
        setupTopComposeComponents(displayRandomQuizButton, displaySubscribeButton, libraryBookProductVendorId)
    }

    /**
     * Each button is optional; the paywall receives the book's product vendor id, which may be
     * null.
     */
    private fun setupTopComposeComponents(displayRandomQuizButton: Boolean, displaySubscribeButton: Boolean, libraryBookProductVendorId: String?) {
        binding.composeViewTopBeforeDisciplines.init {
            Column {
                if (displayRandomQuizButton) {
                    RandomQuizButton(onClick = { this@DisciplineListFragment.openRandomQuizForLibraryBook(null) })
                }
                if (displaySubscribeButton) {
                    SubscribeButton(onClick = { this@DisciplineListFragment.navigateTo(NavigableDestination.NomadPlusPaywallForProduct(libraryBookProductVendorId)) })
                }
            }
        }
    }

    /**
     * The training type is ignored; every call opens the global random exercise.
     */
    override fun openRandomQuizForLibraryBook(trainingType: TrainingType?) {
        this.navigateTo(NavigableDestination.ExerciseRandomGlobal(false))
    }

    override fun displaySearchBar() {
        // Draws a rounded card with a gradient border behind the search bar; tapping the bar opens
        // the search screen.
        binding.composeViewSearchView.init {
            Box {
                Box(modifier = Modifier
                        .padding(12.dp, 16.dp, 12.dp, 14.dp)
                        .offset(y = (-2).dp)
                        .fillMaxWidth()
                        .height(67.dp)
                        .border(2.dp, Brush.verticalGradient(listOf(Color(0xFFF8F7F7), AppTheme.cardBackgroundColor)), RoundedCornerShape(30.dp))
                        .background(color = AppTheme.cardBackgroundColor, shape = RoundedCornerShape(30.dp)))
                ToolbarSearchBar(modifier = Modifier.padding(14.dp, 16.dp, 14.dp, 14.dp),
                        customTitle = stringResource(com.jaldevan.jaldevan.R.string.searchScreen_searchBar_placeholder),
                        shadowElevation = 6.dp,
                        shadowColor = colorShadowElevationLighter,
                        onClicked = { this@DisciplineListFragment.navigateTo(NavigableDestination.Search) })
            }
        }
    }

    /**
     * Loads the fallback banner with corners rounded to the card radius and hides the container if
     * loading fails. It does not make the container visible itself. Taps open the deeplink only
     * when one is given.
     */
    override fun displayAdFallbackTop(bannerUrl: String, deeplink: String?) {
        val viewGroupAd = binding.groupAdTop.layoutAd
        viewGroupAd.apply {
            val adImageView: NomadAdView = findViewById<NomadAdView>(R.id.ad_imageview)!!
            val cornersTransformation = ImageTransformations.roundedCornersTransformation(requireContext().resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.card_radius))
            adImageView.loadWithUrl(bannerUrl, null, null, cornersTransformation, onError = {
                _binding?.groupAdTop?.layoutAd?.visibility = View.GONE
            })
            adImageView.setOnClickListener {
                deeplink?.let { launchUrlIntent(it) }
            }
        }
    }

    override fun displayAdTop(adType: AdType, customAd: INomadAd) {
        try {
            // The click path receives AUTO_PROMO_SALON_VIRTUEL, while tracking uses the incoming
            // adType; tracking fires only once the image has loaded.
            doDisplayAd(binding.groupAdTop.layoutAd, customAd, AdType.AUTO_PROMO_SALON_VIRTUEL) {
                presenter?.trackDisplayAdEvent(adType, customAd)
            }
        } catch (e: Exception) {
            Timber.e("Error displaying top ad")
        }
    }

    private fun doDisplayAd(viewGroupAd: ViewGroup, customAd: INomadAd, adType: AdType, onAdImageReady: (() -> Unit)? = null) {
        // The container is made visible only after a successful load; a failure hides the top ad
        // container, whichever group was passed.
        val adImageView: NomadAdView = viewGroupAd.findViewById<NomadAdView>(R.id.ad_imageview)!!
        adImageView.setAdBannerRounded(customAd, binding.recyclerView.width, onImageLoadedSuccess = {
            onAdImageReady?.invoke()
            viewGroupAd.visibility = View.VISIBLE
        }) { _binding?.groupAdTop?.layoutAd?.visibility = View.GONE }
        // Clicks go through the ad's own performClick before launchAdLink runs.
        adImageView.setOnClickListener { customAd.performClick { launchAdLink(customAd, adType) } }
    }

    override fun launchAdLink(customAd: INomadAd, adsType: AdType) {
        // Passes this fragment as the redirect view and the ad type's apiName to the sponsor
        // redirect helper.
        SponsorsUtils.onSponsorRedirect((ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager), (ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?), customAd, this as IAdRedirectView, adsType.apiName)
    }

    override fun displayCustomerBanner(categoryWithIcon: CategoryWithIcon?) {
        // Nothing happens when the binding is gone or the layout has no customer banner, as in
        // HOME mode.
        _binding?.customerBannerView?.apply {
            visibility = View.VISIBLE
            initForDiscipline(categoryWithIcon)
            setOnClickListener {
                presenter?.onCustomerBannerClicked(categoryWithIcon)
            }
        }
    }

    override fun applyCustomerColor(customerColor: String) {
        // Only a MainActivity host can take the customer color; other hosts ignore it.
        if (activity is MainActivity) {
            (activity as MainActivity).apply {
                changeCustomColorCode(customerColor)
                refreshToolbarColor()
            }
        }
    }

    override fun showSignupMandatoryPage(afterSignup: () -> Unit) {
        // Nothing is launched and no callback is stored when no starting intent exists for the
        // signup destination; otherwise the callback is stored before launching so the result
        // handler can find it.
        AppNavigation.getStartingIntentForDestination(requireContext(), NavigableDestination.ExternalAppForm)?.let { signupIntent ->
            signupIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            afterSignupCallback = afterSignup
            signupActivityResultLauncher.launch(signupIntent)
        }
    }

    override fun refreshFamilyBottomBanner(libraryBookId: String?, memberId: String?) {
        // Rebuilt on each call; phones get the parent-view banner for the given book and member,
        // tablets an empty footer.
        _binding?.footerComposeView?.init {
            if (!TabletUtils.isTablet(requireContext())) {
                AppNavigation.buildComposable(NavigableDestination.LibraryBookContentAsParent(libraryBookId, memberId))
            }
        }
    }

    override fun displayTopCardsForChildrenContent() {
        _binding?.composeViewTopBeforeSwitcher?.init {
            Spacer(Modifier.height(8.dp))
        }
    }

    /**
     * Always true; onAttach passes it to the host to show the search icon.
     */
    override fun displaySearchIcon() = true
    //endregion

    inner class TrainingPagerAdapter(private val context: Context, val list: List<Pair<Category, List<DisciplineListItem>>>) : PagerAdapter() {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount() = list.size

        /**
         * An out-of-range position yields an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence = list.getOrNull(position)?.first?.title ?: ""

        /**
         * Each page gets its own recycler and adapter built like the main list; errors are logged
         * and the page view is still added and returned so the pager stays consistent.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val view = layoutInflater.inflate(R.layout.fragment_recyclerview, collection, false)
            try {
                val itemsList = list.getOrNull(position)?.second ?: emptyList()

                val itemrecyclerView = view.findViewById<View?>(R.id.recycler_view) as? RecyclerView
                itemrecyclerView?.visibility = View.VISIBLE
                val itemRecyclerAdapter = DisciplineListAdapter(presenter as DisciplineListMvp.IPresenter,
                        list.getOrNull(position)?.first?.displayType ?: CategoryDisplayType.DEFAULT,
                        (DisciplineListDisplayMode.MAIN_TAB_REVISIONS == mode))
                itemRecyclerAdapter.setItemList(itemsList)
                // This resets the shared maxColumnCount for each page. The span lookups use each
                // page's own grid span count.
                this@DisciplineListFragment.initRecyclerView(itemrecyclerView, list.getOrNull(position)?.first?.displayType ?: CategoryDisplayType.DEFAULT)
                if (itemsList.isNotEmpty()) {
                    mListener?.onDisciplinesLoadedNotEmpty()
                }
                itemrecyclerView?.adapter = itemRecyclerAdapter
                itemrecyclerView?.let {
                    AnimateUtils.showFadeIn(it)
                    addSpanSpizeLookup(it, itemRecyclerAdapter)
                }
            } catch (e: Exception) {
                Timber.e("Could not instantiate Training page")
            }
            collection.addView(view)
            return view
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            // Pages are plain views, so the object to remove is the view returned by
            // instantiateItem.
            collection.removeView(view as View)
        }

        /**
         * instantiateItem returns the page view itself, so identity comparison matches pages.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj
    }
}
