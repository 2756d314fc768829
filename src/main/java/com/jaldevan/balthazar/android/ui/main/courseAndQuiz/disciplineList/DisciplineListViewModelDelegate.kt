/*
 * Builds the discipline list screen state for a course-and-quiz category and handles taps on its
 * items. loadDisciplineSections stores the category, runs doLoadDisciplineSections in the
 * background, publishes the result to the view model's dataState, and then may request a promo ad.
 * doLoadDisciplineSections fetches the root subcategories and toSections groups them. Clicks are
 * checked against warning conditions, tracked, and resolved to a destination through the
 * navigation delegate, which every ViewModelWithCategoryNavigation override forwards to. The
 * stored disciplineCategory is shared state read by toSections, so it must be set before sections
 * are built.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.createDisciplineClickedAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.jaldevan.R

class DisciplineListViewModelDelegate(private val viewModel: CategoryContentViewModel,
                                      private val sharedPreferencesUtils: SharedPreferencesUtils) :
    ViewModelWithCategoryNavigation {

    /**
     * Null until the first load; toSections reads it for the screen title, for the display type of
     * untitled sections and for the AI-chapter check.
     */
    private var disciplineCategory: Category? = null
    /**
     * Holds the real navigation logic; each interface override below forwards to it, and
     * toSections uses its isValidCategory.
     */
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()


    /**
     * The category is stored before the background work starts because toSections reads the field
     * rather than its parameter. The promo ad is only requested when study-content filtering is
     * off.
     */
    suspend fun loadDisciplineSections(disciplineCategory: Category?,
                                       filterStudyContentOnly: Boolean = false) {
        this.disciplineCategory = disciplineCategory
        val uiState = viewModel.inBackground {
            doLoadDisciplineSections(
                disciplineCategory,
                filterStudyContentOnly
            )
        }
        viewModel.dataState.value = DataState.Completed(uiState)
        if (!filterStudyContentOnly) {
            loadAutoPromoMiddleAd()
        }
    }

    private fun doLoadDisciplineSections(
        category: Category?,
        filterStudyContentOnly: Boolean = false
    ): CategoryContentUIState.DisciplineListUIState {
        // Home-displayed categories and interdiscipline surveys never reach the list; children of
        // interdisciplines are filtered separately in toSections.
        val rootCategories = viewModel.lbContentService.getCategorySubcategories(category)
            .filter { !it.displayHome && ContentType.INTERDISCIPLINE_SURVEY != it.contentType }
        return toSections(rootCategories, filterStudyContentOnly)
    }

    private fun toSections(categories: List<Category>,
                           filterStudyContentOnly: Boolean
    ): CategoryContentUIState.DisciplineListUIState {
        val sections = mutableListOf<DisciplineListUISection>()
        // The untitled section currently being filled; null means the next plain discipline opens
        // a new one. For example, [A, B, Inter(X, Y), C] gives an untitled [A, B], a section
        // titled Inter with [X, Y], then an untitled [C].
        var itemList: MutableList<CategoryContentDisplayItem.DisciplineListItem>? = null
        // Consecutive discipline categories are grouped in untitled sections, each interdiscipline gets its own section
        for (category in categories) {
            if (ContentType.INTERDISCIPLINE == category.contentType) {
                val parentInterdiscipline = category
                // Children must pass the delegate's isValidCategory and must not be
                // home-displayed.
                val subCategories = viewModel.lbContentService.getCategorySubcategories(category)
                    .filter { isValidCategory(it) }
                    .filter { !it.displayHome }
                val subCategoryListItems = subCategories.mapNotNull { interdisciplineSubCategory ->
                    if (filterStudyContentOnly && (!filterStudyContentOnly || !interdisciplineSubCategory.studyContent || !isDisciplineCategoryValidForSelection(interdisciplineSubCategory))) {
                        null
                    } else {
                        toDisciplineListItem(interdisciplineSubCategory, parentInterdiscipline)
                    }
                }.toList()
                // An interdiscipline left with no items adds no section, but it still closes the
                // open untitled section below.
                if (subCategoryListItems.isNotEmpty()) {
                    sections.add(
                        DisciplineListUISection(
                            parentInterdiscipline.title,
                            subCategoryListItems,
                            parentInterdiscipline.displayType
                        )
                    )
                }
                // Resetting here keeps disciplines after an interdiscipline from joining the
                // untitled section before it.
                itemList = null
                continue
            }
            // Plain disciplines follow the same study-content rule as interdiscipline children.
            if ((filterStudyContentOnly && (!filterStudyContentOnly || !category.studyContent || !isDisciplineCategoryValidForSelection(category)))) {
                continue
            }
            val itemToAdd = toDisciplineListItem(category)
            // The new list goes into sections at once, and later plain disciplines are appended to
            // this same list object instead of opening another section.
            if (itemList == null) {
                itemList = mutableListOf(itemToAdd)
                sections.add(
                    DisciplineListUISection(
                        null,
                        itemList,
                        disciplineCategory?.displayType
                    )
                )
            } else {
                itemList.add(itemToAdd)
            }
        }
        // True only when the loaded category is COURSE_AND_QUIZ, the current library book shows
        // main content, and at least one CHAPTER category synced from AI_CHAPTERS exists for the
        // main-content book.
        val hasAiChapters =
            ContentType.COURSE_AND_QUIZ == disciplineCategory?.contentType && viewModel.libraryService.isCurrentLibraryBookDisplayedMainContent() && viewModel.lbContentService.getCategoriesForContentType(
                ContentType.CHAPTER,
                viewModel.libraryService.getMainContentLibraryBookId(),
                SynchroSource.AI_CHAPTERS
            ).isEmpty().not()
        // The fourth value depends only on main-content display and the AI_CHAPTERS remote flag,
        // not on the category type used for hasAiChapters.
        return CategoryContentUIState.DisciplineListUIState(
            disciplineCategory?.title,
            disciplineCategory,
            sections,
            viewModel.libraryService.isCurrentLibraryBookDisplayedMainContent() && viewModel.userSessionManager.getFeatureFlagEnabled(
                RemoteFeatureFlag.AI_CHAPTERS
            ),
            hasAiChapters
        )
    }

    /**
     * The colour falls back from the category's own valid colour to its parent interdiscipline's;
     * plain disciplines pass no parent, so they only get their own colour.
     */
    private fun toDisciplineListItem(category: Category,
                                     parentInterdiscipline: Category? = null) =
        CategoryContentDisplayItem.DisciplineListItem(
            category,
            viewModel.lbContentService.getMediaWithFile(category.icon?.id),
            null,
            category.getValidDisplayColorCode() ?: parentInterdiscipline?.getValidDisplayColorCode()
        )

    /**
     * Items without a category are ignored. The warning is cleared first so an earlier message
     * does not stay visible, and each warning case returns before tracking and navigation.
     */
    fun onItemClicked(item: CategoryContentDisplayItem.DisciplineListItem) {
        val category = item.category ?: return
        viewModel.warningDialogMessageResId.value = null
        // Alert for Video recorder
        if (ContentType.VIDEO_RECORDER_RESULT == category.contentType &&
            TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())
        ) {
            // A video recorder result with no saved oral video shows a warning instead of opening.
            viewModel.warningDialogMessageResId.value = R.string.nomadplus_oralTraining_videoRecorder_alert_noResult_text

            return
        }
        // Alert for Video recorder already done
        if (ContentType.VIDEO_RECORDER == category.contentType &&
            !TextUtils.isEmpty(sharedPreferencesUtils.getLastOralVideoSaved())
        ) {
            // The video recorder is blocked once an oral video has been saved.
            viewModel.warningDialogMessageResId.value = R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
            return
        }
        // Alert global result
        if (ContentType.GLOBAL_RESULT == category.contentType &&
            !ContentUtils.isGlobalResultDimensionsTestFinished(
                category,
                viewModel.lbContentService,
                viewModel.progressionsService
            )
        ) {
            // A global result only opens after its dimension tests are finished.
            viewModel.warningDialogMessageResId.value = R.string.courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text
            return
        }

        if (!TextUtils.isEmpty(category.customerInfoId)) {
            // Customer info is loaded only when an id is present, and it is set on the category
            // object that is then used for navigation.
            category.customerInfo = viewModel.lbContentService.getCustomerInfo(category.customerInfoId)
        }
        // Track app event
        viewModel.appEventsService.trackAppEvent(
            viewModel.appEventsService.createDisciplineClickedAppEvent(item.category)
        )
        // Remember the opened interdiscipline category for the session
        if (ContentType.INTERDISCIPLINE_BANNER == category.contentType ||
            ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType ||
            ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType ||
            ContentType.INTERDISCIPLINE_OTHER == category.contentType
        ) {
            // Only these four interdiscipline types are stored for the session; other types leave
            // the previous value in place.
            SharedSessionBundle.tempDisciplineOpened = category
        }
        getNavigableDestinationForCategory(
            category,
            null
        ) { destination ->
            destination?.let {
                // A null destination posts nothing.
                viewModel.postNavigationDestination(it)
            }
        }

    }

    private fun loadAutoPromoMiddleAd() {
        // The ad is requested only while adState is null, so repeated loads do not request it
        // again.
        if (viewModel.adState.value == null) {
            viewModel.adsService.loadAd(AdType.AUTO_PROMO_NOMAD_PLUS, false, { ad ->
                viewModel.adState.value = DataState.Completed(ad)
            })
        }
    }

    /**
     * Returns true only for a non-null category with no deeplink and with subcategories whose
     * fully loaded discipline has at least one CHAPTER descendant; deeplinked categories and
     * categories without subcategories give false. Each call loads a discipline, and toSections
     * calls it per category during the background build.
     */
    private fun isDisciplineCategoryValidForSelection(category: Category?): Boolean {
        if (category != null &&
            TextUtils.isEmpty(category.deeplink) &&
            !category.isWithoutSubCategories()
        ) {
            val fullCategory = viewModel.lbContentService.loadDiscipline(
                category.id,
                category.fromLibraryBookId
            )
            return ContentUtils.getCategoryDescendantsOfType(
                fullCategory,
                ContentType.CHAPTER
            ).isNotEmpty()
        }
        return false
    }

    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (destination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForCategory(
            category,
            parentCategoryInScreen,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForChapter(chapterCategory: Category?,
                                                   onDestinationFound: (destination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForChapter(
            chapterCategory,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForContent(contentId: String?,
                                                   chapterId: String?,
                                                   subChapterChildrenType: String?,
                                                   opensFromSearchResult: Boolean,
                                                   onDestinationFound: (destination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForContent(
            contentId,
            chapterId,
            subChapterChildrenType,
            opensFromSearchResult,
            onDestinationFound
        )
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category,
                                                      post: Post,
                                                      subChapterCategoryInScreen: Category?,
                                                      onDestinationFound: (destination: NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForSinglePost(
            parentCategory,
            post,
            subChapterCategoryInScreen,
            onDestinationFound
        )
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean = navigationDelegate.isValidCategory(categoryToCheck)
}
