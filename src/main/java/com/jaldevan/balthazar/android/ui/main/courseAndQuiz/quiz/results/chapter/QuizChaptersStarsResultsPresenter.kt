/*
 * Presenter for a chapter's quiz results screen. `loadScore` records the chapter, then runs a UI
 * coroutine that loads per-quiz-type progressions on a background dispatcher and computes the
 * overall score. It then pushes the score, course button, Nomad Plus button, share buttons, quiz
 * list and adaptive button to the view. The click handlers later read the state this coroutine
 * fills in (`chapterScore`, `firstQuizId`, `customerSharingTexts`, the flags). Before it finishes
 * they see the defaults: score 0, null ids and no sharing texts. Each share handler builds an app
 * event, shows a dialog with templated text, then tracks that event.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.CustomerSharingTexts
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.QuizItem
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuizChaptersStarsResultsPresenter(
        internal val contentDatasource: ILibraryBookContentDatasource,
        internal val quizProgressionsService: QuizProgressionsService,
        val userSessionManager: UserSessionManager,
        private val adaptiveService: IAdaptiveService?,
        private val appEventsManager: AppEventsService,
        private val nomadPlusService: INomadPlusManager,
        private val libraryBookService: LibraryService
) : BaseCoroutinePresenter<QuizChapterResultsMvp.IView>(), QuizChapterResultsMvp.IPresenter, ContentScreenViewModel {

    /**
     * Filled at the start of the `loadScore` coroutine and passed as `forMemberId` to the
     * progressions query.
     */
    internal var memberIdForProgressions: String? = null
    private var parentCategory: Category? = null
    /**
     * Stays 0 until the `loadScore` coroutine computes it; the share texts, share dialogs and
     * Snapchat sticker all read it.
     */
    private var chapterScore = 0
    private var disciplineCategory: Category? = null
    private var firstQuizId: String? = null
    private var customerSharingTexts: CustomerSharingTexts? = null
    /**
     * Set by `checkAdaptiveDisplay`; when true, `onBackPressed` opens the adaptive page instead of
     * closing the screen.
     */
    private var adaptiveRecommendationsAvailable = false
    private var isParentInChildLibraryBook = false

    override fun loadScore(parentCategory: Category?) {
        this.parentCategory = parentCategory
        // When no parent discipline is found, this falls back to the discipline last stored in the
        // shared session bundle.
        disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)
                ?: SharedSessionBundle.getTempDisciplineOpened()
        // The title is shown at once, before any of the asynchronous loading below.
        if (parentCategory?.title != null) {
            view?.displayChapterTitle(parentCategory.title!!)
        }
        // If `uiScope` is null, nothing in this block runs, so the score stays 0 and no buttons or
        // quiz list are shown.
        uiScope?.launch {
            memberIdForProgressions = getMemberIdForQuizProgressions(parentCategory)
            isParentInChildLibraryBook = isInChildrenContentLibraryBook(parentCategory)
            // Progressions are queried off the main thread; entries with a zero total are dropped,
            // so they count neither in the sums nor in the quiz list.
            val progressionItems: List<CategoryContentProgression> = withContext(dispatcherBackground) {
                quizProgressionsService.getCategoryContentProgressionByQuizType(parentCategory, forMemberId = memberIdForProgressions)
                        // Remove progressions without any content
                        .filter { it.numberOfContentTotal > 0 }
            }
            // Correct and total counts are summed across all kept quiz types; e.g. progressions of
            // 3/5 and 4/10 give `score` 7 and `total` 15 for `getScore`.
            val score = progressionItems.sumBy { it.numberOfContentCorrect }
            val total = progressionItems.sumBy { it.numberOfContentTotal }
            chapterScore = CalculationUtils.getScore(score, total)
            // The mention is mapped by enum name from the flavor's mention type to
            // `Quiz.QUIZ_MENTION`; `valueOf` throws `IllegalArgumentException` if no constant has
            // that name.
            val mention = Quiz.QUIZ_MENTION.valueOf(FlavorUtils.getMention(chapterScore).name)
            // The last argument is true only when the parent-in-child-library-book flag is false.
            view?.displayChapterScore(chapterScore, score, total, mention, !isParentInChildLibraryBook)
            if (parentCategory != null) {
                // `== true` treats a null first value of the returned pair the same as false.
                if (contentDatasource.areCourseAndExerciseAvailable(parentCategory).first == true) {
                    view?.displayCourseButton()
                }
            }

            // Display Nomad Plus button for user not subscribed to Nomad Plus
            val categoryParentWithSponsorData = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)
            // Null when no ancestor category carries sponsor data.
            val sponsorId = categoryParentWithSponsorData?.customerSponsorId

            // First branch needs no sponsor, a purchasable single product, and no subscription; it
            // shows the button with no product id. The multi-product branch ignores the sponsor
            // and needs a known chapter. If a single product is configured but a sponsor exists,
            // no button is shown.
            if (sponsorId.isNullOrEmpty() && nomadPlusService.isProductPurchasableForMemberAccessType() && nomadPlusService.isSingleProductConfigured() && !nomadPlusService.isUserSubscribed()) {
                // case single product not subscribed, no sponsor
                view?.displayNomadPlusButtonForMention(mention, null, isParentInChildLibraryBook)
            } else if (!nomadPlusService.isSingleProductConfigured() && parentCategory != null) {
                // case multi product not subscribed
                val vendorProductId = libraryBookService.getProductVendorIdForCategory(parentCategory)
                // The button appears only if the user lacks a subscription to this chapter's
                // vendor product.
                if (!nomadPlusService.isUserSubscribedToProduct(vendorProductId)) {
                    view?.displayNomadPlusButtonForMention(mention, vendorProductId, isParentInChildLibraryBook)
                }
            }

            // Sharing texts come from the same sponsor-bearing ancestor and feed the share
            // handlers below.
            customerSharingTexts = categoryParentWithSponsorData?.customerSharingTexts
            // The three extra sharing options are shown only to student accounts not viewing as a
            // parent in a child library book.
            val displayStudentSharing = userSessionManager.isStudentAccessType() && !isParentInChildLibraryBook
            view?.displayShareResultsButton(true, displayStudentSharing, displayStudentSharing, displayStudentSharing)

            //quizzes
            val quizzes = withContext(dispatcherBackground) {
                // Quizzes are keyed by content type, with null types counted as `EXERCISE`; with
                // `associate`, a later quiz of the same type replaces an earlier one.
                contentDatasource.getCategoryQuizzesChildren(parentCategory)
            }.associate { (it.contentType ?: ContentType.EXERCISE) to it }
            // Only the `EXERCISE` quiz's id is kept; it becomes the content id on every share
            // event.
            firstQuizId = quizzes[ContentType.EXERCISE]?.id

            // One item is built per kept progression, in progression order. Its title is looked up
            // by the progression's quiz type and is null when no quiz of that type exists.
            val quizItems : List<QuizItem> = progressionItems.mapIndexed { index, quizzesProgression ->
                return@mapIndexed QuizItem(
                    index,
                    quizzes[quizzesProgression.quizType]?.title,
                    quizzesProgression.quizType ?: ContentType.EXERCISE,
                    parentCategory,
                    quizzesProgression,
                    false,
                    progressionItems.size,
                    false,
                    true
                )
            }
            // Each item carries the full progression list so that `onQuizClicked` can pass it on.
            quizItems.forEach {
                it.parentCategoryQuizzesProgressions = progressionItems
            }
            view?.displayQuizzesList(quizItems)

            //adaptive
            checkAdaptiveDisplay()
        }
    }

    override fun onPageResumed() {
        // nothing for now
    }

    override fun onCourseButtonClicked() {
        if (parentCategory != null) {
            view?.openCoursePage(parentCategory!!)
        }
    }

    private fun checkAdaptiveDisplay() {
        // This short-circuits to false when no adaptive service is injected; otherwise the member
        // must be unlocked and the chapter must have recommendations.
        adaptiveRecommendationsAvailable = adaptiveService != null && adaptiveService.isAdaptiveUnlockedForMember() &&
                adaptiveService.isAdaptiveRecommendationAvailableForChapter(parentCategory, true,
                        AdaptiveRecommendationsOrigin.CHAPTER_PATH_COMPLETED)


        if (adaptiveRecommendationsAvailable) {
            view?.displayOpenAdaptiveButton()
            // Back navigation is hidden because back presses now route to the adaptive page.
            view?.hideBackNavigation()
        }
    }

    override fun onAdaptiveButtonClicked() {
        view?.openAdaptivePageForChapter(parentCategory)
    }

    override fun onBackPressed() {
        if (adaptiveRecommendationsAvailable) {
            onAdaptiveButtonClicked()
        } else {
            view?.closePage()
        }
    }

    /**
     * Sets `customSharingText` on the passed object and returns that same object. Placeholder
     * replacement ignores case, and both chapter and quiz placeholders receive the chapter title.
     * A null text sets `customSharingText` to null. E.g. "<chapterName>: <quizGrade>" with title
     * "Optics" and score 80 becomes "Optics: " followed by `getDisplayScore(80f)`.
     */
    private fun completedSharingType(sharingType: SharingType, text: String?): SharingType {
        sharingType.customSharingText = text?.let {
            val categoryTitle = parentCategory?.title ?: ""
            it.replace("<chapterName>", categoryTitle, true)
                    .replace("<quizName>", categoryTitle, true)
                    .replace("<quizGrade>", FlavorUtils.getDisplayScore(chapterScore.toFloat()), true)
        }
        return sharingType
    }

    override fun onShareButtonClicked() {
        // The dialog's sharing type depends on the flag, but the event below is always created
        // with `RESULT_QUIZ`.
        val sharingService = if (isParentInChildLibraryBook) {
            SharingType.RESULT_QUIZ_AS_PARENT_IN_CHILD_LIBRARYBOOK
        } else {
            SharingType.RESULT_QUIZ
        }

        val shareEvent = appEventsManager.createShareAppEvent(firstQuizId, SharingType.RESULT_QUIZ,
                parentCategory, disciplineCategory)
        view?.displayShareDialog(
                completedSharingType(sharingService, customerSharingTexts?.quizResultFriends),
                parentCategory?.id(),
                appEventsManager.getCompletedShareAppEvent(shareEvent),
                parentCategory?.title, FlavorUtils.getDisplayScore(chapterScore.toFloat()))
        // The event is tracked after the dialog is requested, using the same event passed to
        // `getCompletedShareAppEvent`.
        appEventsManager.trackAppEvent(shareEvent)
    }

    override fun onSnapchatButtonClicked() {
        // The Snapchat share is tracked before the sticker is shown; the sticker uses the
        // discipline title and the raw integer score.
        appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(
                firstQuizId, SharingType.SNAP_QUIZ_RESULTS, parentCategory, disciplineCategory)
        )
        view?.displaySnapchatSticker(disciplineCategory?.title, chapterScore)
    }

    override fun onShareWithParentsButtonClicked() {
        // The dialog type depends on subscription status, while the event is always created with
        // the no-Nomad-Plus type.
        val sharingType = if (nomadPlusService.isUserSubscribed()) {
            SharingType.QUIZ_PARENTS_GOOD_SCORE_WITH_NOMADPLUS
        } else {
            SharingType.QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS
        }
        val shareEvent = appEventsManager.createShareAppEvent(firstQuizId,
                SharingType.QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS, parentCategory, disciplineCategory)
        view?.displayShareDialog(
                completedSharingType(sharingType, customerSharingTexts?.quizResultParents),
                parentCategory?.id(),
                appEventsManager.getCompletedShareAppEvent(shareEvent),
                parentCategory?.title, FlavorUtils.getDisplayScore(chapterScore.toFloat()))
        appEventsManager.trackAppEvent(shareEvent)
    }

    override fun onShareWithClassmatesButtonClicked() {
        // Here the event and the dialog use the same classmates type, with the sponsor's
        // classmates text.
        val shareEvent = appEventsManager.createShareAppEvent(firstQuizId, SharingType.QUIZ_RESULTS_CLASSMATES
                , parentCategory, disciplineCategory)
        view?.displayShareDialog(
                completedSharingType(SharingType.QUIZ_RESULTS_CLASSMATES, customerSharingTexts?.quizResultClassmates),
                parentCategory?.id(),
                appEventsManager.getCompletedShareAppEvent(shareEvent),
                parentCategory?.title, FlavorUtils.getDisplayScore(chapterScore.toFloat()))
        appEventsManager.trackAppEvent(shareEvent)
    }

    override fun onQuizClicked(quizItem: QuizItem) {
        // Passes the progression list attached to every item during `loadScore`.
        processOnQuizClicked(view, quizItem, quizItem.parentCategoryQuizzesProgressions )
    }
}
