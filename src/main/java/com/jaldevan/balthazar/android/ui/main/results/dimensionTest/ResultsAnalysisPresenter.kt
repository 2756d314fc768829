/*
 * Loads the dimension-test analysis for a post and shows it in the view. loadResultsForPost shows
 * the post text and a progress state, runs doLoadResults on the IO dispatcher, then gives the
 * result to the view on uiScope. doLoadResults has the base presenter fill answer counts and score
 * sums, turns them into integer scores per dimension, and picks analysis messages in one of two
 * ways depending on the content type. Each picked message is paired with its icon media.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisCriteria
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultsAnalysisPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                               private val exerciseProgressionsService: ExerciseProgressionsService,
                               private val analyticsManager: IAnalyticsManager) : BaseDimensionResultsPresenter<ResultsAnalysisMvp.IView>(),
    ResultsAnalysisMvp.IPresenter {

    override fun loadResultsForPost(post: Post?) {
        // A null post returns before the view gets any call.
        if(post == null) return

        getView()?.displayPostContent(post.content)

        // View calls run on uiScope. Only the loading moves to Dispatchers.IO.
        uiScope.launch {
            getView()?.displayProgress()

            val results = withContext(Dispatchers.IO) {
                return@withContext doLoadResults(post)
            }

            getView()?.displayResults(results)
        }
    }

    internal fun doLoadResults(post: Post): List<Pair<ApiTestAnalysisMessage, MediaWithFile?>> {
        // buildDimensionsCountMapForPost fills both maps in place. toScoreRawByDimension then
        // combines them into one integer score per dimension.
        val answersCountByDimensionId = HashMap<String, Int>()
        val answersScoreByDimension = HashMap<Dimension, Float>()

        buildDimensionsCountMapForPost(post, contentDatasource, exerciseProgressionsService, answersCountByDimensionId, answersScoreByDimension)

        val mapScoreRawByDimension = toScoreRawByDimension(answersScoreByDimension, answersCountByDimensionId)

        // RESULTS_ANALYSIS_MAX keeps messages about the top-scoring dimension. Any other content
        // type keeps messages whose criteria all match.
        val analysisMessages: List<ApiTestAnalysisMessage> = when (post.contentType) {
            ContentType.RESULTS_ANALYSIS_MAX -> {
                filterMessagesAnalysisMax(post, mapScoreRawByDimension)
            }
            else -> {
                filterMessageAnalysis(post, mapScoreRawByDimension)
            }
        }

        // Limite le nombre de fiches d'analyse affichées
        val filteredAnalysisMessages = analysisMessages.take(post.maxAnalysisMessagesDisplay)

        return filteredAnalysisMessages.map {
            // The icon lookup runs on the calling thread, which is IO when reached from
            // loadResultsForPost. A null media still keeps the message.
            Pair(it, contentDatasource.getMediaWithFile(it.icon))
        }
    }

    private fun filterMessageAnalysis(post: Post, mapScoreByDimension: HashMap<Dimension, Int>): List<ApiTestAnalysisMessage> {

        return post.testAnalysisMessages.filter { processAnalysisMessage(it, mapScoreByDimension) }
    }

    /**
     * Returns true only if there is at least one criterion and every criterion holds. Null or
     * empty criteria give false. For example, with the single criterion dimension A in 2..5, a
     * score of 3 for A gives true and 6 gives false.
     */
    private fun processAnalysisMessage(analysisMessage: ApiTestAnalysisMessage, mapScoreByDimension: Map<Dimension, Int>): Boolean {
        val criteria = analysisMessage.criteria

        if (criteria != null) {
            for (criterion in criteria) {
                if (!isMatchingCriteria(mapScoreByDimension, criterion)) {
                    return false
                }
            }
        }

        return if (criteria != null) criteria.isNotEmpty() else false
    }

    private fun isMatchingCriteria(mapScoreByDimension: Map<Dimension, Int>, criteria: ApiTestAnalysisCriteria): Boolean {

        // Dimensions are matched by id through a scan of the keys. A dimension missing from the
        // map fails the criterion. Both min and max are inclusive.
        return mapScoreByDimension.keys.find { it.id == criteria.dimension }?.let { mapScoreByDimension[it] }?.run {
            criteria.min <= this && this <= criteria.max
        } ?: false
    }

    private fun filterMessagesAnalysisMax(post: Post, mapScoreByDimension: Map<Dimension, Int>): List<ApiTestAnalysisMessage> {
        post.testAnalysisMessages?.let { messages ->
            mapScoreByDimension.maxByOrNull { it.value }?.let {
                return@filterMessagesAnalysisMax messages.filter { question ->
                    isMessageMatchingMaxDimension(it.key.id, question.criteria)
                }
            }
        }
        return emptyList()
    }

    private fun isMessageMatchingMaxDimension(id: String, criteria: List<ApiTestAnalysisCriteria>?): Boolean {

        return criteria?.run {
            // Only the first criterion's dimension is compared. Its min/max range and any later
            // criteria are ignored here.
            isNotEmpty() && this[0].dimension == id
        } ?: false
    }
}
