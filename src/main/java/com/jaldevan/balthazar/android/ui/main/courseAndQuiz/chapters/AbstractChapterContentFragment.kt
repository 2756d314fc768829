/*
 * Base fragment for a chapter screen in an MVP setup. It builds its presenter from services looked
 * up in `ServiceProvider` and inflates a view binding. It then wires five single-column lists,
 * each to an adapter that shares the presenter. The presenter pushes content back through the
 * `display*` methods and asks for navigation through the `open*` and `navigate*` methods. The
 * binding only exists between `onCreateView` and `onDestroyView`. The locked-quiz dialog stores a
 * step number that the dialog's positive button later hands back to the presenter. All adaptive
 * entry-point calls are forwarded to one delegate, which is initialised when the view is created
 * and released when it is destroyed.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.databinding.FragmentChapterContentBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterContentMvp.IPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterContentMvp.IView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveEntryPointFragmentDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveRecommendationsPresenterDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointComponent
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeUIItem
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.jaldevan.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Subclasses inherit all list and section handling and can override
 * `setFamilyBottomContainerBannerPadding` to change how the family footer shifts the content.
 */
abstract class AbstractChapterContentFragment : BaseMvpMainFragment<IPresenter>(), IView, SimpleDialogFragmentListener,
    IAdaptiveEntryPointComponent, IContentScreen {

    /**
     * The adapters stay null until `onViewCreated`, so the `?.` calls on them in the display
     * methods do nothing before then.
     */
    protected var adapterPosts: ChapterContentAdapter? = null
    protected var adapterPostsVideos: ChapterContentAdapter? = null
    protected var adapterQuizzes: ChapterContentAdapter? = null
    protected var adapterAdaptiveRecommendations: ChapterContentAdapter? = null
    protected var adapterSubChapters: SubChapterAdapter? = null

    /**
     * Holds the step just before the locked quiz: a locked quiz at position 3 stores 2.
     * `onPositiveButtonClicked` passes this value to the presenter when the user picks retry.
     */
    protected var quizStepReachedBeforeLocked = 0

    private val adaptiveEntryPointDelegate = AdaptiveEntryPointFragmentDelegate()

    /**
     * The binding is non-null only between `onCreateView` and `onDestroyView`; reading `binding`
     * outside that window throws a NullPointerException.
     */
    protected var _binding: FragmentChapterContentBinding? = null
    protected val binding get() = _binding!!
    /**
     * Both section getters search the view tree on every access and throw if the layout has no
     * view with that id.
     */
    private val sectionEssentials: ChapterContentSectionWithThumbnailsViewGroup get() = binding.root.findViewById<ChapterContentSectionWithThumbnailsViewGroup>(R.id.section_essentials)!!
    private val sectionAnnals: ChapterContentSectionWithThumbnailsViewGroup get() = binding.root.findViewById<ChapterContentSectionWithThumbnailsViewGroup>(R.id.section_annals)!!

    /**
     * Core services are cast to non-null types, so the cast throws if one is missing. Adaptive,
     * challenge and business are optional features cast to nullable types, so the presenter and
     * the recommendations delegate must cope with their absence.
     */
    override fun createPresenter(): IPresenter {
        val libraryBookContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val contentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        val adaptiveService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
        val challengeService = ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
        val synchronizationService = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
        val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        // This delegate receives the possibly-null adaptive and challenge services alongside the
        // core ones it needs for recommendations.
        val recommendedContentPresenterDelegate = AdaptiveRecommendationsPresenterDelegate(adaptiveService, challengeService, libraryBookContentDatasource, appEventsService, libraryService, synchronizationService)
        val quizProgressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService
        val favoriteService = ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService
        val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
        val adaptiveFrontBibleManager = contentLockedManager

        // The content-locked manager fills the presenter's `adaptiveFrontBibleManager` parameter.
        return ChapterContentPresenter(libraryBookContentDatasource, quizProgressionsService, favoriteService, libraryService,
                appEventsService, nomadPlusManager, businessService, adaptiveFrontBibleManager, recommendedContentPresenterDelegate, DebugModeManager.getInstance(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing `false` for attach-to-parent leaves adding the root view to the fragment
        // machinery.
        _binding = FragmentChapterContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adaptive delegate is bound to this fragment before the lists exist; `onDestroyView`
        // releases it.
        initAdaptiveEntryPointComponent(this)
        setHasOptionsMenu(true)

        // Every list adapter gets the presenter, so item clicks in any list reach the same
        // presenter.
        adapterQuizzes = ChapterContentAdapter(presenter)
        adapterPosts = ChapterContentAdapter(presenter)
        adapterPostsVideos = ChapterContentAdapter(presenter)
        adapterAdaptiveRecommendations = ChapterContentAdapter(presenter)
        adapterSubChapters = SubChapterAdapter(presenter)

        // The `!!` cannot fail here because each adapter was assigned just above.
        initRecyclerView(binding.recyclerViewPosts, adapterPosts!!)
        initRecyclerView(binding.recyclerViewQuizzes, adapterQuizzes!!)
        initRecyclerView(binding.recyclerViewPostsVideos, adapterPostsVideos!!)
        initRecyclerView(binding.recyclerViewAdaptiveRecommendations, adapterAdaptiveRecommendations!!)
        initRecyclerView(binding.recyclerViewSubChapters, adapterSubChapters!!)

        // Only the sub-chapter list gets a divider between items.
        binding.recyclerViewSubChapters.addItemDecoration(DividerItemDecoration(requireContext(), com.jaldevan.balthazar.android.R.drawable.divider_20dp))

        NomadPlusPurchaseHandler(requireContext(), this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        releaseAdaptiveEntryPointComponent()
    }

    private fun initRecyclerView(recyclerView: RecyclerView, adapter: BaseListAdapter<*, *>) {
        // A grid with a span count of 1 lays the items out as a plain vertical list.
        val layoutManager = GridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun displayPostsList(posts: List<PostItem>) {
        // A section header always goes at index 0, ahead of the posts. An empty list therefore
        // still shows a header, and `refreshFavoriteButtons` relies on that position.
        val items: MutableList<Any> = mutableListOf(SimpleSectionHeaderItem(ContentType.COURSE))
        items.addAll(posts)
        adapterPosts?.setItemList(items)
        binding.recyclerViewPosts.visibility = View.VISIBLE
    }

    override fun displayPostsVideos(postsVideos: List<PostItem>) {
        val items: MutableList<Any> = mutableListOf(SimpleSectionHeaderItem(ContentType.COURSE_VIDEO))
        items.addAll(postsVideos)
        adapterPostsVideos?.setItemList(items)
        binding.recyclerViewPostsVideos.visibility = View.VISIBLE
    }

    /**
     * The header at index 0 depends on the chapter score. A non-null score such as 0.8 gives a
     * quiz-path header carrying the parent category and that score. A null score gives the simple
     * exercise header.
     */
    override fun displayQuizzes(quizzes: List<QuizItem>, chapterScore: Float?, parentCategory: Category?) {
        val items = ArrayList<Any>()

        // `items.add` returns true, so the `let` block is never null. The elvis branch runs only
        // when `chapterScore` is null.
        chapterScore?.let {
            items.add(QuizChapterPathSectionHeaderItem(parentCategory, chapterScore))
        } ?: items.add(SimpleSectionHeaderItem(ContentType.EXERCISE))

        items.addAll(quizzes)
        adapterQuizzes?.setItemList(items)
        binding.recyclerViewQuizzes.visibility = View.VISIBLE
    }

    /**
     * Any exception while building or showing the dialog, such as a null activity hitting `!!`, is
     * logged. The dialog is then not shown.
     */
    override fun displayQuizLockedDialog(position: Int, quizType: ContentType?, displayRetryPreviousQuizButton: Boolean, isInStarsQuizzesPath: Boolean) {
        try {
            // Stars-path quizzes explain that the previous quiz unlocks them. Other quizzes state
            // the minimum score, formatted for display, needed to unlock a secondary quiz.
            val descriptionLabel = if (isInStarsQuizzesPath) getLabel(R.string.courseAndQuiz_quizResult_popupSecondaryQuizNotUnlockedByPreviousQuiz_text)
            else getLabel(R.string.courseAndQuiz_quizResult_popupSecondaryQuizNotUnlocked_text, FlavorUtils.getDisplayScore(FlavorUtils.getMinScoreToUnlockSecondaryQuiz()))
            quizStepReachedBeforeLocked = position - 1
            // The positive (retry) button label is only supplied when retry is allowed; otherwise
            // it is null and only the cancel label is given. Request code 101 is ignored by
            // `onPositiveButtonClicked`.
            val dialogFragment = SimpleDialogFragment.newInstance(getLabel(R.string.courseAndQuizDisciplineListScreen_no_content_error_title), descriptionLabel, if (displayRetryPreviousQuizButton) getLabel(R.string.courseAndQuiz_quizResult_restart_button_text) else null, getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button), 101)
            dialogFragment.show(activity?.supportFragmentManager!!, "dialog")

            if (displayRetryPreviousQuizButton) {
                // The target fragment is set only when the retry button is offered.
                dialogFragment.setTargetFragment(this, 1)
            }
        } catch (e: Exception) {
            Timber.e("Could not display Quiz lock popup")
        }
    }

    /**
     * Sends the step saved by `displayQuizLockedDialog` so the presenter can reopen the earlier
     * quiz.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        presenter?.onRetryButtonToAccessSecondaryQuizClicked(quizStepReachedBeforeLocked)
    }

    /**
     * An empty list returns early and leaves the section's visibility as the layout set it.
     * Tapping an item forwards that item's category to the presenter.
     */
    override fun displayEssentials(sectionTitle: String?, essentials: List<ContentWithThumbnailItem>) {
        if (essentials.isNotEmpty()) {
            sectionEssentials.visibility = View.VISIBLE
            sectionEssentials.init(sectionTitle, essentials) {
                presenter.onEssentialOrAnnalClicked(it.category)
            }
        }
    }

    /**
     * Same rules as `displayEssentials`, applied to the annals section.
     */
    override fun displayAnnals(sectionTitle: String?, annals: List<ContentWithThumbnailItem>) {
        if (annals.isNotEmpty()) {
            sectionAnnals.visibility = View.VISIBLE
            sectionAnnals.init(sectionTitle, annals) {
                presenter.onEssentialOrAnnalClicked(it.category)
            }
        }
    }

    /**
     * The resulting order is header, then the optional best challenge, then the recommended
     * chapters in the order given, then the optional best essential.
     */
    override fun displayAdaptiveRecommendations(topBestNextStepsRecommended: List<BestChapterRecommended>, bestEssential: BestEssentialRecommended?, bestChallengeRecommended: BestChallengeRecommended?) {
        val items: MutableList<Any> = mutableListOf(SimpleSectionHeaderItem(ContentType.ADAPTIVE))

        bestChallengeRecommended?.let {
            items.add(it)
        }

        items.addAll(topBestNextStepsRecommended)

        bestEssential?.let {
            items.add(it)
        }

        adapterAdaptiveRecommendations?.setItemList(items)
        binding.recyclerViewAdaptiveRecommendations.visibility = View.VISIBLE
    }

    /**
     * Each pair is a sub-chapter category with its child items; the sub-chapter adapter lays these
     * out.
     */
    override fun displaySubChapters(subChaptersWithChildren: List<Pair<Category, List<Any>>>) {
        adapterSubChapters?.setItemList(subChaptersWithChildren)
        binding.recyclerViewSubChapters.visibility = View.VISIBLE
    }

    /**
     * The quiz mode is passed by its enum name rather than as the enum value.
     */
    override fun displayRetryOptionsDialog(quizMode: QuizMode, chapterCategory: Category?, quizType: ContentType) {
        navigateTo(NavigableDestination.QuizRetry(quizMode.name, chapterCategory, quizType))
    }

    /**
     * In the four content adapters only position 0, the section header, is rebound, because that
     * is where the favorite button sits. The `itemCount` check avoids notifying a position that
     * does not exist.
     */
    override fun refreshFavoriteButtons() {
        adapterPosts?.let {
            if (it.itemCount > 0) {
                it.notifyItemChanged(0)
            }
        }
        adapterPostsVideos?.let {
            if (it.itemCount > 0) {
                it.notifyItemChanged(0)
            }
        }
        adapterQuizzes?.let {
            if (it.itemCount > 0) {
                it.notifyItemChanged(0)
            }
        }
        adapterAdaptiveRecommendations?.let {
            if (it.itemCount > 0) {
                it.notifyItemChanged(0)
            }
        }
        // The sub-chapter adapter has its own favorite refresh instead of rebinding a single row.
        adapterSubChapters?.let {
            if (it.itemCount > 0) {
                it.refreshFavoritesStatus()
            }
        }
    }

    /**
     * The `exam` flag selects the exam destination, which takes no quiz type, instead of the
     * regular quiz.
     */
    override fun openQuizPage(quizType: ContentType, chapterCategory: Category?, exam: Boolean) {
        if (!exam) {
            navigateTo(NavigableDestination.Quiz(chapterCategory, quizType))
        } else {
            navigateTo(NavigableDestination.QuizExam(chapterCategory))
        }
    }

    /**
     * Mirrors `openQuizPage`: the exam flag picks the exam results screen, which takes no quiz
     * type.
     */
    override fun openQuizResultsPage(chapterCategory: Category?, quizType: ContentType?, exam: Boolean) {
        if (exam) {
            navigateTo(NavigableDestination.QuizExamResults(chapterCategory))
        } else {
            navigateTo(NavigableDestination.QuizResults( chapterCategory, quizType))
        }
    }

    override fun openQuizChapterResultPage(chapterCategory: Category) {
        navigateTo(NavigableDestination.QuizChapterResults(chapterCategory))
    }

    /**
     * A null destination is ignored.
     */
    override fun navigateToDestination(destination: NavigableDestination?) {
        destination?.let { navigateTo(it) }
    }

    /**
     * The position and item are not used; the whole sub-chapter list is rebound.
     */
    override fun onPDFDownloaded(position: Int, practiceItem: PracticeUIItem) {
        adapterSubChapters?.notifyDataSetChanged()
    }

    override fun displayCustomerBanner(categoryWithIcon: CategoryWithIcon?) {
        // This method reads `_binding` through `?.` instead of `binding`, so after `onDestroyView`
        // it does nothing instead of throwing.
        _binding?.customerBannerView?.let { customerBannerView ->
            customerBannerView.visibility = View.VISIBLE
            customerBannerView.initForDiscipline(categoryWithIcon)
            customerBannerView.setOnClickListener {
                presenter?.onCustomerBannerClicked(categoryWithIcon)
            }
        }
    }

    /**
     * Bottom padding is added only when a library book id is present. The footer composable is set
     * up in every case, even for a null or empty id.
     */
    override fun refreshFamilyBottomBanner(libraryBookId: String?, memberId: String?) {
        if (!libraryBookId.isNullOrEmpty()) {
            setFamilyBottomContainerBannerPadding()
        }

        binding.footerComposeView.init {
            AppNavigation.buildComposable(NavigableDestination.LibraryBookContentAsParent(
                libraryBookId,
                memberId
            ))
        }
    }

    /**
     * Keeps the left, top and right padding and sets the bottom to 60 converted by `getAsPx`, so
     * content is not hidden behind the family footer.
     */
    open fun setFamilyBottomContainerBannerPadding() {
        binding.container.setPadding(
            binding.container.paddingLeft, binding.container.paddingTop,
            binding.container.paddingRight, getAsPx(60)
        )
    }

    /**
     * This and the following adaptive entry-point methods forward directly to
     * `adaptiveEntryPointDelegate`, which holds the fragment given in
     * `initAdaptiveEntryPointComponent`.
     */
    override fun displayAdaptiveLockedPopin(category: Category, recommendedContentId: String) {
        adaptiveEntryPointDelegate.displayAdaptiveLockedPopin(category, recommendedContentId)
    }

    override fun initAdaptiveEntryPointComponent(fragment: Fragment) {
        adaptiveEntryPointDelegate.initAdaptiveEntryPointComponent(fragment)
    }

    override fun onDownloadLibraryBookFailed() {
        adaptiveEntryPointDelegate.onDownloadLibraryBookFailed()
    }

    /**
     * Cancelling the locked-quiz dialog needs no handling.
     */
    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {}

    override fun openChallenge(challengeId: String) {
        adaptiveEntryPointDelegate.openChallenge(challengeId)
    }

    override fun releaseAdaptiveEntryPointComponent() {
        adaptiveEntryPointDelegate.releaseAdaptiveEntryPointComponent()
    }

    /**
     * Progress is a percentage that the delegate shows in its synchronization dialog.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        adaptiveEntryPointDelegate.setSynchronizationDialogProgress(progressPercentage)
    }

    override fun toggleSynchronizationDialog(show: Boolean) {
        adaptiveEntryPointDelegate.toggleSynchronizationDialog(show)
    }
}
