/*
 * Loads the chapter list for a discipline or discipline section, adds sponsor banner, ranking and
 * daily-quiz prompts around it, and routes taps on its rows to navigation, dialogs or PDF
 * downloads. loadDisciplineChapters is the entry point. On the UI scope it resolves sponsor data
 * first, then runs loadChapters on the background dispatcher and shows the resulting map. Only
 * after that does it fill pdfMediaFilesMap, so the view can redraw file states. loadChapters
 * writes several mutable fields (the PDF category list, the essentials map, subscription flags)
 * that doLoadEssentialsAnnalsMediaFiles, isProductSubscribed and getPreloadedPDFMediaFiles read
 * later, so those give defaults or null until a load has run.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createCategoryClickedAppEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressions.model.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ContentWithThumbnailItem
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Calls to ViewModelWithCategoryNavigation members are forwarded to a
 * ViewModelWithCategoryNavigationDelegate created with each presenter. businessDatasource and
 * rankingService may be null, and the code that uses them accepts null.
 */
class DisciplineChaptersListPresenter(
        private val contentDatasource: ILibraryBookContentDatasource,
        private val quizProgressionService: QuizProgressionsService,
        private val businessDatasource: IBusinessService?,
        private val libraryBookManager: LibraryService,
        private val nomadPlusManager: INomadPlusManager,
        private val userSessionManager: UserSessionManager,
        private val contentLockedManager: ContentLockedManager,
        private val appEventsManager: AppEventsService,
        private val rankingService: IRankingService?) : BaseCoroutinePresenter<DisciplineChaptersListMvp.IView>(), DisciplineChaptersListMvp.IPresenter, ContentScreenViewModel, ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    /**
     * Holds the DISCIPLINE-typed ancestor when one is found, otherwise the category passed to
     * loadDisciplineChapters. reloadCustomerInfo re-runs the sponsor lookup on it.
     */
    private var disciplineOfTypeDiscipline: Category? = null
    /**
     * First set to the requested category, then replaced inside loadChapters by what
     * loadDiscipline returns. The daily quiz check, the daily quiz opening and the special quiz
     * opening read it.
     */
    private var disciplineOrDisciplineSectionCategory: Category? = null
    private var memberIdForProgressions: String? = null
    /**
     * Collected during loadChapters: chapters whose single post is a PDF, plus every kept
     * essential or annal row. It stays null until the first load, and
     * doLoadEssentialsAnnalsMediaFiles then has nothing to map.
     */
    private var categoriesWithPDFList: MutableList<Category>? = null
    /**
     * Keyed by category id, each value holds the resolved media files of that category's PDF
     * posts. It is rebuilt wholesale by doLoadEssentialsAnnalsMediaFiles and patched per row after
     * a download.
     */
    private var pdfMediaFilesMap: MutableMap<String?, List<MediaWithFile>>? = null

    private var isInExam: Boolean = false

    /**
     * Maps each sub-section to its essential thumbnails. A sub-section gets an entry only when at
     * least one essential could be shown.
     */
    private var subDisciplineWithEssentialsArrayMap: MutableMap<Category, List<ContentWithThumbnailItem>>? = null
    private var items: Map<Category, List<ChapterListItem>>? = null
    /**
     * Kept from the last successful ranking fetch so that onCustomerRankingClicked can pass its
     * type.
     */
    private var customerRankingData: ApiRankingData? = null
    private var customerSponsorId: String? = null
    /**
     * Starts true and is recomputed only in loadChapters, and only when the loaded category has an
     * appId. So isProductSubscribed reports true for a category without one.
     */
    private var isUserSubcribedToProductForLibraryBook = true
    /**
     * Only set, like the flag above, when the loaded category has an appId. It is forwarded to
     * displayList.
     */
    private var hasPremiumContentToBuy = false
    /**
     * Set synchronously before the coroutine starts. It hides the daily quiz and is passed to
     * displayList.
     */
    private var isParentInChildLibraryBook = false

    override fun loadDisciplineChapters(discipline: Category) {
        this.disciplineOrDisciplineSectionCategory = discipline
        isParentInChildLibraryBook = isInChildrenContentLibraryBook(discipline)
        view?.toggleLoading(true)
        uiScope?.launch {
            disciplineOfTypeDiscipline = discipline
            // When the category is not itself a discipline, its parent discipline replaces it if
            // one is found; otherwise the passed category stays.
            if (discipline.contentType != ContentType.DISCIPLINE) {
                val parentDiscipline = contentDatasource.getParentDiscipline(discipline)
                parentDiscipline?.let { disciplineOfTypeDiscipline = it }
            }
            // Sponsor handling runs first because its result gates the daily quiz. Any banner,
            // consent popin or ranking display hides the quiz.
            val hasCustomerBannerOrCguPopin = initForCustomer(discipline)
            // The daily quiz needs all five conditions: no sponsor UI, the remote flag on, a
            // category that contains exercises (null counts as false), no exam ancestor, and not a
            // parent inside a children library book. At this point the category checked is still
            // the argument, since loadChapters has not replaced it yet.
            if (!hasCustomerBannerOrCguPopin
                &&
                userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DAILY_QUIZ_BY_DISCIPLINE)
                &&
                (this@DisciplineChaptersListPresenter.disciplineOrDisciplineSectionCategory?.isContainsExercises ?: false)
                &&
                contentDatasource.getAncestorExamCategory(this@DisciplineChaptersListPresenter.disciplineOrDisciplineSectionCategory) == null
                &&
                !isParentInChildLibraryBook) {
                view?.displayDailyQuiz(discipline.title)
            }
            // loadChapters runs off the main thread and writes the presenter's fields there. The
            // view reads them only after this withContext returns, so displayList sees the values
            // from this load.
            items = withContext(dispatcherBackground) {
                loadChapters(discipline)
            }
            view?.toggleLoading(false)
            val finalItems = items
            // An empty or null map leaves the list undisplayed, with the loading indicator already
            // hidden.
            if (!finalItems.isNullOrEmpty()) {
                view?.displayList(finalItems, discipline, hasPremiumContentToBuy, subDisciplineWithEssentialsArrayMap, isParentInChildLibraryBook)
            }

            //Load file states for annals and essentials
            withContext(dispatcherBackground) {
                doLoadEssentialsAnnalsMediaFiles()
            }
            // Media files are resolved after the list is shown, so the rows appear without waiting
            // on file lookups. A second refresh then redraws them with their file states.
            val mediaFilesMap = pdfMediaFilesMap
            if (!mediaFilesMap.isNullOrEmpty()) {
                view?.refreshList()
            }

            //Refresh Bottom banner
            view?.refreshFamilyBottomBanner(discipline.fromLibraryBookId, getMemberIdFromChildrenUserContent(discipline.fromLibraryBookId))
        }
    }

    /**
     * Re-runs only the sponsor part and ignores its boolean result, so daily quiz visibility is
     * not re-evaluated. It does nothing before a first load has set the discipline.
     */
    override fun reloadCustomerInfo() {
        uiScope?.launch {
            this@DisciplineChaptersListPresenter.disciplineOfTypeDiscipline
                    ?.let { initForCustomer(it) }
        }
    }

    /**
     * Returns true when it shows a sponsor banner or the consent popin, or starts a ranking
     * display. The nearest ancestor carrying sponsor data is looked up on the background
     * dispatcher. customerSponsorId is overwritten on every call and becomes null when no such
     * ancestor exists.
     */
    private suspend fun initForCustomer(discipline: Category): Boolean {
        var customerFound = false
        val disciplineCategoryWithCustomerData = withContext(dispatcherBackground) {
            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(discipline, contentDatasource)
        }
        customerSponsorId = disciplineCategoryWithCustomerData?.customerSponsorId
        // The banner needs a non-empty baseline. getSpecialQuiz may then add a special quiz button
        // for the same category.
        if (disciplineCategoryWithCustomerData != null && !disciplineCategoryWithCustomerData.customerBaseline.isNullOrEmpty()) {
            val categoryWithIcon: CategoryWithIcon? = contentDatasource.getCategoryWithIcon(disciplineCategoryWithCustomerData.id())
            view?.displayCustomerBanner(categoryWithIcon)
            customerFound = true
            getSpecialQuiz(discipline)
        }

        // Check if cgu popin need to be displayed
        if (disciplineCategoryWithCustomerData != null) {
            val customerCGUPopin = disciplineCategoryWithCustomerData.customerInfo
            if (customerCGUPopin != null
                    && !customerCGUPopin.popupValidationSource.isNullOrEmpty()) {
                // The popin is shown when the user's "customerPopupOptin" field is a list
                // containing this sponsor id. In that case the method returns at once, so no
                // ranking is fetched. A value of any other type leaves the popin hidden.
                val optinList = UserProfileUtils.getValueForField(userSessionManager.getLoggedUser(), "customerPopupOptin")
                if (optinList is List<*> && optinList.contains(disciplineCategoryWithCustomerData.customerSponsorId)) {
                    customerFound = true
                    view?.displayCustomerCGUPopin(disciplineCategoryWithCustomerData.id)
                    return customerFound
                }
            }
        }
        if (disciplineCategoryWithCustomerData != null
                && !disciplineCategoryWithCustomerData.customerRankingType.isNullOrEmpty()) {
            customerFound = true
            view?.displayCustomerRankingLoading()
            // With no ranking service the result is null and falls to the else branch, so the view
            // still moves from loading to unavailable. The !! is covered by the isNullOrEmpty
            // check above.
            val result = rankingService?.fetchRanking(disciplineCategoryWithCustomerData.customerRankingType!!, customerSponsorId = customerSponsorId)
            when (result) {
                is NetworkResult.Success -> {
                    if (result.value != null) {
                        customerRankingData = result.value
                        val rankDisplay = customerRankingData?.rankDisplay
                        val schoolInstitutName = customerRankingData?.shortSchoolInstitutName
                        // Both the rank text and the short school name must be non-empty;
                        // otherwise the ranking shows as unavailable.
                        if (!rankDisplay.isNullOrEmpty() && !schoolInstitutName.isNullOrEmpty()) {
                            view?.displayCustomerRanking(rankDisplay, schoolInstitutName)
                        } else {
                            view?.displayCustomerRankingUnavailable()
                        }
                    } else {
                        view?.displayCustomerRankingUnavailable()
                    }
                }
                else -> view?.displayCustomerRankingUnavailable()
            }
        }

        return customerFound
    }

    /**
     * Rebuilds file states from the PDF categories of the last load without reloading chapters.
     * Before any load the map stays null and nothing refreshes.
     */
    override fun reloadEssentialsAnnalsMediaFilesState() {
        uiScope?.launch {
            withContext(dispatcherBackground) {
                doLoadEssentialsAnnalsMediaFiles()
            }
            val mediaFilesMap = pdfMediaFilesMap
            if (!mediaFilesMap.isNullOrEmpty()) {
                view?.refreshList()
            }
        }
    }

    override fun loadDisciplineChaptersById(disciplineId: String) {
        uiScope?.launch {
            disciplineOrDisciplineSectionCategory = withContext(dispatcherBackground) {
                contentDatasource.getCategoryById(disciplineId)
            }
            if (disciplineOrDisciplineSectionCategory != null) {
                // loadDisciplineChapters starts its own coroutine and returns at once. So the
                // title below is displayed before the chapters finish loading.
                loadDisciplineChapters(disciplineOrDisciplineSectionCategory!!)
                view?.displayDisciplineTitle(disciplineOrDisciplineSectionCategory!!.title)
            } else {
                Timber.e("Discipline not found by id")
                view?.displayDisciplineNotFoundError()
            }
        }
    }

    /**
     * Works like the id variant, but only a DISCIPLINE-typed category can match the title.
     */
    override fun loadDisciplineChaptersByTitle(disciplineTitle: String) {
        uiScope?.launch {
            disciplineOrDisciplineSectionCategory = withContext(dispatcherBackground) {
                contentDatasource.getCategoryByTitle(disciplineTitle, ContentType.DISCIPLINE)
            }
            if (disciplineOrDisciplineSectionCategory != null) {
                loadDisciplineChapters(disciplineOrDisciplineSectionCategory!!)
                view?.displayDisciplineTitle(disciplineOrDisciplineSectionCategory!!.title)
            } else {
                Timber.e("Discipline not found by title")
                view?.displayDisciplineNotFoundError()
            }
        }
    }

    /**
     * Blocking, so it is meant for the background dispatcher. It builds an insertion-ordered map:
     * first the loaded discipline itself with its direct chapters, essentials, annals and practice
     * rows, then each sub-section in order with its own rows. A category whose row list ends up
     * empty gets no key. Per-load collections are reset on each call.
     */
    internal fun loadChapters(parentCategory: Category): Map<Category, List<ChapterListItem>> {
        // If loadDiscipline returns null, the whole let block is skipped. The method then returns
        // an empty map, with the per-load collections already reset to empty.
        disciplineOrDisciplineSectionCategory = contentDatasource.loadDiscipline(parentCategory.id(), parentCategory.fromLibraryBookId)
        isInExam = contentDatasource.getAncestorExamCategory(parentCategory) != null
        subDisciplineWithEssentialsArrayMap = mutableMapOf()
        val result = mutableMapOf<Category, List<ChapterListItem>>()
        val disciplineChaptersListWithQuizzes = ArrayList<Category>()
        categoriesWithPDFList = mutableListOf()
        disciplineOrDisciplineSectionCategory?.let {
            // When a single product is configured, the per-book subscription is forced to false,
            // leaving isProductSubscribed to its other two checks.
            if (it.appId != null) {
                isUserSubcribedToProductForLibraryBook = if (!nomadPlusManager.isSingleProductConfigured()) {
                    nomadPlusManager.isUserSubscribedToProduct(libraryBookManager.getProductVendorIdForCategory(it))
                } else {
                    false
                }
                hasPremiumContentToBuy = nomadPlusManager.isPurchaseConfiguredForApp()
            }
            val contentSubcategories = contentDatasource.getCategorySubcategories(it)
            val categoryChapterList = arrayListOf<ChapterListItem>()
            val categorySubdisciplineList = arrayListOf<Category>()
            // Sub-discipline, sub-section and extra children become sections of their own.
            // Chapter, annal/essential and practice children become rows of the discipline. Any
            // other type is dropped.
            contentSubcategories.forEach { category ->
                if ((ContentType.SUB_DISCIPLINE == category.contentType) ||
                        (ContentType.DISCIPLINE_SUB_SECTION == category.contentType) ||
                        (ContentType.EXTRA == category.contentType)) {
                    categorySubdisciplineList.add(category)
                    val contentWithSubjectList = loadEssentialsForSubSection(category)
                    if (contentWithSubjectList.isNotEmpty()) {
                        subDisciplineWithEssentialsArrayMap?.put(category, contentWithSubjectList)
                    }
                } else {
                    if ((ContentType.CHAPTER == category.contentType) ||
                            category.isAnnalsOrEssential() ||
                            (ContentType.PRACTICE == category.contentType)) {
                        addChildItemWithValidContent(categoryChapterList, category, it, disciplineChaptersListWithQuizzes)
                    }
                }
            }

            if (categoryChapterList.isNotEmpty()) {
                result[it] = categoryChapterList
            }

            // Only one level deeper is read, so sub-sections nested inside sub-sections are never
            // listed.
            categorySubdisciplineList.forEach { subDiscipline ->
                val secondLevelCategories = contentDatasource.getCategorySubcategories(subDiscipline)
                        .filter {
                            (ContentType.CHAPTER == it.contentType) ||
                                    it.isAnnalsOrEssential() ||
                                    (ContentType.PRACTICE == it.contentType)
                        }
                if (secondLevelCategories.isNotEmpty()) {
                    val secondLevelChapterList = arrayListOf<ChapterListItem>()
                    secondLevelCategories.forEach { category ->
                        addChildItemWithValidContent(secondLevelChapterList, category, subDiscipline, disciplineChaptersListWithQuizzes)
                    }
                    if (secondLevelChapterList.isNotEmpty()) {
                        result[subDiscipline] = secondLevelChapterList
                    }
                }
            }

            if (FlavorUtils.canSaveProgressions()) {
                // disciplineChaptersListWithQuizzes holds every chapter with exercises that
                // addChildItemWithValidContent kept, across both levels.
                val quizResults = quizProgressionService.getQuizzesResultsForDiscipline(it, disciplineChaptersListWithQuizzes, memberIdForProgressions)
                val contentProgressionByChapters = mutableMapOf<String, MutableList<CategoryWithIconContentProgression>>()
                // Results are grouped by chapter id: results for chapters A, A and B give {A: [r1,
                // r2], B: [r3]}. Results without a category are dropped.
                quizResults.forEach { quizResult ->
                    val key = quizResult.category?.category?.id()
                    if (key != null && !contentProgressionByChapters.containsKey(key)) {
                        contentProgressionByChapters[key] = mutableListOf()
                    }
                    key?.let {
                        contentProgressionByChapters[key]!!.add(quizResult)
                    }
                }
                // Each row in every section gets its chapter's results. The score lock runs only
                // for rows that have results, and only in the flavor checked by
                // isAppConcoursAvenir.
                result.values.forEach { chapterList ->
                    chapterList.forEachIndexed { chapterItemIndex, chapterItem ->
                        contentProgressionByChapters[chapterItem.category.id()]?.let {
                            chapterItem.quizzesProgressions = it
                            if (FlavorUtils.isAppConcoursAvenir()) {
                                checkLockedWithPreviousChapterScore(chapterList, chapterItemIndex, contentProgressionByChapters, chapterItem)
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Only essentials are loaded for sub-sections; the annals branch of loadContentWithSubjectList
     * is taken for any other type.
     */
    private fun loadEssentialsForSubSection(subDisciplineSection: Category) = loadContentWithSubjectList(subDisciplineSection, ContentType.ESSENTIAL)

    /**
     * For each id, the chapter needs a SUBJECT post with at least one media item; the first media
     * of the first such post gives the thumbnail. Missing ids, and chapters without a subject or
     * media, are skipped, and the output keeps the id order.
     */
    private fun loadContentWithSubjectList(parentCategory: Category, type: ContentType): List<ContentWithThumbnailItem> {
        val chapterIds = when (type) {
            ContentType.ESSENTIAL -> parentCategory.essentialsIds
            else -> parentCategory.annalsIds
        }
        val contentWithSubjectList = mutableListOf<ContentWithThumbnailItem>()
        chapterIds.forEach { chapterId ->
            contentDatasource.getCategoryById(chapterId)
                    ?.let { chapter ->
                        val subject = contentDatasource.getCategoryPostChildren(chapter)
                                .firstOrNull { it.contentType == ContentType.SUBJECT }
                        val file = subject?.mediaList()?.firstOrNull()
                        if (subject != null && file != null) {
                            contentWithSubjectList.add(ContentWithThumbnailItem(type, chapter, subject,
                                contentDatasource.getMediaThumbnailWithFile(file.id),
                                contentLockedManager.getCategoryLockedStatus(chapter, type).first))
                        }
                    }
        }

        return contentWithSubjectList
    }

    // CONCOURS A L'AVENIR check if previous chapter score is upper than minScore
    private fun checkLockedWithPreviousChapterScore(chapterItemList: List<ChapterListItem>, chapterItemIndex: Int, contentProgressionByChapters: MutableMap<String, MutableList<CategoryWithIconContentProgression>>, chapterItem: ChapterListItem) {
        // Only the row just before, in the same section, counts. The first row (index 0) has no
        // predecessor and is never locked, nor is a row whose predecessor has no results. For
        // example, predecessor results of 3/10 and 4/10 sum to 7 correct of 20, and
        // CalculationUtils.getScore(7, 20) is compared with the flavor minimum.
        chapterItemList.getOrNull(chapterItemIndex - 1)?.let {
            contentProgressionByChapters[it.category.id]?.also { quizzesResults ->
                val scoreQuestionCorrect = quizzesResults.sumBy { quizzesResult -> quizzesResult.numberOfContentCorrect }
                val scoreQuestionCount = quizzesResults.sumBy { quizzesResult -> quizzesResult.numberOfContentTotal }
                if (CalculationUtils.getScore(scoreQuestionCorrect, scoreQuestionCount) < FlavorUtils.getMinScoreToUnlockSecondaryQuiz()) {
                    chapterItem.lockedByPreviousChapterScore = true
                }
            }
        }
    }

    /**
     * Appends at most one row for the category. As side effects, it records chapters with
     * exercises in the quiz list and PDF-backed categories in categoriesWithPDFList.
     */
    private fun addChildItemWithValidContent(categoryChapterList: MutableList<ChapterListItem>, category: Category, parentCategory: Category, disciplineChaptersListWithQuizzes: MutableList<Category>) {
        if (ContentType.CHAPTER == category.contentType) {
            val courseAndQuizAvailable = contentDatasource.areCourseAndExerciseAvailable(category)
            val courseAvailable = courseAndQuizAvailable.first == true
            val exerciseAvailable = courseAndQuizAvailable.second == true
            // A chapter is kept when a course is available, an exercise is available, it has
            // essential ids, or it has a deeplink.
            if (courseAvailable || exerciseAvailable || category.essentialsIds.isNotEmpty() || !category.deeplink.isNullOrEmpty()) {
                var lockStatus = contentLockedManager.getCategoryLockedStatus(category, ContentType.CHAPTER).first
                var chapterWithDisplayMode = ChapterDisplayMode.CHAPTER
                var singleContent: Content? = null
                // Single-post handling needs a course, exercise availability that is explicitly
                // false rather than null, no subcategories, and exactly one post child.
                if (courseAvailable && courseAndQuizAvailable.second == false && category.isWithoutSubCategories()) {
                    val contentChapterChildren = contentDatasource.getCategoryPostChildren(category)
                    if (contentChapterChildren.count() == 1) {
                        singleContent = contentChapterChildren.first()
                        val singlePost = singleContent
                        // A post that needs a refresh takes precedence over the PDF display mode.
                        if (singlePost.needRefresh) {
                            chapterWithDisplayMode = ChapterDisplayMode.CHAPTER_WITH_POST_NEED_REFRESH
                        } else if (!singlePost.needRefresh && singlePost.isPostWithPDFContentType()) {
                            chapterWithDisplayMode = ChapterDisplayMode.CHAPTER_WITH_PDF
                            categoriesWithPDFList?.add(category)
                            if (ContentType.CONTENT_PDF == singlePost.contentType) {
                                // Only CONTENT_PDF posts replace the chapter lock with the post's
                                // own PDF lock status, which is also given the parent section.
                                lockStatus = contentLockedManager.getPostPDFLockStatus(category, singlePost, parentCategory).first
                            }
                        }
                    }
                }
                categoryChapterList.add(ChapterListItem(category, lockStatus, chapterWithDisplayMode).apply {
                    singleChildContent = singleContent
                })
                if (exerciseAvailable) {
                    disciplineChaptersListWithQuizzes.add(category)
                }
            }
        } else if (category.isAnnalsOrEssential()) {
            // Essentials and annals need at least one POST child, and every one kept is queued for
            // media-file loading.
            if (category.childList.any { ContentChildType.POST == it.type }) {
                val lockStatus = contentLockedManager.getCategoryLockedStatus(category, category.contentType).first
                categoryChapterList.add(ChapterListItem(category, lockStatus, ChapterDisplayMode.ESSENTIAL_OR_ANNAL))
                categoriesWithPDFList?.add(category)
            }
        } else if (ContentType.PRACTICE == category.contentType) {
            if ((category.childrenCategories?.any { ContentType.PRACTICE == it.contentType } == true)
                || (category.isContainsPosts == true)) {
                //Add validate subcategory if has at least one sub one subcategory which contains PDF
                val firstPracticeValidSubcategory = category.childrenCategories?.filter { ContentType.PRACTICE == it.contentType }
                        ?.find { subcat ->
                            (subcat.childrenCategories?.any { subSubCat -> ContentType.PRACTICE == subSubCat.contentType } == true)
                                    || contentDatasource.getCategoryPostChildren(subcat).any { it.isPracticePDFPost() }
                        }
                // A row is added only when a valid practice subcategory exists, so a practice
                // category with posts but no practice subcategory is left out. Leaf categories use
                // the manager's lock status. Others are locked when access to any of the three
                // practice PDF types is limited, and always free otherwise.
                firstPracticeValidSubcategory?.let {
                    val lockStatus = when {
                        category.isWithoutSubCategories() -> {
                            contentLockedManager.getCategoryLockedStatus(category, category.contentType).first
                        }
                        contentLockedManager.isLimitedAccessForUser(ContentType.PRACTICE_SUBJECT_PDF)
                                || contentLockedManager.isLimitedAccessForUser(ContentType.PRACTICE_TOOLKIT_PDF)
                                || contentLockedManager.isLimitedAccessForUser(ContentType.PRACTICE_CORRECTION_PDF) -> {
                            ContentLockStatus.LOCKED
                        }
                        else -> {
                            ContentLockStatus.UNLOCKED_ALWAYS_FREE
                        }
                    }
                    categoryChapterList.add(ChapterListItem(category, lockStatus, ChapterDisplayMode.PRACTICE))
                }
            }
        }
    }

    /**
     * Blocking file lookups run for each collected category, and the result replaces the whole
     * map. If two categories share an id, toMap keeps the last one.
     */
    internal fun doLoadEssentialsAnnalsMediaFiles() {
        pdfMediaFilesMap =
                categoriesWithPDFList?.map {
                    it.id to buildAnnalOrEssentialMediaFile(it)
                }
                        ?.toMap()?.toMutableMap()
    }

    override fun onEssentialOrAnnalClicked(essentialOrAnnalCategory: Category, parentSubdisciplineCategory: Category) {
        doOpenCategory(essentialOrAnnalCategory)
    }

    override fun onSubdisciplineAnnalsOrEssentialFooterClicked(subdisciplineCategory: Category) {
        doOpenCategory(subdisciplineCategory)
    }

    /**
     * Essential, annal and practice rows open directly. Chapter rows go through the score lock and
     * analytics.
     */
    override fun onItemClicked(item: ChapterListItem, parentSectionCategory: Category, position: Int) {
        if (item.category.isAnnalsOrEssential() || ContentType.PRACTICE == item.category.contentType) {
            doOpenCategory(item.category)
        } else {
            onChapterClicked(item, parentSectionCategory, position)
        }
    }

    /**
     * The destination arrives through a callback, and a null destination does nothing. Unlike
     * chapters, no app event is tracked here.
     */
    private fun doOpenCategory(category: Category) {
        getNavigableDestinationForCategory(category) {
            it?.let {
                view?.navigateToDestination(it)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onChapterClicked(item: ChapterListItem, parentSectionCategory: Category, position: Int) {
        // A row locked by its predecessor's score shows the minimum score and the chapter's
        // question count instead of opening. No event is tracked.
        if (item.lockedByPreviousChapterScore) {
            view?.displayMinScoreDialogToUnlockNextChapter(FlavorUtils.getMinScoreToUnlockSecondaryQuiz(), item.getChapterTotalQuestionsCount())
        } else {
            appEventsManager.trackAppEvent(appEventsManager.createCategoryClickedAppEvent(item.category))
            getNavigableDestinationForCategory(item.category) { destination ->
                destination?.let {
                    view?.navigateToDestination(it)
                }
            }
        }
    }

    /**
     * Any one of the three checks is enough. Since the per-book flag starts true, this also holds
     * before any load.
     */
    override fun isProductSubscribed(): Boolean {
        return nomadPlusManager.isUserSubscribed() ||
                isUserSubcribedToProductForLibraryBook ||
                FlavorUtils.unlockEssentialsAndAnnals()

    }

    override fun onDownloadPDFClicked(position: Int, item: ChapterListItem) {
        // The file list is built synchronously, before the coroutine starts.
        val annalOrEssentialMediaFiles = buildAnnalOrEssentialMediaFile(item.category)
        uiScope?.launch {
            // Fetch each PDF file one after the other, then refresh the list with the fetched files
            val downloadedMediaFiles = annalOrEssentialMediaFiles.mapNotNull { mediaWithFile ->
                suspendCoroutine<MediaWithFile?> { continuation ->
                    doFetchPDFMediaFile(mediaWithFile, object : ContentCallback<MediaWithFile?> {
                        override fun onContentRetrieved(content: MediaWithFile?) {
                            continuation.resume(content)
                        }
                    })
                }
            }
            // The map is updated only if it already exists, that is after a media-file load. The
            // list refreshes either way.
            pdfMediaFilesMap?.put(item.category.id, downloadedMediaFiles)
            view?.refreshList()
        }
    }

    internal fun doFetchPDFMediaFile(mediaWithFile: MediaWithFile, callback: ContentCallback<MediaWithFile?>) {
        contentDatasource.fetchMediaFile(mediaWithFile) { file ->
            callback.onContentRetrieved(file)
        }
    }

    /**
     * Only PDF posts with media count, and each uses its first media id. Posts whose media does
     * not resolve to a file are dropped.
     */
    private fun buildAnnalOrEssentialMediaFile(category: Category) =
               contentDatasource.getCategoryPostChildren(category)
                .filter {
                    it.isPostWithPDFContentType() && it.mediaList().isNotEmpty()
                }
                       .mapNotNull {
                           val mediaId = it.mediaList.firstOrNull()?.id
                           contentDatasource.getMediaWithFile(mediaId)
                       }
                .toList()

    /**
     * Null before a media-file load, or for a category that was not collected as PDF-backed.
     */
    override fun getPreloadedPDFMediaFiles(category: Category): List<MediaWithFile>? {
        return pdfMediaFilesMap?.get(category.id)
    }

    /**
     * The category may still be null if no load has run.
     */
    override fun onQuizOfTheDayButtonClicked() {
        view?.openDailyQuiz(disciplineOrDisciplineSectionCategory)
    }

    override fun onSpecialQuizButtonClicked() {
        disciplineOrDisciplineSectionCategory?.let {
            view?.openQuizPage(it)
        }
    }

    /**
     * Shows the title of the first CompleteQuiz among the EXERCISE children; that title may be
     * null. With no baseline, or no such quiz, nothing is shown.
     */
    private fun getSpecialQuiz(disciplineCategory: Category) {
        if (!TextUtils.isEmpty(disciplineCategory.customerBaseline)) {
            contentDatasource.getCategoryCompleteQuizzesChildren(disciplineCategory, ContentType.EXERCISE).let {
                val quiz = it.filterIsInstance<CompleteQuiz>().firstOrNull()
                quiz?.let { completeQuiz ->
                    view?.displaySpecialQuizButton(completeQuiz.quiz?.title)
                }
            }
        }
    }

    /**
     * A sponsor info id takes precedence and redirects through SponsorsUtils with the link and
     * colour. Otherwise a non-empty web link is opened. The event is tracked in every case, even
     * when the category is null and nothing opens.
     */
    override fun onCustomerBannerClicked(disciplineCategory: CategoryWithIcon?) {
        var customerWebLink: String? = null
        val category = disciplineCategory?.category
        val customerSponsorInfoId = category?.customerSponsorInfoId
        if (!android.text.TextUtils.isEmpty(customerSponsorInfoId)) {
            SponsorsUtils.onSponsorRedirect(customerSponsorInfoId, businessDatasource, view, category?.customerWebLink, category?.customerColor)
        } else {
            customerWebLink = category?.customerWebLink
            if (!android.text.TextUtils.isEmpty(customerWebLink)) {
                view?.launchUrlIntent(customerWebLink!!)
            }
        }
        appEventsManager.trackAppEvent(appEventsManager.createCustomerBannerClicked(category))
    }

    /**
     * Passes a null type when no ranking has been fetched, and the sponsor id from the last
     * sponsor lookup.
     */
    override fun onCustomerRankingClicked() {
        view?.openCustomerRanking(customerRankingData?.type, customerSponsorId)
    }
}
