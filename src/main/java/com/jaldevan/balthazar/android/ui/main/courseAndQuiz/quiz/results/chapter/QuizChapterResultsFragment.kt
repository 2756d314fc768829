/*
 * Shows the results screen for a chapter's quiz path. It reads the chapter Category from its
 * arguments and asks the presenter to load the score each time the fragment starts. It then
 * renders whatever the presenter pushes back through the view methods: the title, the animated
 * score with its mention, the quiz list, and the share, adaptive, Nomad Plus and course buttons.
 * Clicks, list rows and back presses go to the presenter, which answers by calling the navigation
 * methods here. The view binding exists only between onCreateView and onDestroyView, so delayed
 * callbacks read _binding instead of binding.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentQuizChapterResultsBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.SnapchatUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsMention
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterContentQuizStarsViewHolder
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterQuizContentPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.QuizItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.ShareContentSheetFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.ShareContentSheetFragmentListener
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import timber.log.Timber

/**
 * Passive view in the MVP pair: it holds no score state of its own and only draws or navigates on
 * the presenter's instructions.
 */
class QuizChapterResultsFragment : BaseMvpMainFragment<QuizChapterResultsMvp.IPresenter>(),
    QuizChapterResultsMvp.IView, IContentScreen {

    companion object {

        /**
         * Stores the category under "EXTRA_CATEGORY". onStart and the share sheet read that same
         * key, so the strings must stay identical. A null category is allowed and reaches
         * loadScore as null.
         */
        fun newInstance(parentCategory: Category?): QuizChapterResultsFragment {
            val arguments = Bundle()
            arguments.putParcelable("EXTRA_CATEGORY", parentCategory)
            val fragment = QuizChapterResultsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private var _binding: FragmentQuizChapterResultsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; code that can run later uses
     * _binding with safe calls instead.
     */
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated and null before that, which is why displayQuizzesList uses safe
     * calls.
     */
    private var adapter: QuizzesAdapter? = null

    /**
     * The adaptive service is optional and may be null. The other services are cast to non-null
     * types, so a null or wrongly typed result from ServiceProvider fails here when the presenter
     * is created.
     */
    override fun createPresenter(): QuizChapterResultsMvp.IPresenter {
        return QuizChaptersStarsResultsPresenter(
            contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            quizProgressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService,
            userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            adaptiveService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?,
            appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            nomadPlusService = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            libraryBookService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQuizChapterResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive; pending posted
        // callbacks then find _binding null.
        _binding = null
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        // This screen never offers a retry, whatever the included button layout shows by default.
        binding.includeQuizResultsButtons.btnRetry.visibility = View.GONE

        // A one-column grid behaves as a plain vertical list.
        val gridLayoutManager = GridLayoutManager(context, 1)
        binding.recyclerViewQuizzes.layoutManager = gridLayoutManager

        // List rows call back into the same presenter, which the adapter receives as a
        // ChapterQuizContentPresenter.
        adapter = QuizzesAdapter(presenter)
        binding.recyclerViewQuizzes.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Loading in onStart rather than onViewCreated refreshes the score every time the screen
        // becomes visible again, for example when the user returns from a page opened by
        // openQuizPage.
        val chapterCategory: Category? = arguments?.getParcelable(
            "EXTRA_CATEGORY"
        )
        presenter?.loadScore(chapterCategory)
    }

    override fun onResume() {
        super.onResume()
        // Runs after onStart's loadScore in the lifecycle, so the presenter has already been asked
        // for the score when it is told the page resumed.
        presenter?.onPageResumed()
    }

    override fun displayChapterTitle(title: String) {
        // Produces, for example, "<path title label> : Fractions" for a chapter titled Fractions.
        binding.txtTitle.text = getLabel(R.string.courseAndQuiz_chapterResult_path_title) + " : " + title
    }

    override fun displayChapterScore(
        scoreOver100: Int,
        totalCorrect: Int,
        totalQuestions: Int,
        mention: Quiz.QUIZ_MENTION,
        withMention: Boolean
    ) {
        // INVISIBLE keeps the mention's space so the layout does not jump when the reveal
        // animation shows it. Without a mention it becomes GONE and takes no space.
        binding.txtMention.visibility = View.INVISIBLE
        if (withMention) {
            val mentionStr = when (mention) {
                Quiz.QUIZ_MENTION.PERFECT -> getLabel(R.string.quizMention_100_percent)
                Quiz.QUIZ_MENTION.VERY_WELL -> getLabel(R.string.quizMention_80_100_percent)
                Quiz.QUIZ_MENTION.WELL -> getLabel(R.string.quizMention_60_80_percent)
                Quiz.QUIZ_MENTION.GOOD_ENOUGH -> getLabel(R.string.quizMention_50_60_percent)
                Quiz.QUIZ_MENTION.RETAKE -> getLabel(R.string.quizMention_25_50_percent)
                Quiz.QUIZ_MENTION.REPEAT_A_YEAR -> getLabel(R.string.quizMention_0_25_percent, R.string.quizMention_0_25_percent)
            }
            // getLabel can yield null here; in that case the mention text is left as it was.
            if (mentionStr != null) {
                binding.txtMention.text = getLabel(R.string.courseAndQuiz_quizResult_mention_text, mentionStr)
            }
        } else {
            binding.txtMention.visibility = View.GONE
        }
        // Starts the score animation 400 ms later. The score is converted to a fraction, so 75
        // becomes 0.75f. If the view is destroyed during the delay, binding throws inside the try,
        // and the fallback below finds _binding null and does nothing.
        binding.scoreView.postDelayed({
            try {
                binding.scoreView.init(
                    scoreOver100 / 100f,
                    totalCorrect,
                    totalQuestions,
                    true,
                    true,
                    object : AnimatorListener() {
                        // Fires only once the score animation finishes, so the mention is revealed
                        // over 500 ms after the score. If the reveal throws, the mention is simply
                        // made visible.
                        override fun onAnimationEnd(animation: Animator) {
                            if (withMention) {
                                try {
                                    AnimateUtils.enterRevealAnimate(binding.txtMention, 500, 0)
                                } catch (ignored: Exception) {
                                    _binding?.txtMention?.visibility = View.VISIBLE
                                }
                            }
                        }
                    })
            } catch (e: Exception) {
                // Retry without the animated variant if the view is no longer usable for it
                try {
                    // The four-argument init passes no listener, so on this path the mention stays
                    // invisible even when withMention is true.
                    _binding?.scoreView?.init(
                        scoreOver100 / 100f,
                        totalCorrect,
                        totalQuestions,
                        true
                    )
                } catch (ignored: Exception) {
                }
            }
        }, 400)
    }

    /**
     * A null title becomes an empty string on the sticker, and the integer score is passed as a
     * float.
     */
    override fun displaySnapchatSticker(title: String?, chapterScore: Int) {
        val snapchatUniqueStickerId = getString(R.string.appsflyer_deeplink_snapchat_app_unique)
        binding.snapchatView?.init(title ?: "", chapterScore.toFloat())
        // Posting waits for a later turn of the main loop, after the freshly initialised sticker
        // view has been laid out, before handing it to SnapchatUtils.
        _binding?.snapchatView?.post {
            // The view may have been destroyed before the posted block runs; in that case nothing
            // is sent.
            val snapchatView = _binding?.snapchatView ?: return@post
            SnapchatUtils.sendStickerToSnapchat(
                requireContext(),
                snapchatView,
                "snap_quiz_sticker",
                snapchatUniqueStickerId
            )
        }
    }

    /**
     * Snapchat counts only when the device supports it and the flag is set. If friends is the only
     * enabled channel, the button shares directly. If any other combination is enabled, it opens
     * the share sheet; for example, friends plus parents opens the sheet. If nothing is enabled,
     * the button's visibility is left as the layout set it.
     */
    override fun displayShareResultsButton(shareToFriendEnabled: Boolean, shareToParentsEnabled: Boolean, shareSnapChatEnabled: Boolean, shareToClassmatesEnabled: Boolean) {
        val snapchatShareEnabled = SnapchatUtils.isSnapchatFeatureAvailable(requireContext()) && shareSnapChatEnabled
        if (shareToFriendEnabled && !snapchatShareEnabled && !shareToParentsEnabled && !shareToClassmatesEnabled) {
            binding.includeQuizResultsButtons.btnShareAll.visibility = View.VISIBLE
            binding.includeQuizResultsButtons.btnShareAll.setOnClickListener {
                presenter?.onShareButtonClicked()
            }
        } else if (shareToFriendEnabled || shareToParentsEnabled || shareToClassmatesEnabled || snapchatShareEnabled) {
            binding.includeQuizResultsButtons.btnShareAll.visibility = View.VISIBLE
            binding.includeQuizResultsButtons.btnShareAll.setOnClickListener {
                // The chapter name is read when the button is clicked, not when it is set up, and
                // becomes "" if there is no category.
                val chapterName = arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.title ?: ""
                val shareContentFragment = ShareContentSheetFragment
                    .newInstanceForQuiz(
                        chapterName, shareToParentsEnabled, snapchatShareEnabled, shareToFriendEnabled,
                        shareToClassmatesEnabled
                    )
                // Each option in the sheet is routed to the matching presenter action; the friends
                // option uses the same handler as the direct share button.
                shareContentFragment.listener = object : ShareContentSheetFragmentListener {
                    override fun onSnapchatShareButtonClicked() {
                        presenter?.onSnapchatButtonClicked()
                    }

                    override fun onParentsShareButtonClicked() {
                        presenter?.onShareWithParentsButtonClicked()
                    }

                    override fun onFriendsShareButtonClicked() {
                        presenter?.onShareButtonClicked()
                    }

                    override fun onClassmatesShareButtonClicked() {
                        presenter?.onShareWithClassmatesButtonClicked()
                    }
                }
                shareContentFragment.show(activity?.supportFragmentManager!!, "share")
            }
        }
    }

    override fun displayQuizzesList(quizzesItems: List<QuizItem>) {
        // Replaces the whole list and redraws every row, without item-level diffing.
        adapter?.setItemList(quizzesItems)
        adapter?.notifyDataSetChanged()
    }

    override fun openCoursePage(chapterCategory: Category) {
        navigateTo(
            NavigableDestination.Course(
                chapterCategory,
            )
        )
    }

    /**
     * Exams go to the exam destination, which takes no quiz type, so quizType is ignored when exam
     * is true.
     */
    override fun openQuizPage(quizType: ContentType, chapterCategory: Category?, exam: Boolean) {
        if (!exam) {
            navigateTo(
                NavigableDestination.Quiz(
                    chapterCategory, quizType,
                )
            )
        } else {
            navigateTo(
                NavigableDestination.QuizExam(
                    chapterCategory,
                )
            )
        }
    }

    override fun displayQuizLockedDialog(
        position: Int,
        quizType: ContentType?,
        displayRetryPreviousQuizButton: Boolean,
        isInStarsQuizzesPath: Boolean
    ) {
        try {
            // The positive restart button exists only when a retry of the previous quiz is
            // offered; the cancel button is always shown.
            val popup = SimpleDialogFragment.newInstance(
                title = null,
                message = getLabel(R.string.courseAndQuiz_quizResult_popupSecondaryQuizNotUnlockedByPreviousQuiz_text),
                positiveButtonText = if (displayRetryPreviousQuizButton) getLabel(R.string.courseAndQuiz_quizResult_restart_button_text) else null,
                negativeButtonText = getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                requestCode = 101
            )
            popup.show(requireFragmentManager(), "dialog")
            // The target fragment is set only when the restart button is shown, and this happens
            // after show has been called.
            if (displayRetryPreviousQuizButton) {
                popup.setTargetFragment(this, 1)
            }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only logged; the user sees
            // nothing.
            Timber.e("Could not display Quiz lock popup")
        }
    }

    /**
     * Mirrors openQuizPage, but sends the user to the results destinations instead of the quiz
     * itself.
     */
    override fun openQuizResultsPage(chapterCategory: Category?, quizType: ContentType?, exam: Boolean) {
        if (exam) {
            navigateTo(
                NavigableDestination.QuizExamResults(
                    chapterCategory,
                )
            )
        } else {
            navigateTo(
                NavigableDestination.QuizResults(
                    chapterCategory, quizType,
                )
            )
        }
    }

    override fun hideBackNavigation() {
        // Only does something when hosted by QuizChapterResultsActivity; with any other host
        // activity it has no effect.
        if (activity is QuizChapterResultsActivity) {
            (activity as QuizChapterResultsActivity?)?.hideNavigationBack()
        }
    }

    override fun displayOpenAdaptiveButton() {
        binding.btnNext.visibility = View.VISIBLE
        binding.btnNext.setOnClickListener {
            presenter?.onAdaptiveButtonClicked()
        }
    }

    /**
     * The origin is passed as the enum constant's name string, not as the enum value.
     */
    override fun openAdaptivePageForChapter(chapterCategory: Category?) {
        navigateTo(
            NavigableDestination.AdaptiveRecommendationsForChapter(
                chapterCategory, AdaptiveRecommendationsOrigin.CHAPTER_PATH_COMPLETED.name,
            )
        )
    }

    override fun closePage() {
        activity?.finish()
    }

    override fun displayNomadPlusButtonForMention(mention: Quiz.QUIZ_MENTION, productId: String?, asParentInChildLibraryBook: Boolean) {
        // Converts between the two mention enums by constant name; valueOf throws
        // IllegalArgumentException if ExerciseResultsMention has no constant with the same name.
        binding.btnNomadplus.setupForQuizMention(ExerciseResultsMention.valueOf(mention.name), productId, asParentInChildLibraryBook)
    }

    override fun displayCourseButton() {
        binding.includeQuizResultsButtons.btnRelatedCourse.setOnClickListener {
            presenter?.onCourseButtonClicked()
        }
        binding.includeQuizResultsButtons.btnRelatedCourse.visibility = View.VISIBLE
    }

    /**
     * Public entry point for the host to forward a back press; the presenter decides what follows,
     * such as calling closePage.
     */
    fun onActivityBackPressed() {
        presenter?.onBackPressed()
    }

    /**
     * Holds every row as Any, so the view holder is responsible for interpreting each QuizItem.
     */
    private class QuizzesAdapter(private val presenter: ChapterQuizContentPresenter?) :
        BaseListAdapter<BaseListViewHolder<Any>, Any>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): BaseListViewHolder<Any> {
            // Every view type gets the same stars-quiz row, created without a section header; the
            // unchecked cast lets it sit in the Any-typed list.
            return ChapterContentQuizStarsViewHolder.newInstance(
                context = parent.context,
                parent = parent,
                presenter = presenter,
                sectionHasHeader = false,
            ) as BaseListViewHolder<Any>
        }

        override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
            // If there is no item at the position, binding is skipped and the holder keeps
            // whatever it showed before.
            holder.update(position, getItemAt(position) ?: return)
        }
    }

}
