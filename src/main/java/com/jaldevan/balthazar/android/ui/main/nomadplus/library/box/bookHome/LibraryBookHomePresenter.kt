/*
 * Drives a library-book screen that lists course-and-quiz categories and routes a tapped category
 * to the matching page. The loading methods fetch subcategories on the IO dispatcher inside
 * uiScope, show the view's progress indicator around the fetch, then show either an empty state or
 * the list. onItemClicked tries a chain of handlers in order, each returning true once it has
 * dealt with the tap, and otherwise builds a CourseDisciplineListItem for the discipline page. Row
 * enabled state and warning text come from the stored oral video and from dimension-test progress.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListNavigationUtils
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.ContentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated("use DisciplineListPresenter")
class LibraryBookHomePresenter(private val contentDatasource: ILibraryBookContentDatasource,
                               private val contentProgressionManager: IContentProgressionManager,
                               private val sharedPreferences: SharedPreferencesUtils,
                               val appEventsManager: AppEventsManager
) : BaseCoroutinePresenter<LibraryBookHomeMvp.IView>(), LibraryBookHomeMvp.IPresenter {

    /**
     * Its displayType is passed with the book-level list, so while this is null the view receives
     * a null display type.
     */
    private var parentCourseAndQuizCategory: Category? = null

    /**
     * Resolves the book's first COURSE_AND_QUIZ category, then loads that category's subcategories
     * with icons.
     */
    override fun loadLibraryBookDisciplines(bookId: String) {
        // When uiScope is null nothing is launched and the view is never updated.
        uiScope?.launch {
            view?.toggleProgress(true)

            // Both datasource calls run on Dispatchers.IO, and the result is handled back in the
            // launching scope's context.
            val disciplineList = withContext(Dispatchers.IO) {
                contentDatasource.getCategorySubcategoriesWithIcon(contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, bookId)).toMutableList()
            }
            // Progress is hidden before the branch, so it is cleared for both empty and non-empty
            // results.
            view?.toggleProgress(false)

            if (disciplineList.isEmpty()) {
                view?.showEmpty()
            } else {
                view?.displayChildrenList(disciplineList, parentCourseAndQuizCategory?.displayType)
            }
        }
    }

    /**
     * Same flow as loadLibraryBookDisciplines, but it starts from the given category and uses that
     * category's own display type.
     */
    override fun loadCategoryChildren(category: Category) {
        uiScope?.launch {
            view?.toggleProgress(true)

            val disciplineList = withContext(Dispatchers.IO) {
                contentDatasource.getCategorySubcategoriesWithIcon(category).toMutableList()
            }
            view?.toggleProgress(false)

            if (disciplineList.isEmpty()) {
                view?.showEmpty()
            } else {
                view?.displayChildrenList(disciplineList, category.displayType)
            }
        }
    }

    /**
     * Order matters because each handler stops the chain once it returns true. For example, a
     * GLOBAL_RESULT category always opens dimension test results at the first check, whatever its
     * display type.
     */
    override fun onItemClicked(category: Category) {
        if (processDimesionTestGlobalResultContentType(category)) {
            return
        }

        if (DisciplineListNavigationUtils.processDimensionTestAndResultDisplayType(view, contentDatasource, contentProgressionManager, category)) {
            return
        }

        if (processDisciplineCircleListDisplayType(category)) {
            return
        }

        if (processVideoRecorderContentType(category)) {
            return
        }

        if (processVideoRecorderResultContentType(category)) {
            return
        }

        if (processDimesionTestGlobalResultContentType(category)) {
            return
        }

        // If the category is actionned on a super discipline or discipline
        // we should open the category children list and not the disciplines page
        if (hasOnlyDisciplineOrSuperDiscipline(category)) {
            view?.openCategoryChildrenListPage(category)
            return
        }

        // The returned pair holds quiz availability first and course availability second, and a
        // null entry counts as unavailable.
        val coursesAndQuizAvailable = contentDatasource.areCourseAndQuizAvailable(category)
        val courseAvailable = coursesAndQuizAvailable.second ?: false
        val quizAvailable = coursesAndQuizAvailable.first ?: false
        // The last argument is true only when the category has children and every one of them is
        // an annals or essentials sub-discipline.
        var discipline = CourseDisciplineListItem.create(category, courseAvailable, quizAvailable, false, false, null, hasOnlyEssentialsOrAnnals(category))
        discipline = DisciplineListNavigationUtils.completeCourseDisciplineItem(discipline, contentDatasource, courseAvailable, quizAvailable)
        // The completed item decides the target page: a non-null singleQuizChapterToOpenDirectly
        // opens that single quiz instead of the discipline page.
        if (discipline.singleQuizChapterToOpenDirectly == null) {
            view?.openDisciplinePage(item = discipline)
        } else {
            view?.openSingleQuizOfDiscipline(discipline)
        }
        // The click event is tracked only on this fallback path, because every earlier handler
        // returns before reaching it.
        appEventsManager.trackAppEvent(appEventsManager.createDisciplineClickedAppEvent(category))
    }

    /**
     * Oral-training result rows stay disabled until a video has been saved, and global-result rows
     * stay disabled until every dimension test is complete. All other rows are enabled.
     */
    override fun isCategoryItemEnabled(category: Category): Boolean {
        if (ContentType.VIDEO_RECORDER_RESULT == category.contentType && TextUtils.isEmpty(sharedPreferences.lastOralVideoSaved)) {   // Oral training case
            return false
        }
        return if (ContentType.GLOBAL_RESULT == category.contentType && !isGlobalResultDimensionsTestFinished(category)) { // Dimension tests
            false
        } else true
    }

    /**
     * Returns a string resource id, or 0 when no warning applies. VIDEO_RECORDER warns when a
     * video already exists, which is the reverse of the result-row rule.
     */
    override fun getCategoryWarningMessage(category: Category): Int {
        return if (ContentType.VIDEO_RECORDER == category.contentType && !TextUtils.isEmpty(sharedPreferences.lastOralVideoSaved)) {   // Oral training case
            R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
        } else if (ContentType.GLOBAL_RESULT == category.contentType && !isGlobalResultDimensionsTestFinished(category)) { // Dimension tests
            R.string.courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text
        } else {
            0
        }
    }

    /**
     * True only when there is at least one child and every child is a DISCIPLINE or
     * SUPER_DISCIPLINE Category. For example, 3 children made of 2 disciplines and 1 post give 2
     * != 3, so the result is false, and an empty list also gives false.
     */
    private fun hasOnlyDisciplineOrSuperDiscipline(category: Category): Boolean {
        val children = contentDatasource.getCategoryChildren(category)
        val childrenSize = children.size
        val disciplineChildrenCount = children.count {
            it is Category && (it.contentType == ContentType.DISCIPLINE || it.contentType == ContentType.SUPER_DISCIPLINE)
        }
        return childrenSize > 0 && disciplineChildrenCount == childrenSize
    }

    /**
     * Uses the same all-children rule, this time testing for annals or essentials sub-disciplines.
     */
    private fun hasOnlyEssentialsOrAnnals(category: Category): Boolean {
        val children = contentDatasource.getCategoryChildren(category)
        val childrenSize = children.size
        val disciplineChildrenCount = children.count {
            it is Category && (it.isSubDisciplineAnnals() || it.isSubDisciplineEssentials())
        }
        return childrenSize > 0 && disciplineChildrenCount == childrenSize
    }

    private fun processDisciplineCircleListDisplayType(categoryDiscipline: Category): Boolean {
        if (CategoryDisplayType.CENTER_CIRCLE == categoryDiscipline.displayType) {
            view?.openCategoryChildrenListPage(categoryDiscipline)
            return true
        }
        return false
    }

    private fun processVideoRecorderContentType(category: Category): Boolean {
        if (ContentType.VIDEO_RECORDER == category.contentType) {
            // Passes the first post child, or null when the list is null or empty.
            val videoRecorderPost = contentDatasource.getCategoryPostChildren(category)?.getOrNull(0)
            view?.openVideoRecorderPage(category, videoRecorderPost)
            return true
        }
        return false
    }

    private fun processVideoRecorderResultContentType(category: Category): Boolean {
        if (ContentType.VIDEO_RECORDER_RESULT == category.contentType) {
            // Looks up the VIDEO_RECORDER category using the result category's appId.
            val parentVideoRecorderCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.VIDEO_RECORDER, category.appId)
            if (parentVideoRecorderCategory != null) {
                view?.openVideoRecorderResultsPage(category, parentVideoRecorderCategory)
            }
            // Returns true even when no recorder category is found, so the tap is consumed without
            // opening any page.
            return true
        }
        return false
    }

    private fun processDimesionTestGlobalResultContentType(category: Category): Boolean {
        if (ContentType.GLOBAL_RESULT == category.contentType) {
            // The same category is passed for both arguments.
            view?.openDimensionTestResults(category, category)
            return true
        }
        return false
    }

    /**
     * A global result counts as finished when all content is completed under the dimension-test
     * parents of the quizzes listed in the first post of the last RESULTS child.
     */
    private fun isGlobalResultDimensionsTestFinished(category: Category): Boolean {
        // If several RESULTS children exist, lastOrNull picks the last one.
        val results = contentDatasource.getCategoryChildren(category).lastOrNull { content ->
            content is Category && content.contentType == ContentType.RESULTS
        }

        if (results == null || results !is Category) {
            return false
        }

        val resultsPosts = contentDatasource.getCategoryPostChildren(results)
        if (resultsPosts.isNotEmpty()) {
            // Only the first post's quizzesWithDimensions is read, and a null list leaves both
            // counters at zero.
            val quizzesWithDimensions = resultsPosts[0].quizzesWithDimensions
            var nbContentCompleted = 0
            var nbContentTotal = 0
            quizzesWithDimensions?.forEach { quizAppId ->
                val contentQuizDimensionParent = ContentUtils.findDimensionTestParentCategoryForQuiz(contentDatasource, quizAppId, category)
                // A quiz with no dimension-test parent adds nothing to either counter.
                if (contentQuizDimensionParent != null) {
                    val contentProgression = contentProgressionManager.getCategoryContentProgressionForCategory(contentQuizDimensionParent)
                    nbContentTotal += contentProgression.numberOfContentTotal
                    nbContentCompleted += contentProgression.numberOfContentCompleted()
                }
            }
            // Requires a non-zero total: 4 of 4 completed returns true, while 3 of 4 or 0 of 0
            // returns false.
            if (nbContentTotal > 0 && nbContentCompleted == nbContentTotal) {
                return true
            }
        }
        return false
    }
}
