/*
 * Shows the result screen of an adaptive quiz session: score, level commentary, recommended next
 * chapters, essentials and challenges, the session history and suggestions for other quiz types.
 * The presenter is built in createPresenter, loads data from the fragment arguments in
 * onViewCreated, and calls back into the IView methods here, which fill the view binding by
 * inflating one row per item. Row clicks, level tab changes, resume/pause and
 * foreground/background changes are sent back to the presenter. The binding exists only between
 * onCreateView and onDestroyView, so every display method must run inside that window.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.jaldevan.balthazar.android.R
import com.jaldevan.jaldevan.R as SharedR
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveHistoryEntry
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestLevelRecommendations
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.databinding.FragmentAdaptiveBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SynchronizationProgressDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.CornerCutDrawable
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity

import timber.log.Timber

class AdaptiveFragment: BaseMvpMainFragment<AdaptiveMvp.IPresenter>(), AdaptiveMvp.IView, ForegroundLifecycleCallback.Listener, IContentScreen {

    private var _binding: FragmentAdaptiveBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because onDestroyView sets the
     * backing field to null.
     */
    private val binding get() = _binding!!

    /**
     * Set by openQuizPage and read once in onResume, so the presenter learns the user came back
     * from a recommendation opened on this screen.
     */
    private var openedRecommendation: Boolean = false

    companion object {
        const val EXTRA_SECONDARY_QUIZ_TYPE = "EXTRA_SECONDARY_QUIZ_TYPE"
        const val EXTRA_FOR_CHAPTER = "EXTRA_FOR_CHAPTER"
        const val EXTRA_ORIGIN = "EXTRA_ORIGIN"
        const val EXTRA_DISPLAY_QUIZ_SCORE = "EXTRA_DISPLAY_QUIZ_SCORE"

        /**
         * The category is stored under the literal key "EXTRA_CATEGORY", which onViewCreated reads
         * back with the same literal, so both places must change together.
         */
        fun newInstance(category: Category,
                        secondaryQuizType: ContentType?,
                        displayQuizScore: Boolean): AdaptiveFragment {
            val fragment = AdaptiveFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putSerializable(EXTRA_SECONDARY_QUIZ_TYPE, secondaryQuizType)
            args.putBoolean(EXTRA_DISPLAY_QUIZ_SCORE, displayQuizScore)
            fragment.arguments = args

            return fragment
        }

        /**
         * Sets EXTRA_FOR_CHAPTER so onViewCreated takes the chapter branch. That branch applies !!
         * to the category and casts the origin without a null check, so both must be present in
         * the bundle.
         */
        fun newInstanceForChapter(chapterCategory: Category?,
                                  fromOrigin: AdaptiveRecommendationsOrigin): AdaptiveFragment {
            val fragment = AdaptiveFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", chapterCategory)
            args.putBoolean(EXTRA_FOR_CHAPTER, true)
            args.putSerializable(EXTRA_ORIGIN, fromOrigin)
            fragment.arguments = args

            return fragment
        }

    }

    /**
     * Each core service is fetched by feature key and cast to its concrete type, so a provider
     * registered under the wrong key fails here with a ClassCastException. The adaptive service is
     * optional in the provider, but this screen requires it: the !! throws if the feature is not
     * enabled.
     */
    override fun createPresenter(): AdaptiveMvp.IPresenter {
        val libraryBookContentService = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val progressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService
        val synchronizationService = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
        val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        val adaptiveService = ServiceProvider.getOptionalFeatureService<IAdaptiveService>(FeatureOptional.ADAPTIVE)!!
        val debugModeManager = DebugModeManager.getInstance(requireContext())

        return AdaptivePresenter(libraryBookContentService, progressionsService, synchronizationService,
            libraryService, appEventsService, adaptiveService, debugModeManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAdaptiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Chooses the chapter or quiz loading path from the arguments. A missing secondary quiz
        // type falls back to EXERCISE, and a missing score flag falls back to true, so fragments
        // built elsewhere without these extras still show the score.
        arguments?.let { args ->
            val category = args.getParcelable<Category>("EXTRA_CATEGORY")
            val secondaryQuizType = if (args.getSerializable(EXTRA_SECONDARY_QUIZ_TYPE) != null) args.getSerializable(EXTRA_SECONDARY_QUIZ_TYPE) as ContentType else null
            if (args.getBoolean(EXTRA_FOR_CHAPTER, false)) {
                val fromOrigin = args.getSerializable(EXTRA_ORIGIN) as AdaptiveRecommendationsOrigin
                presenter?.loadDataForChapter(category!!, fromOrigin)
            }
            else {
                presenter?.loadDataForQuiz(category!!, secondaryQuizType ?: ContentType.EXERCISE, args.getBoolean(EXTRA_DISPLAY_QUIZ_SCORE, true))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Coming back from an opened recommendation
        if (openedRecommendation) {
            openedRecommendation = false
            presenter?.onResumedFromRecommendation()
        }

        // Resume and pause notices are skipped while the navigation helper reports that adaptive
        // session activities are being closed, so the presenter gets no calls while the stack is
        // unwinding.
        if (!AdaptiveSessionNavigationHelper.isClosingActivitiesInAdaptiveSession()) {
            presenter?.onFragmentResumed()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!AdaptiveSessionNavigationHelper.isClosingActivitiesInAdaptiveSession()) {
            presenter?.onFragmentPaused()
        }
    }

    /**
     * A null result hides the whole content container. Otherwise each section is shown or hidden
     * from the result. forIRTLevelGroup picks which level's recommendations appear, and
     * displayScore controls only the curved score view.
     */
    override fun displayAdaptiveResult(result: AdaptiveResult?,
                                       forIRTLevelGroup: AdaptiveIRTLevelGroup?,
                                       displayBestNextStepsIfAvailable: Boolean,
                                       chapterCategory: Category?,
                                       displayScore: Boolean) {
        if (result != null) {
            binding.contentContainer.visibility = View.VISIBLE
            val displayLevel = result.adaptiveInfo?.displayLevel ?: ""
            // A single-exercise result that is not for a chapter takes the exercise title, then
            // the chapter title, then an empty string. A chapter result uses only the chapter
            // title. Example: exercise title "Fractions" with display level "B" becomes "Fractions
            // (B)".
            var title = if (!result.isResultForChapter && result.singleExerciseIRTResult != null) (result.singleExerciseIRTResult?.exercise?.title ?: chapterCategory?.title ?: "") else (chapterCategory?.title ?: "")
            if (displayLevel.isNotEmpty()) {
                title += " ($displayLevel)"
            }
            binding.txtChapterTitle.text = title

            // Result
            if (displayScore) {
                binding.adaptiveScoreCurved.init(result.finishedCorrectPercent, result.totalCorrectAnswers, result.totalQuestions, result.inStarsPath, false)
                binding.adaptiveScoreCurved.visibility = View.VISIBLE
            }
            else {
                binding.adaptiveScoreCurved.visibility = View.GONE
            }

            // Title best recommendations
            if (AdaptiveRecommendationsOrigin.QUIZ_LOW_SCORE_IN_CHAPTER_PATH == result.origin) {
                binding.txtBestSubtitle.text = getLabel(SharedR.string.adaptive_summary_commentary_failure)
            }
            else {
                val commentary = when (result.levelGroup) {
                    AdaptiveIRTLevelGroup.LOW -> getLabel(SharedR.string.adaptive_summary_commentary_low)
                    AdaptiveIRTLevelGroup.MID -> getLabel(SharedR.string.adaptive_summary_commentary_mid)
                    AdaptiveIRTLevelGroup.HIGH -> getLabel(SharedR.string.adaptive_summary_commentary_high)
                    else -> ""
                }
                binding.txtBestSubtitle.text = commentary
            }

            // Recommendation
            if (result.mapBestRecommendationsByLevel?.isNotEmpty() == true || result.bestEssential != null || result.bestChallengeRecommended != null) {
                // The tabs are refreshed before the rows are added, so the selected tab matches
                // forIRTLevelGroup, and that same value picks the top recommendations passed to
                // addBestRecommendations.
                refreshIRTLevelButtonSelected(
                    displayMultiIRTLevels = result.displayMultiLevelsEnabled,
                    userLevel = result.levelGroup,
                    result.mapBestRecommendationsByLevel,
                    forIRTLevelGroup
                )
                addBestRecommendations(result.getTopBestRecommendationsForLevel(forIRTLevelGroup), result.bestEssential, result.bestChallengeRecommended)
            }
            else {
                binding.txtBestSubtitle.visibility = View.GONE
            }

            // History
            if (result.sessionHistory.isNotEmpty()) {
                addHistory(result.sessionHistory)
            }
            else {
                binding.txtHistory.visibility = View.GONE
            }

        }
        else {
            binding.contentContainer.visibility = View.GONE
        }
    }


    /**
     * The tabs appear only when the result enables multiple levels. Picking a tab calls
     * presenter.onIRTLevelSelected and does not change the rows here directly.
     */
    private fun refreshIRTLevelButtonSelected(
        displayMultiIRTLevels: Boolean,
        userLevel: AdaptiveIRTLevelGroup?,
        mapRecommendationsByLevel: Map<AdaptiveIRTLevelGroup, BestLevelRecommendations>?,
        level: AdaptiveIRTLevelGroup?,
    ) {
        if (displayMultiIRTLevels) {
            // Init Tabs
            binding.adaptiveLevelsTabs.refreshWithLevelSelected(
                userLevel = userLevel,
                mapRecommendationsByLevel = mapRecommendationsByLevel,
                level = level,
                onLevelSelected = { selectedLevel ->
                    presenter?.onIRTLevelSelected(selectedLevel)
                }
            )
            binding.adaptiveLevelsTabs.visibility = View.VISIBLE
        }
        else {
            binding.adaptiveLevelsTabs.visibility = View.GONE
        }
    }


    /**
     * Shows the secondary quizzes header and adds one row per (type, label) pair.
     */
    override fun displayOtherQuizzesRecommandations(otherQuizRecommanded: List<Pair<ContentType, String>>) {
        binding.txtSecondaryQuizzes.visibility = View.VISIBLE
        for (quizInfo in otherQuizRecommanded) {
            addSecondaryQuizRecommandation(quizInfo, binding.groupSecondaryQuizzes)
        }
    }

    /**
     * Marks that a recommendation was opened before navigating, so the next onResume reports the
     * return to the presenter.
     */
    override fun openQuizPage(parentCategory: Category, quizType: ContentType?) {
        openedRecommendation = true
        navigateTo(NavigableDestination.Quiz(parentCategory, quizType))
    }

    override fun navigateToDestination(destination: NavigableDestination) {
        navigateTo(destination)
    }

    /**
     * When purchases are configured, a live purchase observer tied to this fragment is added
     * before the purchase activity starts, so a purchase made there reaches onPurchased. If adding
     * the observer throws, the error is logged and the purchase page still opens.
     */
    override fun launchSubscriptionPage(productPageId: String?) {

        if ((ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).isPurchaseConfiguredForApp()) {
            try {
                (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).addLiveObserverForPurchase(this) { this.onPurchased(it) }
            } catch (e: Exception) {
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }

        startActivity(NomadPlusPurchaseActivity.getStartingIntent(requireContext(), productPageId))
    }

    override fun launchChallengeQuiz(challengeId: String) {
        navigateTo(NavigableDestination.QuizChallenge(challengeId))
    }

    /**
     * A null vendor id is ignored. Otherwise the purchase is logged and passed to the manager as
     * ready.
     */
    private fun onPurchased(productVendorId: String?) {
        productVendorId?.let {
            Timber.i("User live purchased from Adaptive fragment : $productVendorId")
            (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).onPurchaseReady(productVendorId)
        }
    }


    override fun onCategoryNotAvailable() {
        Toast.makeText(requireContext(), getLabel(SharedR.string.common_errorView_noContentError_title), Toast.LENGTH_SHORT).show()
    }

    /**
     * Clears both groups and hides both headers first, so each call rebuilds the rows instead of
     * appending to earlier ones, for example after a level tab change.
     */
    private fun addBestRecommendations(recommendedList: List<BestChapterRecommended>?,
                                       bestEssential: BestEssentialRecommended?,
                                       bestChallengeRecommended: BestChallengeRecommended?) {
        binding.groupBest.removeAllViews()
        binding.groupPopular.removeAllViews()
        binding.txtTitleBest.visibility = View.GONE
        binding.txtTitlePopular.visibility = View.GONE

        // Challenge recommendation
        if (bestChallengeRecommended != null) {
            // Any challenge row is added before the chapter rows, so it sits at the top of the
            // best group.
            addChallengeRecommendation(bestChallengeRecommended, binding.groupBest)
        }

        if (recommendedList != null) {
            // Recommended chapters
            for (recommended in recommendedList) {
                // Popular chapters that did not come from recommendations go to the popular group
                // and turn on both headers. Other chapters go to the best group.
                if (recommended.isPopularChapterNotFromRecommendations) {
                    binding.txtTitleBest.visibility = View.VISIBLE
                    binding.txtTitlePopular.visibility = View.VISIBLE
                    addBestChapterRecommended(recommended, binding.groupPopular)
                } else {
                    addBestChapterRecommended(recommended, binding.groupBest)
                }
            }
        }
        // Best essential
        if (bestEssential != null) {
            // The popular header's visibility doubles as the test for whether any popular row was
            // added. Example: a list with one recommended and one popular chapter puts the
            // essential after the popular chapter. With no popular chapter, it goes to the best
            // group.
            if (binding.txtTitlePopular.visibility == View.VISIBLE) {
                addBestEssentialRecommended(bestEssential, binding.groupPopular)
            }
            else {
                addBestEssentialRecommended(bestEssential, binding.groupBest)
            }
        }
    }

    /**
     * Fills the parts shared by chapter and essential rows: icon, title (empty when missing), and
     * a type label with the stored level appended, for example "Chapter (B)". It also tints the
     * status button with the theme's lighter color.
     */
    private fun initCommonRecommendation(line: ViewGroup, iconRes: Int, adaptiveNextCategory: ApiAdaptiveNextCategory, typeLabel: String) {
        line.findViewById<ImageView>(R.id.icon)!!.setImageResource(iconRes)
        val title = adaptiveNextCategory.categoryTitle ?: ""
        val storedAdaptiveLevel = adaptiveNextCategory.displayLevel ?: ""
        var type = typeLabel
        if (storedAdaptiveLevel.isNotEmpty()) {
            type += " ($storedAdaptiveLevel)"
        }
        line.findViewById<TextView>(R.id.txt_title)!!.text = title
        line.findViewById<TextView>(R.id.txt_type)!!.text = type
        val color = ColorStateList.valueOf(AppThemeManager.getLighterColorForContext(requireContext()))
        line.findViewById<ImageView>(R.id.btn_status)!!.backgroundTintList = color
    }

    /**
     * Notions appear only when the list is non-empty and the item is not finished. At most the
     * first three are joined with ", ". Example: ["a","b","c","d"] shows "a, b, c". In every other
     * case the notions view is hidden.
     */
    private fun initCommonNotions(line: ViewGroup, adaptiveNextCategory: ApiAdaptiveNextCategory, isFinished: Boolean) {
        val commonNotions = adaptiveNextCategory.commonNotions
        if (commonNotions != null && commonNotions.isNotEmpty() && !isFinished) {
            val notions = line.findViewById<TextView>(R.id.txt_notions)!!
            val colorNotion = ColorStateList.valueOf(AppThemeManager.getLighterColorForContext(requireContext()))
            notions.setTextColor(colorNotion)
            notions.text = TextUtils.join(", ", commonNotions.take(3))
        }
        else {
            line.findViewById<TextView>(R.id.txt_notions)!!.visibility = View.GONE
        }
    }


    /**
     * Completion is compared exactly to 0f and 1f. Zero and any value below 1 show the start
     * button. Exactly 1 shows the restart button and the chapter score, and also hides the notions
     * through initCommonNotions. A value above 1 sets no button image.
     */
    private fun addBestChapterRecommended(item: BestChapterRecommended, parentViewGroup: ViewGroup) {
        val inflater = LayoutInflater.from(requireContext())
        val line = inflater.inflate(R.layout.item_adaptive, parentViewGroup, false) as ViewGroup
        val iconRes = R.drawable.ic_adaptive_chapter
        val typeLabel = getLabel(SharedR.string.common_chapter)

        initCommonRecommendation(line, iconRes, item.bestChapter, typeLabel)
        initCommonNotions(line, item.bestChapter, item.chapterCompletion == 1f)

        val btn = line.findViewById<ImageView>(R.id.btn_status)!!
        if (item.chapterCompletion == 0f) {
            btn.setImageResource(R.drawable.ic_adaptive_button_start)
        } else if (item.chapterCompletion < 1f) {
            btn.setImageResource(R.drawable.ic_adaptive_button_start)
        } else if (item.chapterCompletion == 1f) {
            btn.setImageResource(R.drawable.ic_adaptive_button_restart)

            val scoreView = line.findViewById<QuizScoreView>(R.id.txt_score)!!
            val iconLeft = line.findViewById<View>(R.id.icon_score_left)!!

            initScoreView(scoreView, iconLeft, item.isChapterWithStarsPath, item.chapterScore, item.chapterTotalCorrect, item.chapterTotalQuestions)
        }

        // The popular badge gets a corner-cut background in the theme color, built at runtime
        // rather than from the layout.
        if (item.isPopularChapter) {
            val txtPopular = line.findViewById<TextView>(R.id.txt_popular)!!
            UIUtils.setViewBackground(requireContext(), txtPopular, CornerCutDrawable(AppThemeManager.getColorForContext(requireContext())))
            txtPopular.visibility = View.VISIBLE
        }

        // The click reports the chapter with the BEST next-step type.
        line.setOnClickListener {
            presenter?.onNextCategoryClicked(item, ApiAdaptiveChapter.AdaptiveNextStepType.BEST)
        }

        parentViewGroup.addView(line)
    }

    /**
     * A non-null visited date marks the essential as read: it hides notions, shows the restart
     * button and the read label, and clears and hides the left score icon.
     */
    private fun addBestEssentialRecommended(item: BestEssentialRecommended, parentViewGroup: ViewGroup) {
        val inflater = LayoutInflater.from(requireContext())
        val line = inflater.inflate(R.layout.item_adaptive, parentViewGroup, false) as ViewGroup
        val iconRes = R.drawable.ic_adaptive_essential
        val typeLabel = getLabel(SharedR.string.common_essential)

        initCommonRecommendation(line, iconRes, item.bestEssential, typeLabel)
        initCommonNotions(line, item.bestEssential, item.subjectPostVisitedDate != null)


        val btn = line.findViewById<ImageView>(R.id.btn_status)!!
        if (item.subjectPostVisitedDate != null) {
            btn.setImageResource(R.drawable.ic_adaptive_button_restart)

            val txtStatus = line.findViewById<TextView>(R.id.txt_status)!!
            txtStatus.text = "\uD83D\uDC40  " + txtStatus.context.getLabel(SharedR.string.common_progression_didread_label)
            txtStatus.visibility = View.VISIBLE


            line.findViewById<ImageView>(R.id.icon_score_left)!!.apply {
                setImageResource(0)
                visibility = View.GONE
            }

        } else {
            btn.setImageResource(R.drawable.ic_adaptive_button_start)
        }

        // The click reports the essential with the BEST_ESSENTIAL next-step type, so the presenter
        // can tell it apart from chapter rows that share the same handler.
        line.setOnClickListener {
            presenter?.onNextCategoryClicked(item, ApiAdaptiveChapter.AdaptiveNextStepType.BEST_ESSENTIAL)
        }

        parentViewGroup.addView(line)
    }

    /**
     * Reuses the common row layout but fills it by hand: challenge icon and tag shown, title empty
     * when missing, type and notions hidden. No status button or score is set up.
     */
    private fun addChallengeRecommendation(item: BestChallengeRecommended, parentViewGroup: ViewGroup) {
        val inflater = LayoutInflater.from(requireContext())
        val line = inflater.inflate(R.layout.item_adaptive, parentViewGroup, false) as ViewGroup
        val icon = line.findViewById<ImageView>(R.id.icon)!!
        icon.setImageResource(R.drawable.ic_adaptive_challenge)

        val challengeIcon = line.findViewById<TextView>(R.id.txt_challenge_tag)!!
        challengeIcon.visibility = View.VISIBLE

        val txtTitle = line.findViewById<TextView>(R.id.txt_title)!!
        txtTitle.text = item.challengeTitle ?: ""

        // Hide view type
        val viewType = line.findViewById<TextView>(R.id.txt_type)!!
        viewType.visibility = View.GONE

        // Hide notions
        line.findViewById<TextView>(R.id.txt_notions)!!.visibility = View.GONE

        line.setOnClickListener {
            presenter?.onChallengeClicked(item)
        }

        parentViewGroup.addView(line)
    }

    /**
     * Clears the group, then adds rows in reverse list order, so the last entry of the list
     * appears first. The header's click listener is set again on each call, replacing the one set
     * before.
     */
    private fun addHistory(history: List<AdaptiveHistoryEntry>) {
        binding.groupHistory.removeAllViews()
        for (entry in history.reversed()) {
            addHistoryQuiz(entry, binding.groupHistory)
        }

        binding.txtHistory.setOnClickListener {
            displayPopupMessage(binding.txtHistory, getLabel(SharedR.string.adaptive_history_help))
        }
    }

    /**
     * Each row starts with the parent chapter's title, or "?" when it has none. The level comes
     * from the entry's own display level, then the chapter's adaptive info, then an empty string.
     */
    private fun addHistoryQuiz(item: AdaptiveHistoryEntry, parentViewGroup: ViewGroup) {
        val inflater = LayoutInflater.from(requireContext())
        val line = inflater.inflate(R.layout.item_adaptive, parentViewGroup, false) as ViewGroup
        val type: String
        val categoryTitle = item.parentChapterCategory.title ?: "?"
        val parentChapterDisplayLevel = item.parentChapterDisplayLevel ?: item.parentChapterAdaptiveInfo?.displayLevel ?: ""

        line.findViewById<ImageView>(R.id.icon)!!.setImageResource(R.drawable.ic_adaptive_chapter)
        val txtTitle = line.findViewById<TextView>(R.id.txt_title)!!
        txtTitle.text = categoryTitle

        // Tags
        val commonNotions = item.parentChapterAdaptiveInfo?.commonNotions
        // Unlike the recommendation rows, history notions are not capped at three and are joined
        // with "," without a space.
        if (commonNotions != null && commonNotions.isNotEmpty()) {
            val notions = line.findViewById<TextView>(R.id.txt_notions)!!
            notions.text = TextUtils.join(",", commonNotions)
        }
        else {
            line.findViewById<TextView>(R.id.txt_notions)!!.visibility = View.GONE
        }

        // No status button for history entries
        line.findViewById<View>(R.id.btn_status)!!.visibility = View.GONE

        val typeLabel: String
        // An entry with a quiz is labeled as a quiz and shows the quiz title in place of the
        // chapter title, but only if that title is non-empty. Otherwise it keeps the chapter title
        // and the chapter label. Example: a quiz at level "B" shows "Quiz (B)".
        if (item.quiz != null) {
            typeLabel = getLabel(SharedR.string.common_quiz)
            if (item.quiz?.title?.isNotEmpty() == true) {
                val txtTitle = line.findViewById<TextView>(R.id.txt_title)!!
                txtTitle.text = item.quiz!!.title
            }
        }
        else {
            typeLabel = getLabel(SharedR.string.common_chapter)
        }
        type = if (parentChapterDisplayLevel.isNotEmpty()) {
            "$typeLabel ($parentChapterDisplayLevel)"
        } else {
            typeLabel
        }

        line.findViewById<TextView>(R.id.txt_type)!!.text = type

        val scoreView = line.findViewById<QuizScoreView>(R.id.txt_score)!!
        val iconLeft = line.findViewById<View>(R.id.icon_score_left)!!
        initScoreView(scoreView, iconLeft, item.isChapterWithStarsPath, item.correctScore, item.totalCorrect, item.totalQuestions)

        parentViewGroup.addView(line)
    }

    /**
     * Outside a stars path, the fraction score is scaled and truncated: 0.755 becomes 75. On a
     * stars path, the absolute count is shown instead, for example 7 of 10, and the stars icon is
     * made visible. The icon is never hidden here, so it keeps whatever visibility the layout
     * gives it.
     */
    private fun initScoreView(scoreView: QuizScoreView, starsIconView: View, chapterWithStarsPath: Boolean, score: Float, totalCorrect: Int, totalQuestions: Int) {
        scoreView.setFont(SharedR.font.font_regular)
        scoreView.setTextSize(16f)
        if (!chapterWithStarsPath) {
            scoreView.setScore((score * 100f).toInt())
        } else {
            scoreView.setAbsoluteScore(totalCorrect, totalQuestions)
        }
        scoreView.visibility = View.VISIBLE
        if (chapterWithStarsPath) {
            starsIconView.visibility = View.VISIBLE
        }
    }

    /**
     * Depends on the child order of item_adaptive_next_child: the first child is hidden, and the
     * second receives the label only if it is a TextView. The click sends the pair's ContentType
     * to the presenter.
     */
    private fun addSecondaryQuizRecommandation(quizInfo: Pair<ContentType, String>, parentViewGroup: ViewGroup) {
        val inflater = LayoutInflater.from(requireContext())
        val line = inflater.inflate(R.layout.item_adaptive_next_child, parentViewGroup, false) as ViewGroup
        line.getChildAt(0).visibility = View.GONE
        (line.getChildAt(1) as? TextView)?.text = quizInfo.second

        line.setOnClickListener {
            presenter?.onSecondaryQuizRecommandationClicked(quizInfo.first)
        }

        parentViewGroup.addView(line)
    }


    /* ----------------

       Synchronization

       --------------- */

    override fun toggleSynchronizationDialog(show: Boolean) {
        // The tag lookup stops a second dialog from being shown while one exists. The dialog is
        // made non-cancelable so the user cannot dismiss it during synchronization. Exceptions
        // from showing or dismissing are logged rather than rethrown.
        if (show) {
            try {
                if (childFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment") == null) {
                    val fragment = SynchronizationProgressDialogFragment.newInstance()
                    fragment.isCancelable = false
                    fragment.show(childFragmentManager, "SynchronizationProgressDialogFragment")
                }
            } catch (e: Exception) {
                Timber.e("Could not display synchronization dialog")
            }

        } else {
            try {
                val fragment = childFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment")
                if (fragment is SynchronizationProgressDialogFragment) {
                    fragment.dismiss()
                }
            } catch (e: Exception) {
                Timber.e("Could not dismiss synchronization dialog")
            }

        }
    }

    /**
     * Does nothing when no synchronization dialog with the tag is present, so progress updates
     * sent before show or after dismiss are dropped.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        val fragment = childFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment")
        if (fragment is SynchronizationProgressDialogFragment) {
            fragment.setProgressPercentage(progressPercentage)
        }
    }

    override fun onDownloadLibraryBookFailed() {
        Toast.makeText(requireContext(), getLabel(SharedR.string.common_webserviceError_text), Toast.LENGTH_SHORT).show()
    }

    /* ------
       Popup
       ------ */

    private fun displayPopupMessage(anchorView: View, message: String) {
        // Shows the message in a simple dialog under the tag "popup". The anchor view is not used
        // for placement.
        SimpleDialogFragment.newInstance(message).show(childFragmentManager, "popup")
    }


    /**
     * The presenter is told the page closed before the binding is cleared. Any display call after
     * this point would hit the null binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.onPageClosed()
        _binding = null
    }

    /* -------------------------------
       ForegroundLifecycleCallback.Listener
       ------------------------------- */

    override fun onBecameForeground() {
        // Forwards app foreground and background changes to the same presenter calls as onResume
        // and onPause, but without the closing-activities check those use.
        presenter?.onFragmentResumed()
    }

    override fun onBecameBackground() {
        presenter?.onFragmentPaused()
    }
}
