/*
 * Computes per-dimension percentage scores for a dimension test from the quiz answers the user
 * saved, and shares view and coroutine lifecycle handling for presenters that show those results.
 * Callers pass two mutable maps into buildDimensionsCountMapForPost; it walks the post's
 * exercises, and each exercise first adds the weights of chosen quiz answers into the count map
 * keyed by dimension id, then rewrites the result map for that exercise's dimensions from the
 * running counts. toScoreRawByDimension then pairs each dimension in the result map with its raw
 * count.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseDimensionResultsPresenter<T : Mvp.IView> : Mvp.IPresenter<T> {

    private var view: T? = null
    protected fun getView(): T? = view
    protected fun setView(view: T?) {
        this.view = view
    }

    /**
     * Detaching cancels this job, and it is never recreated, so coroutines launched in uiScope
     * after detachView start already cancelled.
     */
    val job = Job()
    val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun attachView(view: T) {
        this.view = view
    }

    override fun detachView() {
        job.cancel()
        this.view = null
    }

    fun buildDimensionsCountMapForPost(
        post: Post,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        dimensionsWeightCounterMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>,
    ) {
        //Count the poke chosen by the user for each dimension
        val exercisesWithDimensions = post.exercisesWithDimensions
        for (exerciseId in exercisesWithDimensions) {
            // The category map takes precedence: when it has any entries, the sponsor map is never
            // consulted, even for exercises missing from the category map.
            if (post.quizzesWithDimensionTestParentCategory.isNotEmpty()) {
                post.quizzesWithDimensionTestParentCategory[exerciseId]?.let { parentCategory ->
                    processExerciseWithDimension(
                        exerciseId,
                        parentCategory,
                        dimensionsWeightCounterMap,
                        dimensionsResultMap,
                        contentDatasource,
                        exerciseProgressionsService)
                }
            } else if (post.quizzesWithDimensionTesttParentSponsors.isNotEmpty()) {
                post.quizzesWithDimensionTesttParentSponsors[exerciseId]?.let { parentSponsorInfoId ->
                    processExerciseWithDimension(
                        exerciseId,
                        parentSponsorInfoId,
                        dimensionsWeightCounterMap,
                        dimensionsResultMap,
                        contentDatasource,
                        exerciseProgressionsService)
                }
            }
        }
    }

    fun processExerciseWithDimension(
        exerciseId: String?,
        parentDimensionTestCategory: Category,
        dimensionsCountMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService) {
        // Exercises the datasource cannot resolve are skipped without touching either map.
        val exercise = contentDatasource.getExercise(exerciseId, false) ?: return

        exercise.getSafeItemWithProgressionIds().let { itemsWithProgressionIds ->
            val exerciseProgression = exerciseProgressionsService.getExerciseProgression(exercise.id, null)
            // Only item progressions whose id is among the exercise's progression item ids are
            // counted; an exercise with no stored progression adds no counts but still gets its
            // results written.
            exerciseProgression?.itemsProgressions?.values?.forEach { itemProgression ->
                if (itemsWithProgressionIds.contains(itemProgression.id)) {
                    processExerciseItemProgression(itemProgression, dimensionsCountMap, contentDatasource)
                }
            }
        }

        // Runs after every exercise using the cumulative counts, so a dimension shared by several
        // exercises ends up with the percentage computed from all answers processed so far.
        fillDimensionsResultMap(exercise, dimensionsCountMap, dimensionsResultMap)
    }

    private fun processExerciseWithDimension(
        exerciseId: String,
        sponsorinfoId: String,
        dimensionsCountMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService) {
        val exercise = contentDatasource.getExercise(exerciseId, false) ?: return

        exercise.getSafeItemWithProgressionIds().let { itemsWithProgressionIds ->
            val exerciseProgression = exerciseProgressionsService.getExerciseProgression(exercise.id, null)
            exerciseProgression?.itemsProgressions?.values?.forEach { itemProgression ->
                if (itemsWithProgressionIds.contains(itemProgression.id)) {
                    processExerciseItemProgression(itemProgression, dimensionsCountMap, contentDatasource)
                }
            }
        }
        fillDimensionsResultMap(exercise, dimensionsCountMap, dimensionsResultMap)
    }

    private fun fillDimensionsResultMap(
        exercise: Exercise?,
        dimensionsCountMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>) {
        exercise?.dimensionsList?.forEach { dimension ->
            val dimensionCount = dimensionsCountMap[dimension.id]
            // Percentage of the dimension's max, e.g. a count of 6 with max 12 gives 6 * 100 / 12
            // = 50.0; the math is in floats, so a zero max yields infinity or NaN instead of
            // throwing.
            dimensionsResultMap[dimension] = if (dimensionCount != null) {
                (dimensionCount.toFloat() * 100) / dimension.max
            } else {
                0F
            }
        }
    }

    private fun processExerciseItemProgression(
        exerciseItemProgression: ExerciseItemMemberProgression?,
        dimensionsCountMap: MutableMap<String, Int>,
        contentDatasource: ILibraryBookContentDatasource) {
        exerciseItemProgression ?: return

        val exerciseItem = contentDatasource.getExerciseItem(exerciseItemProgression.id) ?: return
        if (exerciseItem is ExerciseItemQuiz) {
            // Progressions that are not quiz progressions fall back to an empty answer list, so no
            // choice matches and nothing is counted.
            val answersIds = (exerciseItemProgression as? ExerciseItemQuizProgression)?.answersIds ?: listOf()
            // Only the first choice, in the quiz's choice order, that was among the answers
            // counts, even if several were selected.
            exerciseItem.choices.firstOrNull { answersIds.contains(it.id) }?.let { quizChoice ->
                val choiceDimensionId = quizChoice.dimensionId
                if (!choiceDimensionId.isNullOrEmpty()) {
                    // The key is created at zero first, so a choice with a null weight still adds
                    // an entry with count 0; e.g. an existing count of 3 plus weight 2 becomes 5.
                    if (dimensionsCountMap[choiceDimensionId] == null) {
                        dimensionsCountMap[choiceDimensionId] = 0
                    }
                    dimensionsCountMap[choiceDimensionId] =
                        dimensionsCountMap[choiceDimensionId]!! + (quizChoice.dimensionWeight ?: 0)
                }
            }
        }
    }

    // This function is use to convert the dimensionsResultMap which is in percentages to dimensionsWeightMap in raw scores.
    fun toScoreRawByDimension(
        dimensionsResultMap: Map<Dimension, Float>,
        dimensionsWeightCounterMap: Map<String, Int>
    ): HashMap<Dimension, Int> {
        val dimensionsWeightMap = hashMapOf<Dimension, Int>()
        // Keys come from the result map, so only dimensions that received a percentage appear; a
        // dimension with no count maps to 0.
        for ((dimension, _) in dimensionsResultMap.entries) {
            dimensionsWeightMap[dimension] = dimensionsWeightCounterMap[dimension.id] ?: 0
        }

        return dimensionsWeightMap
    }
}
