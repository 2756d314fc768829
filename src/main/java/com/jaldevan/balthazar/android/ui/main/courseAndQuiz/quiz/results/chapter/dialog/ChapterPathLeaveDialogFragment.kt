/*
 * Shows a full-window dialog confirming that the user is leaving a chapter path, with adaptive
 * recommendations listed below. createPresenter builds the recommendations delegate and the
 * ChapterPathLeavePresenter from shared services. onViewCreated binds the views, shows a progress
 * indicator and asks the presenter to load data for the category passed in through arguments. The
 * presenter then calls back to fill in recommendations and level tabs, reveal the quit button, or
 * close the dialog or the whole activity. The delegated adaptive entry-point component is
 * initialised in onCreateView and released in onDestroyView, so every use in between sees it live.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestLevelRecommendations
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterContentAdaptiveRecommendationViewHolder
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveEntryPointFragmentDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveIRTLevelTabsViewGroup
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveRecommendationsPresenterDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointComponent
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import timber.log.Timber
import com.jaldevan.jaldevan.R as StringsR

class ChapterPathLeaveDialogFragment : MvpDialogFragment<ChapterPathLeaveMvp.IPresenter>(),
    ChapterPathLeaveMvp.IView,
    IAdaptiveEntryPointComponent by AdaptiveEntryPointFragmentDelegate() {

    /**
     * View references stay null until onViewCreated binds them, so presenter callbacks arriving
     * earlier or after teardown fall through the safe calls and do nothing.
     */
    private var btnQuit: TextView? = null
    private var progress: View? = null

    private var txtDescription: TextView? = null
    private var btnAdaptive: TextView? = null

    private var txtAdaptiveIntro: TextView? = null
    private var tabsLevels: AdaptiveIRTLevelTabsViewGroup? = null
    private var recyclerViewAdaptive: RecyclerView? = null
    private var adapterAdaptiveRecommendations: AdaptiveRecommendationsAdapter? = null

    companion object {

        /**
         * Bundle key under which newInstance stores the chapter category and onViewCreated reads
         * it back.
         */
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"


        /**
         * A null category is still stored, and onViewCreated then passes null on to loadData.
         */
        fun newInstance(chapterCategory: Category?): ChapterPathLeaveDialogFragment {
            val fragment = ChapterPathLeaveDialogFragment()

            val args = Bundle()
            args.putParcelable(EXTRA_CATEGORY, chapterCategory)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Core services are cast to non-null types, so a null result from getCoreService would make
     * the cast throw. The adaptive and challenge features are optional and cast to nullable types,
     * so the delegate must cope when either one is absent.
     */
    override fun createPresenter(): ChapterPathLeaveMvp.IPresenter {
        val context = requireContext()
        val libraryBookContentService: ILibraryBookContentDatasource = ServiceProvider.getCoreService(
            FeatureCore.LIBRARY_BOOK_CONTENT
        ) as ILibraryBookContentDatasource
        val contentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        val adaptiveService: IAdaptiveService? =
            ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
        val challengeService: IChallengeService? =
            ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as IChallengeService?
        val syncService: SynchronizationService = ServiceProvider.getCoreService(
            FeatureCore.SYNCHRONIZATION
        ) as SynchronizationService
        val libService: LibraryService = ServiceProvider.getCoreService(
            FeatureCore.LIBRARY
        ) as LibraryService
        val appEvents: AppEventsService =
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService

        val adaptiveRecommendationsDelegate = AdaptiveRecommendationsPresenterDelegate(
            adaptiveService, challengeService, libraryBookContentService,
            appEvents, libService, syncService
        )

        // The library content service is given both to the recommendations delegate and to the
        // presenter directly.
        return ChapterPathLeavePresenter(adaptiveRecommendationsDelegate, libraryBookContentService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The entry-point component is set up before the view exists, and onDestroyView releases
        // it.
        initAdaptiveEntryPointComponent(this)
        // Inflates through the activity's inflater with no parent, so the result is null when the
        // fragment is detached. The window size is set later, in onStart.
        return activity?.layoutInflater?.inflate(R.layout.dialog_chapter_path_leave, null, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        btnQuit = v.findViewById(R.id.btn_quit)
        btnAdaptive = v.findViewById(R.id.btn_adaptive)
        txtDescription = v.findViewById(R.id.txt_description)
        txtAdaptiveIntro = v.findViewById(R.id.txt_adaptive_intro)
        tabsLevels = v.findViewById(R.id.adaptive_levels_tabs)
        progress = v.findViewById(R.id.progress)

        // The adapter keeps the presenter as the IAdaptiveEntryPointPresenter that each
        // recommendation view holder receives.
        adapterAdaptiveRecommendations = AdaptiveRecommendationsAdapter(presenter)
        recyclerViewAdaptive = v.findViewById(R.id.recycler_view_adaptive_recommendations)

        recyclerViewAdaptive?.layoutManager = LinearLayoutManager(context)
        recyclerViewAdaptive?.adapter = adapterAdaptiveRecommendations

        // The close button dismisses directly without telling the presenter, while quit goes
        // through onQuitButtonClicked.
        v.findViewById<View>(R.id.btn_close)?.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
        btnQuit?.setOnClickListener {
            presenter?.onQuitButtonClicked()
        }
        dialog?.setCanceledOnTouchOutside(true)
        // The progress indicator stays visible until the presenter calls displayButtonQuit.
        progress?.visibility = View.VISIBLE
        // Passes null to loadData when arguments are missing or hold no category.
        presenter?.loadData(arguments?.getParcelable(EXTRA_CATEGORY))
    }

    /**
     * The dialog's window exists by onStart. A transparent background and match-parent size let
     * the layout draw the whole window itself.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including the one before dismissal, so the presenter hears about
        // both pausing and closing through this one call.
        presenter?.onPageWithAdaptivePausedOrClosed()
    }

    /**
     * Finishes the host activity and then dismisses the dialog. Any exception is only logged, so
     * the caller never sees a failure.
     */
    override fun closePage() {
        try {
            activity?.finish()
            // dismissAllowingStateLoss still dismisses after the host's state has been saved,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Timber.e("Error closing activity & dialog")
        }
    }

    /**
     * Dismisses only the dialog and leaves the host activity running, unlike closePage.
     */
    override fun closeDialog() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Timber.e("Error closing dialog")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseAdaptiveEntryPointComponent()
    }

    override fun displayChapterTitle(chapterTitle: String) {
        txtDescription?.text = getLabel(StringsR.string.courseAndQuiz_quizResult_closeConfirm_text)
    }

    override fun displayAdaptiveRecommendations(
        displayMultiLevels: Boolean,
        mapRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestLevelRecommendations>?,
        userIRTLevelGroup: AdaptiveIRTLevelGroup?,
        topBestNextStepsRecommended: MutableList<BestChapterRecommended>,
        currentIRTLevelGroup: AdaptiveIRTLevelGroup?,
        bestEssential: BestEssentialRecommended?,
        bestChallengeRecommended: BestChallengeRecommended?,
    ) {
        // The intro text and the list stay hidden until the first recommendations arrive.
        txtAdaptiveIntro?.visibility = View.VISIBLE
        txtAdaptiveIntro?.text = getLabel(StringsR.string.courseAndQuiz_courseChapterListScreen_adaptiveSection_subtitle_text)

        refreshIRTLevelButtonSelected(displayMultiLevels, userIRTLevelGroup, mapRecommendationsByLevel, currentIRTLevelGroup)

        // Orders items as challenge, then the top next steps, then essential, and drops the nulls.
        // For example, with no challenge, two chapter steps and an essential, the list is [step1,
        // step2, essential].
        val recommendationsList =
            listOf(bestChallengeRecommended) + topBestNextStepsRecommended + listOf(bestEssential)
        adapterAdaptiveRecommendations?.setItemList(recommendationsList.filterNotNull())
        recyclerViewAdaptive?.visibility = View.VISIBLE
    }

    /**
     * With several levels, the tabs are refreshed to mark the selected level, and a tab tap is
     * forwarded to onIRTLevelSelected. With one level, the tabs are hidden entirely.
     */
    private fun refreshIRTLevelButtonSelected(
        displayMultiLevels: Boolean,
        userLevel: AdaptiveIRTLevelGroup?,
        mapRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestLevelRecommendations>?,
        level: AdaptiveIRTLevelGroup?,
    ) {
        if (displayMultiLevels) {
            tabsLevels?.refreshWithLevelSelected(userLevel, mapRecommendationsByLevel, level) { levelSelected ->
                presenter?.onIRTLevelSelected(levelSelected)
            }
            tabsLevels?.visibility = View.VISIBLE
        } else {
            tabsLevels?.visibility = View.GONE
        }
    }

    /**
     * Ends the loading state started in onViewCreated by swapping the progress indicator for the
     * quit button.
     */
    override fun displayButtonQuit() {
        progress?.visibility = View.GONE
        btnQuit?.visibility = View.VISIBLE
    }

    /**
     * Items are typed Any because the list mixes challenge, chapter and essential recommendations.
     * viewType is ignored, so every row is built by the same view holder.
     */
    private class AdaptiveRecommendationsAdapter(private val presenter: IAdaptiveEntryPointPresenter?) :
        BaseListAdapter<BaseListViewHolder<Any>, Any>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
            return ChapterContentAdaptiveRecommendationViewHolder.newInstance(
                parent.context, parent, presenter, 0
            )
        }
    }
}
