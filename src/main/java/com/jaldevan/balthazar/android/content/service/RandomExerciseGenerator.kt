package com.jaldevan.balthazar.android.content.service

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import timber.log.Timber
import java.util.EnumSet
import java.util.Random

/**
 * A pure logic class to generate random exercise items.
 *
 * This class is dedicated to the random selection of [ExerciseItem] from various sources
 * like user progressions, category performance, or simple random pick.
 * It receives all its dependencies via the constructor.
 */
class RandomExerciseGenerator(
    private val contentManager: IContentManager
) {

    //region new api
    fun getRandomExerciseItemsBestSuccessRate(libraryBookId: String?): List<ExerciseItem> {

        Timber.d("getRandomExerciseItemsBestSuccessRate for $libraryBookId start")

        try {
            //All disciplines
            val disciplines = contentManager.getStudyContentDisciplineCategories(libraryBookId)
                .filter { it.customerInfoId.isNullOrBlank() }
            // Disciplines without an id share the "" key, and associateBy keeps only the last of
            // them.
            val disciplinesMapById = disciplines.associateBy { it.id ?: "" }

            //All exercises with ExerciseItemType.QUIZ
            val exercises = contentManager.getAllExercisesFromDisciplines(
                libraryBookId, disciplinesMapById.keys.toList(),
                preloadChildrenExerciseItems = true, filterOnExerciseItemType = ExerciseItemType.QUIZ
            )
            // If two exercises share an id, only the last one is kept here, which decides the
            // discipline used for items of either exercise.
            val exerciseMapById = exercises.associateBy { it.id }

            //Filter relevant items
            val allItems = mutableListOf<ExerciseItem>()
            exercises.forEach { exercise ->
                val exerciseItems = exercise.items.filter { exerciseItem ->
                    val currentEditionAverageTimeSpent =
                        exerciseItem.averageTimeSpent
                    val currentEditionMessySuccessRate =
                        exerciseItem.successRate

                    // An item is kept only when both statistics are present: average time under 15
                    // and success rate above 75. Items with a null time or rate are always
                    // dropped, so content without statistics yields an empty result.
                    exerciseItem.isExerciseItemWithProgression()
                            && (currentEditionAverageTimeSpent != null
                            && currentEditionAverageTimeSpent < 15f
                            && currentEditionMessySuccessRate != null
                            && currentEditionMessySuccessRate > 75f)
                }
                // The kept items are mutated in place: fromExerciseId and disciplineTitle are
                // written on the objects returned by the content manager, so the same instances
                // may carry these values elsewhere.
                exerciseItems.forEach { item ->
                    item.fromExerciseId = exercise.id
                    if (!item.fromExerciseId.isNullOrBlank()) {
                        // The title is null when the exercise's disciplineId matches no loaded
                        // discipline, and such items fall into the "" group below.
                        item.disciplineTitle = disciplinesMapById[exerciseMapById[item.fromExerciseId]?.disciplineId]?.title
                    }
                    allItems.add(item)
                }
            }

            //Remove duplicates and group the shuffled items by discipline title
            val relevantItems = allItems
                .distinctBy { it.id }
                .groupBy { it.disciplineTitle ?: "" }
                .mapValues { it.value.shuffled().toMutableList() }

            //Randomly pick 10 items
            val targetItemCount = 10 //TODO: config this
            // Each discipline list was shuffled and removeFirstOrNull takes from its front, so
            // picking from the front still gives a random order within a discipline.
            val pickedExerciseItems = pickItemsInRoundsFromDisciplines(relevantItems, targetItemCount)

            //Associate statements
            associateStatements(pickedExerciseItems)

            Timber.d("getRandomExerciseItemsBestSuccessRate for $libraryBookId end :  ${pickedExerciseItems.map { it.id }}")
            return pickedExerciseItems
        } catch (e: Exception) {
            Timber.e("Error generating random exercise with best successRate for libraryBook")
        }
        return emptyList()
    }

    /**
     * Picks a specific number of items by iterating through disciplines in a round-robin fashion.
     * This ensures a balanced selection across all categories.
     *
     * @param relevantItems A map where keys are discipline titles and values are lists of available items.
     * @param targetItemCount The desired number of items to pick.
     * @return A list containing the selected [ExerciseItem]s.
     */
    private fun pickItemsInRoundsFromDisciplines(
        relevantItems: Map<String, MutableList<ExerciseItem>>,
        targetItemCount: Int
    ): List<ExerciseItem> {
        // Initialize the result list that will hold the picked items.
        val pickedExerciseItems = mutableListOf<ExerciseItem>()

        // List of discipline keys, shuffled again at each round to randomize the picking order.
        val disciplineKeys = relevantItems.keys.toList()

        // Calculate the total number of items available across all disciplines.
        val totalAvailableItems = relevantItems.values.sumOf { it.size }

        // Determine the final number of items to pick. It's the smaller of the target and what's available.
        val itemsToPickCount = minOf(targetItemCount, totalAvailableItems)

        // Log a warning if there are not enough items to meet the desired count.
        if (totalAvailableItems < targetItemCount) {
            Timber.w("Not enough items available ($totalAvailableItems) to pick the desired amount ($targetItemCount). Picking all available items.")
        }

        // Main loop: continue picking items until we have reached the desired count.
        while (pickedExerciseItems.size < itemsToPickCount) {

            // This counter is the only exit when lists run dry before itemsToPickCount is reached,
            // which can happen if a list in the map was already partly consumed.
            var itemsPickedInThisRound = 0

            // Iterate through the shuffled discipline keys for a single "round".
            for (disciplineTitle in disciplineKeys.shuffled()) {
                // Exit the round early if we have enough items.
                if (pickedExerciseItems.size >= itemsToPickCount) {
                    // Stopping mid-round means the last round favours whichever disciplines the
                    // shuffle put first. For example, with 3 disciplines and a target of 10, three
                    // full rounds give 9 items and the tenth comes from one discipline at random.
                    break
                }

                // Get the list of available items for the current discipline.
                val availableItemsInDiscipline = relevantItems[disciplineTitle] ?: continue

                // Take one item from the beginning of the list.
                val selectedItem = availableItemsInDiscipline.removeFirstOrNull()

                // If an item was available, add it to our results and count it for this round.
                if (selectedItem != null) {
                    // The lists in relevantItems are drained as items are picked, so the caller's
                    // map is emptied by this call.
                    pickedExerciseItems.add(selectedItem)
                    itemsPickedInThisRound++
                }
            }

            // If a full round completes without picking any items, it's safe to assume
            // all item lists are now empty. We can exit the outer loop to prevent an infinite loop.
            if (itemsPickedInThisRound == 0) {
                break
            }
        }
        return pickedExerciseItems
    }
    //endregion

    //region random exercise
    /**
     * Picks a random subset of exercise items.
     *
     * @return A list of [ExerciseItem] to be used for the exercise.
     */
    fun getExerciseRandomSubsetItems(
        exercise: Exercise,
        exerciseProgressionsService: ExerciseProgressionsService,
        retryMode: ExerciseRetryMode?
    ): List<ExerciseItem> {
        // Return all items if the exercise does not have a subset configuration
        if (exercise.goalItemCount < 1 && exercise.goalItemCountPerDisciplineField.isNullOrEmpty()) {
            // Without any goal count the whole item list is returned unchanged, with no statements
            // associated and no progression filter applied.
            return exercise.items
        }

        // Attempt to retrieve existing progression for this exercise.
        val exerciseProgression = exerciseProgressionsService.getExerciseProgression(exercise.id, null)
        // A stored pool is reused when the progression is still running, or when it is finished
        // but no retry mode was asked for. Only a finished progression with a retry mode skips to
        // building a new pool.
        if (exerciseProgression != null && (!exerciseProgression.isFinished() || retryMode == null)) {
            // A progression already exists, so we build the list from its stored item IDs
            // to ensure the user gets the exact same set of questions they started with.
            val pooledItemIds = exerciseProgression.pooledItemIds
            if (!pooledItemIds.isNullOrEmpty()) {
                val exerciseItems = exercise.items.associateBy { it.id }
                // Ids no longer in the exercise are dropped silently, so the reused pool can be
                // shorter than when it was stored.
                val items = pooledItemIds.mapNotNull { itemId -> exerciseItems[itemId] }
                associateStatements(items)
                return items
            }

            // No pooled items stored: reset the progression for the retry mode
            exerciseProgressionsService.resetExerciseProgressionForRetryMode(exerciseProgression, retryMode)
        }

        // --- Start: Logic for a NEW training pool (no existing progression, or partially play) ---
        // Determine the total number of items to target for the new pool.
        val targetItemCount = when {
            // Prioritize the overall goalItemCount if it's valid.
            exercise.goalItemCount > 0 -> {
                exercise.goalItemCount
            }
            // Otherwise, use the sum from the disciplinary field configuration if it's valid.
            (exercise.goalItemCountPerDisciplineField?.values?.sum() ?: 0) > 0 -> {
                // The non-null assertion holds because the sum above was positive, which requires
                // a non-null map.
                exercise.goalItemCountPerDisciplineField!!.values.sum()
            }
            // Fallback to a default number of items if no specific count is set.
            else -> {
                // Used only when goalItemCount is below 1 and the per-field sum is at most 0, yet
                // the map is not empty. Otherwise the early return above applies.
                5
            }
        }

        // Get all items that are considered to have progression data.
        val itemsWithProgressions = exercise.getSafeItems().filter { it.isExerciseItemWithProgression() }
        if (itemsWithProgressions.isEmpty()) {
            // Unlike the no-configuration case, having no items with progression returns nothing,
            // not all items.
            return emptyList()
        }

        // --- Copy the disciplineFieldId of each item id onto the matching exercise item ---
        val itemV2ById = exercise.itemsIds.associateBy { it.id }
        // disciplineFieldId is written onto exercise.items, while grouping reads safeItems. The
        // grouping sees these values only if safeItems holds the same instances.
        exercise.items.forEach { localItem ->
            localItem.disciplineFieldId = itemV2ById[localItem.id]?.disciplineFieldId
        }

        val finalSubsetItems = mutableSetOf<ExerciseItem>()
        // Items whose id is missing from itemsIds get a null field id and are never chosen by the
        // distribution branch.
        val groupedByDiscipline = itemsWithProgressions.groupBy { it.disciplineFieldId }

        // --- Main Logic: Prioritize disciplinary distribution if it is configured ---
        val disciplineDistribution = exercise.goalItemCountPerDisciplineField ?: emptyMap()

        if (disciplineDistribution.isNotEmpty()) {
            // For each discipline defined in the distribution map, pick the required number of items at random.
            for ((discipline, count) in disciplineDistribution) {
                groupedByDiscipline[discipline]?.let {
                    // take(count) returns fewer items when a discipline has fewer than asked, and
                    // disciplines absent from the map add nothing, so the pool can fall short of
                    // the target.
                    val randomItemsForDiscipline = it.shuffled().take(count)
                    // finalSubsetItems is a set, so an item reached twice counts once.
                    finalSubsetItems.addAll(randomItemsForDiscipline)
                }
            }
        } else {
            // No distribution rules, pick items from the full list of question progressions.
            finalSubsetItems.addAll(itemsWithProgressions.shuffled().take(targetItemCount))
        }

        // --- Fallback: If the distribution logic yields no result, use the complete list of items with progression ---
        if (finalSubsetItems.isEmpty() && disciplineDistribution.isNotEmpty()) {
            // This happens if the distribution rules yielded no items.
            finalSubsetItems.addAll(itemsWithProgressions.take(targetItemCount))
        }

        // The final take caps the distribution result at goalItemCount when that is smaller than
        // the per-field sum. For example, a goal of 5 with fields {a: 4, b: 4} yields at most 5 of
        // the 8 picked.
        val pickedExerciseItems = finalSubsetItems.shuffled().take(targetItemCount)
        associateStatements(pickedExerciseItems)

        return pickedExerciseItems
    }

    /**
     * Items whose statement id is blank, or resolves to something other than an
     * ExerciseItemStatement, keep their current linked statement untouched.
     */
    private fun associateStatements(pickedExerciseItems: List<ExerciseItem>) {
        pickedExerciseItems.forEach { exerciseItem ->
            val statementId = exerciseItem.statementId
            if (!statementId.isNullOrBlank()) {
                (contentManager.getExerciseItem(statementId) as? ExerciseItemStatement)?.let {
                    exerciseItem.linkedExerciseItemStatement = it
                }
            }
        }
    }
    //endregion

    //region old api
    /**
     * Picks random items among the exercises the user already answered.
     *
     * @param exerciseProgressionsService Passed in to access user progression data.
     * @return A list of [ExerciseItem] previously answered by the user.
     */
    @Deprecated("Replaced with getRandomExerciseItemsBestSuccessRate()")
    fun getRandomExerciseItemsAlreadyAnswered(
        libraryBookId: String?,
        nbItemsForRandomExercise: Int,
        nbMinAnswers: Int,
        contentType: ContentType,
        exerciseProgressionsService: ExerciseProgressionsService
    ): List<ExerciseItem> {
        Timber.d("getRandomQuestionsAlreadyAnswered for $libraryBookId start")
        val results = ArrayList<ExerciseItem>()
        try {
            var parentCategory: Category? = null

            // TRAINING and TESTING both read the TESTING root category, and any other content type
            // returns no items.
            if (contentType == ContentType.TRAINING || contentType == ContentType.TESTING) {
                parentCategory = contentManager.getFirstCategoryForContentTypeOfLibraryBook(ContentType.TESTING, libraryBookId)
            } else if (contentType == ContentType.COURSE_AND_QUIZ) {
                parentCategory = contentManager.getFirstCategoryForContentTypeOfLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)
            }

            if (parentCategory == null) {
                return results
            }

            val allExerciseProgressionsByExerciseId = exerciseProgressionsService.getAllExerciseProgressionsByExerciseId()
            val mapProgressionsByExerciseId = allExerciseProgressionsByExerciseId
                .filter { it.value?.itemsProgressions?.values?.isNotEmpty() ?: false }
                .filter { it.value?.itemsProgressions?.values?.any { progression -> progression.isAnswered } ?: false }

            if (mapProgressionsByExerciseId.keys.isEmpty()) {
                return emptyList()
            }

            val allExercisesByName = contentManager.getAllExercises(libraryBookId)
            val categoriesByDiscipline = contentManager.getCategoryChaptersByDiscipline(parentCategory, false, true, false)

            //random questions within chapter but relative to discipline
            val exerciseByCategoryMap: MutableMap<Category, MutableList<Exercise>> = HashMap()
            val memberProgressionsInContent: MutableSet<ExerciseMemberProgression> = LinkedHashSet()

            for (entry in categoriesByDiscipline) {
                val discipline = entry.key
                if (!discipline.includeDisciplineInResults()) {
                    continue
                }

                //random questions within chapter but relative to chapters
                val categoryChapters = entry.value
                val shuffledCategoryChapters: List<Category> = categoryChapters.shuffled()

                if (shuffledCategoryChapters.isNotEmpty()) {
                    for (chapter in shuffledCategoryChapters) {
                        if (chapter.contentType == ContentType.CHAPTER
                            || chapter.contentType == ContentType.SUB_CHAPTER) {
                            val exercises = getExercisesForCategory(allExercisesByName, chapter)

                            if (exercises.isNotEmpty()) {
                                if (exerciseByCategoryMap[discipline] == null) {
                                    exerciseByCategoryMap[discipline] = ArrayList()
                                }

                                val exercisesWithItemsAnsweredAndProgression = getExercisesWithItemsAnswered(exercises, mapProgressionsByExerciseId, memberProgressionsInContent)

                                //Already scanned chapters have their answered exercises
                                exerciseByCategoryMap[discipline]?.addAll(exercisesWithItemsAnsweredAndProgression)
                            }

                        }
                    }
                } else if (contentType == ContentType.TRAINING || contentType == ContentType.TESTING) {
                    //if no chapters back up on discipline themselves
                    val exercises = getExercisesForCategory(allExercisesByName, discipline)

                    if (exercises.isNotEmpty()) {
                        val exercisesWithItemsAnsweredAndProgression = getExercisesWithItemsAnswered(exercises, mapProgressionsByExerciseId, memberProgressionsInContent)
                        //Already scanned chapters have their answered exercises
                        exerciseByCategoryMap.getOrPut(discipline) { ArrayList() }.addAll(exercisesWithItemsAnsweredAndProgression)
                    }
                }
            }

            //Count how many items answered
            val totalQuestionsAnsweredCount = memberProgressionsInContent.map { memberProgression -> memberProgression.itemsProgressions?.values?.count { it.isAnswered } ?: 0 }.sum()
            Timber.d("getRandomQuestionsAlreadyAnswered : totalQuestionsAnsweredCount $totalQuestionsAnsweredCount")
            if (totalQuestionsAnsweredCount < nbMinAnswers) {
                Timber.w("getRandomQuestionsAlreadyAnswered for $libraryBookId end because not enough answers yet")
                return emptyList()
            }

            // The loop below ends when results reaches this size. It counts answered items, not
            // distinct reachable items, so it also ends when a pass adds nothing.
            val maxQuestionsForExercise = minOf(totalQuestionsAnsweredCount, nbItemsForRandomExercise)

            while (results.size < maxQuestionsForExercise) {
                // Each pass adds at most one item per category, and it stops early once nbItems is
                // reached.
                val sizeBeforePass = results.size
                doGetRandomQuestionsForCategory(results, nbItemsForRandomExercise, exerciseByCategoryMap)
                if (results.size == sizeBeforePass) {
                    break
                }
            }

            Timber.d("getRandomQuestionsAlreadyAnswered for $libraryBookId end")
        } catch (e: Exception) {
            Timber.e(e, "Error generating random quiz for libraryBook")
        }
        return results
    }

    /**
     * Picks random items among the exercises of a discipline the user already answered.
     *
     * @param exerciseProgressionsService Passed in to access user progression data.
     * @return A list of [ExerciseItem] for a specific discipline based on user answer history.
     */
    @Deprecated("Replaced with getRandomExerciseItemsBestSuccessRate()")
    fun getRandomExerciseItemsAlreadyAnsweredForDiscipline(
        parentCategory: Category?,
        nbItems: Int,
        nbMinAnswers: Int,
        exerciseProgressionsService: ExerciseProgressionsService
    ): List<ExerciseItem> {
        if (parentCategory == null) {
            return emptyList()
        }
        Timber.d("getRandomQuestionsAlreadyAnsweredForDiscipline for ${parentCategory.title} start")
        val results = ArrayList<ExerciseItem>()
        try {
            val allExerciseProgressionsByExerciseId = exerciseProgressionsService.getAllExerciseProgressionsByExerciseId()
            val mapProgressionsByExerciseId = allExerciseProgressionsByExerciseId
                .filter { it.value?.itemsProgressions?.values?.isNotEmpty() ?: false }
                .filter { it.value?.itemsProgressions?.values?.any { progression -> progression.isAnswered } ?: false }

            if (mapProgressionsByExerciseId.keys.isEmpty()) {
                return emptyList()
            }

            val categoryChapters: MutableList<Category> = contentManager.getCategoryChaptersForDiscipline(parentCategory, includeExtra = false, addSubChapters = false).shuffled().toMutableList()

            val allExercises = mutableListOf<Exercise>()
            for (category in categoryChapters) {
                allExercises.addAll(getExercisesForCategory(null, category))
            }

            //random questions within chapter but relative to discipline
            val exerciseByCategoryMap = mutableMapOf<Category, List<Exercise>>()
            val memberProgressionsInContent: MutableSet<ExerciseMemberProgression> = mutableSetOf()

            // Chapters were shuffled, but all their exercises are merged under the single parent
            // category, so the per-category balancing only has one category here.
            exerciseByCategoryMap[parentCategory] = getExercisesWithItemsAnswered(allExercises, mapProgressionsByExerciseId, memberProgressionsInContent)

            //Count how many items answered
            val totalQuestionsAnsweredCount = memberProgressionsInContent.map { memberProgression -> memberProgression.itemsProgressions?.values?.count { it.isAnswered } ?: 0 }.sum()
            Timber.d("getRandomQuestionsAlreadyAnsweredForDiscipline : totalQuestionsAnsweredCount $totalQuestionsAnsweredCount")
            if (totalQuestionsAnsweredCount < nbMinAnswers) {
                Timber.w("getRandomQuestionsAlreadyAnsweredForDiscipline end because not enough answers yet")
                return emptyList()
            }

            val maxQuestionsForExercise = minOf(totalQuestionsAnsweredCount, nbItems)

            // This loop has the same termination condition as in
            // getRandomExerciseItemsAlreadyAnswered.
            while (results.size < maxQuestionsForExercise) {
                val sizeBeforePass = results.size
                doGetRandomQuestionsForCategory(results, nbItems, exerciseByCategoryMap)
                if (results.size == sizeBeforePass) {
                    break
                }
            }
            Timber.d("getRandomQuestionsAlreadyAnsweredForDiscipline for ${parentCategory.title} end")
        } catch (e: Exception) {
            Timber.e(e, "Error generating random quiz for discipline")
        }
        return results
    }

    /**
     * Helper function for getRandomQuestionsAlreadyAnswered.
     * Finds items within exercises that are marked as answered in the user's progression.
     */
    private fun getExercisesWithItemsAnswered(
        exercisesFound: List<Exercise>,
        mapProgressionsByExerciseId: Map<String, ExerciseMemberProgression?>,
        memberProgressionsInContent: MutableSet<ExerciseMemberProgression>
    ): MutableList<Exercise> {
        val exercisesWithItemsAnsweredAndProgression = mutableListOf<Exercise>()
        for (exercise in exercisesFound) {
            val exerciseMemberProgression = mapProgressionsByExerciseId[exercise.id]
            if (exerciseMemberProgression != null) {
                val itemProgressions = exerciseMemberProgression.itemsProgressions
                val itemsProgressionAnswered = itemProgressions.filter { it.value.isAnswered }
                val exerciseItemId = itemsProgressionAnswered.values.mapNotNull { it.id }

                val itemsAnswered = exercise.itemsIds.filter { exerciseItemId.contains(it.id) }

                // The copy's item ids are the statement ids followed by the answered item ids, and
                // the exercise's own items are left unchanged.
                val exerciseWithItemsAnswered = exercise.copy(itemsIds = exercise.getItemStatementIds() + itemsAnswered)
                exercisesWithItemsAnsweredAndProgression.add(exerciseWithItemsAnswered)

                // Each exercise progression is added once because of the set, so answered counts
                // are not doubled when an exercise appears in several chapters.
                memberProgressionsInContent.add(exerciseMemberProgression)

            }
        }
        return exercisesWithItemsAnsweredAndProgression
    }

    /**
     * Helper function for quiz generation.
     * Distributes the number of questions across different categories: each pass visits the
     * categories in random order and tries to pick one question from each of them.
     */
    private fun doGetRandomQuestionsForCategory(
        results: MutableList<ExerciseItem>,
        nbItems: Int,
        exerciseListByCategory: Map<Category, List<Exercise>>
    ) {
        exerciseListByCategory.keys.shuffled().forEach { category ->
            val exercisesWithAnsweredItems = exerciseListByCategory[category] ?: return@forEach

            //count sum of questions so can pick till no more questions left or desired count
            val totalQuestionItemsInList = exercisesWithAnsweredItems.sumOf { it.getSafeItemsWithProgressionsCount() }

            // Up to one attempt per item with progression is made, each a random draw, so a
            // category can be left without a pick even when it still has unused items.
            for (i in 1..totalQuestionItemsInList) {
                if (pickOneQuestionItemInCategory(results, exercisesWithAnsweredItems)) {
                    break
                }
            }
            if (results.size >= nbItems) {
                return
            }
        }
    }

    private fun pickOneQuestionItemInCategory(
        results: MutableList<ExerciseItem>,
        exercisesForCategory: List<Exercise>
    ): Boolean {
        // With exactly one exercise the index is 0. An empty list gives -1 and throws here, which
        // the public callers' catch turns into the partial results.
        val exerciseIndex = if (exercisesForCategory.size > 1) Random().nextInt(exercisesForCategory.size) else exercisesForCategory.size - 1
        val exercise = exercisesForCategory[exerciseIndex]
        if ((exercise.getSafeItemsWithProgressionsCount()) > 0) {
            // The index is drawn from the count, but the lookup is on the id list; getOrNull
            // covers the case where that list is shorter.
            val exerciseItemIndex = if ((exercise.getSafeItemsWithProgressionsCount()) > 1) Random().nextInt(exercise.getSafeItemsWithProgressionsCount()) else exercise.getSafeItemsWithProgressionsCount() - 1
            val safeItemWithProgressionIds = exercise.getSafeItemWithProgressionIds()
            val exerciseItemId = safeItemWithProgressionIds.getOrNull(exerciseItemIndex)

            if (exerciseItemId != null) {
                if (addExerciseItemToResult(exerciseItemId, results)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Helper function for quiz generation
     * Adds a specific exercise item to the final list to ensure no duplicates and associates its statement.
     */
    private fun addExerciseItemToResult(
        exerciseItemId: String,
        results: MutableList<ExerciseItem>
    ): Boolean {
        val exerciseItem = contentManager.getExerciseItem(exerciseItemId)
        if (exerciseItem != null) {
            val statementId = exerciseItem.statementId
            if (!statementId.isNullOrBlank()) {
                (contentManager.getExerciseItem(statementId) as? ExerciseItemStatement)?.let {
                    exerciseItem.linkedExerciseItemStatement = it
                }
            }
            // Duplicates are detected with contains, so this depends on ExerciseItem equality.
            // Note that the statement is linked before this check, even for an item that is then
            // rejected.
            if (!results.contains(exerciseItem)) {
                results.add(exerciseItem)
                return true
            }
        }
        return false
    }

    /**
     * Returns the exercises of a category that have items, taken from the given exercises
     * when provided, or loaded from the category children otherwise.
     */
    private fun getExercisesForCategory(
        exercises: Map<String, Exercise>?,
        parentCategory: Category?
    ): List<Exercise> {

        val exercisesFound = mutableListOf<Exercise>()

        val exerciseIds = parentCategory?.childList?.filter { it.type == ContentChildType.EXERCISE }?.map { it.id }

        if (parentCategory == null || exerciseIds.isNullOrEmpty()) {
            return exercisesFound
        }

        // Without a preloaded map, exercises come from getCategoryChildren, so the id list
        // computed above is used only as a non-empty check.
        if (exercises == null) {
            val children = contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.EXERCISE))
            val childrenExercises = children.filterIsInstance<Exercise>()

            val exercisesWithAnsweredItem = childrenExercises.filter { exercise -> exercise.itemsIds.isNotEmpty() }
            exercisesFound.addAll(exercisesWithAnsweredItem)
        } else {
            exercisesFound.addAll(exerciseIds.mapNotNull { exerciseId -> exercises[exerciseId] }.filter { exercise -> exercise.itemsIds.isNotEmpty() })
        }
        return exercisesFound
    }
    //endregion
}
