/*
 * Builds the favorites screen as a list of chapter favorites grouped by their parent discipline,
 * and turns taps into navigation destinations. loadData fetches the favorites and a library book
 * id inside inBackground, maps them through toItemList, then publishes DataState.Completed on
 * dataState. Removing an item or receiving a LibraryBookSwitchedEvent reloads using the
 * forMainContentLibraryBookOnly flag stored by the last loadData call. Every navigation lookup is
 * forwarded to a ViewModelWithCategoryNavigationDelegate. The instance registers on the default
 * EventBus when constructed and unregisters in onCleared.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavoritesViewModel(
    private val favoriteService: IFavoriteService,
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryBookService: LibraryService,
    private val sharedPreferenceUtils: SharedPreferencesUtils,
    val appEventsService: AppEventsService,
) : BaseViewModel(), ViewModelWithCategoryNavigation {

    /**
     * Set to Loading only on first-time loads, so a silent reload goes straight from one Completed
     * value to the next.
     */
    private var _dataState = MutableLiveData<DataState<List<FavoriteItemUIState>>>()
    val dataState: MutableLiveData<DataState<List<FavoriteItemUIState>>> get() = _dataState

    private var viewModelWithCategoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()
    /**
     * Stored by loadData so that removals and library book switch events reload the same scope.
     * Until loadData runs it is false, which means the currently displayed library book is used.
     */
    private var forMainContentLibraryBookOnly = false

    init {
        // The page view is logged once per view model instance, not on every loadData call.
        appEventsService.trackAppEvent(
            appEventsService.createSimplePageViewedEvent(
                "favorite",
                null
            )
        )

        // The isRegistered check is needed because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * With firsTime true, new favorites are marked as visited and Loading is shown. With false, as
     * onRemoveItem passes, the current list stays on screen until the new result replaces it.
     */
    fun loadData(firsTime: Boolean = true, forMainContentLibraryBookOnly: Boolean) {
        this.forMainContentLibraryBookOnly = forMainContentLibraryBookOnly

        if (firsTime) {
            sharedPreferenceUtils.setNewFavoritesVisited()
            _dataState.value = DataState.Loading
        }

        viewModelScope.launch {
            // All lookups and the mapping run inside inBackground. Only the LiveData write runs in
            // viewModelScope, which is on the main thread as setting value requires.
            val result = inBackground {
                val favorites: List<Favorite> = favoriteService.getFavoriteList()
                // Chooses the library book that chapter lookups resolve against: the main content
                // book when restricted, otherwise whichever book is currently displayed.
                val libraryBookId = if (forMainContentLibraryBookOnly) {
                    libraryBookService.getMainContentLibraryBookId()
                } else {
                    libraryBookService.getCurrentLibraryBookDisplayed()
                }
                toItemList(favorites, libraryBookId)
            }
            _dataState.value = DataState.Completed(result)
        }
    }

    // -------- View --------
    fun onRemoveItem(item: Favorite?) {
        // A null item is ignored. The rebuild passes firsTime false, so no Loading state appears
        // and the visited flag is not set again.
        item?.let {
            favoriteService.removeFavorite(item)
            loadData(false, forMainContentLibraryBookOnly)
        }
    }

    fun onItemClicked(item: FavoriteItemUIState) {
        // The delegate can report a null destination, and in that case the click does nothing.
        getNavigableDestinationForChapter(item.category) { destination ->
            destination?.let { postNavigationDestination(it) }
        }
    }

    fun onNoFavoritesButtonClicked() {
        postNavigationDestination(NavigableDestination.CourseAndQuiz())
    }

    /// ------- Logic ------

    private fun toItemList(favorites: List<Favorite>, forLibraryBookId: String?): List<FavoriteItemUIState> {
        // The LinkedHashMap keeps disciplines in the order of their first favorite, so flattening
        // groups items by discipline and keeps list order within each group. For example,
        // favorites A (X), B (Y), C (X) come out as A, C, B.
        val disciplinesWithChapters: MutableMap<CategoryWithIcon, MutableList<FavoriteItemUIState>> = LinkedHashMap()

        favorites.forEach { favorite ->
            if ("chapter" == favorite.contentType) {
                val category: Category? = lbContentService.getCategory(favorite.contextId, forLibraryBookId)
                category?.let {
                    val discipline = lbContentService.getParentDiscipline(category)
                    val categoryWithIcon = lbContentService.getCategoryWithIcon(discipline?.id)
                    categoryWithIcon?.let {
                        // Grouping depends on how CategoryWithIcon behaves as a map key.
                        if (!disciplinesWithChapters.containsKey(categoryWithIcon)) {
                            disciplinesWithChapters[categoryWithIcon] = ArrayList()
                        }
                        val chapters = disciplinesWithChapters[categoryWithIcon]
                        // Each item holds the chapter, the discipline's category, the favorite
                        // itself, and whether its icon is tinted, which is the inverse of
                        // doNotForceIconColorization.
                        chapters?.add(
                            FavoriteItemUIState(
                                category,
                                categoryWithIcon.category,
                                favorite,
                                !categoryWithIcon.doNotForceIconColorization()
                            )
                        )
                    }
                }
            }
        }

        return disciplinesWithChapters.values.flatten()
    }

    // ---------- Refresh when switching main content library book ----------
    @Subscribe
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        // This uses the default firsTime true, so a switch shows Loading and marks favorites as
        // visited again.
        loadData(forMainContentLibraryBookOnly = forMainContentLibraryBookOnly)
    }

    // ---------- Delegate NavigationCategory ----------
    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // Each navigation override passes its arguments unchanged to the delegate, which reports
        // its result through onDestinationFound.
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForCategory(
            category,
            parentCategoryInScreen,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForChapter(
            chapterCategory,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForContent(
            contentId,
            chapterId,
            subChapterChildrenType,
            opensFromSearchResult,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForSinglePost(
            parentCategory,
            post,
            subChapterCategoryInScreen,
            onDestinationFound
        )
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return viewModelWithCategoryNavigationDelegate.isValidCategory(categoryToCheck)
    }
}
