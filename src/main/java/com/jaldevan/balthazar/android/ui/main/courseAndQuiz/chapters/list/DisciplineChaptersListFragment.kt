/*
 * Shows one discipline's chapters as collapsible sections in a RecyclerView, acting as the view
 * half of an MVP pair whose presenter is built from services taken from ServiceProvider. On every
 * resume it asks the presenter to load chapters using whichever argument the factory stored,
 * unless a one-shot flag set before opening annal, essential or locked PDF content says to refresh
 * only media state. The presenter answers through the display and open callbacks. displayList
 * rebuilds all sections, remembers the first essentials/annals section and, after layout, offers a
 * scroll-to-essentials button plus queued tips when that section isn't fully on screen.
 * Per-section expanded states live in a map that outlasts each rebuild, and the view binding is
 * usable only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentCourseChapterListSectionedBinding
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.utils.TipkitXML
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ContentWithThumbnailItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCGUDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCGUDialogFragmentListener
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class DisciplineChaptersListFragment : BaseMvpMainFragment<DisciplineChaptersListMvp.IPresenter>(), DisciplineChaptersListMvp.IView, IContentScreen {

    companion object {
        /**
         * Public key for the title argument; the category and id keys are inline literals, so
         * doRefreshData must use exactly the same strings as these factories.
         */
        const val EXTRA_CATEGORY_TITLE = "EXTRA_CATEGORY_TITLE"

        /**
         * Each factory stores exactly one argument. A null category still stores a null
         * Parcelable, so doRefreshData falls through to the id and title keys, which are absent,
         * and nothing is loaded.
         */
        fun newInstance(disciplineCategory: Category?): DisciplineChaptersListFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", disciplineCategory)
            val f = DisciplineChaptersListFragment()
            f.setArguments(args)
            return f
        }

        fun newInstanceByDisciplineId(disciplineId: String?): DisciplineChaptersListFragment {
            val args = Bundle()
            args.putString("EXTRA_ID", disciplineId)
            val f = DisciplineChaptersListFragment()
            f.setArguments(args)
            return f
        }

        fun newInstanceByDisciplineTitle(disciplineTitle: String?): DisciplineChaptersListFragment {
            val args = Bundle()
            args.putString(EXTRA_CATEGORY_TITLE, disciplineTitle)
            val f = DisciplineChaptersListFragment()
            f.setArguments(args)
            return f
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window, which is why displayCustomerBanner reads this field directly.
     */
    private var _binding: FragmentCourseChapterListSectionedBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in initRecyclerView; every use goes through a safe call, so calls made before the
     * view exists do nothing.
     */
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * One-shot flag: set by navigateToDestination for annal, essential or locked PDF destinations,
     * then read and reset by the next onResume.
     */
    private var doNotReloadChaptersListOnResume = false
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Gates both remembering the essentials/annals section in displayList and showing the scroll
     * button.
     */
    private var isAnchorEssentialsEnabled = false
    /**
     * First essentials/annals section of the latest displayList call, or null when that list had
     * none; used to find its adapter position.
     */
    private var sectionEssentialsOrAnnals: ExpandableChapterListSection? = null
    /**
     * Keyed by category id(), this map lives as long as the fragment, and any stored value
     * replaces the default expansion in the next displayList.
     */
    private val expandedSectionStates = mutableMapOf<String, Boolean>()

    /**
     * Core services are cast to non-null types, so a missing core service makes the cast throw;
     * business and ranking are optional and reach the presenter as null when the feature is
     * absent.
     */
    override fun createPresenter(): DisciplineChaptersListMvp.IPresenter {
        val contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val quizService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService
        val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
        val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        val nomadPlusService = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val contentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        val rankingService = ServiceProvider.getOptionalFeatureService(FeatureOptional.RANKING) as IRankingService?
        return DisciplineChaptersListPresenter(
            contentDatasource,
            quizService,
            businessService,
            libraryService,
            nomadPlusService,
            userSessionManager,
            contentLockedManager,
            appEventsService,
            rankingService,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentCourseChapterListSectionedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Feature flag for the scroll-to-essentials anchor
        isAnchorEssentialsEnabled = true
        initRecyclerView()
        NomadPlusPurchaseHandler(requireContext(), this)
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before anything else, so only the first resume after such a navigation
        // skips the full reload.
        if (doNotReloadChaptersListOnResume) {
            doNotReloadChaptersListOnResume = false
            presenter?.reloadEssentialsAnnalsMediaFilesState(); // if already on screen (and open flow media shared from the chapter) => no reload data
        } else {
            doRefreshData()
        }
        // Runs on every resume whichever branch ran above; the adaptive service is optional, so
        // its history clear is skipped when the feature is absent.
        AdaptiveSessionNavigationHelper.resetQuizFinishedInAllChapterPathSession()

        AdaptiveSessionNavigationHelper.clearAdaptiveSessionId()
        (ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?)?.clearAdaptiveHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the discipline recorded by displayList so it doesn't outlive this fragment.
        SharedSessionBundle.setTempDisciplineOpened(null)
    }

    /**
     * Tries the category first, then the id, then the title. A fragment made by
     * newInstanceByDisciplineTitle therefore loads by title only because the other two keys are
     * missing.
     */
    private fun doRefreshData() {
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.let { disciplineCategory ->
            presenter?.loadDisciplineChapters(disciplineCategory)
        } ?: arguments?.getString("EXTRA_ID")?.let { disciplineCategoryId ->
            presenter?.loadDisciplineChaptersById(disciplineCategoryId)
        } ?: arguments?.getString(EXTRA_CATEGORY_TITLE)?.let { disciplineTitle ->
            presenter?.loadDisciplineChaptersByTitle(disciplineTitle)
        }
    }

    private fun initRecyclerView() {
        adapter = SectionedRecyclerViewAdapter()
        // Kept in a field because scrolling with an offset and reading the last fully visible
        // position need the LinearLayoutManager API.
        layoutManager = LinearLayoutManager(context)
        // Added once per view, since initRecyclerView runs only from onViewCreated; calling it
        // again would stack decorations.
        binding.courseChapterListRecyclerview.addItemDecoration(
            ListPaddingDecoration(requireContext(), 0, resources.getDimensionPixelSize(R.dimen.spacing_small))
        )
        binding.courseChapterListRecyclerview.setLayoutManager(layoutManager)
        binding.courseChapterListRecyclerview.adapter = adapter
    }

    override fun toggleLoading(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        binding.listProgressbar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun displayDailyQuiz(disciplineTitle: String?) {
        // The label is a fixed resource; what the click does is decided by the presenter, which
        // may call back openDailyQuiz.
        binding.btnQuiz.text = getLabel(
            requireContext(),
            R.string.courseAndQuiz_courseChapterListScreen_quizOfDay_text
        )
        binding.btnQuiz.visibility = View.VISIBLE
        binding.btnQuiz.setOnClickListener {
            presenter?.onQuizOfTheDayButtonClicked()
        }
    }

    /**
     * Called only from the posted check in isButtonScrollToEssentialsNeeded. Both tips are queued
     * even when the anchor flag is off, and a null discipline title becomes an empty string in
     * their text.
     */
    private fun displayScrollToEssentialsButton(disciplineCategory: Category) {
        if (isAnchorEssentialsEnabled) {
            binding.btnScrolltoEssentials.visibility = View.VISIBLE
            binding.btnScrolltoEssentials.setOnClickListener {
                scrollToEssentials()
            }
        }

        TipkitManager.addTipkitXMLToQueue(
            TipkitXML(
                id = TipkitID.TIP_DAILY_QUIZ_DISCIPLINE,
                anchor = binding.btnQuiz,
                title = getLabel(requireContext(), R.string.tip_chapters_dailyQuiz_title, disciplineCategory.title ?: ""),
                message = getLabel(requireContext(), R.string.tip_chapters_dailyQuiz_description, disciplineCategory.title ?: ""),
                iconResId = com.jaldevan.balthazar.android.R.drawable.ic_tipkit_dailyquiz_discipline
            )
        )

        TipkitManager.addTipkitXMLToQueue(
            TipkitXML(
                id = TipkitID.TIP_PREMIUM_ESSENTIALS,
                anchor = binding.btnScrolltoEssentials,
                title = getLabel(requireContext(), R.string.tip_chapters_premium_title),
                message = getLabel(requireContext(), R.string.tip_chapters_premium_description),
                iconResId = com.jaldevan.balthazar.android.R.drawable.ic_tipkit_essentials
            )
        )

        TipkitManager.startTipkitsDisplayForScreen(requireContext(), this, 1000L)
    }

    /**
     * Does nothing when no section was remembered or its position is -1. The posted scroll puts
     * the section's first item 100 dp below the list top, and the catch logs failures such as
     * requireContext throwing if the fragment is detached when the delayed runnable runs.
     */
    private fun scrollToEssentials() {
        sectionEssentialsOrAnnals?.let {
            val position = getSectionEssentialsPosition()
            if (position >= 0) {
                binding.courseChapterListRecyclerview.postDelayed({
                    try {
                        layoutManager?.scrollToPositionWithOffset(position, UIUtils.dpToPx(requireContext(), 100))
                    } catch (e: Exception) {
                        Timber.e("Could not scroll to position")
                    }
                }, 200)
            }
        }
    }

    override fun openDailyQuiz(disciplineCategory: Category?) {
        this.navigateTo(NavigableDestination.QuizRandomDiscipline(disciplineCategory))
    }

    /**
     * Sends the user to the home screen and closes the host activity; no retry is attempted.
     */
    override fun displayDisciplineNotFoundError() {
        startActivity(MainActivity.getHomeStartingIntent(requireContext()))
        activity?.finish()
    }

    override fun displayDisciplineTitle(title: String?) {
        // Only this host activity gets the title; other hosts ignore it, and a null title becomes
        // an empty string.
        if (activity is DisciplineChaptersListActivity) {
            (activity as DisciplineChaptersListActivity).setupToolbar(title.orEmpty())
        }
    }

    /**
     * Builds one section per map entry, in the map's iteration order, and sets the shared
     * discipline. It may also trigger the scroll-button check, so the presenter can call it
     * repeatedly to rebuild everything.
     */
    override fun displayList(
        itemsMap: Map<Category, List<ChapterListItem>>,
        disciplineCategory: Category,
        hasPremiumContentToBuy: Boolean,
        subDisciplineSectionWithEssentialsMap: Map<Category, List<ContentWithThumbnailItem>>?,
        isParentInChildLibraryBook: Boolean,
    ) {
        // Clearing first keeps repeated calls from appending duplicate sections.
        adapter?.removeAllSections()

        // Local candidate that shadows the field; it is assigned to the field after the loop, so a
        // list without such a section resets the field to null.
        var sectionEssentialsOrAnnals: ExpandableChapterListSection? = null

        for ((category, items) in itemsMap) {
            // Extra, annals and essentials sections are collapsed by default
            val isExtraCategory = ((ContentType.EXTRA == category.contentType || CategoryHighlighTag.EXTRA == category.highlightTag) && disciplineCategory.id != category.id) || category.isSubDisciplineAnnals() || category.isSubDisciplineEssentials()
            val isEssentialsOrAnnals = isSectionEssentialsOrAnnals(category, items)
            // A stored state wins over the default. If the annals section was stored as true, it
            // opens expanded; with no entry, the default is simply not isExtraCategory.
            val isSectionExpandable = expandedSectionStates[category.id()] ?: !isExtraCategory
            val isParentDiscipline = disciplineCategory.id() == category.id()
            // presenter!! throws if the presenter is null when the list arrives.
            val section = ExpandableChapterListSection(sectionCategory = category,
                list = items,
                isSectionForDirectChaptersInDiscipline = isParentDiscipline,
                expandedSectionStates = expandedSectionStates,
                expandedDefault = isSectionExpandable,
                presenter = presenter!!,
                adapter = adapter,
                displayNomadPlusPremiumContentIndicator = FlavorUtils.isAppUnique() && isEssentialsOrAnnals && hasPremiumContentToBuy,
                sectionEssentials = subDisciplineSectionWithEssentialsMap?.get(category))
            adapter?.addSection(section)
            // Only the first matching section is kept; later essentials or annals sections are
            // never scroll targets.
            if (isEssentialsOrAnnals && isAnchorEssentialsEnabled && sectionEssentialsOrAnnals == null) {
                sectionEssentialsOrAnnals = section
            }
        }

        this.sectionEssentialsOrAnnals = sectionEssentialsOrAnnals
        adapter?.notifyDataSetChanged()

        // Shared so other screens can read the open discipline; onDestroy sets it back to null.
        SharedSessionBundle.setTempDisciplineOpened(disciplineCategory)

        // Inside a child library book, neither the scroll button nor the tips are set up.
        if (!isParentInChildLibraryBook) {
            isButtonScrollToEssentialsNeeded(disciplineCategory)
        }
    }

    /**
     * Posted so it runs after the new sections are laid out. For example, with the section at
     * position 12 and the last fully visible item at 7, 7 <= 12 and the button is shown; with the
     * section at 3 and item 9 fully visible, it isn't. When nothing is fully visible, the layout
     * manager returns -1, which also shows the button.
     */
    private fun isButtonScrollToEssentialsNeeded(disciplineCategory: Category) {
        if (isAnchorEssentialsEnabled && sectionEssentialsOrAnnals != null) {
            binding.courseChapterListRecyclerview.post {
                try {
                    val sectionEssentialsOrAnnalsPosition = getSectionEssentialsPosition()
                    if (sectionEssentialsOrAnnalsPosition >= 0) {
                        val lastVisibleItemPosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 1000
                        if (lastVisibleItemPosition <= sectionEssentialsOrAnnalsPosition) {
                            displayScrollToEssentialsButton(disciplineCategory)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Error checking essentials visibility")
                }
            }
        }
    }

    /**
     * Adapter position of the remembered section's first item. It returns -1 when there is no
     * section or adapter, or when the lookup throws; the exception is logged rather than rethrown.
     */
    private fun getSectionEssentialsPosition(): Int {
        try {
            return sectionEssentialsOrAnnals?.let {
                adapter?.getPositionInAdapter(it, 0) ?: -1
            } ?: -1
        } catch (e: Exception) {
            Timber.e("Error retrieve section Essentials/Annals position")
        }
        return -1
    }

    /**
     * True when either the category itself or any child has the essentials or annals type. With an
     * empty child list, only the category checks can make it true.
     */
    private fun isSectionEssentialsOrAnnals(category: Category, children: List<ChapterListItem>): Boolean {
        return (category.isSubDisciplineEssentials() ||
                children.any { it.category.contentType == ContentType.ESSENTIAL } ||
                category.isSubDisciplineAnnals() ||
                children.any { it.category.contentType == ContentType.ANNALS })
    }

    override fun refreshList() {
        // Redraws the existing sections without rebuilding them, so expansion and the remembered
        // essentials section stay as they are.
        adapter?.notifyDataSetChanged()
    }

    override fun displayCustomerRanking(rankDisplay: String, description: String) {
        binding.customerRanking.setValue(rankDisplay)
        binding.customerRanking.setDescription(description)
        binding.customerRanking.visibility = View.VISIBLE
        binding.customerRanking.setOnClickListener {
            presenter?.onCustomerRankingClicked()
        }
    }

    override fun displayCustomerRankingLoading() {
        // Shows the component without touching its text, so whatever value and description it
        // already held remain visible.
        binding.customerRanking.visibility = View.VISIBLE
    }

    override fun displayCustomerRankingUnavailable() {
        val customerRankingComponent = binding.customerRanking
        // Placeholder value, with a localized error as the description.
        customerRankingComponent.setValue(" — ")
        customerRankingComponent.setDescription(getLabel(customerRankingComponent.context, R.string.courseAndQuiz_customerView_ranking_errorMessage))
        customerRankingComponent.visibility = View.VISIBLE
    }

    override fun openCustomerRanking(customerRankingType: String?, customerSponsorId: String?) {
        this.navigateTo(NavigableDestination.RankingCustomer(customerRankingType, customerSponsorId, AppThemeManager.getColorCodeForContext(requireContext())))
    }

    override fun displayMinScoreDialogToUnlockNextChapter(minScoreToUnlockSecondaryQuiz: Float, chapterTotalQuestionsCount: Int) {
        // Turns a percentage into a question count. For example, 60% of 20 questions gives
        // 60/100*20 = 12; 75% of 10 gives 7.5, which toInt truncates to 7.
        val popInDescription =  getLabel(
            requireContext(),
            R.string.concoursAvenir_courseAndQuiz_courseChapterListScreen_popupNextQuizNotUnlocked_text,
            (minScoreToUnlockSecondaryQuiz/100f*chapterTotalQuestionsCount).toInt()
        )

        SimpleDialogFragment.newInstance(
            null,
            popInDescription
        ).show(requireFragmentManager(), "SimpleDialogFragment")
    }

    override fun displayCustomerBanner(disciplineCategoryWithIcon: CategoryWithIcon?) {
        // Reads the nullable binding, so a call arriving after onDestroyView is silently ignored
        // instead of throwing.
        _binding?.customerBannerView?.let {
            it.visibility = View.VISIBLE
            it.initForDiscipline(disciplineCategoryWithIcon)
            it.setOnClickListener {
                presenter?.onCustomerBannerClicked(disciplineCategoryWithIcon)
            }
        }
    }

    /**
     * After the CGU is validated, the presenter reloads customer info. commitAllowingStateLoss
     * keeps the commit from throwing after state is saved, at the cost of the transaction possibly
     * not being restored.
     */
    override fun displayCustomerCGUPopin(forDisciplineId: String?) {
        val listener = object : CustomerCGUDialogFragmentListener {
            override fun onCGUValidated() {
                presenter?.reloadCustomerInfo()
            }
        }
        activity?.supportFragmentManager?.beginTransaction()?.replace(
            com.jaldevan.balthazar.android.R.id.container_fragment_compose_dialog,
            CustomerCGUDialogFragment.newInstance(forDisciplineId).apply { this.listener = listener },
            "CustomerCGUDialogFragment"
        )?.commitAllowingStateLoss()
    }

    override fun displaySpecialQuizButton(title: String?) {
        binding.btnQuizWeekly.visibility = View.VISIBLE
        binding.btnQuizWeekly.text = title
        binding.btnQuizWeekly.setOnClickListener {
            presenter?.onSpecialQuizButtonClicked()
        }
    }

    override fun openQuizPage(disciplineCategory: Category) {
        this.navigateTo(NavigableDestination.Quiz(disciplineCategory, null))
    }

    override fun navigateToDestination(destination: NavigableDestination) {
        // These two destinations set the flag, so returning from them refreshes only media state
        // instead of reloading the whole list.
        if (destination is NavigableDestination.AnnalOrEssentialContent || destination is NavigableDestination.LockedPDF) {
            doNotReloadChaptersListOnResume = true
        }
        this.navigateTo(destination)
    }

	/**
	 * The list is redrawn first so rows reflect the failed download. The message then depends on
	 * connectivity: offline shows the no-internet text, otherwise a generic download error. Any
	 * exception, for example from requireContext on a detached fragment, is logged.
	 */
	override fun displayPDFDownloadError() {
		adapter?.notifyDataSetChanged()
		try {
            val isOnline = ConnectivityUtils.isOnline(context)
            if (!isOnline) {
                SimpleDialogFragment.newInstance(
                    getLabel(requireContext(),R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text)
                ).show(requireFragmentManager(), "SimpleDialogFragment")
            } else {
                SimpleDialogFragment.newInstance(
                    getLabel(
                        requireContext(),
                        R.string.training_annals_annalsContentScreen_subject_download_error_android_text
                    )
                ).show(requireFragmentManager(), "SimpleDialogFragment")
            }
		} catch (e: Exception) {
			Timber.e("Could not display Media Download error popin");
		}
	}

	/**
	 * Redraws every row rather than only the one at the given position.
	 */
	override fun onChapterWithPostRefreshed(position: Int) {
		adapter?.notifyDataSetChanged()
	}

	/**
	 * Redraws every row so the downloaded item's state shows; the item itself isn't read here.
	 */
	override fun onPDFDownloaded(position: Int, item: ChapterListItem) {
		adapter?.notifyDataSetChanged()
	}

    override fun refreshFamilyBottomBanner(libraryBookId: String?, memberId: String?) {
		// Extra bottom padding of 60, converted by getAsPx, is applied only for a non-empty
		// library book id, keeping the other three paddings unchanged; the footer content below is
		// set in every case, even with a null id.
		if (libraryBookId?.isNotEmpty() == true) {
			binding.courseChapterListRecyclerview.setPadding(binding.courseChapterListRecyclerview.paddingLeft, binding.courseChapterListRecyclerview.paddingTop, binding.courseChapterListRecyclerview.paddingRight, getAsPx(60))
		}
	    binding.footerComposeView.init {
            AppNavigation.buildComposable(
                destination = NavigableDestination.LibraryBookContentAsParent(libraryBookId = libraryBookId, memberId = memberId)
            )
        }
	}
}
