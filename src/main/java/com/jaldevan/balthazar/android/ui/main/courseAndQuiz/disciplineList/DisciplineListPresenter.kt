/*
 * Loads the discipline list screen for the library book picked in the book switcher and sends the
 * result to the view. Data loads run in uiScope coroutines: heavy item building runs on
 * dispatcherBackground in loader objects that are given this presenter, then the view gets a
 * progress toggle, a list or an empty state. The loaded book id, the random-quiz flag and the
 * training type are stored in fields. loadExtraTopButtons and onQuizOfTheDayButtonClicked read
 * those fields later, so they reflect the most recent load. The switcher mode should be set before
 * loading, because it decides which book id is used and which empty message appears.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.core.util.component1
import androidx.core.util.component2
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Implements the MVP presenter and the two view-model interfaces. Navigation lookups are forwarded
 * to categoryNavigationDelegate. Two IBusinessService references are injected: businessDatasource
 * is only passed to ad-display analytics, and businessService is only passed to the sponsor
 * redirect.
 */
class DisciplineListPresenter(
    internal val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val businessDatasource: IBusinessService?,
    val libraryBookManager: LibraryService,
    val nomadPlusManager: INomadPlusManager,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager: IAnalyticsManager,
    val appEventsManager: AppEventsService,
    val adsService: AdsService?,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val businessService: IBusinessService?
) : BaseCoroutinePresenter<DisciplineListMvp.IView>()
    , DisciplineListMvp.IPresenter
    , ContentScreenViewModel
    , ViewModelWithCategoryNavigation
{

    // Assigned at the start of loadCourseAndQuizDisciplines, before any items are loaded.
    // loadExtraTopButtons reads it to decide on the subscription button and to look up the product
    // vendor id.
    internal var currentLibraryBookId: String? = null
    // Recomputed by loadTrainingTabs and by loadCourseAndQuizDisciplines, but the latter only does
    // so when extras are loaded. When extras are skipped, the value from the previous load stays.
    internal var quizExistsForRandomQuiz: Boolean = false
    // Set to TESTING or null by loadTrainingTabs, and set directly by
    // loadTrainingExamOrTestingDisciplines. Course-and-quiz loads never reset it, and it is what
    // the quiz-of-the-day button passes to the view.
    private var trainingType: TrainingType? = null
    private val categoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()
    // NORMAL by default. CHILDREN_CONTENT_ONLY changes how the book id is resolved, which
    // empty-state message is shown, and whether children top cards appear.
    private var libraryBookSwitcherMode: LibraryBookSwitcherMode = LibraryBookSwitcherMode.NORMAL

    override fun setLibraryBookSwitchDisplayMode(libraryBookSwitchDisplayMode: LibraryBookSwitcherMode) {
        this.libraryBookSwitcherMode = libraryBookSwitchDisplayMode
    }

    // In children-only mode this returns the selected children content's book id. If nothing is
    // selected, it selects the default children content as a side effect and returns that id. It
    // returns null only when there is no default either. In any other mode it returns the
    // currently displayed book.
    internal fun getLibraryBookIdSelectedInLibraryBooksSwitcher(): String? {
        if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
            var libraryBookIdSelected = libraryBookManager.getCurrentChildrenContentSelected()?.libraryBookId
            if (libraryBookIdSelected == null) {
                val firstChildrenContentAvailable = libraryBookManager.getDefaultChildrenContent()
                if (firstChildrenContentAvailable != null) {
                    // Switching here means later calls find this content already selected and skip
                    // the fallback.
                    libraryBookManager.switchToChildrenContent(firstChildrenContentAvailable)
                    libraryBookIdSelected = firstChildrenContentAvailable.libraryBookId
                }
            }
            return libraryBookIdSelected
        }
        else {
            return libraryBookManager.getCurrentLibraryBookDisplayed()
        }
    }

    // A TRAINING top category (a null category counts as not TRAINING) opens the training tabs.
    // Anything else loads course-and-quiz disciplines with ads and extra buttons. The home counter
    // is incremented synchronously, before the launched load finishes and whichever branch ran.
    override fun loadDataForCurrentLibraryBook(topContentCategory: Category?) {
        if (ContentType.TRAINING == topContentCategory?.contentType) {
            loadTrainingTabs(topContentCategory)
        }
        else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), true)
        }

        sharedPreferencesUtils.increaseHomeDisplayedCount()
    }

    // Unlike loadDataForCurrentLibraryBook, the training category is looked up in the selected
    // book rather than passed in, and the home display counter is not incremented.
    override fun reloadDataForCurrentLibraryBook() {
        val trainingCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.TRAINING
            , getLibraryBookIdSelectedInLibraryBooksSwitcher()
        )
        if (trainingCategory != null) {
            loadTrainingTabs(trainingCategory)
        }
        else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), true)
        }
    }

    // Same branching as the main-book load, but course-and-quiz lists get no ad and no extra top
    // buttons. The search bar is still shown through loadToolbarInformationForMainTab.
    override fun loadDataForChildrenContentLibraryBook(topContentCategory: Category?) {
        if (ContentType.TRAINING == topContentCategory?.contentType) {
            loadTrainingTabs(topContentCategory)
        }
        else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), false)
        }

        loadToolbarInformationForMainTab()
    }

    // Children-content variant of the reload: a training category still wins, and the fallback
    // loads without ads or extra buttons.
    override fun reloadDataForCurrentChildrenContentLibraryBook() {
        val trainingCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            ContentType.TRAINING
            , getLibraryBookIdSelectedInLibraryBooksSwitcher()
        )
        if (trainingCategory != null) {
            loadTrainingTabs(trainingCategory)
        }
        else {
            loadCourseAndQuizDisciplines(getLibraryBookIdSelectedInLibraryBooksSwitcher(), false)
        }
    }

    // On success the view gets a list and a display type; on empty it gets an empty-state message.
    // Without extras, the list is shown as built and currentLibraryBookId is the third argument.
    // With extras, an ad item is inserted, the book title is passed instead ("" when the id is
    // null), and the quiz flag, top buttons and customer branding are refreshed.
    override fun loadCourseAndQuizDisciplines(libraryBookId: String?, loadExtraButtonsAndAds: Boolean) {
        uiScope?.launch {
            if (view != null) {
                view?.toggleProgress(true)
            }
            currentLibraryBookId = libraryBookId
            // A mutable holder lets the background loader replace the DEFAULT display type, so the
            // value can be read after withContext returns.
            val categoryDisplayType = Ref.ObjectRef<CategoryDisplayType>().apply { element = CategoryDisplayType.DEFAULT }
            val courseAndQuizCategory =
                contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
                    ContentType.COURSE_AND_QUIZ
                    , libraryBookId
                )
            // Item building, including the per-discipline availability checks, runs off the UI
            // thread, and the coroutine resumes on uiScope afterwards.
            val disciplinesItemList = withContext(dispatcherBackground){
                CourseAndQuizDisciplinesItemsList(categoryDisplayType
                    , courseAndQuizCategory
                    , this@DisciplineListPresenter).loadItems()
            }
            view?.toggleProgress(false)
            if (disciplinesItemList.isEmpty()) {
                // A null book id in children-only mode means no children content exists yet, which
                // gets its own message instead of the generic empty state.
                if (libraryBookId == null && LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
                    view?.displayNoChildrenContentYet()
                }
                else {
                    onNoContentToDisplay()
                }
            }
            else {
                if (!loadExtraButtonsAndAds) {
                    view?.displayDisciplinesList(disciplinesItemList
                        , categoryDisplayType.element
                        , currentLibraryBookId)
                }
                else {
                    view?.displayDisciplinesList(getListWithAdMiddle(disciplinesItemList)
                        , categoryDisplayType.element
                        , libraryBookManager.getLibraryBookTitle(libraryBookId ?: ""))
                    // Enables the random quiz when any item counts as having a quiz and also has
                    // includeDisciplineInResults true. An item counts as having a quiz if its
                    // category contains exercises or has an EXERCISE child. Elvis binds tighter
                    // than &&, so a null category makes the item false rather than throwing.
                    quizExistsForRandomQuiz = disciplinesItemList.any { listItem ->
                        val hasQuiz = (listItem.category.category?.isContainsExercises == true
                                || listItem.category.category?.childList?.any { it.type == ContentChildType.EXERCISE } == true)
                        hasQuiz && listItem.category.category?.includeDisciplineInResults() ?: false
                    }
                    loadExtraTopButtons()
                    if (courseAndQuizCategory != null) {
                        initForCustomer(courseAndQuizCategory)
                    }
                }
                // The family banner is refreshed with or without extras, but only when a
                // course-and-quiz category was found.
                if (courseAndQuizCategory != null) {
                    initFamilyBottomBanner(courseAndQuizCategory)
                }
            }
        }
    }

    // Shows exam and testing tabs built in the background from the training category. The category
    // is dereferenced with !! inside the loader call, so callers pass a non-null category.
    // Customer branding is applied only after a non-empty result.
    override fun loadTrainingTabs(trainingCategory: Category?) {
        uiScope?.launch {
            view?.toggleProgress(true)
            val examAndTestingCategoriesMap = inBackground { TrainingTabsResultLoader(this@DisciplineListPresenter, trainingCategory!!)() }
            // Example: a map with EXAM to [a] and TESTING to [b], where b contains exercises and
            // is included in results, gives true, so trainingType becomes TESTING. Exam entries
            // never enable the quiz.
            quizExistsForRandomQuiz =
                examAndTestingCategoriesMap.any {
                    it.key.contentType == ContentType.TESTING &&
                            it.value.any { listItem ->
                                val category = listItem.category.category
                                category?.isContainsExercises == true && category.includeDisciplineInResults()
                            }
                }
            trainingType = if (quizExistsForRandomQuiz) TrainingType.TESTING else null
            view?.toggleProgress(false)
            if (examAndTestingCategoriesMap.isEmpty()) {
                onNoContentToDisplay()
            }
            else {
                view?.displayExamOrTestingDisciplines(examAndTestingCategoriesMap)
                loadExtraTopButtons()
                if (trainingCategory != null) {
                    initForCustomer(trainingCategory)
                }
            }
        }
    }

    // The progress indicator is shown and trainingType is stored synchronously, before the loader
    // coroutine starts. The quiz button therefore uses the new type even while loading.
    override fun loadTrainingExamOrTestingDisciplines(trainingType: TrainingType
                                                      , loadExtraButtonsAndAds: Boolean) {
        this.trainingType = trainingType
        view?.toggleProgress(true)
        uiScope?.launch {
            TrainingExamOrTestingDisciplinesLoader(trainingType, this@DisciplineListPresenter, loadExtraButtonsAndAds).load()
        }
    }

    // Builds exam or testing items from a category's subcategories. Home-displayed entries and
    // interdiscipline surveys are dropped first. Each remaining item is tagged with trainingType.
    internal fun getTrainingItemList(testingOrExamCategory: Category, trainingType: TrainingType): List<DisciplineListItem> {
        return contentDatasource.getCategorySubcategoriesWithIcon(testingOrExamCategory)
                .filter {
                    (it.category?.displayHome != true &&
                            ContentType.INTERDISCIPLINE_SURVEY != it.category?.contentType)
                }
                .toDisciplineListItem(testingOrExamCategory)
                .also {
                    // For each discipline in the list, by default we consider there are chapters to display in its detail screen, except if
                    // the discipline has no child category
                    it.forEach { item ->
                        item.trainingType = trainingType
                        // childList null makes the expression null, and null == false is false. So
                        // containsChapters is cleared only when a child list exists and holds no
                        // CATEGORY child; a missing list keeps the default.
                        if (item.category.category?.childList?.any { it.type == ContentChildType.CATEGORY } == false) {
                            item.containsChapters = false
                        }
                    }
                }
    }

    /***
     * keep generic disciplines without direct access to chapters
     */
    private fun keepDiscipline(
        disciplineCategory: Category,
        disciplineHasQuiz: Boolean,
        disciplineHasPosts: Boolean
    ): Boolean {
        // The checks short-circuit in order, so the costly loadDiscipline lookup only happens for
        // a discipline with no quiz, no posts, no deeplink and a type other than INTERDISCIPLINE.
        // Such a discipline survives only if a CHAPTER or DISCIPLINE descendant has a non-empty
        // deeplink.
        return disciplineHasQuiz
                || disciplineHasPosts
                || !disciplineCategory.deeplink.isNullOrEmpty()
                || ContentType.INTERDISCIPLINE == disciplineCategory.contentType
                || (!disciplineHasQuiz && !disciplineHasPosts
                && contentDatasource.loadDiscipline(
            disciplineCategory.id,
            disciplineCategory.fromLibraryBookId
        ).let { discipline ->
            ContentUtils.getCategoryDescendantsOfType(discipline, ContentType.CHAPTER).any {
                !it.deeplink.isNullOrEmpty()
            } //keep discipline if the have chapters with deeplink
                    || ContentUtils.getCategoryDescendantsOfType(discipline, ContentType.DISCIPLINE).any { category ->
                !category.deeplink.isNullOrEmpty()
            } //keep discipline if the have disciplines with deeplink
        })
    }

    // Flattens categories into list rows, in input order. An interdiscipline whose displayHome
    // matches the flag becomes a header row followed by its recursively built children, and is
    // dropped when no child survives. An interdiscipline that does not match the flag is skipped.
    // Every other kept category becomes one row, possibly locked or with a warning.
    // memberIdForProgressions is overwritten on every call, nested ones included.
    internal fun List<CategoryWithIcon>.toDisciplineListItem(parentCategory: Category?
                                                             , showDisplayHomeInterdiscipline: Boolean = false): List<DisciplineListItem> {
        var disciplineListItems : MutableList<DisciplineListItem> = mutableListOf()
        memberIdForProgressions = getMemberIdForQuizProgressions(parentCategory)

        this.forEach { disciplineCategoryWithIcon ->
            disciplineCategoryWithIcon.category?.let { disciplineCategory ->
                val (disciplineHasPosts, disciplineHasQuiz) = contentDatasource.areCourseAndExerciseAvailable(disciplineCategory)
                if (keepDiscipline(disciplineCategory,disciplineHasQuiz == true,disciplineHasPosts == true)) {
                    // Example: with the flag false, an interdiscipline with displayHome false is
                    // expanded and one with displayHome true is skipped. With the flag true it is
                    // the reverse.
                    if (ContentType.INTERDISCIPLINE == disciplineCategory.contentType
                        && ((showDisplayHomeInterdiscipline && disciplineCategory.displayHome)
                               || (!showDisplayHomeInterdiscipline && !disciplineCategory.displayHome))) {
                        val subDisciplineItem = DisciplineListItem(disciplineCategoryWithIcon, parentCategory)
                        //Recursive call
                        val subDisciplineCategories = contentDatasource.getCategorySubcategoriesWithIcon(disciplineCategory)
                        if (subDisciplineCategories.isNotEmpty()) {
                            val subDisciplineListItems = subDisciplineCategories.toDisciplineListItem(disciplineCategory, showDisplayHomeInterdiscipline)
                            if (subDisciplineListItems.isNotEmpty()) {
                                disciplineListItems.add(subDisciplineItem)
                                disciplineListItems.addAll(subDisciplineListItems)
                            }
                        }
                    }
                    else if (ContentType.INTERDISCIPLINE != disciplineCategory.contentType) {
                        val disciplineItem = DisciplineListItem(disciplineCategoryWithIcon, parentCategory)
                        // The recorder result stays locked until a video path is saved. Once one
                        // is saved, the recorder itself shows an already-done warning. A global
                        // result is locked with a message until its dimension tests are finished.
                        if (ContentType.VIDEO_RECORDER_RESULT == disciplineCategory.contentType && TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())) {
                            disciplineItem.isLocked = true
                        } else if (ContentType.VIDEO_RECORDER == disciplineCategory.contentType && !TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())) {
                            disciplineItem.warningMessageResId = R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
                        }
                        else if (ContentType.GLOBAL_RESULT == disciplineCategory.contentType
                            && !ContentUtils.isGlobalResultDimensionsTestFinished(disciplineCategory, contentDatasource, exerciseProgressionsService)
                        ) {
                            disciplineItem.isLocked = true
                            disciplineItem.warningMessageResId =
                                R.string.courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text
                        }
                        disciplineListItems.add(disciplineItem)
                    }
                }
            }
        }

        return disciplineListItems
    }

    // Children-only mode shows an empty-children message; all other modes show the generic
    // no-content error.
    internal fun onNoContentToDisplay() {
        if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
            view?.displayEmptyChildrenContent()
        }
        else {
            view?.displayNoContentError()
        }
    }

    // A set interceptor takes over completely: no events are tracked and no navigation happens.
    // Otherwise the click is tracked, and four interdiscipline types are stored as the temporarily
    // opened discipline. The view navigates only if the delegate resolves a non-null destination.
    override fun onItemClicked(item: DisciplineListItem) {
        if (itemClickedInterceptor != null) {
            itemClickedInterceptor?.invoke(item)
        }
        else {
            item.category.category?.let { category ->
                appEventsManager.trackAppEvent(appEventsManager.createDisciplineClickedAppEvent(category))
                AnalyticsUtils.trackOpenDisciplineEvent(analyticsManager, category.title)
                if (ContentType.INTERDISCIPLINE_BANNER == category.contentType
                    || ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType
                    || ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType
                    || ContentType.INTERDISCIPLINE_OTHER == category.contentType
                ) {
                    SharedSessionBundle.setTempDisciplineOpened(category)
                }
                getNavigableDestinationForCategory(category) { destination ->
                    destination?.let { view?.navigateToDestination(it, item) }
                }
            }
        }
    }

    // Always uses the main content book, whatever the switcher mode is. There is no progress
    // toggle, no ad and no empty-state handling, so an empty list is passed to the view as is.
    override fun loadDisplayHomeDisciplines() {
        uiScope?.launch {
            val displayHomeDisciplinesCategoryType = CategoryDisplayType.DEFAULT
            val primaryBookId = libraryBookManager.getMainContentLibraryBookId()
            val disciplineItemList = withContext(dispatcherBackground) {
                DisplayHomeDisciplinesItemsList(primaryBookId, this@DisciplineListPresenter).loadItems()
            }
            view?.displayDisciplinesList(
                disciplineItemList,
                displayHomeDisciplinesCategoryType,
                primaryBookId
            )
        }
    }

    // Loads the subdisciplines of a given category, with an ad inserted. An empty result only
    // hides the progress indicator and displays nothing. The parent's own book id is passed to the
    // view.
    override fun loadChildrenDisciplines(parentCategory: Category) {
        uiScope?.launch {
            val categoryDisplayType = Ref.ObjectRef<CategoryDisplayType>().apply { element = CategoryDisplayType.DEFAULT }
            if (view != null) {
                view?.toggleProgress(true)
            }
            val disciplinesItemList = withContext(dispatcherBackground) {
                ChildrenDisciplinesItemsList(categoryDisplayType, parentCategory, this@DisciplineListPresenter).loadItems()
            }
            view?.toggleProgress(false)
            if (disciplinesItemList.isNotEmpty()) {
                view?.displayDisciplinesList(getListWithAdMiddle(disciplinesItemList), categoryDisplayType.element, parentCategory.fromLibraryBookId)
                initFamilyBottomBanner(parentCategory)
            }
        }
    }

    /**
     * Load toolbar data for main content : search bar
     */
    private fun loadToolbarInformationForMainTab() {
        // Educator access hides the search bar; every other account type gets it.
        if (!userSessionManager.isEducatorAccessType()) {
            view?.displaySearchBar()
        }
    }

    /**
     * Load top buttons (potential single product subscription button)
     */
    internal fun loadExtraTopButtons() {
        loadToolbarInformationForMainTab()
        uiScope?.launch {
            // Shown only for a set, non-main book that is not a gift, when a single product is
            // configured and the user is not subscribed. Example: a non-gift secondary book with
            // the product configured and no subscription gives true; a subscription makes it
            // false.
            val shouldDisplaySingleProductSubscriptionButton: Boolean =
                (!currentLibraryBookId.isNullOrEmpty()
                && !libraryBookManager.isLibraryBookMainContent(currentLibraryBookId)) &&
                        !( libraryBookManager.getLibraryBookById(currentLibraryBookId!!)?.isGift == true
                                || !nomadPlusManager.isSingleProductConfigured()
                                || nomadPlusManager.isUserSubscribed())

            view?.displayTopButtons(
                quizExistsForRandomQuiz,
                shouldDisplaySingleProductSubscriptionButton,
                currentLibraryBookId?.let { libraryBookManager.getProductVendorIdForLibraryBook(it) }
            )
        }
    }

    override fun onQuizOfTheDayButtonClicked() {
        view?.openRandomQuizForLibraryBook(trainingType)
    }

    // Non-subscribers get the top auto-promo ad. If loading fails, a fallback banner is shown only
    // when its URL is non-empty, with a deeplink that may be null. Subscribers get nothing, and a
    // null adsService skips everything.
    override fun reloadAds() {
        if (!nomadPlusManager.isUserSubscribed()) {
            adsService?.loadAd(AdType.AUTO_PROMO_SALON_VIRTUEL,
                false,
                onAdLoaded = { ad ->
                    if (ad != null) {
                        view?.displayAdTop(AdType.AUTO_PROMO_SALON_VIRTUEL, ad)
                    }
                },
                onAdFailedToLoad = {
                    val fallbackImgUrl: String? = getAutopromoFallbackBannerUrl()
                    if (!fallbackImgUrl.isNullOrEmpty()) {
                        val fallbackImgDeeplinkUrl: String? =
                            adsService?.getAdFallbackDeeplink(AdType.AUTO_PROMO_SALON_VIRTUEL)
                        view?.displayAdFallbackTop(
                            fallbackImgUrl,
                            fallbackImgDeeplinkUrl
                        )
                    }
                })
        }
    }

    /**
     * Insert an ad in the discipline list, before the first INTERDISCIPLINE item after the first position (if found) or just at the end of the list.
     * Returns a list of IListItems (disciplines / interdisciplines and Nomad + banner)
     */
    internal fun getListWithAdMiddle(list: List<DisciplineListItem>): List<IListItem> {
        if (adsService == null || !adsService.isAdsEnabled()) {
            return list
        }

        try {
            val resultList: MutableList<IListItem> = ArrayList()
            resultList.addAll(list)

            val firstInterdisciplineItemIndex: Int = list.indices.firstOrNull { index ->
                index > 0 && list[index].category.category?.contentType == ContentType.INTERDISCIPLINE
            } ?: 0
            if (firstInterdisciplineItemIndex > 0) {
                // if an interdiscipline item is found, the ad is inserted before this interdiscipline item
                resultList.add(firstInterdisciplineItemIndex, AdListItem(AdType.AUTO_PROMO_NOMAD_PLUS))
            }
            else {
                // no interdiscipline found, we insert the ad at the end of the list
                resultList.add(AdListItem(AdType.AUTO_PROMO_NOMAD_PLUS))
            }
            return resultList
        } catch (e: Exception) {
            Timber.e("Error inserting Ad in the list")
            return list
        }
    }

    // True only when a fallback banner URL exists and the user is not subscribed. A null
    // adsService yields a null URL and therefore false.
    override fun hasAutopromoBanner(): Boolean {
        val fallbackImgUrl: String? = getAutopromoFallbackBannerUrl()
        return fallbackImgUrl?.isNotEmpty() == true && !nomadPlusManager.isUserSubscribed()
    }

    private fun getAutopromoFallbackBannerUrl() =
        adsService?.getAdFallbackBannerUrl(AdType.AUTO_PROMO_SALON_VIRTUEL)

    // A null ad is ignored. Otherwise the link is opened first and the click is tracked after.
    override fun onAdClicked(adsType: AdType, adClicked: INomadAd?) {
        adClicked?.let {
            view?.launchAdLink(it, adsType)
            appEventsManager.trackAppEvent(
                appEventsManager.createAdClickedAppEvent(
                    it,
                    adsType
                )
            )
        }
    }

    // A displayed template ad is reported to both the app-event service and business analytics,
    // which receives the sponsor info id.
    override fun trackDisplayAdEvent(adsType: AdType, templateAd: INomadAd?) {
        if (templateAd != null) {
            appEventsManager.trackAppEvent(
                appEventsManager.createAdDisplayedAppEvent(
                    templateAd,
                    adsType
                )
            )
            BusinessAnalyticsUtils.trackAdDisplayedEvent(
                analyticsManager,
                businessDatasource,
                adsType.apiName,
                templateAd.getSponsorInfoId()
            )

        }
    }

    // The bottom banner gets the member id resolved for the category's book. Children-only mode
    // also shows the children top cards.
    private fun initFamilyBottomBanner(parentCategory: Category) {
        view?.refreshFamilyBottomBanner(parentCategory.fromLibraryBookId
            , getMemberIdFromChildrenUserContent(parentCategory.fromLibraryBookId))
        if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == libraryBookSwitcherMode) {
            view?.displayTopCardsForChildrenContent()
        }
    }

    // Customer data is built in the background, then branding is applied in two independent steps.
    // A non-empty baseline shows a banner, using a category re-fetched with its icon by id. A
    // non-empty color is applied to the view. A null result applies neither.
    internal suspend fun initForCustomer(category: Category) {
        val contentWithCustomerData = withContext(dispatcherBackground) {
            CategoryWithCustomerData(category, this@DisciplineListPresenter)()
        }

        contentWithCustomerData?.customerInfo?.baseline?.let { customerBaseline ->
            if (customerBaseline.isNotEmpty()) {
                val categoryWithCustomerData = contentDatasource.getCategoryWithIcon(contentWithCustomerData.id())
                view?.displayCustomerBanner(categoryWithCustomerData)
            }
        }

        contentWithCustomerData?.customerInfo?.color?.let { customerColor ->
            if (customerColor.isNotEmpty()) {
                view?.applyCustomerColor(customerColor)
            }
        }
    }

    // A sponsor info id takes priority and goes through the sponsor redirect; failing that, a
    // non-empty web link opens directly. Tracking checks sponsorId, a different field, so the
    // event can fire with either branch or with neither.
    override fun onCustomerBannerClicked(categoryWithIcon: CategoryWithIcon?) {

        if (!android.text.TextUtils.isEmpty(categoryWithIcon?.category?.customerInfo?.sponsorInfoId)) {
            SponsorsUtils.onSponsorRedirect(categoryWithIcon?.category?.customerInfo?.sponsorInfoId,
                businessService, view,
                categoryWithIcon?.category?.customerInfo?.webLink,
                categoryWithIcon?.category?.customerInfo?.color)
        } else if (!android.text.TextUtils.isEmpty(categoryWithIcon?.category?.customerInfo?.webLink)) {
            categoryWithIcon?.category?.customerInfo?.webLink?.let { view?.launchUrlIntent(it) }
        }

        //Track event when there is a sponsor id
        categoryWithIcon?.category?.let { category ->
            if (!category.customerInfo?.sponsorId.isNullOrEmpty()) {
                appEventsManager.trackAppEvent(
                    appEventsManager.createCustomerBannerClicked(
                        categoryWithIcon?.category
                    )
                )
            }
        }

    }

    override fun switchToLibraryBook(libraryBookId: String?) {
        libraryBookManager.switchToLibraryBook(libraryBookId, 1)
    }

    // These navigation overrides forward their arguments unchanged to categoryNavigationDelegate,
    // which calls onDestinationFound with the result.
    override fun getNavigableDestinationForCategory(
        category: Category?, parentCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        categoryNavigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        categoryNavigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(
        contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        categoryNavigationDelegate.getNavigableDestinationForContent(
            contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound
        )
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        categoryNavigationDelegate.getNavigableDestinationForSinglePost(
            parentCategory, post, subChapterCategoryInScreen, onDestinationFound
        )
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean =
        categoryNavigationDelegate.isValidCategory(categoryToCheck)

    // When set, onItemClicked hands every click to this callback and skips its own tracking and
    // navigation.
    var itemClickedInterceptor: ((DisciplineListItem) -> Unit)? = null
    // Gives internal code read access to the presenter's possibly null view.
    internal val listView: DisciplineListMvp.IView? get() = view
    // Written by toDisciplineListItem from the parent category on each call, recursive calls
    // included.
    private var memberIdForProgressions: String? = null

}
