/*
 * Builds the discipline lists shown on the course-and-quiz, training and home screens and
 * publishes them through LiveData for a view to observe. Each loader fetches a parent category off
 * the main thread and turns its subcategories into list items through the recursive
 * toDisciplineListItem. That function drops empty disciplines via keepDiscipline and expands each
 * interdiscipline into a header followed by its nested disciplines. Back on the coroutine,
 * updateDisciplineDataState groups the items by runtime class and posts a completed state.
 * Main-tab loads also insert an autopromo ad item and load a top ad that is cached after its first
 * delivery. Click handlers record app events and analytics before resolving navigation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.util.Log

import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Dependencies come in through the constructor. Category navigation is implemented by delegating
 * ViewModelWithCategoryNavigation to a fresh ViewModelWithCategoryNavigationDelegate per instance.
 */
class DisciplineListViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val businessDatasource: IBusinessService?,
    val libraryBookManager: LibraryService,
    val nomadPlusManager: INomadPlusManager,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager: IAnalyticsManager,
    val appEventsManager: AppEventsService,
    val adsService: AdsService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel(),
    ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {
    /**
     * Receives only Completed or Loading states from the loaders below. Each load replaces the
     * whole list rather than appending to it.
     */
    val disciplinesDataState = MutableLiveData<DataState<DisciplinesListData>>()
    /**
     * Set only from the top autopromo ad callback, once an ad has been delivered.
     */
    val loadAdDataState = MutableLiveData<AdData>()
    /**
     * Caches the top ad. While it is non-null, loadTopAutopromoAd skips loading, so later home
     * loads neither request a new ad nor re-post loadAdDataState.
     */
    private var topAutopromoAd: INomadAd? = null
    /**
     * True when any discipline on a main-tab list has exercises. It is computed from the list
     * before the ad item is inserted.
     */
    private var quizExistsForRandomQuiz: Boolean = false
    /**
     * Remembers the last training type passed to loadTrainingDisciplines. It is set before the
     * coroutine starts, so it changes even if that load posts nothing.
     */
    private var trainingType: TrainingType? = null

    /**
     * Entry point for the home tab. It loads the currently displayed library book in main-tab
     * mode, requests the top ad and increments the stored home-display count on every call.
     */
    fun loadDataForCurrentLibraryBookHome() {
        loadDisciplines(libraryBookManager.getCurrentLibraryBookDisplayed(), true)
        loadTopAutopromoAd()
        sharedPreferencesUtils.increaseHomeDisplayedCount()
    }

    private fun loadTopAutopromoAd() {
        // The guard covers only a delivered ad. If a request is still pending or returned null,
        // the next call requests again.
        if (topAutopromoAd == null) {
            adsService.loadAd(AdType.AUTO_PROMO_SALON_VIRTUEL, false, {
                topAutopromoAd = it
                // A null delivery leaves both the cache and loadAdDataState untouched and tracks
                // no displayed event.
                topAutopromoAd?.let { autoPromoAd ->
                    appEventsManager.trackAppEvent(
                        appEventsManager.createAdDisplayedAppEvent(
                            autoPromoAd,
                            AdType.AUTO_PROMO_SALON_VIRTUEL
                        )
                    )
                    loadAdDataState.value = AdData(ad = autoPromoAd)
                }
            })
        }
    }

    /**
     * Loads the disciplines under the first COURSE_AND_QUIZ category of a library book. With
     * loadNomadPlusHome true, the list gets the ad item and the library book title and refreshes
     * the random-quiz flag. Otherwise the plain list is posted. An empty result posts nothing.
     */
    fun loadDisciplines(libraryBookId: String?, loadNomadPlusHome: Boolean) {
        viewModelScope.launch {
            // Starts as DEFAULT but is overwritten inside the background block. It ends up null
            // when the library book has no course-and-quiz category.
            var disciplineDisplayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT
            val list = withContext(dispatcherBackground) {
                //loading parent discipline
                val firstCourseQuizCategory =
                    contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
                        ContentType.COURSE_AND_QUIZ,
                        libraryBookId
                    )
                // The lambda assigns the outer var. That is safe to read after withContext returns
                // because the suspension completes before the next line runs.
                disciplineDisplayType = firstCourseQuizCategory?.displayType

                //load disciplines
                val disciplineList =
                    contentDatasource.getCategorySubcategoriesWithIcon(firstCourseQuizCategory)
                // A null first category is passed straight through. The resulting list then
                // decides between posting and onNoContentToDisplay.
                toDisciplineListItem(
                    disciplineList = disciplineList,
                    parentCategory = firstCourseQuizCategory
                )
            }
            if (list.isNotEmpty()) {
                if (loadNomadPlusHome) {
                    val listWithAd = getListWithAdMiddle(list)
                    updateDisciplineDataState(
                        list = listWithAd,
                        displayType = disciplineDisplayType,
                        libraryBookTitle = libraryBookManager.getLibraryBookTitle(
                            libraryBookId
                                ?: ""
                        )
                    )
                    quizExistsForRandomQuiz = list.any {
                            it is DisciplineListItem && it.category.category?.isContainsExercises == true
                        }
                    loadTopButtons()
                } else {
                    updateDisciplineDataState(list = list, displayType = disciplineDisplayType)
                }
            } else {
                onNoContentToDisplay()
            }
        }
    }

    /**
     * Posts a completed state holding the list, its display type and an optional title. Assigning
     * value directly requires this to run on the main thread, which holds for the viewModelScope
     * coroutines that call it.
     */
    private fun updateDisciplineDataState(
        list: List<IListItem>,
        displayType: CategoryDisplayType?, libraryBookTitle: String? = null
    ) {
        Log.i("TEST", "Post data")
        // The predicate matches two items only when they have the same runtime class. For example,
        // [Discipline, Discipline, Ad, Interdiscipline, Discipline] gives [[D, D], [Ad], [I],
        // [D]].
        val listGroupedByTypeForMapping = with(CollectionsUtils) { list.groupConsecutiveBy(
            { item1, item2 -> item1::class.java == item2::class.java }) }
        disciplinesDataState.value =
            DataState.Completed(
                result = DisciplinesListData(
                    listGroupedConsecutives = listGroupedByTypeForMapping,
                    displayType = displayType,
                    libraryBookTitleForDisplay = libraryBookTitle
                )
            )
    }

    /**
     * Returns the input unchanged when ads are disabled or insertion throws. Otherwise it returns
     * a copy with one AUTO_PROMO_NOMAD_PLUS item added.
     */
    private fun getListWithAdMiddle(list: List<IListItem>): List<IListItem> {
        return if (adsService?.isAdsEnabled() == true) {
            try {
                val listWithAd: MutableList<IListItem> = ArrayList()
                listWithAd.addAll(list)
                // Finds the first interdiscipline header. The ad goes just before it only when
                // that header is at position 2 or later.
                val index = list.indexOfFirst { it is InterdisciplineListItem }
                // Example: [D, D, I, D] has index 2, giving [D, D, Ad, I, D]. An index of 0, 1 or
                // -1 (no header) appends the ad at the end instead, as in [I, D] becoming [I, D,
                // Ad].
                if (index > 1) {
                    listWithAd.add(index, AdListItem(adType = AdType.AUTO_PROMO_NOMAD_PLUS))
                } else {
                    listWithAd.add(AdListItem(adType = AdType.AUTO_PROMO_NOMAD_PLUS))
                }
                return listWithAd
            } catch (e: Exception) {
                Timber.e("Error inserting Ad in the list")
                list
            }
        } else list
    }

    /**
     * Loads the direct subcategories of a given category, typically when drilling into one. It
     * uses the category's own display type and never adds ads or titles.
     */
    fun loadDisciplines(parentCategory: Category) {
        viewModelScope.launch {
            var categoryDisplayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT
            // Unlike the other loaders, this one publishes Loading first. If the resulting list is
            // empty, an empty completed list is posted.
            disciplinesDataState.value = DataState.Loading
            val listForMapping = withContext(dispatcherBackground) {
                categoryDisplayType = parentCategory.displayType
                val disciplineList =
                    contentDatasource.getCategorySubcategoriesWithIcon(parentCategory)
                toDisciplineListItem(
                    disciplineList = disciplineList,
                    parentCategory = parentCategory
                )
            }
            updateDisciplineDataState(list = listForMapping, displayType = categoryDisplayType)
        }
    }

    /**
     * Reads the app configuration in a coroutine on each main-tab load. The value is held in a
     * local only.
     */
    private fun loadTopButtons() {
        viewModelScope.launch {
            val actuButtonLink =
                appConfigurationService.getAppConfiguration()?.actuButtonDeeplink
        }
    }

    /**
     * Loads the disciplines under the first EXAM or TESTING category for a training type. It uses
     * the same main-tab and empty-list rules as the library-book loader, except that no title is
     * posted.
     */
    fun loadTrainingDisciplines(trainingType: TrainingType, asMainTab: Boolean) {
        this.trainingType = trainingType
        viewModelScope.launch {
            var disciplineDisplayType: CategoryDisplayType? = CategoryDisplayType.DEFAULT
            val listForMapping = inBackground {
                val contentType =
                    if (TrainingType.EXAM == trainingType) ContentType.EXAM else ContentType.TESTING
                val testingOrExamCategory =
                    contentDatasource.getFirstCategoryForContentType(contentType)
                disciplineDisplayType = testingOrExamCategory?.displayType
                val disciplineList =
                    contentDatasource.getCategorySubcategoriesWithIcon(testingOrExamCategory)
                val listForMapping = toDisciplineListItem(
                    disciplineList = disciplineList,
                    parentCategory = testingOrExamCategory,
                    displayHomeInterdiscipline = false
                )

                //add training type information
                val disciplineListItemList =
                    listForMapping.filterIsInstance(DisciplineListItem::class.java)
                // The items are mutated in place. Because listForMapping holds the same objects,
                // the changes are visible in the returned list.
                for (disciplineListItem in disciplineListItemList) {
                    disciplineListItem.trainingType = trainingType
                    // containsChapters is set only to false, and only when a child list exists and
                    // none of its children is a CATEGORY. A null child list leaves the item's own
                    // default.
                    disciplineListItem.category.category?.childList?.let {
                        val containsChapters = it.any { child ->
                            ContentChildType.CATEGORY == child.type
                        }
                        if (!containsChapters) {
                            disciplineListItem.containsChapters = false
                        }
                    }
                }
                listForMapping
            }
            if (listForMapping.isNotEmpty()) {
                if (asMainTab) {
                    updateDisciplineDataState(
                        list = getListWithAdMiddle(listForMapping),
                        displayType = disciplineDisplayType
                    )
                    quizExistsForRandomQuiz = listForMapping.any {
                        it is DisciplineListItem && it.category.category?.isContainsExercises == true
                    }
                    loadTopButtons()
                } else {
                    updateDisciplineDataState(
                        list = listForMapping,
                        displayType = disciplineDisplayType
                    )
                }

            } else {
                onNoContentToDisplay()
            }
        }
    }

    /**
     * Decides whether a discipline is worth showing. It is kept at once if it has a quiz, has
     * posts, has a non-empty deeplink or is an interdiscipline.
     */
    private fun keepDiscipline(
        disciplineCategory: Category,
        disciplineHasQuiz: Boolean,
        disciplineHasPosts: Boolean
    ): Boolean {
        if (disciplineHasQuiz || disciplineHasPosts
            || !disciplineCategory.deeplink.isNullOrEmpty()
            || (ContentType.INTERDISCIPLINE == disciplineCategory.contentType)
        ) {
            return true
        }
        // Reached only when every quick check failed. It reloads the discipline with its children
        // and keeps it only if some CHAPTER descendant has a non-empty deeplink. That extra load
        // runs for each such discipline, on whatever thread calls this.
        val disciplineCategoryWithChildren =
            contentDatasource.loadDiscipline(disciplineCategory.id, disciplineCategory.fromLibraryBookId)

        return ContentUtils.getCategoryDescendantsOfType(
            disciplineCategoryWithChildren,
            ContentType.CHAPTER
        )
            .any { !it.deeplink.isNullOrEmpty() }
    }


    /**
     * Builds the home list from the main library book's display-home categories. A null or empty
     * main book id posts an empty completed list rather than calling onNoContentToDisplay.
     */
    fun loadDisplayHomeDisciplines() {
        viewModelScope.launch {
            val categoryDisplayType = CategoryDisplayType.DEFAULT
            val listForMapping = inBackground {
                var disciplineList: List<IListItem> = emptyList()
                val mainLibraryBookId = libraryBookManager.getMainContentLibraryBookId()
                if (mainLibraryBookId != null && mainLibraryBookId.isNotEmpty()) {
                    val displayHomeCategories =
                        contentDatasource.getDisplayHomeCategoriesForLibraryBook(mainLibraryBookId)
                    val categoryDisciplines =
                        displayHomeCategories.map { CategoryWithIcon(it, null) }.toList()
                    disciplineList = toDisciplineListItem(
                        disciplineList = categoryDisciplines,
                        parentCategory = null,
                        displayHomeInterdiscipline = true
                    ).filter { it !is InterdisciplineListItem }
                }
                disciplineList
            }
            updateDisciplineDataState(list = listForMapping, displayType = categoryDisplayType)
        }
    }

    private fun onNoContentToDisplay() {}

    /**
     * Converts categories into list items in input order. Entries with a null category are
     * skipped.
     */
    private fun toDisciplineListItem(
        disciplineList: List<CategoryWithIcon>,
        parentCategory: Category?,
        displayHomeInterdiscipline: Boolean = false
    ): List<IListItem> {
        val listForMapping = mutableListOf<IListItem>()
        for (disciplineCategoryWithIcon in disciplineList) {
            disciplineCategoryWithIcon.category?.let { disciplineCategory ->
                val (courseAvailable, exerciseAvailable) = contentDatasource.areCourseAndExerciseAvailable(
                    disciplineCategory
                )
                if (!keepDiscipline(
                        disciplineCategory = disciplineCategory,
                        disciplineHasQuiz = exerciseAvailable == true,
                        disciplineHasPosts = courseAvailable == true
                    )
                ) {
                    // Returns from the let block only, so the loop continues with the next
                    // category.
                    return@let
                }
                // An interdiscipline is expanded only when its displayHome flag equals
                // displayHomeInterdiscipline. Interdisciplines that fail this check fall through
                // both branches and are dropped entirely.
                if (ContentType.INTERDISCIPLINE == disciplineCategory.contentType
                    && ((displayHomeInterdiscipline && disciplineCategory.displayHome)
                            || (!displayHomeInterdiscipline && !disciplineCategory.displayHome))
                ) {
                    val nestedListForMapping = mutableListOf<IListItem>()
                    val interDisciplineItem = InterdisciplineListItem(disciplineCategoryWithIcon)
                    val nestedDisciplinesWithIcon: List<CategoryWithIcon> =
                        contentDatasource.getCategorySubcategoriesWithIcon(disciplineCategory)
                    // Nested disciplines are converted recursively with the flag false, so only
                    // nested interdisciplines whose displayHome is false are expanded in turn.
                    if (nestedDisciplinesWithIcon.isNotEmpty()) {
                        val nestedDisciplineListItems = toDisciplineListItem(
                            disciplineList = nestedDisciplinesWithIcon,
                            parentCategory = disciplineCategory,
                            displayHomeInterdiscipline = false
                        )
                        // The header is added only together with at least one nested item, so no
                        // interdiscipline appears without content.
                        if (nestedDisciplineListItems.isNotEmpty()) {
                            nestedListForMapping.add(interDisciplineItem)
                            nestedListForMapping.addAll(nestedDisciplineListItems)
                        }
                    }
                    listForMapping.addAll(nestedListForMapping)
                } else if (ContentType.INTERDISCIPLINE != disciplineCategory.contentType) {
                    val disciplineItem = DisciplineListItem(disciplineCategoryWithIcon, parentCategory)
                    // Result items are locked until a last oral video has been saved. Recorder
                    // items instead get a warning once such a video exists.
                    if (ContentType.VIDEO_RECORDER_RESULT == disciplineCategory.contentType) {
                        if (TextUtils.isEmpty(sharedPreferencesUtils.lastOralVideoSaved)) {
                            disciplineItem.isLocked = true
                        }
                    } else if (ContentType.VIDEO_RECORDER == disciplineCategory.contentType) {
                        if (!TextUtils.isEmpty(sharedPreferencesUtils.lastOralVideoSaved)) {
                            disciplineItem.warningMessageResId = R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
                        }
                    }
                    listForMapping.add(disciplineItem)
                }
            }
        }
        return listForMapping
    }

    /**
     * Ignores items with no category. Otherwise it records a click app event and an
     * open-discipline analytics event before navigating.
     */
    fun onItemClicked(item: DisciplineListItem) {
        item.category.category?.let { disciplineCategory ->
            appEventsManager.trackAppEvent(
                appEventsManager.createDisciplineClickedAppEvent(
                    disciplineCategory
                )
            )
            AnalyticsUtils.trackOpenDisciplineEvent(
                analyticsManager,
                disciplineName = disciplineCategory.title
            )

            // For these four interdiscipline content types, the category is stored in the shared
            // session bundle before navigation starts.
            if (ContentType.INTERDISCIPLINE_BANNER == disciplineCategory.contentType
                || ContentType.INTERDISCIPLINE_DAILY_QUIZ == disciplineCategory.contentType
                || ContentType.INTERDISCIPLINE_INFO_INTOX == disciplineCategory.contentType
                || ContentType.INTERDISCIPLINE_OTHER == disciplineCategory.contentType
            ) {
                SharedSessionBundle.setTempDisciplineOpened(disciplineCategory)
            }

            getNavigableDestinationForCategory(
                category = disciplineCategory
            ) {
                // A null destination from the lookup is ignored, so the click only produces
                // tracking.
                if (it != null) {
                    postNavigationDestination(it)
                }
            }
        }
    }

    /**
     * Returns the random global exercise destination to the caller instead of posting it through
     * the navigation stream.
     */
    fun onQuizOfTheDayButtonClicked(): NavigableDestination {
        return NavigableDestination.ExerciseRandomGlobal()
    }

    /**
     * Requests the top autopromo ad with a callback that ignores the result, so neither
     * topAutopromoAd nor loadAdDataState changes.
     */
    fun reloadAds() {
        adsService?.loadAd(AdType.AUTO_PROMO_SALON_VIRTUEL, false, {
        })
    }

    /**
     * A null ad tracks nothing. When the ad has no type, the event expression evaluates to null
     * and that null is passed to trackAppEvent.
     */
    fun onAdClicked(adClicked: INomadAd?) {
        adClicked?.let {
            appEventsManager.trackAppEvent(
                it.getAdType()?.let { adType -> appEventsManager.createAdClickedAppEvent(it, adType) }
            )
        }
    }

    /**
     * Records a displayed ad both as an app event and through business analytics, using the type's
     * apiName and the ad's sponsor info id. A null ad records nothing.
     */
    fun trackDisplayAdEvent(adsType: AdType, templateAd: INomadAd?) {
        templateAd?.let {
            appEventsManager.trackAppEvent(
                    appEventsManager.createAdDisplayedAppEvent(it, adsType)
            )
            BusinessAnalyticsUtils.trackAdDisplayedEvent(analyticsManager, businessDatasource, adsType.apiName, it.getSponsorInfoId())
        }
    }
}
