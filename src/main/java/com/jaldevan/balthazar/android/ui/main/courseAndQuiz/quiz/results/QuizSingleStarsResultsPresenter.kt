/*
 * Presenter for the results screen of one quiz inside a chapter category. loadScore does all the
 * loading: it reads the quizzes and their progressions on the background dispatcher, picks the
 * progression for the requested quiz type, and pushes the score, finished path, title and buttons
 * to the view. It also stores results in fields: score, display score, title, next quiz type and
 * sharing texts. The click handlers read those fields later, so until the launched coroutine has
 * run they see nulls and defaults. Each share handler first tracks an app event and then opens a
 * share dialog whose text comes from completedSharingType.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerSharingTexts
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuizSingleStarsResultsPresenter(
    val contentDatasource: ILibraryBookContentDatasource,
    val quizProgressionsService: QuizProgressionsService,
    private val adaptiveService: IAdaptiveService?,
    private val userSessionManager: UserSessionManager,
    private val appEventService: AppEventsService,
    private val nomadPlusService: INomadPlusManager,
    private val libraryService: LibraryService,
) :
    BaseCoroutinePresenter<QuizSingleStarsResultsMvp.IView>(), QuizSingleStarsResultsMvp.IPresenter, ContentScreenViewModel {

    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    private var customerSharingTexts: CustomerSharingTexts? = null
    /**
     * Quiz type that follows the current one in progression order; stays null when the current
     * type is last or is not among the progressions.
     */
    private var nextPossibleQuizType: ContentType? = null
    private var currentQuizType: ContentType? = null
    var memberIdForProgressions: String? = null
    private var childMemberIdForParentBanners: String? = null
    var isParentViewingChildResults = false
    /**
     * One finished flag per progression, in progression order; stays empty when no progression
     * matches the current quiz.
     */
    private var finishedQuizzesStates = listOf<Boolean>()
    /**
     * Percentage of correct answers from 0 to 100; stays 0 unless the current quiz is finished.
     */
    private var quizScore = 0f
    /**
     * Text such as "7/10"; null until the current quiz is finished, and then completedSharingType
     * falls back to quizScore.
     */
    private var displayScore: String? = null
    private var quizTitle: String? = null
    private var quizMode: QuizMode = QuizMode.NORMAL
    private var currentQuizId: String? = null
    private var isCurrentQuizFinished = false

    /**
     * State is written in two phases: the fields set before launch are ready at once, while
     * everything inside the coroutine is set only when it runs, and nothing is launched when
     * uiScope is null.
     */
    override fun loadScore(
        parentCategory: Category?,
        quizType: ContentType?,
        forMemberId: String?,
        inParentTestMode: Boolean,
    ) {
        currentQuizType = quizType
        this.parentCategory = parentCategory
        // An explicit forMemberId takes precedence over the member id looked up from the
        // category's library book.
        this.childMemberIdForParentBanners =
            forMemberId ?: getMemberIdFromChildrenUserContent(parentCategory?.fromLibraryBookId)
        uiScope?.launch {
            disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)

            val quizzes = withContext(dispatcherBackground) {
                memberIdForProgressions = forMemberId ?: getMemberIdForQuizProgressions(parentCategory, inParentTestMode)
                isParentViewingChildResults =
                    isInChildrenContentLibraryBook(parentCategory) && !inParentTestMode
                contentDatasource.getCategoryQuizzesChildren(parentCategory)
            }

            // Quizzes without a content type count as EXERCISE, and when two quizzes share a type
            // the later one wins. Example: [A(null), B(EXERCISE)] gives {EXERCISE: B}.
            val quizzesByType = quizzes.associate { (it.contentType ?: ContentType.EXERCISE) to it }
            val quiz = quizzesByType[quizType ?: ContentType.EXERCISE]
            quizTitle = quiz?.title ?: parentCategory?.title
            currentQuizId = quiz?.id

            val progressions = withContext(dispatcherBackground) {
                if (inParentTestMode) {
                    listOf(
                        quizProgressionsService.getTemporaryQuestionProgressionsAsContentProgression(
                            parentCategory, quizType
                        )
                    )
                } else {
                    // Progressions with no content are dropped, so they take no part in the
                    // finished path, the next-quiz lookup or the all-finished check.
                    quizProgressionsService.getCategoryContentProgressionByQuizType(
                        parentCategory, forMemberId = memberIdForProgressions
                    ).filter { it.numberOfContentTotal > 0 }
                }
            }

            // In parent test mode the single temporary progression is used. Otherwise the
            // progression is chosen by its quiz type, and an unknown type gives null.
            val orNull = if (inParentTestMode) {
                progressions.firstOrNull()
            } else {
                progressions.firstOrNull { it.quizType == (quizType ?: ContentType.EXERCISE) }
            }

            // Number of correct answers, only known once the current quiz is finished
            var score: Int? = null
            // Without a matching progression nothing about the score or path is shown, and score
            // stays null for the Nomad Plus button below.
            if (orNull != null) {
                if (orNull.isFinished()) {
                    isCurrentQuizFinished = true
                    score = orNull.numberOfContentCorrect
                    view?.displayScore(
                        score,
                        orNull.numberOfContentTotal,
                        !isParentViewingChildResults
                    )
                    checkAdaptiveDisplay(orNull)

                    // Converting to Float avoids integer division. Example: 7 correct of 10 gives
                    // 0.7 × 100 = 70f and displayScore "7/10", whereas 7 / 10 as Ints would be 0.
                    quizScore = (orNull.numberOfContentCorrect / orNull.numberOfContentTotal.toFloat()) * 100f
                    displayScore = "$score/${orNull.numberOfContentTotal}"
                }
                // The path is built from every progression, so it is shown even when the current
                // quiz is not finished.
                finishedQuizzesStates = progressions.map { it.isFinished() }
                view?.displayQuizzesFinishedPath(finishedQuizzesStates)
            }
            view?.displayQuizTitle(quizTitle, isCurrentQuizFinished)


            if (isParentViewingChildResults) {
                view?.displayRetryButtonAsParentInChildLibraryBook()
                view?.refreshFamilyParentBanner(
                    parentCategory?.fromLibraryBookId,
                    childMemberIdForParentBanners
                )
            }

            // Example: types [EXERCISE, T2, T3] with EXERCISE current give index 0, so T2 is next.
            // With T3 current, getOrNull(3) returns null. The field is only written when the type
            // is found.
            val index = progressions.indexOfFirst { it.quizType == (quizType ?: ContentType.EXERCISE) }
            if (index >= 0) {
                nextPossibleQuizType = progressions.map { it.quizType }.getOrNull(index + 1)
            }
            if (nextPossibleQuizType != null) {
                view?.displayNextQuizButton()
            } else {
                // all() is true on an empty list, so with no progressions and no next quiz the
                // chapter results button is still shown.
                if (progressions.all { it.isFinished() }) {
                    view?.displayChapterResultsButton()
                }
            }

            parentCategory?.let {
                // The course button needs NORMAL quiz mode and a first value of true from the
                // availability pair.
                if (QuizMode.NORMAL == quizMode && contentDatasource.areCourseAndExerciseAvailable(parentCategory).first == true) {
                    view?.displayCourseButton()
                }
            }

            //nomadPlus
            val nearestCategoryParentWithCustomerInfo=ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)
            // First case: the nearest sponsor category has no customer sponsor id, the product can
            // be bought for this access type, a single product is configured, and the user is not
            // subscribed. The button then gets no vendor id.
            if (nearestCategoryParentWithCustomerInfo?.customerSponsorId.isNullOrEmpty() && nomadPlusService.isProductPurchasableForMemberAccessType() && nomadPlusService.isSingleProductConfigured() && !nomadPlusService.isUserSubscribed()) {
                view?.displayNomadPlusButtonForScore(score,
                    null,
                    isParentViewingChildResults)
            } else if (!nomadPlusService.isSingleProductConfigured() && parentCategory != null) {
                val vendorId = libraryService.getProductVendorIdForCategory(parentCategory)
                if (!nomadPlusService.isUserSubscribedToProduct(vendorId)) {
                    view?.displayNomadPlusButtonForScore(score,
                        vendorId,
                        isParentViewingChildResults)
                }
            }

            customerSharingTexts = nearestCategoryParentWithCustomerInfo?.customerSharingTexts
            // True only for a student account that is not viewing a child's results; it drives two
            // of the share button flags.
            var displaySharedButtons = userSessionManager.isStudentAccessType() && !isParentViewingChildResults
            view?.displayShareResultsButton(true, displaySharedButtons, false, displaySharedButtons, isParentViewingChildResults)

            quiz?.let {
                val endOfQuizContent = it.endOfQuizContent
                // The end-of-quiz dialog appears only for non-empty content of the matched quiz.
                if (!endOfQuizContent.isNullOrEmpty()) {
                    view?.displayEndOfQuizContentDialog(endOfQuizContent, it.endOfQuizContentOpenUrlInExternalBrowser)
                }
            }
            if (inParentTestMode) {
                view?.displayForParentQuizTestMode()
            }
        }
    }

    /**
     * Called only for a finished progression. A null adaptiveService gives null, which is not
     * true, so no adaptive button is shown.
     */
    private fun checkAdaptiveDisplay(quizContentProgresion: CategoryContentProgression) {
        var isRecommendationAvailable = adaptiveService?.isAdaptiveRecommendationAvailableForQuiz(
            parentCategory,
            currentQuizType,
            true
        )
        if (isRecommendationAvailable == true) {
            view?.displayOpenAdaptiveButton()
        }
    }

    override fun onNextQuizButtonClicked() {
        // nextPossibleQuizType may still be null if loading has not completed.
        view?.launchNextQuiz(parentCategory, nextPossibleQuizType)
    }

    override fun onChapterResultButtonClicked() {
        view?.launchChapterQuizResultPage(parentCategory)
    }

    override fun onRetryButtonClicked() {
        view?.displayRetryOptionsDialog(quizMode, parentCategory, currentQuizType)
    }

    override fun onAdaptiveButtonClicked() {
        // A null adaptiveService counts as locked. The locked popin needs both the category and
        // its id, and nothing happens when either is missing.
        if (adaptiveService?.isAdaptiveUnlockedForMember() == true) {
            view?.openAdaptivePage(parentCategory, currentQuizType)
        } else {
            parentCategory?.let { category -> category.id?.let { view?.displayAdaptiveLockedPopin(category, it) } }
        }
    }

    override fun onActivityBackPressed() {
        parentCategory?.let {
            // Offer to leave the chapter path while some quizzes of the chapter are still unfinished
            if (!isParentViewingChildResults && finishedQuizzesStates.contains(false) && AdaptiveSessionNavigationHelper.hasQuizJustFinishedInChapterPathSession(
                    it.id
                )
            ) {
                view?.displayChapterPathLeaveDialog(it)
            } else {
                view?.closePage()
            }
        } ?: run {
            view?.closePage()
        }
    }

    override fun onCourseButtonClicked() {
        parentCategory?.let {
            view?.openCoursePage(it)
        }
    }

    override fun onPageResumed() {}

    override fun onShareButtonClicked() {
        // The event is created and tracked before the view check, so it is recorded even when no
        // view is attached. The event always uses RESULT_QUIZ_INTERMEDIATE, even when the dialog
        // uses the parent-in-child type.
        val appEvent = appEventService.createShareAppEvent(currentQuizId,
            SharingType.RESULT_QUIZ_INTERMEDIATE,
            parentCategory,
            disciplineCategory
        )
        appEventService.trackAppEvent(appEvent)

        val currentMvpView = view ?: return
        val sharingType = if (isParentViewingChildResults) {
            SharingType.RESULT_QUIZ_AS_PARENT_IN_CHILD_LIBRARYBOOK
        } else {
            SharingType.RESULT_QUIZ_INTERMEDIATE
        }
        // The friends text from the nearest sponsor category is used as the template, and its
        // placeholders are filled from the stored title and score.
        val sharingTypeWithCustomSharingText = completedSharingType(sharingType, customerSharingTexts?.quizResultFriends)
        currentMvpView.displayShareDialog(
            sharingTypeWithCustomSharingText,
            parentCategory?.id(),
            appEventService.getCompletedShareAppEvent(appEvent),
            parentCategory?.title
        )
    }

    override fun onSnapchatButtonClicked() {
        appEventService.trackAppEvent(appEventService.createShareAppEvent(currentQuizId,
            SharingType.SNAP_QUIZ_RESULTS,
            parentCategory,
            disciplineCategory
        ))
        // quizScore is the 0–100 percentage, which is 0 when the quiz was not finished.
        view?.displaySnapchatSticker(disciplineCategory?.title, quizScore)
    }

    override fun onShareWithParentsButtonClicked() {
        // The tracked event type depends on the subscription state, while the dialog below uses
        // the NO_NOMADPLUS type in both cases.
        val sharingType =
            if (nomadPlusService.isUserSubscribed()) SharingType.QUIZ_INTERMEDIATE_PARENTS_GOOD_SCORE_WITH_NOMADPLUS
            else SharingType.QUIZ_INTERMEDIATE_PARENTS_GOOD_SCORE_NO_NOMADPLUS

        val appEvent = appEventService.createShareAppEvent(currentQuizId,
            sharingType,
            parentCategory,
            disciplineCategory
        )
        appEventService.trackAppEvent(appEvent)

        val currentMvpView = view ?: return
        val sharingTypeWithCustomSharingText = completedSharingType(SharingType.QUIZ_INTERMEDIATE_PARENTS_GOOD_SCORE_NO_NOMADPLUS, customerSharingTexts?.quizResultParents)
        currentMvpView.displayShareDialog(
            sharingTypeWithCustomSharingText,
            parentCategory?.id(),
            appEventService.getCompletedShareAppEvent(appEvent),
            parentCategory?.title
        )
    }

    override fun onShareWithClassmatesButtonClicked() {
        val sharingType = SharingType.QUIZ_RESULTS_INTERMEDIATE_CLASSMATES

        val appEvent = appEventService.createShareAppEvent(currentQuizId,
            sharingType,
            parentCategory,
            disciplineCategory
        )
        appEventService.trackAppEvent(appEvent)

        val currentMvpView = view ?: return
        // The classmates template fills the same placeholders as the friends and parents
        // templates.
        val sharingTypeWithCustomSharingText = completedSharingType(SharingType.QUIZ_RESULTS_INTERMEDIATE_CLASSMATES, customerSharingTexts?.quizResultClassmates)
        currentMvpView.displayShareDialog(
            sharingTypeWithCustomSharingText,
            parentCategory?.id(),
            appEventService.getCompletedShareAppEvent(appEvent),
            parentCategory?.title
        )
    }

    private fun completedSharingType(
        sharingType: SharingType,
        quizResultFriends: String?
    ): SharingType {

        val sharingText = quizResultFriends?.let { text ->
            val textWithChapter = text.replace(
                "<chapterName>",
                parentCategory?.title ?: "",
                true
            )
            // The quiz title falls back to the chapter title and then to an empty string.
            val textWithQuizName = textWithChapter.replace(
                "<quizName>",
                quizTitle ?: parentCategory?.title ?: "",
                true
            )
            // The grade uses the "correct/total" text when the quiz is finished, and otherwise the
            // flavor's formatting of quizScore.
            textWithQuizName.replace(
                "<quizGrade>",
                displayScore ?: FlavorUtils.getDisplayScore(quizScore),
                true
            )
        }

        sharingType.customSharingText = sharingText
        return sharingType
    }
}
