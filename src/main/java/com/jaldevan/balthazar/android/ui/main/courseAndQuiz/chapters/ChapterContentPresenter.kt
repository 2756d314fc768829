/*
 * Drives the chapter screen. loadChapter records the chapter and resolves its discipline and
 * favorite state. It then launches separate UI-scope coroutines, each loading one section
 * (customer banner, quizzes with adaptive recommendations, posts and videos, essentials, annals,
 * sub-chapters) on the background dispatcher and pushing it to the attached view. Some load
 * helpers also write shared fields as a side effect: loadPosts sets parentCategory, toQuizItemList
 * sets the chapter's star flag and score, and initForCustomer sets the share text; later click
 * handlers read these fields. Adaptive entry-point calls are forwarded to the injected adaptive
 * presenter, which receives the view on attach, and navigation lookups go through a navigation
 * delegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointView
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeUIItem
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Calls to IAdaptiveEntryPointPresenter members are forwarded to adaptiveDelegate. businessService
 * may be null and is then passed on as null to the sponsor redirect.
 */
class ChapterContentPresenter(
    // Datasource
    private val contentDatasource: ILibraryBookContentDatasource,
    // Services
    private val quizProgressionService: QuizProgressionsService,
    private val favoriteService: IFavoriteService,
    val libraryBookManager: LibraryService,
    val appEventsManager: AppEventsService,
    val nomadPlusManager: INomadPlusManager,
    val businessService: IBusinessService?,
    private val contentLockedManager: ContentLockedManager,

    private val adaptiveDelegate: IAdaptiveEntryPointPresenter,
    private val debugModeManager : DebugModeManager
) : BaseCoroutinePresenter<ChapterContentMvp.IView>(),
    ChapterContentMvp.IPresenter,
    ContentScreenViewModel,
    IAdaptiveEntryPointPresenter by adaptiveDelegate,
    ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    /**
     * Set at the start of loadChapter and read by almost every later step. It is null until the
     * first load, so handlers called before that either do nothing or pass null ids on.
     */
    private var chapterCategory: Category? = null
    /**
     * Written by loadPosts on the background dispatcher, so it stays null until the posts
     * coroutine has run. canFavorite and the share event read it.
     */
    private var parentCategory: Category? = null
    /**
     * Discipline above the chapter, falling back to the one kept in SharedSessionBundle. Adaptive
     * recommendations are only requested when it is non-null.
     */
    private var disciplineCategory: Category? = null
    /**
     * Member id passed to every progression lookup and to the exam-finished check in this class.
     */
    private var memberIdForProgressions: String? = null
    /**
     * Sharing template of the closest customer-sponsored ancestor. initForCustomer stores it and
     * onShareChapterClicked expands it.
     */
    private var customerShareText: String? = null

    // Progressions, favorites, score and stars
    private var chapterScore: Float? = null
    /**
     * Only updated when quizzes are built for a category of type CHAPTER, so loading sub-chapter
     * quizzes does not overwrite it. The quiz coroutine reads it right after loadQuizzes returns.
     */
    private var isChapterWithStars: Boolean = false
    /**
     * Cached favorite state. It is refreshed on each loadChapter and flipped locally after each
     * add or remove.
     */
    private var isFavorite: Boolean = false

    /**
     * Computed synchronously at the end of loadChapter, while the section coroutines may still be
     * running.
     */
    private var isUserSubcribedToProductForLibraryBook: Boolean = false
    /**
     * When true, quiz items are never locked by the star progression rule.
     */
    private var isParentInChildLibraryBook = false
    /**
     * Instance that the three navigation overrides at the end of the class forward to.
     */
    private val viewModelNavigationDelegate = ViewModelWithCategoryNavigationDelegate()

    override fun attachView(view: ChapterContentMvp.IView) {
        super.attachView(view)
        // The attached view must also implement IAdaptiveEntryPointView, otherwise this cast
        // throws ClassCastException. The adaptive delegate gets the same view so its callbacks
        // reach the screen.
        adaptiveDelegate.attachViewToDelegate(view as IAdaptiveEntryPointView)
    }

    /**
     * Detaches in the base presenter first, then releases the view held by the adaptive delegate.
     */
    override fun detachView() {
        super.detachView()
        adaptiveDelegate.detachViewFromDelegate()
    }

    /**
     * Sections are launched on uiScope and pushed to view. If uiScope is null, no section loads,
     * yet the favorite, discipline and subscription fields are still set.
     */
    override fun loadChapter(chapter: Category) {
        checkAdaptiveSession()
        // Assigned before the session reset and the favorite refresh, because both read this
        // field.
        chapterCategory = chapter

        // Reset status QuizFinishedInChapterPath
        AdaptiveSessionNavigationHelper.resetQuizFinishedInChapterPathSession(chapterCategory)

        // Favorites
        refreshFavoriteStatus()

        // Parent discipline
        disciplineCategory = contentDatasource.getParentDiscipline(chapterCategory)
        // If the datasource finds no discipline ancestor, the discipline last opened in the
        // session is used instead.
        if (disciplineCategory == null) {
            disciplineCategory = SharedSessionBundle.tempDisciplineOpened
        }

        //////////////////// Display customer brand and banner
        uiScope?.launch { initForCustomer(chapter) }

        //////////////////// Display quiz chapters and quizzes, including adaptive recommendations or re-training
        uiScope?.launch {
            // loadQuizzes also sets isChapterWithStars and chapterScore, so those fields are only
            // read after it returns. An empty list shows no quiz section.
            val quizzes = withContext(dispatcherBackground) { loadQuizzes(chapter) }
            if (quizzes.isNotEmpty()) {
                view?.displayQuizzes(quizzes, chapterScore, chapterCategory)
            }

            // Adaptive recommendations only apply to chapters whose quizzes are scored with stars.
            // The lookup yields null, and nothing is shown, when either the chapter or the
            // discipline is missing.
            if (isChapterWithStars) {
                val adaptiveResult = withContext(dispatcherBackground) {
                    chapterCategory?.let {
                        disciplineCategory?.let { discipline -> loadAdaptiveRecommendations(discipline, it, AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE) }
                    }
                }
                if (adaptiveResult != null) {
                    view?.displayAdaptiveRecommendations(
                        adaptiveResult.getTopBestRecommendationsForUserLevel(),
                        adaptiveResult.bestEssential,
                        adaptiveResult.bestChallengeRecommended
                    )
                }
            }

            // Bottom banner // for family
            view?.refreshFamilyBottomBanner(
                chapterCategory?.fromLibraryBookId,
                getMemberIdFromChildrenUserContent(chapterCategory?.fromLibraryBookId)
            )
        }

        //////////////////// Display posts
        uiScope?.launch {
            // loadPosts already excludes PDF posts. The rest is split below into videos (HTML
            // video or video on demand) and regular posts.
            val postVideosAndPostList = withContext(dispatcherBackground) { loadPosts(chapter) }
            val videos = postVideosAndPostList.filter { it.post.isPostVideoHTML() || it.post.isPostVideoOnDemand() }
            // Removes every item equal to one in videos, leaving the non-video posts in their
            // original order.
            val posts = postVideosAndPostList - videos.toSet()

            // Display posts
            if (posts.isNotEmpty()) {
                view?.displayPostsList(posts)
            }
            // Display videos
            if (videos.isNotEmpty()) {
                view?.displayPostsVideos(videos)
            }
        }

        //////////////////// Display essentials
        uiScope?.launch {
            // The pair holds the parent of the first essential's category, whose title heads the
            // section, and the essentials themselves. Nothing is shown for an empty list.
            val categoryAndEssentialPair = withContext(dispatcherBackground) { loadEssentials(chapter) }
            if (categoryAndEssentialPair.second.isNotEmpty()) {
                view?.displayEssentials(categoryAndEssentialPair.first?.title, categoryAndEssentialPair.second)
            }
        }

        //////////////////// Display annales
        uiScope?.launch {
            // Same shape as the essentials pair, but built from the chapter's annals ids.
            val categoryAndAnnalsPair = withContext(dispatcherBackground) { loadAnnals(chapter) }
            if (categoryAndAnnalsPair.second.isNotEmpty()) {
                view?.displayAnnals(categoryAndAnnalsPair.first?.title, categoryAndAnnalsPair.second)
            }
        }

        //////////////////// Display sub chapters SI
        uiScope?.launch {
            // Only sub-chapters that produced at least one item are returned.
            val subChapters = withContext(dispatcherBackground) { loadSubChapters(chapter) }
            if (subChapters.isNotEmpty()) {
                view?.displaySubChapters(subChapters)
            }
        }

        // Short-circuits: when a single product is configured, or the chapter has no appId, no
        // vendor id is looked up and the flag is false.
        isUserSubcribedToProductForLibraryBook =
            !nomadPlusManager.isSingleProductConfigured() && chapter.appId != null && nomadPlusManager.isUserSubscribedToProduct(
                libraryBookManager.getProductVendorIdForCategory(chapter)
            )
    }

    /**
     * Looks up the closest ancestor carrying customer sponsor data on the background dispatcher.
     * The banner and share text are only set when that ancestor has a non-empty baseline.
     */
    private suspend fun initForCustomer(chapterCategory: Category) {
        val ancestorCategoryWithCustomerData = withContext(dispatcherBackground) {
            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(chapterCategory, contentDatasource)
        }
        if (ancestorCategoryWithCustomerData != null && !ancestorCategoryWithCustomerData.customerBaseline.isNullOrEmpty()) {
            // Runs back on the UI context once withContext has returned.
            val rootCategoryWithIcon = contentDatasource.getCategoryWithIcon(ancestorCategoryWithCustomerData.id())
            customerShareText = ancestorCategoryWithCustomerData.customerSharingTexts?.content
            view?.displayCustomerBanner(rootCategoryWithIcon)
        }

    }

    /**
     * Also stores the chapter's parent in parentCategory. Each non-PDF post gets the course lock
     * status computed with the chapter passed as both the containing category and the chapter;
     * only the first element of the returned pair is used.
     */
    private fun loadPosts(chapter: Category): List<PostItem> {
        parentCategory = contentDatasource.getParentCategory(chapter)
        val posts = contentDatasource.getCategoryPostChildren(chapter)
            .filter { !it.isPostWithPDFContentType() }
        return posts.map { post ->
            val contentLockedStatus = contentLockedManager.getCourseLockedStatus(chapter, chapter, post).first
            PostItem(post, chapter, contentLockedStatus)
        }.toList()
    }

    /**
     * Dynamic exercises are dropped and the rest grouped by content type, so each progression row
     * can find its quiz title. Progressions with no content are removed, so a quiz type with zero
     * items gets no QuizItem.
     */
    private fun loadQuizzes(chapter: Category): List<QuizItem> {
        val map = contentDatasource.getCategoryQuizzesChildren(chapter)
            .filter { !it.isDynamicExercice() }
            .groupBy { it.contentType }
        val progressionList = quizProgressionService.getCategoryContentProgressionByQuizType(
            chapter,
            null,
            memberIdForProgressions
        ).filter { it.numberOfContentTotal > 0 }
        return toQuizItemList(chapter, map, progressionList)
    }

    /**
     * Builds one QuizItem per progression row, in progression-list order, and computes the stars
     * score that all of them share.
     */
    private fun toQuizItemList(
        parentCategory: Category,
        quizListByContentType: Map<ContentType?, List<Quiz>>,
        contentProgressionList: List<CategoryContentProgression>
    ): List<QuizItem> {

        val chapterWithStars = ContentUtils.isChapterWithStars(contentProgressionList)
        // A score is only produced when stars apply and every progression row is fully completed.
        // For example, rows with 8/10 and 6/10 correct give 14 * 100 / 20 = 70.0, while a single
        // unfinished row gives null.
        val chapterScore = if (chapterWithStars) {
            val finishedValidContentProgressionList = contentProgressionList.filter {
                it.numberOfContentCompleted() == it.numberOfContentTotal && it.numberOfContentTotal > 0
            }
            // The size comparison means every row is finished. The non-empty check rules out an
            // empty list, and rows were filtered to totals above zero, so the divisor is always
            // positive here.
            if (finishedValidContentProgressionList.isNotEmpty() && finishedValidContentProgressionList.size == contentProgressionList.size) {
                //All quiz have been finished
                val correctQuizPairAnswers = finishedValidContentProgressionList.sumOf { it.numberOfContentCorrect }
                val totalQuizPairAnswers = finishedValidContentProgressionList.sumOf { it.numberOfContentTotal }
                (correctQuizPairAnswers * 100f / totalQuizPairAnswers)
            } else {
                null
            }

        } else {
            null
        }
        // Uses the screen's chapterCategory rather than the parentCategory argument, so
        // sub-chapter quizzes share the chapter's exam flag.
        val isExamQuiz = contentDatasource.getAncestorExamCategory(chapterCategory) != null



        val quizzes =
            contentProgressionList.mapIndexed { index, quizContentProgression ->
                val previousQuizRoundFinished = contentProgressionList.getOrNull(index - 1)
                // A round counts as reachable if the round before it is finished, it has itself
                // been started, or the next round has been started. For example, with rounds
                // [finished, 0 done, 0 done], round 1 is open and round 2 is locked.
                val allPreviousQuizRoundsFinished = (previousQuizRoundFinished?.isFinished() == true)
                        || quizContentProgression.numberOfContentCompleted() > 0
                        || contentProgressionList.getOrNull(index + 1)?.numberOfContentCompleted() ?: 0 > 0

                // The title comes from the first quiz of that content type and is null when none
                // exists; a row with no quiz type falls back to EXERCISE. isLocked never applies
                // to round 0 and is lifted when stars are off, inside a child library book, or in
                // quiz read-only debug mode. lockStatus is a separate content lock from the lock
                // manager.
                QuizItem(
                    position = index,
                    quizName = quizListByContentType[quizContentProgression.quizType]?.firstOrNull()?.title,
                    quizType = quizContentProgression.quizType ?: ContentType.EXERCISE,
                    parentCategory = parentCategory,
                    contentProgression = quizContentProgression,
                    isLocked = index > 0 && chapterWithStars && !allPreviousQuizRoundsFinished && !isParentInChildLibraryBook && !debugModeManager.isQuizReadOnlyModeEnabled(),
                    quizItemsCount = contentProgressionList.size,
                    isExam = isExamQuiz,
                    displayScoreWithStars = chapterWithStars,
                    lockStatus = contentLockedManager.getQuizLockedStatus(
                        parentCategory,
                        chapterCategory ?: parentCategory,
                    )
                ).apply {
                    // Exam items also carry whether the chapter's exam is finished, and this is
                    // queried again for each item.
                    if (isExamQuiz)
                        examFinished = quizProgressionService.isExamQuizFinished(chapterCategory, memberIdForProgressions)
                }
            }

        //Add Stars and results at the end
        quizzes.forEach {
            // Every item holds the complete progression list and score; onQuizClicked hands that
            // list on to processOnQuizClicked.
            it.parentCategoryQuizzesProgressions = contentProgressionList
            it.parentCategoryScore = chapterScore
        }

        // Restricts the screen-level star flag and score to real chapters, so loading quizzes for
        // sub-chapters leaves them untouched.
        if (ContentType.CHAPTER == parentCategory.contentType) {
            this.isChapterWithStars = chapterWithStars
            this.chapterScore = chapterScore
        }
        return quizzes

    }

    /**
     * The title category is the parent of the first essential's category. With no essentials, the
     * subCategory passed to the datasource is null.
     */
    private fun loadEssentials(chapter: Category): Pair<Category?, List<ContentWithThumbnailItem>> {
        val list = loadContentWithSubjectList(chapter, ContentType.ESSENTIAL)
        val subCategory = list.firstOrNull()?.category
        val category = contentDatasource.getParentCategory(subCategory)
        return Pair(category, list)
    }

    private fun loadAnnals(chapter: Category): Pair<Category?, List<ContentWithThumbnailItem>> {
        val list = loadContentWithSubjectList(chapter, ContentType.ANNALS)
        val subCategory = list.firstOrNull()?.category
        val category = contentDatasource.getParentCategory(subCategory)
        return Pair(category, list)
    }

    /**
     * Load Essentials and annales as an horizontal list
     */
    private fun loadContentWithSubjectList(
        chapter: Category,
        contentWithSubjectType: ContentType
    ): List<ContentWithThumbnailItem> {
        // Which id list is used depends only on whether the type is ESSENTIAL; any other type
        // reads annalsIds.
        val categoriesIds =
            (if (ContentType.ESSENTIAL == contentWithSubjectType) chapter.essentialsIds else chapter.annalsIds)

        // An id yields an item only when its category exists, it has a SUBJECT post, and that post
        // has a media. The first match of each is used, and items keep the id order.
        return categoriesIds.mapNotNull { categoryId ->
            contentDatasource.getCategoryById(categoryId)?.let { category ->
                contentDatasource.getCategoryPostChildren(category)
                    .firstOrNull { ContentType.SUBJECT == it.contentType }?.let { post ->
                    post.mediaList().firstOrNull()?.let { media ->
                        val mediaWithFile = contentDatasource.getMediaThumbnailWithFile(media.id)
                        // Lock status depends on the category and the content type, not on the
                        // post.
                        val contentLockStatus =
                            contentLockedManager.getCategoryLockedStatus(category, contentWithSubjectType).first
                        ContentWithThumbnailItem(
                            contentWithSubjectType,
                            category,
                            post,
                            mediaWithFile,
                            contentLockStatus
                        )
                    }
                }
            }
        }
    }


    /**
     *  Create a map (title category + items) in order to display the SI
     */
    private fun loadSubChapters(chapter: Category): List<Pair<Category, List<Any>>> {
        // Each entry pairs a sub-chapter with its items, in the order returned by
        // getCategorySubcategories.
        val result = mutableListOf<Pair<Category, List<Any>>>()
        val subChapters = contentDatasource.getCategorySubcategories(chapter)
            .filter { ContentType.SUB_CHAPTER == it.contentType }
        subChapters.forEach { subChapterCategory ->
            val categoryItems: MutableList<Any> = mutableListOf()
            val chapterContent = contentDatasource.getCategoryChildren(subChapterCategory)
            // PDF posts count only when they have media, and video-on-demand posts are kept apart.
            // otherPostList holds all remaining children, including quizzes and categories.
            val postListAsPDF: List<Post> = chapterContent.filterIsInstance(Post::class.java)
                .filter { it.isPostWithPDFContentType() && it.mediaList.isNotEmpty() }
            val videoList: List<Post> = chapterContent.filterIsInstance(Post::class.java)
                .filter { it.isPostVideoOnDemand() }
            val otherPostList = chapterContent - postListAsPDF.toSet() - videoList.toSet()
            val categoryPractices: List<Category> = chapterContent.filterIsInstance(Category::class.java)
                .filter { ContentType.PRACTICE == it.contentType }
            // Branch choice works as follows. A sub-chapter whose only child is one practice
            // category shows that category's practice PDFs. One whose children are all PDF posts
            // or videos shows PDF cards when any PDF exists, otherwise video cards. Anything else
            // is listed child by child. When both PDFs and videos are present with nothing else,
            // only the PDFs get items.
            if (categoryPractices.size == 1 && chapterContent.size == 1) {
                //PracticeSubject made by Spaced repetition
                val categoryPractice = categoryPractices.first()
                val postPracticePDF = contentDatasource.getCategoryPostChildren(categoryPractice)
                    .filter { it.isPracticePDFPost() }

                postPracticePDF.forEach { post ->
                    post.mediaList().firstOrNull()?.let { media ->
                        val mediaWithFile = contentDatasource.getMediaThumbnailWithFile(media.id)
                        // Computed once per post, but the result depends only on the practice
                        // category.
                        val contentLockedStatus = contentLockedManager.getPracticePDFLockStatus(categoryPractice).first
                        categoryItems.add(
                            ContentWithThumbnailItem(
                                post.contentType ?: ContentType.PRACTICE_SUBJECT_PDF,
                                categoryPractice,
                                post,
                                mediaWithFile,
                                contentLockedStatus
                            )
                        )
                    }
                }
            }
            /*
            * PostSubject made by Spaced repetition
            */
            else if (otherPostList.isEmpty() && postListAsPDF.isNotEmpty()) {

                // display POST PDF
                postListAsPDF.forEach { post ->
                    post.mediaList().firstOrNull()?.let { media ->
                        val mediaWithFile = contentDatasource.getMediaThumbnailWithFile(media.id)
                        // The lock depends on the sub-chapter, the post and the screen chapter
                        // together.
                        val contentLockedStatus = contentLockedManager.getPostPDFLockStatus(subChapterCategory, post, chapter).first
                        categoryItems.add(
                            ContentWithThumbnailItem(
                                ContentType.CONTENT_PDF,
                                subChapterCategory,
                                post,
                                mediaWithFile,
                                contentLockedStatus
                            )
                        )
                    }
                }
            }

            //PostVideo made by Spaced rep
            else if (otherPostList.isEmpty() && videoList.isNotEmpty()) {
                // Each video with a media becomes a COURSE_VIDEO card, locked by the
                // video-on-demand rules.
                videoList.forEach { post ->
                    post.mediaList().firstOrNull()?.let { media ->
                        val mediaWithFile = contentDatasource.getMediaThumbnailWithFile(media.id)
                        val contentLockedStatus = contentLockedManager.getPostVideoOnDemandLockStatus(
                            subChapterCategory,
                            post
                        ).first
                        categoryItems.add(
                            ContentWithThumbnailItem(
                                ContentType.COURSE_VIDEO,
                                subChapterCategory,
                                post,
                                mediaWithFile,
                                contentLockedStatus
                            )
                        )
                    }
                }
            } else {
                //Load QuizList, a Quiz list for the SubChapter category we reach, displayed horizontally
                val quizList = loadQuizzes(subChapterCategory).associateBy { it.quizType }

                //Posts
                chapterContent.forEach { content ->
                    if (content is Post) {
                        // PDF posts with media and video-on-demand posts get no lock status here.
                        // Other posts get the course lock status for the sub-chapter within the
                        // screen chapter.
                        if (content.isPostWithPDFContentType() && content.mediaList.isNotEmpty()) {
                            categoryItems.add(PostItem(content, subChapterCategory))
                        } else if (content.isPostVideoOnDemand()) {
                            categoryItems.add(PostItem(content, subChapterCategory))
                        } else {
                            val contentLockatus = contentLockedManager.getCourseLockedStatus(
                                subChapterCategory,
                                chapter,
                                content
                            ).first
                            categoryItems.add(PostItem(content, subChapterCategory, contentLockatus))
                        }
                    } else if (content is Quiz && !content.isDynamicExercice()) {
                        // Quiz items come from loadQuizzes on the sub-chapter, keyed by type, so a
                        // quiz only appears if its type has a progression row with content.
                        // Because the sub-chapter's type is SUB_CHAPTER, this call does not change
                        // the screen's star score.
                        quizList[content.contentType]?.let { itemQuiz ->
                            categoryItems.add(itemQuiz)
                        }
                        // Sub-category practice
                    } else if (content is Category && ContentType.PRACTICE == content.contentType) {
                        // A practice category without a PDF post carrying media produces no item.
                        val practiceList = toPracticeItems(listOf(content), subChapterCategory)
                        if (practiceList.isNotEmpty()) {
                            categoryItems.addAll(practiceList)
                        }
                    }

                }
            }
            // Sub-chapters with no resulting items are left out entirely.
            if (categoryItems.isNotEmpty()) {
                result.add(Pair(subChapterCategory, categoryItems))
            }

        }
        return result
    }

    /* Other callbacks from Cards */
    override fun onPostClicked(postItem: PostItem) {
        val post = postItem.post
        // The destination is resolved through the callback; a null destination leaves the screen
        // unchanged.
        getNavigableDestinationForSinglePost(postItem.parentCategory, post) { navDest ->
            if (navDest != null) {
                view?.navigateToDestination(navDest)
            }
        }
    }

    override fun onQuizClicked(quizItem: QuizItem) {
        // Passes the full progression list of the clicked item's category, so the handler sees all
        // rounds.
        processOnQuizClicked(view, quizItem, quizItem.parentCategoryQuizzesProgressions)
    }

    override fun onRetryButtonToAccessSecondaryQuizClicked(quizStepReachedBeforeLocked: Int) {
        // Maps the last reached round index to its exercise type: 0 gives EXERCISE and 2 gives
        // THIRD_EXERCICE. Any index outside 0..4, negative included, falls back to EXERCISE.
        val contentType =  listOf(
            ContentType.EXERCISE,
            ContentType.SECONDARY_EXERCICE,
            ContentType.THIRD_EXERCICE,
            ContentType.FOURTH_EXERCICE,
            ContentType.FIFTH_EXERCICE

        ).getOrElse(quizStepReachedBeforeLocked){
            ContentType.EXERCISE
        }
        view?.displayRetryOptionsDialog(QuizMode.NORMAL, chapterCategory, contentType)
    }

    /**
     * Depends on parentCategory, which loadPosts fills in, so the answer may differ before and
     * after the posts section has loaded.
     */
    override fun canFavorite(): Boolean = !isInChildrenContentLibraryBook(parentCategory)

    /* General callbacks for actions on chapter/discipline */
    private fun refreshFavoriteStatus() {
        // Reads chapterCategory, so it must run after that field is assigned.
        isFavorite = favoriteService.isFavorite(chapterCategory)
    }

    override fun isChapterFavorite(): Boolean = isFavorite

    override fun onAddFavoriteButtonClicked() {
        // Does nothing before a chapter is loaded. The service call uses the current state, and
        // the local flag flips right after without waiting for a service result. The favorite is
        // always stored with kind "chapter".
        chapterCategory?.let { category ->
            if (isFavorite) {
                favoriteService.removeFavorite(Favorite(null, category.id(), "chapter"))
            } else {
                favoriteService.addFavorite(Favorite(null, category.id(), "chapter"))
            }
            isFavorite = !isFavorite
            view?.refreshFavoriteButtons()
        }

    }

    override fun onShareChapterClicked() {
        // The customer template is expanded on each share and stored on the shared
        // SharingType.CHAPTER value, where it remains for later shares; with no template it is set
        // to null. Placeholders are replaced case-insensitively and the quiz ones are emptied. For
        // example, "Revise <chapterName>!" with title Fractions gives "Revise Fractions!".
        SharingType.CHAPTER.customSharingText = customerShareText?.let { customerShareText ->
            val originalCustomerSharingTexts = chapterCategory?.title ?: ""
            customerShareText
                .replace("<chapterName>", originalCustomerSharingTexts, true)
                .replace("<quizName>", "", true)
                .replace("<quizGrade>", "", true)
        }
        // The same event object feeds the dialog, in its completed form, and is then tracked right
        // after the dialog is requested.
        val share = appEventsManager.createShareAppEvent(
            chapterCategory?.id,
            SharingType.CHAPTER,
            parentCategory,
            disciplineCategory
        )
        view?.displayShareDialog(
            SharingType.CHAPTER,
            chapterCategory?.id,
            appEventsManager.getCompletedShareAppEvent(share),
            chapterCategory?.title
        )
        appEventsManager.trackAppEvent(share)
    }

    override fun onQuizChapterHeaderClicked(parentCategory: Category) {
        view?.openQuizChapterResultPage(parentCategory)
    }

    override fun onPostWithThumbnailClicked(itemClicked: ContentWithThumbnailItem) {
        // Uses the card's own category as parent, so sub-chapter cards navigate relative to their
        // sub-chapter.
        getNavigableDestinationForSinglePost(itemClicked.category, itemClicked.post) { navDest ->
            if (navDest != null) {
                view?.navigateToDestination(navDest)
            }
        }
    }

    override fun onPracticeClicked(item: PracticeUIItem) {
        // The destination is resolved from the practice category alone; a null result leaves the
        // screen unchanged.
        getNavigableDestinationForCategory(item.practiceCategory) { navDest ->
            if (navDest != null) {
                view?.navigateToDestination(navDest)
            }
        }
    }

    /**
     * Practice categories with no PDF post carrying media are dropped.
     */
    private fun toPracticeItems(practices: List<Category>, parentCategory: Category): List<PracticeUIItem> {
           return practices.mapNotNull { practiceCategory ->
               val postPDFList = contentDatasource.getCategoryPostChildren(practiceCategory)
                   .filter { it.mediaList.isNotEmpty() && it.isPracticePDFPost() }

               // When at least one PDF post exists, the lock comes from the practice PDF rules.
               // The LOCKED fallback only covers the empty case, which is dropped below anyway.
               val practiceLockStatus =
                   postPDFList.firstOrNull()?.let { post ->
                       contentLockedManager.getPracticePDFLockStatus(practiceCategory).first
                   } ?: ContentLockStatus.LOCKED

               // Locked practices always report not downloaded. Otherwise the first media file of
               // every PDF post must exist; for example, 3 posts with 2 existing files gives
               // false.
               val isPdfDownloaded =
                   if (practiceLockStatus == ContentLockStatus.LOCKED) false
                   else {
                       postPDFList.count { practice ->
                           val file = contentDatasource.getMediaFiles(practice).firstOrNull()
                           file != null && file.isFileExists()
                       }.let {
                           postPDFList.isNotEmpty() && postPDFList.size == it
                       }
                   }
               if (postPDFList.isNotEmpty()) {
                   PracticeUIItem(
                       practiceCategory,
                       parentCategory,
                       lockStatus = practiceLockStatus,
                       initialPdfDownloaded = isPdfDownloaded
                   )
               } else null
           }.toList()
       }

    override fun onPracticeDownloadAllPDFClicked(position: Int, practiceItem: PracticeUIItem) {
        // Download effectively the files
        uiScope?.launch {
            // Filled on the background dispatcher, then read back on the UI context after
            // withContext returns.
            val mediaFilesToDownload: MutableList<MediaWithFile> = mutableListOf()
            withContext(dispatcherBackground) {
                mediaFilesToDownload.addAll(
                    contentDatasource.getCategoryPostChildren(practiceItem.practiceCategory)
                        .filter { it.isPracticePDFPost() }
                        .flatMap { contentDatasource.getMediaFiles(it) }
                )
            }
            val mediaFilesDownloaded = mediaFilesToDownload.map {
                // Starts one async fetch per media file, all in parallel. Each suspendCoroutine
                // waits for the callback, which must resume it exactly once: a second resume
                // throws IllegalStateException, and a missing one leaves the download suspended.
                async(dispatcherBackground) {
                    // Wait for the datasource callback delivering the fetched file
                    suspendCoroutine<MediaWithFile?> { continuation ->
                        doFetchPDFMediaFile(it, ContentCallback { file -> continuation.resume(file) })
                    }
                }
            }.awaitAll()

            // One fetched file is enough to mark the item downloaded; for example, 1 of 3
            // succeeding still sets pdfDownloaded, while all null changes nothing.
            if (mediaFilesDownloaded.filterNotNull().isNotEmpty()) {
                practiceItem.pdfDownloaded = true
                view?.onPDFDownloaded(position, practiceItem)
            }
        }
    }

    private fun doFetchPDFMediaFile(mediaWithFile: MediaWithFile, callback: ContentCallback<MediaWithFile>) {
        // Adapts the datasource's lambda callback to the ContentCallback interface used by the
        // download.
        contentDatasource.fetchMediaFile(mediaWithFile) {
            callback.onContentRetrieved(it)
        }
    }


    override fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?) {
        // A sponsor info id takes priority and routes through SponsorsUtils with the category's
        // link and colour. Without it, a non-empty web link is opened directly; with neither,
        // nothing opens.
        val category = disciplineCategoryWithIcon?.category
        val sponsorInfoRef = category?.customerSponsorInfoId
        if (!sponsorInfoRef.isNullOrEmpty()) {
            SponsorsUtils.onSponsorRedirect(
                sponsorInfoRef,
                businessService,
                view,
                category?.customerWebLink,
                category?.customerColor
            )
        } else {
            category?.customerWebLink?.let {
                if (it.isNotEmpty()) {
                    view?.launchUrlIntent(it)
                }
            }
        }

        // The click is tracked in every case, even when the banner carries no category.
        appEventsManager.trackAppEvent(
            appEventsManager.createCustomerBannerClicked(category)
        )
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        // All three navigation lookups go to viewModelNavigationDelegate, which answers through
        // the callback.
        viewModelNavigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        viewModelNavigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        viewModelNavigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }
}
