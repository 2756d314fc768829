/*
 * Builds the quiz results screen. Each load method reads a question progression, either saved for
 * a member or temporary, and turns it into a score with CalculationUtils. It then tells the view
 * which score, title and buttons to show. The load methods fill shared mutable state (categories,
 * score, quiz type and title, finished flag, member ids, sharing texts), which the click handlers
 * later read to share, retry, navigate or open adaptive content. setQuizMode must come before a
 * load method, because initCommonScore and initButtons branch on quizMode. Part of the
 * multi-question setup runs in a uiScope coroutine, so the title, challenge link and buttons
 * appear only after its background queries return.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import android.text.TextUtils
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag
import com.jaldevan.balthazar.android.content.model.CustomerSharingTexts
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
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
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter for the results view. adaptiveService and challengeService may be null: with no
 * adaptive service the adaptive button is never offered, and with no challenge service
 * loadChallengeQuizScore only sets up the buttons. Category navigation requests are forwarded to a
 * ViewModelWithCategoryNavigationDelegate.
 */
class QuizSingleResultsPresenter (private val contentDatasource: ILibraryBookContentDatasource,
                                   private val quizProgressionsService: QuizProgressionsService,
                                   private val libraryBookManager: LibraryService,
                                   private val nomadPlusService: INomadPlusManager,
                                   private val appEventsManager: AppEventsService,
                                   private val analyticsManager: IAnalyticsManager,
                                   private val userSessionManager: UserSessionManager,
                                   private val adaptiveService: IAdaptiveService?,
                                   private val challengeService: IChallengeService?) :
        BaseCoroutinePresenter<QuizSingleResultsMvp.IView>(), QuizSingleResultsMvp.IPresenter,
        ContentScreenViewModel, ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    /**
     * Category whose results are shown. Read by initButtons, the share handlers, retry, the course
     * button and the adaptive page.
     */
    private var parentCategory: Category? = null
    /**
     * Discipline above the results. Resolved by getParentDiscipline in initCommonScore, or taken
     * directly in loadRandomQuizScore. Goes into share and analytics events, and its highlightTag
     * decides whether share-to-parents is offered.
     */
    private var disciplineCategory: Category? = null

    /**
     * Score from CalculationUtils. It is mapped to a mention by FlavorUtils.getMention, compared
     * to 40 and 80 for adventure stars, and formatted by getDisplayScore for sharing.
     */
    private var score = 0

    /**
     * Content type of the quiz played. It is used to look up the next quiz, the app-event quiz id,
     * and the adaptive and retry parameters.
     */
    private var quizType: ContentType? = null
    /**
     * Title used for the <quizName> placeholder in custom sharing texts. It stays null until a
     * coroutine in the quiz setup assigns it.
     */
    private var quizTitle: String? = null
    /**
     * Kept only so a retry in CHALLENGE mode can relaunch the same challenge.
     */
    private var quizChallengeId: String? = null
    /**
     * First non-empty challengeWebLink among the category's quizzes. When present, initButtons
     * shows the web-link share button, which hides share-to-parents.
     */
    private var quizChallengeWebLink: String? = null

    /**
     * Gates the mention passed to the subscription button in initButtons: no mention is sent while
     * the quiz is unfinished.
     */
    private var isQuizFinished = false

    /**
     * When true, the back key opens the adaptive page instead of closing the screen.
     */
    private var adaptiveRecommendationsAvailable = false

    /**
     * Set only on the single-question path. While it is null, the daily quiz button click does
     * nothing.
     */
    private var categoryInterdisciplineDailyQuiz: Category? = null
    /**
     * Set only by loadAnnalsQuizScore. Its id, when present, takes priority as the app-event quiz
     * id, and it is handed to the retry options dialog.
     */
    private var annalsQuiz: Quiz? = null

    /**
     * True when the category sits in a children's library book and the screen is not in parent
     * test mode. It hides or relabels score and retry elements.
     */
    private var isParentViewingChildResults = false
    /**
     * Member whose saved progressions are read. An explicit forMemberId always wins over the
     * derived one.
     */
    private var memberIdForProgressions: String? = null
    /**
     * Member id handed to refreshFamilyParentBanner when a parent views a child's results.
     */
    private var childMemberIdForParentBanners: String? = null

    /**
     * Sponsor-specific share templates from the closest sponsored ancestor category. initButtons
     * sets them, and completedSharingType fills in their placeholders.
     */
    private var customerSharingTexts : CustomerSharingTexts? = null
    /////////////////////////
    /// VIEWMODEL WITH CATEGORY NAVIGATION
    //////////////////////////
    private val delegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Forwards to the delegate. The result arrives through the callback, possibly null, not as a
     * return value.
     */
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        delegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    /////////////////////////////////
    // PUBLIC API
    /////////////////////////////////
    private var quizMode = QuizMode.NORMAL

    /**
     * A null mode falls back to NORMAL, so later when-branches always see a value.
     */
    override fun setQuizMode(quizMode: QuizMode?) {
        this.quizMode = quizMode ?: QuizMode.NORMAL
    }

    /**
     * Entry point for ordinary quizzes. It records the context, picks saved or temporary
     * progressions, then chooses the single-question or multi-question layout.
     */
    override fun loadScore(parentCategory: Category?,
                           quizType: ContentType?,
                           forMemberId: String?,
                           inParentTestMode:Boolean) {
        this.quizType = quizType
        this.parentCategory = parentCategory
        // Without an explicit member, the banner member comes from the children's content of the
        // category's library book.
        this.childMemberIdForParentBanners = forMemberId ?: getMemberIdFromChildrenUserContent(parentCategory?.fromLibraryBookId)
        this.memberIdForProgressions = forMemberId ?: getMemberIdForQuizProgressions(parentCategory, inParentTestMode)
        // Parent test mode counts as playing, not viewing a child, so this flag stays false in
        // that mode.
        this.isParentViewingChildResults = isInChildrenContentLibraryBook(parentCategory) && !inParentTestMode

        // Saved progressions are used only when the flavor can save them and this is not a parent
        // test run. Otherwise the in-memory answers of the session just played are scored.
        val categoryContentProgression = if(FlavorUtils.canSaveProgressions() && !inParentTestMode) {
            quizProgressionsService.getCategoryContentProgressionForQuizType(parentCategory,
                    quizType,
                    memberIdForProgressions)
        } else {
            quizProgressionsService.getTemporaryQuestionProgressionsAsContentProgression(parentCategory, quizType)
        }

        // A quiz with exactly one question gets the right/wrong layout, for example 1 question →
        // single layout and 10 questions → multi layout. A parent viewing a child, or test mode,
        // always gets the full layout.
        if (categoryContentProgression.numberOfContentTotal == 1  && !isParentViewingChildResults && !inParentTestMode) {
            initForQuizSingleQuestion(parentCategory, categoryContentProgression)
        } else {
            initForQuizWithMultiplesQuestions(parentCategory, categoryContentProgression, quizType)
        }

        // Called after the init path. The multi-question path still has coroutine work pending at
        // this point.
        if (inParentTestMode) {
            view?.displayForParentQuizTestMode()
        }
    }

    /**
     * Shows only the title, a correct/incorrect result and an optional daily quiz button. No
     * score, mention or initButtons call happens on this path.
     */
    private fun initForQuizSingleQuestion(parentCategory: Category?, categoryContentProgression: CategoryContentProgression) {

        uiScope?.launch {

            // Quiz children are read off the UI thread, and the coroutine resumes on uiScope to
            // update the view.
            val quizzesChildren = withContext(dispatcherBackground) {
                contentDatasource.getCategoryQuizzesChildren(parentCategory)
            }

            // Uses the first child quiz's title, falling back to the category title when there are
            // no children.
            val quizTitle = quizzesChildren.firstOrNull()?.title ?: parentCategory?.title
            this@QuizSingleResultsPresenter.quizTitle = quizTitle
            view?.displayQuizTitle(quizTitle, categoryContentProgression.isFinished())

            // The daily quiz button depends on the library book having an
            // INTERDISCIPLINE_DAILY_QUIZ category, and the same category is later used for
            // navigation.
            categoryInterdisciplineDailyQuiz = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.INTERDISCIPLINE_DAILY_QUIZ, parentCategory?.fromLibraryBookId)
            val displayDailyQuizButton = categoryInterdisciplineDailyQuiz != null

            // With a single question, exactly one correct answer means the answer was right.
            val isAnswerCorrect = categoryContentProgression.numberOfContentCorrect == 1
            view?.displayResultsForSingleQuestion(isAnswerCorrect, displayDailyQuizButton)
        }
    }

    /**
     * The score is shown synchronously through initCommonScore. The title, next-quiz button, other
     * buttons and end-of-quiz dialog follow inside a coroutine.
     */
    private fun initForQuizWithMultiplesQuestions(parentCategory: Category?,
                                                  categoryContentProgression: CategoryContentProgression,
                                                  quizType: ContentType?) {

        initCommonScore(parentCategory, categoryContentProgression)

        uiScope?.launch {
            // In this flavor, the "next" button walks sibling categories under the parent, not
            // quiz types.
            if (FlavorUtils.isAppConcoursAvenir()) {
                val subCategoriesCount = withContext(dispatcherBackground) {
                    contentDatasource.getParentCategory(parentCategory)?.let {
                        contentDatasource.getCategorySubcategories(it)
                    } ?: emptyList()
                }
                // Next Theme Button
                if (subCategoriesCount.size > 1) {
                    // The button appears unless the current category is the last sibling. For
                    // siblings [A, B, C], results of B show it and results of C do not. It passes
                    // a null type, and onNextQuizButtonClicked just closes the page in this
                    // flavor.
                    if (subCategoriesCount.last().id != parentCategory?.id) {
                        view?.displayNextQuizButton(null)
                    }
                }

                quizTitle = parentCategory?.title
                view?.displayQuizTitle(parentCategory?.title ?: "", categoryContentProgression.isFinished())
            } else {
                val quizzesChildren = withContext(dispatcherBackground) {
                    contentDatasource.getCategoryQuizzesChildren(parentCategory)
                }

                // Keeps the first non-empty challengeWebLink in list order, or null when every
                // quiz lacks one.
                quizChallengeWebLink = quizzesChildren.firstNotNullOfOrNull { quiz ->
                    if (!TextUtils.isEmpty(quiz.challengeWebLink)) {
                        quiz.challengeWebLink
                    } else null
                }
                // Quizzes are keyed by content type, with a missing type counted as EXERCISE. If
                // two quizzes share a type, associateBy keeps the later one.
                val quizzesWithQuizType = quizzesChildren.associateBy { it.contentType ?: ContentType.EXERCISE }
                // Must run before initButtons, which reads quizChallengeWebLink, already set
                // above, and uses quizType to decide the course button.
                initNextButton(quizType, quizzesWithQuizType)
                initButtons()

                // The map lookup finds the played quiz. A null quizType finds nothing, and the
                // title then falls back to the category.
                val currentQuiz = quizzesWithQuizType[quizType]
                quizTitle = currentQuiz?.title ?: parentCategory?.title

                view?.displayQuizTitle(quizTitle, categoryContentProgression.isFinished())
                val dialogEndOfQuizContent = currentQuiz?.endOfQuizContent
                // The dialog opens only when the played quiz exists and carries non-empty
                // end-of-quiz content.
                if (currentQuiz != null && !dialogEndOfQuizContent.isNullOrEmpty()) {
                    view?.displayEndOfQuizContentDialog(dialogEndOfQuizContent, currentQuiz.endOfQuizContentOpenUrlInExternalBrowser)
                }
            }
        }
    }

    /**
     * Offers either the adaptive button or a next-quiz button, never both. The adaptive check runs
     * on the background dispatcher and short-circuits when the service is absent or adaptive is
     * locked for the member.
     */
    private suspend fun initNextButton(quizType: ContentType?, quizzesWithQuizType: Map<ContentType, Quiz>) {
        adaptiveRecommendationsAvailable = withContext(dispatcherBackground) {
            (adaptiveService != null
                    && adaptiveService.isAdaptiveUnlockedForMember()
                    && adaptiveService.isAdaptiveRecommendationAvailableForQuiz(parentCategory, quizType, false))
        }

        if (adaptiveRecommendationsAvailable) {
            view?.displayOpenAdaptiveButton()
            // Back navigation is hidden so that leaving goes through onBackPressed, which then
            // opens the adaptive page.
            view?.hideBackNavigation()
        } else if (quizzesWithQuizType.size > 1) {
            // Next quiz button
            val nextQuizType = Quiz.ALL_QUIZ_TYPES.getOrNull(Quiz.ALL_QUIZ_TYPES.lastIndexOf(quizType) + 1)
            // The next type is the one after quizType in ALL_QUIZ_TYPES. If quizType sits at index
            // 1, index 2 is tried. From the last index getOrNull gives null, so no button appears.
            // If quizType is absent, lastIndexOf gives -1 and index 0 is tried. The button shows
            // only if this category has a quiz of that type.
            if (quizzesWithQuizType[nextQuizType] != null) {
                view?.displayNextQuizButton(nextQuizType)
            }
        }
    }

    /**
     * Exam results. Progressions cover the whole category, not one quiz type, and the finished
     * flag comes from the exam-specific check.
     */
    override fun loadExamScore(parentCategory: Category?, forMemberId: String?, inParentTestMode:Boolean) {
        this.parentCategory = parentCategory
        this.childMemberIdForParentBanners = forMemberId ?: getMemberIdFromChildrenUserContent(parentCategory?.fromLibraryBookId)
        this.memberIdForProgressions = forMemberId ?: getMemberIdForQuizProgressions(category = parentCategory)
        this.isParentViewingChildResults = isInChildrenContentLibraryBook(parentCategory) && !inParentTestMode


        // As in loadScore, saved progressions are read only when the flavor saves them and this is
        // not parent test mode.
        val categoryContentProgression: CategoryContentProgression = if(FlavorUtils.canSaveProgressions() && !inParentTestMode) {
            quizProgressionsService
                    .getCategoryContentProgressionForCategory(parentCategory,
                            memberIdForProgressions, false)
        } else {
            quizProgressionsService.getTemporaryQuestionProgressionsAsContentProgression(parentCategory, null)
        }

        initCommonScore(parentCategory, categoryContentProgression)

        // Elapsed time is shown here for most flavors. The two excluded flavors get it from
        // displayScoreDetailed in initCommonScore when quizMode is EXAM.
        if (!FlavorUtils.isAppPuissanceAlpha() && !FlavorUtils.isAppConcoursAvenir()) {
            quizProgressionsService
                    .getTimeElapsed(parentCategory, memberIdForProgressions)
                    ?.let { timeElapsed ->
                        view?.displayExamTimeElapsed(timeElapsed)
                    }
        }

        // Overrides the flag that initCommonScore set, with a null answer counted as unfinished.
        // It must precede initButtons, which reads it to decide the mention.
        isQuizFinished = quizProgressionsService.isExamQuizFinished(parentCategory, memberIdForProgressions) == true
        initButtons()

        if (inParentTestMode) {
            view?.displayForParentQuizTestMode()
        }
    }

    /**
     * Annals results. Progressions are read for the specific annals quiz within the category, and
     * annalsQuiz is kept for event ids and the retry dialog.
     */
    override fun loadAnnalsQuizScore(parentCategory: Category?, annalsQuiz: Quiz?, forMemberId : String?, inParentTestMode: Boolean) {
        this.annalsQuiz = annalsQuiz
        this.childMemberIdForParentBanners = forMemberId ?: getMemberIdFromChildrenUserContent(parentCategory?.fromLibraryBookId)
        this.memberIdForProgressions = forMemberId ?: getMemberIdForQuizProgressions(category = parentCategory)
        this.isParentViewingChildResults = isInChildrenContentLibraryBook(parentCategory) && !inParentTestMode

        val categoryContentProgression: CategoryContentProgression = if (FlavorUtils.canSaveProgressions() && !inParentTestMode) {
            quizProgressionsService
                    .getCategoryContentProgressionForQuiz(parentCategory,
                            annalsQuiz, memberIdForProgressions)
        } else {
            quizProgressionsService.getTemporaryQuestionProgressionsAsContentProgression(parentCategory, null)
        }

        initCommonScore(parentCategory, categoryContentProgression)
        initButtons()
        if (inParentTestMode) {
            view?.displayForParentQuizTestMode()
        }
    }


    /**
     * Shared by the exam, annals and multi-question paths. It resolves the discipline, computes
     * score and finished state, then shows the score in the form the flavor and quiz mode call
     * for.
     */
    private fun initCommonScore(parentCategory: Category?, categoryContentProgression: CategoryContentProgression) {
        disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)

        score = CalculationUtils.getScoreOverTotal(categoryContentProgression)
        isQuizFinished = categoryContentProgression.isFinished()

        if (!FlavorUtils.isAppConcoursAvenir() && !FlavorUtils.isAppPuissanceAlpha()) {
            // FlavorUtils' mention is converted to Quiz.QUIZ_MENTION by name. Enum valueOf throws
            // if no constant has that name.
            val mention = Quiz.QUIZ_MENTION.valueOf(FlavorUtils.getMention(score).name)
            if (QuizMode.ADVENTURE != quizMode){
                // A parent viewing an unfinished child quiz sees no score. In every other case the
                // score is shown, with the last argument false only for a parent viewing a child.
                if (isQuizFinished || !isParentViewingChildResults) {
                    view?.displayScoreAndMention(score, mention, !isParentViewingChildResults)
                }
            } else {
                // Star count from the score: 40 → 1 star, 41 to 79 → 2 stars, 80 or more → 3
                // stars.
                val stars = when {
                    score<=40 -> 1
                    score<80 -> 2
                    else -> 3
                }
                view?.displayAdventureScoreAndMention(score,
                        mention,
                        categoryContentProgression.numberOfContentCorrect,
                        categoryContentProgression.numberOfContentTotal,
                        stars,
                        !isParentViewingChildResults)
            }
        } else {
            // Elapsed time is fetched only in EXAM mode. The detailed view is tagged EXAM or
            // COURSE_AND_QUIZ to match.
            val timeElasped = if (QuizMode.EXAM == quizMode) { quizProgressionsService.getTimeElapsed(parentCategory, memberIdForProgressions) } else { null }

            view?.displayScoreDetailed(categoryContentProgression,
                    if (QuizMode.EXAM == quizMode) { ContentType.EXAM } else { ContentType.COURSE_AND_QUIZ }
                    ,timeElasped)
        }
    }

    /**
     * Random quizzes have no chapter, so the discipline serves both as parent and as discipline
     * for buttons and events.
     */
    override fun loadRandomQuizScore(disciplineCategory: Category?) {
        parentCategory = disciplineCategory
        this.disciplineCategory = disciplineCategory
        doGetScoreFromTemporaryProgressions()
        initButtons()
    }

    private fun doGetScoreFromTemporaryProgressions() {
        // The random quiz is read from the temporary progression at index 0, so nothing here
        // depends on saved progressions or a member id.
        val temporaryQuizProgression = quizProgressionsService.getTemporaryQuizProgression(0)

        val quizTotal = temporaryQuizProgression.totalQuestions
        // Null correct answers count as 0, so the score is computed even when no answer was
        // recorded.
        val correctAnswers = temporaryQuizProgression.correctAnswers ?: 0

        score = CalculationUtils.getScore(correctAnswers, quizTotal)

        val mention = Quiz.QUIZ_MENTION.valueOf(FlavorUtils.getMention(score).name)
        // A five-question quiz gets a star display, for example 3 of 5 shows 3 correct stars. Any
        // other length shows score and mention.
        if (quizTotal == 5) {
            view?.displayScoreAsStars(correctAnswers, quizTotal, mention)
        } else {
            view?.displayScoreAndMention(score, mention, !isParentViewingChildResults)
        }
    }

    /**
     * Challenge results. The badge is saved to the member's challenge progression, and the view
     * receives both the new badge and the previous best.
     */
    override fun loadChallengeQuizScore(challengeId: String?, badgeObtained: Int?) {
        quizChallengeId = challengeId

        challengeService?.let { challengeService ->
            val challenge = challengeService.getChallenge(challengeId)
            if (challenge != null) {

                // Null category and type select all temporary question progressions of the
                // session.
                val questionProgression = quizProgressionsService.getTemporaryQuestionProgressionsAsContentProgression(null, null)
                val questionsCorrect = questionProgression.numberOfContentCorrect

                score = CalculationUtils.getScoreOverTotal(questionProgression)

                // The previous best badge is read before the update below, so the view compares
                // against the old value rather than the one just written.
                val memberChallengeProgression = challengeService.getMemberChallengeProgression(challenge.id)
                val previousBestBadgeObtained = memberChallengeProgression?.bestBadgeObtained
                // A null badge is recorded and displayed as 0.
                challengeService.updateMemberChallengeProgression(challenge, badgeObtained = badgeObtained ?: 0)

                view?.displayChallengeResult(challenge, badgeObtained ?: 0, previousBestBadgeObtained, questionsCorrect, challengeService.getDebugLogStack())
            }
        }
        // Runs even when the service is missing or the challenge id is unknown, so the screen
        // still gets its buttons.
        initButtons()
    }

    /**
     * Question ids of the last random quiz, taken from the temporary progression's map keys with
     * null keys dropped.
     */
    override fun getRandomQuestionsIds(): List<String> {
        val temporaryQuizProgression = quizProgressionsService.getTemporaryQuizProgression(0)
        val questionsProgressions = temporaryQuizProgression.questionsProgressions
        return questionsProgressions.keys.filterNotNull()
    }

    /**
     * Decides the subscription, course, share, retry and parent-banner controls from the state the
     * load methods left behind. It must run after score, isQuizFinished and quizChallengeWebLink
     * are set.
     */
    private fun initButtons() {
        val closestCategoryParent = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)
        // A non-empty customerSponsorId on the closest sponsored ancestor marks the content as
        // sponsored.
        val isOverrideSponsorizedByCustomer = !closestCategoryParent?.customerSponsorId.isNullOrEmpty()

        // The mention is computed only for finished quizzes. For an unfinished one the
        // subscription button gets null.
        val mention = if (isQuizFinished) {
            Quiz.QUIZ_MENTION.valueOf(FlavorUtils.getMention(score).name)
        } else null

        // With a single product set up, the generic offer (null productId) appears only for
        // non-sponsored content, a purchasable access type and a user without a subscription.
        if(!isOverrideSponsorizedByCustomer && nomadPlusService.isProductPurchasableForMemberAccessType() && nomadPlusService.isSingleProductConfigured() && !nomadPlusService.isUserSubscribed()) {
            view?.displayNomadPlusButtonForMention(mention, productId = null, isParentInChildLibraryBook = isParentViewingChildResults)
        } else if (!nomadPlusService.isSingleProductConfigured()) {
            parentCategory?.let {
                val productVendorId = libraryBookManager.getProductVendorIdForCategory(it)
                if (!nomadPlusService.isUserSubscribedToProduct(productVendorId)) {
                    view?.displayNomadPlusButtonForMention(mention, productId = productVendorId, isParentInChildLibraryBook = isParentViewingChildResults)
                }
            }
        }
        // Captured here so the share handlers can fill these templates. It is null when no
        // sponsored ancestor exists.
        customerSharingTexts = closestCategoryParent?.customerSharingTexts

        // The course and share buttons are not set up in that flavor or in challenge mode.
        if (!FlavorUtils.isAppConcoursAvenir() && QuizMode.CHALLENGE != quizMode) {
            val isStudentAccessType = userSessionManager.isStudentAccessType()

            val isCourseAvailableForCategory = QuizMode.NORMAL == quizMode && isStudentAccessType

            parentCategory?.let {
                // The course button needs NORMAL mode and true as the first value of
                // areCourseAndExerciseAvailable.
                if (QuizMode.NORMAL == quizMode && contentDatasource.areCourseAndExerciseAvailable(it).first == true) {
                    view?.displayCourseButton()
                }
            }

            val isSeeCorrectionAvailable = !FlavorUtils.isAppNomadSchool() &&
                    !FlavorUtils.isAppGAR() &&
                    !FlavorUtils.isAppCNED()

            // The web-link share needs a link, a student account and a flavor where
            // isSeeCorrectionAvailable holds.
            val isseShareChallengeWebLinkAvailable = !TextUtils.isEmpty(quizChallengeWebLink) && isStudentAccessType && isSeeCorrectionAvailable

            if (isseShareChallengeWebLinkAvailable) {
                view?.displayShareChallengeWeblinkButton()
            }

            // Share-to-parents is excluded for ACTU disciplines and whenever the web-link share is
            // shown, so the two never appear together.
            val isShareToParentsAvailable = (CategoryHighlighTag.ACTU != disciplineCategory?.highlightTag) && isStudentAccessType && !isseShareChallengeWebLinkAvailable
            view?.displayShareResultsButton(true,
                    isShareToParentsAvailable,
                    isCourseAvailableForCategory,
                    isStudentAccessType)
        }

        // A parent viewing a child gets the parent retry variant and a family banner refreshed for
        // the child's member id.
        if(isParentViewingChildResults) {
            view?.displayRetryButtonAsParentInChildLibraryBook()
            view?.refreshFamilyParentBanner(parentCategory?.fromLibraryBookId, childMemberIdForParentBanners)
        }
    }

    override fun onPageResumed() {  }

    /**
     * In challenge mode, retry restarts the stored challenge directly. Otherwise the view offers
     * retry options built from the current mode, category, type and annals quiz.
     */
    override fun onRetryButtonClicked() {
        if(QuizMode.CHALLENGE == quizMode) {
            view?.relaunchQuizChallenge(quizChallengeId)
        } else {
            view?.displayRetryOptionsDialog(quizMode, parentCategory, quizType, annalsQuiz)
        }
    }

    /**
     * The retry mode is set on the shared progression service before the page opens, so the
     * reopened quiz starts in NORMAL retry mode with EXERCISE type.
     */
    override fun onRetryButtonClickedForSingleQuestion() {
        quizProgressionsService.temporaryQuizRetryMode = QuizRetryMode.NORMAL
        view?.openNextQuizPage(parentCategory = parentCategory, nextQuizType = ContentType.EXERCISE)
    }

    /**
     * Does nothing unless the single-question path found a daily quiz category, and navigates only
     * if a destination resolves.
     */
    override fun onDailyQuizButtonClicked() {
        categoryInterdisciplineDailyQuiz?.let {category ->
            getNavigableDestinationForCategory(category) { destination ->
                destination?.let {
                    view?.navigateToDestination(destination)
                }
            }
        }
    }

    /**
     * Picks a sharing type from the quiz mode. RANDOM mode with a category counts as a custom quiz
     * and without one as the quiz of the day. The type is filled with the friends template before
     * the dialog opens and the event is tracked.
     */
    override fun onShareButtonClicked() {
        val sharingType = if (!isParentViewingChildResults) {
            completedSharingType(when(quizMode) {
                QuizMode.RANDOM ->  {
                    if (parentCategory != null) {
                        SharingType.RESULT_QUIZ_CUSTOM
                    } else {
                        SharingType.RESULT_QUIZ_OF_DAY
                    }
                }
                QuizMode.ANNALS -> SharingType.RESULT_ANNALS_QUIZ
                QuizMode.TESTING -> SharingType.RESULT_TESTING
                QuizMode.EXAM -> SharingType.RESULT_EXAM
                else -> SharingType.RESULT_QUIZ

            }, customerSharingTexts?.quizResultFriends)
        } else {
            // As parent in a child library book
            completedSharingType(SharingType.RESULT_QUIZ_AS_PARENT_IN_CHILD_LIBRARYBOOK, customerSharingTexts?.quizResultFriends)
        }

        // The app event carries the final sharing type, so the tracked event and the dialog agree.
        val shareEvent = appEventsManager.createShareAppEvent(getQuizIdForAppEvent(), sharingType, parentCategory, disciplineCategory)
        // Both random types share without a title. Every other type also passes the parent
        // category title.
        when (sharingType) {
            SharingType.RESULT_QUIZ_CUSTOM -> {
                view?.displayShareDialog(
                        sharingType, parentCategory?.id(), appEventsManager.getCompletedShareAppEvent(shareEvent), FlavorUtils.getDisplayScore(score.toFloat())
                )
            }
            SharingType.RESULT_QUIZ_OF_DAY -> {
                view?.displayShareDialog(
                        sharingType, parentCategory?.id(), appEventsManager.getCompletedShareAppEvent(shareEvent), FlavorUtils.getDisplayScore(score.toFloat())
                )
            }
            else -> {
                view?.displayShareDialog(
                        sharingType, parentCategory?.id(), appEventsManager.getCompletedShareAppEvent(shareEvent), parentCategory?.title, FlavorUtils.getDisplayScore(score.toFloat())
                )
            }
        }

        // The event is tracked after the dialog is requested, whatever the user does in it.
        appEventsManager.trackAppEvent(shareEvent)
        AnalyticsUtils.trackShareContentEvent(analyticsManager, disciplineCategory, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT)
    }

    /**
     * Tracks the snap share as an app event and in analytics, then shows the sticker with the
     * discipline title and the raw score.
     */
    override fun onSnapchatButtonClicked() {
        appEventsManager.trackAppEvent(
                appEventsManager.createShareAppEvent(getQuizIdForAppEvent(),
                        SharingType.SNAP_QUIZ_RESULTS,
                        parentCategory,
                        disciplineCategory))
        AnalyticsUtils.trackSnapQuizEvent(analyticsManager, disciplineCategory, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT)
        view?.displaySnapchatSticker(disciplineCategory?.title, score)
    }

    override fun onCourseButtonClicked() {
        parentCategory?.let {category ->
            view?.openCoursePage(category)
        }
    }

    /**
     * In the Concours Avenir flavor, "next" closes the page, and the caller presumably moves to
     * the next sibling. Elsewhere the next quiz type opens in the same category.
     */
    override fun onNextQuizButtonClicked(nextQuizType: ContentType?) {
        if (FlavorUtils.isAppConcoursAvenir()) {
            view?.closePage()
        } else {

            view?.openNextQuizPage(parentCategory = parentCategory, nextQuizType = nextQuizType)
        }
    }

    override fun onOpenAdaptiveButtonClicked() {
        doOpenAdaptive()
    }

    /**
     * Mirrors initNextButton. When adaptive recommendations exist, back leads to them instead of
     * closing.
     */
    override fun onBackPressed() {
        if (adaptiveRecommendationsAvailable) {
            doOpenAdaptive()
        } else {
            view?.closePage()
        }
    }

    private fun doOpenAdaptive() {
        view?.openAdaptivePage(
                parentCategory = parentCategory,
                secondaryQuizType = quizType)
    }

    /**
     * Id precedence: the annals quiz id, then the first quiz of the category for quizType, then a
     * fixed id in RANDOM mode, otherwise null.
     */
    private fun getQuizIdForAppEvent() : String? {
        return  if (annalsQuiz?.id != null) {
            annalsQuiz?.id
        } else if (parentCategory != null) {
            ContentUtils.getFirstQuizId(contentDatasource, parentCategory!!, quizType)
        } else if (QuizMode.RANDOM == quizMode) {
            "quizDuJour"
        } else {
            null
        }
    }

    /**
     * Replaces <chapterName>, <quizName> and <quizGrade> case-insensitively. For example, with a
     * category titled "Algebra" and no quiz title, "<QuizName>" becomes "Algebra", and a missing
     * title becomes an empty string.
     */
    private fun completedSharingType(sharingType: SharingType, matchingCustomerSharingText: String?): SharingType {
        var customSharingText: String? = null
        if (matchingCustomerSharingText != null) {
            val clearedText = matchingCustomerSharingText.replace("<chapterName>", parentCategory?.title ?: "", true)
            val clearedText2 = clearedText.replace("<quizName>", quizTitle
                    ?: parentCategory?.title ?: "", true)
            customSharingText = clearedText2.replace("<quizGrade>", FlavorUtils.getDisplayScore(score.toFloat()), true)
        }

        // The text is written onto the passed instance itself and reset to null when there is no
        // template, so a text from an earlier share does not remain on it.
        sharingType.customSharingText = customSharingText
        return sharingType
    }

    /**
     * The dialog's type depends on whether the user is subscribed. The app event is created with
     * QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS and tracked even if no view is attached.
     */
    override fun onShareWithParentsButtonClicked() {
        val sharingTypeToTrack = if (nomadPlusService.isUserSubscribed()) SharingType.QUIZ_PARENTS_GOOD_SCORE_WITH_NOMADPLUS
        else SharingType.QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS

        val event = appEventsManager.createShareAppEvent(getQuizIdForAppEvent(),
                SharingType.QUIZ_PARENTS_GOOD_SCORE_NO_NOMADPLUS, parentCategory, disciplineCategory)
        view?.let {

            val sharingType = completedSharingType(sharingTypeToTrack, customerSharingTexts?.quizResultParents)
            it.displayShareDialog(sharingType, parentCategory?.id,
                    appEventsManager.getCompletedShareAppEvent(event),
                    getQuizTitleForSharingText(),
                    FlavorUtils.getDisplayScore(score.toFloat()))

        }

        appEventsManager.trackAppEvent(event)

        AnalyticsUtils.trackShareResultsWithParentsEvent(analyticsManager, disciplineCategory, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ_RESULT)
    }

    /**
     * Like the parents share but with the classmates template. The event is tracked even without a
     * view.
     */
    override fun onShareWithClassmatesButtonClicked() {
        val event = appEventsManager.createShareAppEvent(getQuizIdForAppEvent(),
                SharingType.QUIZ_RESULTS_CLASSMATES, parentCategory, disciplineCategory)
        view?.let {
            val sharingType = completedSharingType(SharingType.QUIZ_RESULTS_CLASSMATES, customerSharingTexts?.quizResultClassmates)
            it.displayShareDialog(
                    sharingType,
                    parentCategory?.id,
                    appEventsManager.getCompletedShareAppEvent(event),
                    getQuizTitleForSharingText(),
                    FlavorUtils.getDisplayScore(score.toFloat()))
        }

        appEventsManager.trackAppEvent(event)
    }

    /**
     * The dialog opens only when a web link was found. The app event and analytics are recorded
     * either way.
     */
    override fun onShareChallengeWebLinkButtonClicked() {
        quizChallengeWebLink?.let {
            view?.displayWebShareDialog(SharingType.QUIZ_WEB_LINK, it, getQuizTitleForSharingText(), FlavorUtils.getDisplayScore(score.toFloat()))
        }

        appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(getQuizIdForAppEvent(),
                SharingType.QUIZ_WEB_LINK, parentCategory, disciplineCategory))

        AnalyticsUtils.trackShareActuQuizWithParents(analyticsManager, parentCategory)
    }

    /**
     * Returns the parent category title when it is non-empty, and an empty string in every other
     * case, whatever the mode.
     */
    private fun getQuizTitleForSharingText(): String {
        return parentCategory?.title.takeIf { !it.isNullOrEmpty() }
                ?: if (QuizMode.RANDOM != quizMode) { "" } else { "" }
    }
}
