/*
 * Scores each test sphere of a post as a percentage from per-dimension raw scores, then splits the
 * spheres into best, remaining and worst groups for the view. loadResultsForPost shows the post
 * text and a progress state, then runs doLoadResults on the IO dispatcher and hands the three
 * groups to displayResults. doLoadResults gets dimension tallies through base-class helpers and
 * picks a scoring method per sphere: the signed orientation formula when any term has a sign,
 * otherwise the A/B thirds formula. It also refreshes mapDimensionSorted, which the launching
 * coroutine reads once the IO work returns.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ResultsDomainsPresenter(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService
): BaseDimensionResultsPresenter<ResultsDomainsMvp.IView>(), ResultsDomainsMvp.IPresenter {

    /**
     * Raw score per dimension, sorted by dimension name. It stays null until a load reaches that
     * step, and it keeps its previous value if a later load fails before it.
     */
    private var mapDimensionSorted : List<Map.Entry<Dimension, Int>>? = null

    /**
     * A null post does nothing; no content or progress is shown.
     */
    override fun loadResultsForPost(post: Post?) {
        if (post != null) {
            getView()?.displayPostContent(post.content)
            uiScope.launch {
                getView()?.displayProgress()
                // mapDimensionSorted is assigned inside this IO block and read only after
                // withContext returns, so displayResults gets the value from this run.
                val results = withContext(Dispatchers.IO) { doLoadResults(post) }
                // The triple is ordered best, remaining, worst (see the return in doLoadResults).
                getView()?.displayResults(results.first, results.second, results.third, mapDimensionSorted)
            }
        }
    }

    private fun doLoadResults(post: Post): Triple<Map<String, Float>, Map<String, Float>, Map<String, Float>> {
        try {
            val dimensionCountMap = HashMap<String, Int>()
            val subscoreByDimension = HashMap<Dimension, Float>()
            // The two empty maps are handed to the base-class helper; afterwards they feed
            // toScoreRawByDimension.
            buildDimensionsCountMapForPost(post, contentDatasource, exerciseProgressionsService,
                                            dimensionCountMap, subscoreByDimension)

            //compute scores
            val scoreRawByDimension = toScoreRawByDimension(subscoreByDimension, dimensionCountMap)
            val scoreBySphere = HashMap<String, Float>()
            post.testSpheres.forEach { s ->
                val score = if (isTestOrientationAlgorithm(s)) {
                    computeSphereScoreTestOrientation(s, scoreRawByDimension)
                } else {
                    computeSphereScore(s, scoreRawByDimension)
                }
                // A null sphere name becomes "", and spheres sharing a name overwrite each other,
                // so the last one scored wins.
                scoreBySphere[s.name ?: ""] = score
            }
            // Ascending by score, so the worst spheres sit at the front and the best at the end.
            val scoreList = scoreBySphere.toList().sortedBy { it.second }
            mapDimensionSorted = scoreRawByDimension.entries.sortedBy { it.key.name }

            val remainingSpheres = scoreList.toReversedListSafe().toMutableList()
            var bestSpheres : MutableList<Pair<String, Float>> = mutableListOf()
            var lowestScore = -1f
            if (post.nbBestSpheresDisplay > 0) {
                // Scores A=10, B=20, C=30, D=30 with one best sphere: takeLast gives [D], so
                // lowestScore is 30. If there are no spheres at all, last() throws and the catch
                // returns empty maps.
                bestSpheres = scoreList.takeLast(post.nbBestSpheresDisplay).toReversedListSafe().toMutableList()
                lowestScore = bestSpheres.last().second
            }
            var worstSpheres : MutableList<Pair<String, Float>> = mutableListOf()
            var highestScore = -1f
            if (post.nbWorstSpheresDisplay > 0) {
                worstSpheres = scoreList.take(post.nbWorstSpheresDisplay).toReversedListSafe().toMutableList()
                highestScore = worstSpheres.first().second
            }

            // Spheres tied with a cutoff join their group. In the example above, C and D are both
            // added, so best holds C and D although only one was asked for.
            scoreList.forEach { pair ->
                val name = pair.first
                val score = pair.second
                // Because of the else-if, a sphere tied with the best cutoff is never added to the
                // worst group.
                if (bestSpheres.isNotEmpty() && lowestScore == score) {
                    bestSpheres.add(Pair(name, score))
                } else if (worstSpheres.isNotEmpty() && highestScore == score) {
                    worstSpheres.add(0, Pair(name, score)) // add at first
                }
            }
            // removeAll drops every pair equal to one in the group, comparing both name and score.
            remainingSpheres.removeAll(bestSpheres)
            remainingSpheres.removeAll(worstSpheres)

            // toMap collapses the duplicates added by the tie loop; each key keeps its first
            // position.
            val first = bestSpheres.toMap()
            val second = worstSpheres.toMap()
            val third = remainingSpheres.toMap()
            return Triple(first, third, second)
        } catch (e: Exception) {
            // Any failure yields three empty maps for the view.
            Timber.e(e, "Could not compute results")
            return Triple(emptyMap(), emptyMap(), emptyMap())
        }
    }

    /**
     * Each term earns 0 to 2 points depending on which third of its dimension's range the raw
     * score falls in. The total is divided by twice the term count and scaled to a percentage.
     */
    private fun computeSphereScore(sphere: ApiTestsSphere, dimensionCountMap:
                        Map<Dimension, Int>): Float {
        var score = 0
        if(sphere.scoreTerms.isEmpty()) { return score.toFloat() }
        sphere.scoreTerms.forEach{
            // A term whose dimension id matches no key adds no points but still counts in the
            // denominator.
            val dimension = dimensionCountMap.keys.find { d -> d.id == it.dimension }
            val scoreDimension = dimensionCountMap[dimension]
            if (dimension != null && scoreDimension != null) {
                val rightResponse = it.caseAorB?.uppercase()
                // Integer division: min 0, max 30 gives 10, so the thirds are split at 10 and 20.
                val intervalForEachCategory = (dimension.max - dimension.min) / 3

                // For "A", a score of exactly min+interval earns 0 points, a score strictly inside
                // the middle third earns 1, and min+2*interval or above earns 2. A term that is
                // neither "A" nor "B" earns 0.
                if ("A" == rightResponse) {
                    if((dimension.min + intervalForEachCategory) < scoreDimension &&
                        scoreDimension < (intervalForEachCategory*2 + dimension.min)){
                        score++
                    }else if(scoreDimension >= (intervalForEachCategory*2 + dimension.min)){
                        score += 2
                    }
                }else if ("B" == rightResponse) {
                    // For "B" the points are mirrored: min+interval or below earns 2, and the
                    // middle third earns 1.
                    if(scoreDimension <= (dimension.min + intervalForEachCategory)){
                        score += 2
                    }else if((dimension.min + intervalForEachCategory) < scoreDimension &&
                        scoreDimension < dimension.min + (intervalForEachCategory*2)){
                        score++
                    }
                }
            }
        }
        //On calcul le pourcentage de réussite
        return (score/(sphere.scoreTerms.size*2.0f)*100)
    }

    private fun computeSphereScoreClever(sphere: ApiTestsSphere, dimensionCountMap:
    Map<Dimension, Int>): Float {
        var score = 0
        if(sphere.scoreTerms.isEmpty()) { return score.toFloat() }
        sphere.scoreTerms.forEach {
            val dimension = dimensionCountMap.keys.find { d -> d.id == it.dimension }
            val scoreDimension = dimensionCountMap[dimension]
            if (dimension != null && scoreDimension != null) {
                val currentResponse = it.caseAorB ?: "".uppercase()
                val intervalForEachCategory = (dimension.max - dimension.min) / 3

                var weight = 0 //current points

                if (scoreDimension <= (dimension.min + intervalForEachCategory)) {
                    weight = -1
                } else if (scoreDimension >= (intervalForEachCategory*2 + dimension.min)){
                    weight = 1
                }

                weight = if ("A" == currentResponse) {
                    1 + weight //remap [-1,1] to [0,2]
                } else {
                    1 - weight //remap [-1,1] to [2,0]
                }
                score += weight
            }
        }
        return (score.toFloat()/(sphere.scoreTerms.size*2.0f)*100)
    }

    /**
     * True when at least one term carries a non-empty sign.
     */
    private fun isTestOrientationAlgorithm(sphere: ApiTestsSphere): Boolean {
        if(sphere.scoreTerms.isEmpty()) { return false }
        return sphere.scoreTerms.any { !TextUtils.isEmpty(it.sign) }
    }

    /**
     * Sums the points earned against the points possible over the matched terms. With min 0, max
     * 10 and score 3: a "-" term earns 7 of 10, an unsigned term earns 3 of 10, and the two
     * together give 10/20 = 50%.
     */
    private fun computeSphereScoreTestOrientation(sphere: ApiTestsSphere, dimensionCountMap:
    Map<Dimension, Int>): Float {
        var score = 0
        var numberOfPossibleScore = 0
        if(sphere.scoreTerms.isEmpty()) { return score.toFloat() }
        sphere.scoreTerms.forEach {
            val dimension = dimensionCountMap.keys.find { d -> d.id == it.dimension }
            val scoreDimension = dimensionCountMap[dimension]
            if (dimension != null && scoreDimension != null) {
                // A null sign compares as not equal, so it takes the plain branch.
                val multi = if ("-".equals(it.sign, ignoreCase = true)) {
                    score += (dimension.max - scoreDimension)
                    dimension.max - dimension.min
                } else {
                    score += scoreDimension
                    dimension.max
                }
                numberOfPossibleScore += multi
            }
        }
        // Returns 0 when no term matched a dimension.
        if (numberOfPossibleScore == 0) { return 0f }
        return (score*100f).div(numberOfPossibleScore)
    }
}
