/*
 * Shows a member's dimension test results for a category. loadCategory stores the test category
 * and an optional results category. A global results category builds posts from that category's
 * results child. Otherwise a finished quiz shows the test exercise's results posts, or the results
 * category's posts when there are none, and an unfinished quiz shows an empty view. Before
 * setupPosts, each post gets pairs linking exercise ids to their dimension test category. The
 * share, empty-view and reset handlers read the stored fields, so they rely on an earlier
 * loadCategory.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DimensionTestResultsPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                                    private val exerciseProgressionsService: ExerciseProgressionsService,
                                    private val analyticsManager: IAnalyticsManager,
                                    private val libraryBookManager: LibraryService,
                                    private val nomadPlusManager: INomadPlusManager,
                                    private val appEventsManager: AppEventsService) :
    BaseCoroutinePresenter<DimensionTestResultsMvp.IView>(), DimensionTestResultsMvp.IPresenter {

    /**
     * Results category from the last load, used as the id and subject of the share event; null
     * when none was given.
     */
    private var categoryResults: Category? = null
    /**
     * Test category from the last load; it decides what doReset clears and which page
     * openTestQuizPage opens.
     */
    private var dimensionTestCategorySingle: Category? = null
    /**
     * Parent test categories found in the global results flow; stays null when that flow never
     * runs.
     */
    private var dimensionTestCategoryList: MutableList<Category>? = null

    init {
        // Sent once per presenter instance, at construction, not on each load.
        analyticsManager.sendPage(AnalyticsPage.RESULTS)
    }

    override fun loadCategory(category: Category?, categoryDimensionResults: Category?) {
        // A null category does nothing: no toolbar, no posts, and the stored fields keep their
        // earlier values.
        category?.let{
            onCategoryLoaded(it, categoryDimensionResults)
        }
    }

    private fun onCategoryLoaded(categoryDimensionTest: Category, categoryResults: Category?){
        // The title is force-unwrapped, so a category without a title throws here.
        view?.setupToolbar(categoryDimensionTest.title!!, false)

        this.dimensionTestCategorySingle = categoryDimensionTest
        this.categoryResults = categoryResults

        // A global result hides reset and offers sharing instead; the single-category progression
        // check below is skipped.
        if(categoryResults != null && ContentType.GLOBAL_RESULT == categoryResults.contentType){
             view?.hideResetButton()
             view?.displayShareGlobalResultButton()
             proceedGlobalResultDimensionTests(categoryResults)
             return

        }else{
            dimensionTestCategorySingle?.let { dimensionTestCategorySingle ->
                val memberProgression = exerciseProgressionsService.getMemberProgressionForCategory(dimensionTestCategorySingle, null)
                val isQuizFinished = memberProgression.isCategoryFinished
                val exercisesProgressions = memberProgression.childrenExercicesProgressions
                // Tells the empty view whether the member has started; for example, one
                // IN_PROGRESS child among three makes it true.
                val quizInProgress = exercisesProgressions.any {exerciseProgression ->
                    exerciseProgression.status == ExerciseProgressionStatus.IN_PROGRESS
                }

                if (isQuizFinished && dimensionTestCategorySingle != null) {

                    val postsToDisplay = ArrayList<Post>()
                    // Only the first exercise whose mode is DIMENSIONS_TEST is used; if there is
                    // none, postsToDisplay stays empty and the fallback below runs.
                    contentDatasource.getCategoryExercisesChildren(dimensionTestCategorySingle).filter { e -> ExerciseMode.DIMENSIONS_TEST == e.mode }.firstOrNull()?.let { exercise ->
                        if(exercise.dimensionTestResultsPostsIds.isNotEmpty()) {
                            exercise.dimensionTestResultsPostsIds.forEach { postId ->
                                val post : Post? = contentDatasource.getPost(postId)
                                // Ids with no matching post are skipped and do not stop the loop.
                                if (post == null) return@forEach
                                // Records which test category this exercise belongs to, so the
                                // post can be traced back to it.
                                post.quizzesWithDimensionTestParentCategory += (exercise.id to dimensionTestCategorySingle)
                                // Keeps any existing exercisesWithDimensions; only an empty list
                                // is replaced with this exercise's id.
                                if(post.exercisesWithDimensions.isEmpty()){
                                    post.exercisesWithDimensions = listOf(exercise.id)
                                }
                                postsToDisplay.add(post)
                            }
                        }
                    }

                    // Falls back to the results category's posts; if categoryResults is null,
                    // nothing is shown.
                    if (postsToDisplay.isEmpty()) {
                        displayResultsPostFromParentCategory(categoryResults)
                    } else {
                        view?.setupPosts(postsToDisplay)
                    }
                } else {
                    view?.displayAsEmpty(quizInProgress)
                }
            }
        }

    }

    private fun displayResultsPostFromParentCategory(category : Category?){
        if(category != null){
            val posts = contentDatasource.getCategoryPostChildren(category)
            for(post in posts){
                // Pairs every exercise id already on the post with the current test category.
                post.exercisesWithDimensions?.forEach {
                    post.quizzesWithDimensionTestParentCategory += (it to dimensionTestCategorySingle)
                }
            }
            view?.setupPosts(posts)
        }
    }

    // Manage the case of a global results category whose results posts refer to several dimension test categories
    fun proceedGlobalResultDimensionTests(categoryGlobalResults: Category){
        // Children may be null, and then the ?. chain below finds nothing and no posts are shown.
        val categoryChildren = contentDatasource.getCategoryChildren(categoryGlobalResults)
        var categoryResultsDimensionTest : Content? = null

        // If there are several RESULTS category children, findLast picks the last one.
        categoryChildren?.findLast { content -> content is Category && content.contentType == ContentType.RESULTS }?.also {
            categoryResultsDimensionTest = it as Category
         }

        if(categoryResultsDimensionTest != null) {
            val posts: List<Post> =
                contentDatasource.getCategoryPostChildren(categoryResultsDimensionTest as Category)
            for (post in posts) {
                val exercisesIds = post.exercisesWithDimensions
                dimensionTestCategoryList = ArrayList<Category>()
                exercisesIds.forEach { exerciseId ->
                    val parent =
                        ContentUtils.findDimensionTestParentCategoryForExercise(contentDatasource, exerciseId, categoryGlobalResults)
                    parent?.let {
                        post.quizzesWithDimensionTestParentCategory += (exerciseId to parent)
                        dimensionTestCategoryList!!.add(parent)
                    }
                }
            }

            view?.setupPosts(posts)
        }


    }

    override fun onShareGlobalResultsButtonClicked() {
        view?.displayShareGlobalResultsDialog()
        // The share event uses categoryResults for its id and content, so both are null if no
        // results category was loaded.
        appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(categoryResults?.id,SharingType.TEST_ORIENTATION_RESULTS,categoryResults,null))
    }

    override fun onEmptyViewActionButtonClicked() {
        // Only a stored single test category reopens the quiz; otherwise the click is ignored.
        if (dimensionTestCategorySingle != null) {
            openTestQuizPage()
        }
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onResetButtonClicked() {
        // Resetting progressions, then reopening the test
        uiScope?.launch {
            // withContext suspends until the reset finishes, so the page reopens after the
            // progressions are cleared; with a null uiScope nothing runs.
            withContext(dispatcherBackground) {
                doReset()
            }
            openTestQuizPage()
        }

    }

    private fun doReset() {

        // The single category takes priority; the list is reset only when no single category is
        // stored.
        if (dimensionTestCategorySingle != null) {
            exerciseProgressionsService.resetExercisesProgressionInCategory(dimensionTestCategorySingle!!)
        } else if (dimensionTestCategoryList != null) {
            dimensionTestCategoryList?.forEach {
                exerciseProgressionsService.resetExercisesProgressionInCategory(it)
            }
        }
    }

    private fun openTestQuizPage(){
        if (dimensionTestCategorySingle != null) {
            // Video recorder categories open the video review page instead of the quiz.
            if (ContentType.VIDEO_RECORDER == dimensionTestCategorySingle?.contentType) {
                view?.openVideoReviewPage(dimensionTestCategorySingle!!)
            } else {
                view?.openTestQuizPage(dimensionTestCategorySingle!!)
            }
        }

        // This is not an else branch, so when both fields are set the page opens and is then
        // closed.
        if (dimensionTestCategoryList != null) {
            view?.closePage()
        }
    }
}
