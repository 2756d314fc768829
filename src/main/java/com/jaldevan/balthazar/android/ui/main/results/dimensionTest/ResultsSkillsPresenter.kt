/*
 * Loads a post's per-dimension scores for the skills results screen. The post's content is handed
 * to the view at once. A coroutine in uiScope then shows progress and builds the score map on the
 * IO dispatcher. The map goes back to the view ordered from highest score to lowest.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import androidx.annotation.WorkerThread
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultsSkillsPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                             private val exerciseProgressionsService: ExerciseProgressionsService)
    : BaseDimensionResultsPresenter<ResultsSkillsMvp.IView>(), ResultsSkillsMvp.IPresenter {

    /**
     * A null post does nothing and starts no load, while a post with null content still loads its
     * results.
     */
    override fun loadResultsForPost(post: Post?) {
        if (post?.content != null) {
            getView()?.displayPostContent(post.content!!)
        }

        if (post != null) {
            uiScope.launch {
                getView()?.displayProgress()

                // withContext keeps the blocking load off uiScope's thread, and the view calls
                // that follow run back in uiScope once it returns.
                val dimensionsResultMap = withContext(Dispatchers.IO) {
                    doLoadResults(post)
                }

                // An empty result ends the loading too, with no dimension shown.
                getView()?.displayResults(dimensionsResultMap)
            }
        }
    }

    @WorkerThread
    private fun doLoadResults(post: Post) : Map<Dimension, Float> {
        val postIdsMap: MutableMap<String, Int> = HashMap()
        val dimensionsCountMap: MutableMap<Dimension, Float> = HashMap()
        buildDimensionsCountMapForPost(post, contentDatasource, exerciseProgressionsService, postIdsMap, dimensionsCountMap)
        // Sorting ascending and then reversing gives descending order, which toMap keeps as
        // insertion order. For example, {A=1.0, B=3.0} becomes [(A,1.0),(B,3.0)], then
        // [(B,3.0),(A,1.0)], so B iterates first. Equal scores come out in the opposite order to
        // sortedBy's stable order.
        return dimensionsCountMap.toList()
                .sortedBy {
                    it.second
                }
                .toReversedListSafe().toMap()
    }
}
