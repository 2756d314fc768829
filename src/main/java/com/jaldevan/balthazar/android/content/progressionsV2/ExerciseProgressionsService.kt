/*
 * Tracks a learner's exercise progressions and rolls them up into per-category, per-chapter and
 * per-discipline totals for a library book. Single exercise progressions are read from and written
 * to DBExerciseProgressionsManager. Category results follow the book structure served by
 * lbContentDatasource, and an exercise with no stored row is counted through a blank UNKNOWN
 * progression. Discipline results for the course, testing and exam content types are cached per
 * library book, and the cache is cleared whenever a progression is written or local progressions
 * are reset. Modes that must not persist keep their progression and retry mode in memory fields,
 * while the IProgressionsV2Provider methods pass pending rows from both database managers to
 * ProgressionsV2Service for syncing.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import android.content.Context

import com.jaldevan.balthazar.android.content.database.DBExerciseProgressionsManager
import com.jaldevan.balthazar.android.content.database.DBQuizProgressionsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

/**
 * Provides exercises and categories progressions, using existing [DBExerciseProgressionsManager]
 */
class ExerciseProgressionsService private constructor(context: Context, userSessionManager: UserSessionManager,
                                                      private val lbContentDatasource: ILibraryBookContentDatasource,
                                                      private val progressionsService: ProgressionsV2Service) : IProgressionsV2Provider {

    /**
     * Process-wide singleton, so the in-memory temporary progression, retry mode and results cache
     * are shared by every caller.
     */
    companion object {
        @Volatile
        private var sInstance: ExerciseProgressionsService? = null

        /**
         * Synchronizing the factory means that concurrent first calls build only one instance.
         * Every later call returns that instance and ignores the arguments it was given.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager,
                        lbContentDatasource: ILibraryBookContentDatasource,
                        progressionsV2Service: ProgressionsV2Service): ExerciseProgressionsService {

            // Only the application context is handed to the constructor, so the long-lived
            // singleton does not keep a shorter-lived context alive.
            return sInstance ?: ExerciseProgressionsService(
                    context.applicationContext,
                    userSessionManager,
                    lbContentDatasource,
                    progressionsV2Service
            ).also {
                sInstance = it
            }
        }
    }

    /**
     * Retry mode chosen for an exercise whose progression is kept in memory. It stays set until
     * clearTemporaryRetryMode or another setTemporaryRetryMode call replaces it.
     */
    private var tempExerciseRetryMode: ExerciseRetryMode? = null
    /**
     * Progression used when isExerciseWithTemporaryProgression is true. Nothing in this class
     * writes it to the database, so it is lost with the process.
     */
    private var temporaryExerciseProgression: ExerciseMemberProgression? = null
    private val dbProgressionsManager: DBExerciseProgressionsManager = DBExerciseProgressionsManager.getInstance(context.applicationContext, userSessionManager, progressionsService)

    /**
     * The older quiz manager takes part only in syncing: its pending rows are merged in
     * getProgressionsToSync, and it is told which rows were synchronized.
     */
    private val dbQuizOldProgressionsManager: DBQuizProgressionsManager = DBQuizProgressionsManager.getInstance(context.applicationContext, userSessionManager, progressionsService)

    //Global quizzes results caching (key: LibraryBook id)
    private var mapCachedGlobalResultsByDiscipline: MutableMap<String?, Map<ContentType, Map<String, CategoryMemberProgression>>?> = linkedMapOf()

    /**
     * Persists a progression after recomputing its total points. It then drops the cached
     * discipline results and, by default, asks the progressions service to push pending rows.
     */
    fun updateExerciseProgression(progression: ExerciseMemberProgression, syncImmediately: Boolean = true) {
        // Points are always recomputed from the item progressions and never trusted as passed in.
        // A missing item score counts as zero; for example, items scoring 1.5, null and 2.0 give
        // 3.5.
        progression.points = progression.itemsProgressions.values.sumOf { (it.points ?: .0F).toDouble() }.toFloat()
        dbProgressionsManager.updateExerciseProgression(progression, null)
        // Cached global results would otherwise keep showing scores from before this write.
        invalidateCachedContentResults()
        if (syncImmediately) {
            progressionsService.syncPendingProgressions()
        }
    }

    fun getExerciseProgression(exerciceId: String, forMemberId: String?): ExerciseMemberProgression? {
        return dbProgressionsManager.getExerciseProgression(exerciceId, forMemberId)
    }

    fun createExerciseProgression(exercice: Exercise?, forMemberId: String?, libraryBookId: String?): ExerciseMemberProgression {
        // Builds a progression that is not stored: status UNKNOWN, zero duration and points, and
        // no item results. Its itemsCount comes from the exercise, or is 0 when the exercise is
        // null.
        return ExerciseMemberProgression(libraryBookId, ExerciseProgressionStatus.UNKNOWN, null, 0L, .0F, .0F, itemsProgressions = mutableMapOf(),
                itemsCount = exercice?.getSafeItemsWithProgressionsCount() ?: 0).also {
            it.contentId = exercice?.id
            it.member = forMemberId
        }
    }

    /**
     * True in parent test mode whatever the mode. Otherwise it is true only for RANDOM, CHALLENGE,
     * SPONSORINFO and BATTLE. A null mode outside test mode gives false.
     */
    fun isExerciseWithTemporaryProgression(exerciseMode: ExerciseMode?, inParentTestMode: Boolean): Boolean = inParentTestMode || ExerciseMode.RANDOM == exerciseMode || ExerciseMode.CHALLENGE == exerciseMode
            || ExerciseMode.SPONSORINFO == exerciseMode || ExerciseMode.BATTLE == exerciseMode

    fun getTemporaryExerciseProgression(): ExerciseMemberProgression? = temporaryExerciseProgression

    /**
     * Stores the progression in memory only. Passing null clears it.
     */
    fun updateTemporaryExerciseProgression(newProgression: ExerciseMemberProgression?) {
        newProgression?.let {
            // Uses the same points rule as updateExerciseProgression, so in-memory and stored
            // progressions score alike.
            newProgression.points = newProgression.itemsProgressions.values.sumOf { (it.points ?: .0F).toDouble() }.toFloat()
        }
        temporaryExerciseProgression = newProgression
    }

    fun getAllExerciseProgressionsByExerciseId(): Map<String, ExerciseMemberProgression> {
        return dbProgressionsManager.getAllExerciseProgressionsByExerciseId(null)
    }

    fun isRandomExerciseProgressionExistsForToday(): Boolean {
        //"000000000000000000000010" is the id of the random exercise
        val exerciseProgression = getExerciseProgression("000000000000000000000010", null)
        // True only when a stored row exists, its status is FINISHED, and its last user update
        // falls on the current day.
        return exerciseProgression != null && ExerciseProgressionStatus.FINISHED == exerciseProgression.status &&
                CalendarUtils.isToday(exerciseProgression.userUpdatedAtDate)
    }

    /** Reset an existing progression data for a 'retry mode' (see [ExerciseRetryMode])  **/
    fun resetExerciseProgressionForRetryMode(progression: ExerciseMemberProgression, retryMode: ExerciseRetryMode?) {
        // Changes the object in place and does not save it. Callers must pass it to
        // updateExerciseProgression, which also recomputes points from whatever items remain.
        progression.apply {
            this.retryMode = retryMode
            status = ExerciseProgressionStatus.IN_PROGRESS
            elapsedDurationInSeconds = 0L
            // Status and elapsed time are reset for every mode, including null; only the item data
            // depends on the mode.
            when (retryMode) {
                // A full restart: all item results, points and the pooled item ids are cleared.
                ExerciseRetryMode.NORMAL, ExerciseRetryMode.RANDOM -> {
                    points = null
                    itemsProgressions.clear()
                    pooledItemIds = null
                }
                // Keeps the items answered correctly so that only the rest are replayed. Points
                // are left as they were until the next update recomputes them.
                ExerciseRetryMode.ERRORS_ONLY -> {
                    removeIncorrectItemsProgressions()
                    pooledItemIds = null
                }
                null -> {
                    //Nothing to do
                }
            }
        }
    }

    fun setTemporaryRetryMode(retryModeName: ExerciseRetryMode?) {
        this.tempExerciseRetryMode = retryModeName
    }

    fun getTemporaryRetryMode(): ExerciseRetryMode? = tempExerciseRetryMode

    fun clearTemporaryRetryMode() {
        this.tempExerciseRetryMode = null
    }

    /**
     * A null category does nothing. Exercises without a stored progression are skipped, because
     * there is nothing to reset.
     */
    fun resetExercisesProgressionInCategory(parentCategory: Category?) {
        parentCategory?.let {
            val exercisesInCategory = lbContentDatasource.getCategoryExercisesChildren(parentCategory)
            exercisesInCategory.forEach { exerciseChild ->
                val exerciseProgression = getExerciseProgression(exerciseChild.id, null)
                if (exerciseProgression != null) {
                    resetExerciseProgressionForRetryMode(exerciseProgression, ExerciseRetryMode.NORMAL)
                    // Saves with syncImmediately set to false, so no sync is requested here. The
                    // cache is cleared once per saved exercise.
                    updateExerciseProgression(exerciseProgression, false)
                }
            }
        }
    }

    /** Fetch all exercises progressions data for a given category,
     * and compute the aggregated progression for this category
     * @param preloadedExercises Optional pre-loaded exercises map (id -> Exercise) to avoid repeated DB queries
     */
    fun getMemberProgressionForCategory(category: Category?, forMemberId: String?,
                                        preloadedExercises: Map<String, Exercise>? = null): CategoryMemberProgression {
        // A fetched list is turned into the same id-to-exercise map as a preloaded one, so
        // buildCategoryProgression always receives a map from this caller.
        val exercices = preloadedExercises ?:
            lbContentDatasource.getCategoryExercisesChildren(category, false)
                .associateBy({ it.id() }, { it })

        return buildCategoryProgression(forMemberId, category, exercices, null)
    }

    /**
     * Build category progression from pre-loaded exercises and progressions maps.
     */
    private fun buildCategoryProgression(forMemberId: String?, category: Category?,
                                         preloadedExercises: Map<String, Exercise>?,
                                         preloadedProgressions: Map<String, ExerciseMemberProgression>? = null
    ): CategoryMemberProgression {
        // With a map, only the category's direct EXERCISE children are looked up, in childList
        // order. Ids missing from the map are skipped, and a null category yields an empty list.
        val exercices = if (preloadedExercises != null) {
            //Use pre-loaded exercises map
            category?.childList?.filter { it.type == ContentChildType.EXERCISE }
                ?.mapNotNull { preloadedExercises[it.id] } ?: emptyList()
        } else {
            lbContentDatasource.getCategoryExercisesChildren(category, false)
        }

        // One progression per exercise, in exercise order, so the totals below cover every
        // exercise, whether or not it was attempted.
        val exercicesProgressions: MutableList<ExerciseMemberProgression> = mutableListOf()
        for (exercice in exercices) {
            // With no preloaded progressions, each exercise costs one database lookup.
            val progression = if (preloadedProgressions != null) {
                preloadedProgressions[exercice.id]
            } else {
                dbProgressionsManager.getExerciseProgression(exercice.id, forMemberId)
            }
            if (progression != null) {
                exercicesProgressions.add(progression)
            } else {
                // An unattempted exercise adds its itemsCount to the total but adds nothing to the
                // correct or incorrect counts.
                exercicesProgressions.add(createExerciseProgression(exercice, forMemberId, category?.fromLibraryBookId))
            }
        }
        // Correct and incorrect counts come from item results, while the total comes from
        // itemsCount. For example, two exercises of 10 items, one with 6 correct and 2 incorrect,
        // give 6, 2 and 20. The category is finished only when it has exercises and every one is
        // FINISHED.
        return CategoryMemberProgression(category,
                exercisesItemsCorrectCount = exercicesProgressions.sumOf { it.itemsProgressions.values.count{ it.isCorrect() } },
                exercisesItemsIncorrectCount = exercicesProgressions.sumOf { it.itemsProgressions.values.count{ it.isIncorrect() } },
                exercisesItemsTotalCount = exercicesProgressions.sumOf { it.itemsCount },
                isCategoryFinished = exercicesProgressions.isNotEmpty() && exercicesProgressions.all { ExerciseProgressionStatus.FINISHED == it.status },
                childrenExercicesProgressions = exercicesProgressions
        )
    }


    /**
     * Build a CategoryMemberProgression for a discipline (root category) given its children chapter-level
     * progressions. Returns null if [childrenChaptersProgressions] has no total items.
     * When [withDisciplineIcons] is true, also fetches and sets the discipline's icon media.
     */
    private fun buildDisciplineProgression(
            disciplineCategory: Category,
            childrenChaptersProgressions: List<CategoryMemberProgression>,
            withDisciplineIcons: Boolean
    ): CategoryMemberProgression? {
        // Sums the chapter-level results; the chapters are already built and are not read again
        // here.
        val childrenExercicesProgressions = childrenChaptersProgressions.flatMap { it.childrenExercicesProgressions }
        // On an empty chapter list this is true, but the empty list also gives zero total items,
        // so null is returned.
        val allCategoriesFinished = childrenChaptersProgressions.all { it.isCategoryFinished }
        val disciplineScoreCorrect = childrenChaptersProgressions.sumOf { it.exercisesItemsCorrectCount }
        val disciplineScoreIncorrect = childrenChaptersProgressions.sumOf { it.exercisesItemsIncorrectCount }
        val disciplineTotalItems = childrenChaptersProgressions.sumOf { it.exercisesItemsTotalCount }
        // A discipline whose chapters total zero items is left out by returning null. Callers then
        // skip it.
        return if (disciplineTotalItems > 0) {
            CategoryMemberProgression(
                    disciplineCategory,
                    exercisesItemsCorrectCount = disciplineScoreCorrect,
                    exercisesItemsIncorrectCount = disciplineScoreIncorrect,
                    exercisesItemsTotalCount = disciplineTotalItems,
                    isCategoryFinished = allCategoriesFinished,
                    childrenExercicesProgressions = childrenExercicesProgressions,
                    childrenCategoriesProgressions = childrenChaptersProgressions
            ).also { progression ->
                if (withDisciplineIcons) {
                    progression.categoryIcon = lbContentDatasource.getMediaWithFile(disciplineCategory.icon?.id)
                }
            }
        } else null
    }

    /**
     * Get complete progressions for given chapters (including sub-chapters and exercises)
     */
    fun getCompleteChaptersProgressionsForDiscipline(disciplineCategory: Category?, chaptersCategories: List<Category>, forMemberId: String?): Map<String, CategoryMemberProgression> {
        val subCategoriesProgressions: MutableMap<String, CategoryMemberProgression> = mutableMapOf()
        // A chapter with a null id is stored under an empty-string key, so several such chapters
        // overwrite one another.
        chaptersCategories.forEach { chapterCategory ->
            subCategoriesProgressions.put(chapterCategory.id ?: "", getCompleteMemberProgressionForChapter(chapterCategory, forMemberId))
        }
        return subCategoriesProgressions
    }

    fun getCompleteMemberProgressionForChapter(chapter: Category, forMemberId: String?): CategoryMemberProgression {
        // Starts from the chapter's own direct exercises; sub-category results are then folded
        // into this same object.
        val chapterMemberProgression = getMemberProgressionForCategory(chapter, forMemberId)
        //Get sub-categories progressions when existing
        if (!chapter.isWithoutSubCategories()) {
            // Sub-categories flagged as containing no exercises are dropped. Those with the flag
            // unset (null) are kept.
            val subcategories = lbContentDatasource.getCategorySubcategories(chapter)
                    .filter { it.isContainsExercises != false }

            if (subcategories.isNotEmpty()) {
                val childrenCategoryProgressions = subcategories.map { subCategory ->
                    getMemberProgressionForCategory(subCategory, forMemberId)
                }
                chapterMemberProgression.childrenCategoriesProgressions = childrenCategoryProgressions
                // Sub-category totals are added to the chapter's own exercise totals, including the
                // incorrect count.
                chapterMemberProgression.exercisesItemsTotalCount += childrenCategoryProgressions.sumOf { it.exercisesItemsTotalCount }
                chapterMemberProgression.exercisesItemsCorrectCount += childrenCategoryProgressions.sumOf { it.exercisesItemsCorrectCount }
                chapterMemberProgression.exercisesItemsIncorrectCount += childrenCategoryProgressions.sumOf { it.exercisesItemsIncorrectCount }
                val childrenCategoryExercicesProgressions = childrenCategoryProgressions.map { it.childrenExercicesProgressions }.flatten()
                // Exercise lists are joined rather than replaced, so the finished check below sees
                // the chapter's exercises and its sub-categories' exercises together.
                chapterMemberProgression.childrenExercicesProgressions = chapterMemberProgression.childrenExercicesProgressions + childrenCategoryExercicesProgressions
                // Recomputed over the joined list: the chapter counts as finished only when all of
                // its own and its sub-categories' exercises are FINISHED.
                chapterMemberProgression.isCategoryFinished = (chapterMemberProgression.childrenExercicesProgressions.isNotEmpty() && chapterMemberProgression.childrenExercicesProgressions
                    .all { ExerciseProgressionStatus.FINISHED == it.status })
            }
        }
        return chapterMemberProgression
    }

    /**
     * Delete cached quizzes and courses results
     */
    fun invalidateCachedContentResults() {
        // Clears the results of every library book, not just one.
        mapCachedGlobalResultsByDiscipline.clear()
    }

    /**
     * Get global courses and quizzes results merged for all content types and all disciplines
     */
    fun getGlobalQuizResultsByDiscipline(libraryBookId: String?, ignoreCachedResults: Boolean, forMemberId: String?): Map<String, CategoryMemberProgression> {
        // Runs the same computation and caching as the grouped version, then drops the
        // content-type level.
        val globalResultsByContentTypeAndDiscipline = getGlobalQuizResultsByDisciplineGroupedByTopContentType(libraryBookId, ignoreCachedResults, forMemberId)
        return mergeCachedResultsByDiscipline(globalResultsByContentTypeAndDiscipline)
    }


    /**
     * Merge global quizzes results for all content types and all disciplines
     */
    private fun mergeCachedResultsByDiscipline(globalResultsMap: Map<ContentType, Map<String, CategoryMemberProgression>>?): Map<String, CategoryMemberProgression> {
        // A null map gives an empty result.
        globalResultsMap?.let {
            val allResultsByDiscipline = it.values.map { resultsByDisciplineId ->
                resultsByDisciplineId.values
            }.flatten()
            // Keyed by discipline category id, or an empty string when the id is null. When the
            // same id appears under several content types, associateBy keeps the one iterated
            // last.
            val mergeResultsByDiscipline = allResultsByDiscipline.associateBy( { (it.category?.id ?: "") }, { it } )
            return mergeResultsByDiscipline
        }
        return mapOf()
    }

    /**
     * Calculates global courses and quizzes results for all content types and all disciplines
     * (or use already calculated data if possible)
     */
    fun getGlobalQuizResultsByDisciplineGroupedByTopContentType(libraryBookId: String?, ignoreCachedResults: Boolean, forMemberId: String?): Map<ContentType, Map<String, CategoryMemberProgression>> {
        //Retrieve from cache if possible (but not for a given member, whose data is always read from the storage)
        val cachedResults: Map<ContentType, Map<String, CategoryMemberProgression>>? = mapCachedGlobalResultsByDiscipline[libraryBookId]
        // The cache is used only when it holds results, the caller has not asked to bypass it, and
        // no specific member is requested.
        if (cachedResults?.isNotEmpty() == true && !ignoreCachedResults && forMemberId == null) {
            return cachedResults
        }

        //Otherwise, compute the results!
        val globalResultsByContentTypeAndDiscipline: MutableMap<ContentType, Map<String, CategoryMemberProgression>> = mutableMapOf()
        //Main quizzes
        globalResultsByContentTypeAndDiscipline.put(ContentType.COURSE_AND_QUIZ, getCourseAndQuizResultsByDiscipline(libraryBookId, forMemberId))
        //Training and Examtraining quizzes
        globalResultsByContentTypeAndDiscipline.put(ContentType.TESTING, getTrainingQuizResultsByDiscipline(libraryBookId, ContentType.TESTING, forMemberId))
        globalResultsByContentTypeAndDiscipline.put(ContentType.EXAM, getTrainingQuizResultsByDiscipline(libraryBookId, ContentType.EXAM, forMemberId))
        // Results computed for a member or with the cache bypassed are not stored, so the cache
        // only ever holds results for the default member.
        if (!ignoreCachedResults && forMemberId == null) {
            mapCachedGlobalResultsByDiscipline[libraryBookId ?: ""] = globalResultsByContentTypeAndDiscipline
        }

        return globalResultsByContentTypeAndDiscipline
    }

    /**
     * Get global courses and quizzes results for each discipline of the content type [ContentType.COURSE_AND_QUIZ]
     * @param forMemberId Member ID for which we want to get the data
     */
    fun getCourseAndQuizResultsByDiscipline(libraryBookId: String?, forMemberId: String?, withDisciplineIcons: Boolean = false): Map<String, CategoryMemberProgression> {
        // Logs the start and end around the computation, which can visit every chapter and
        // exercise of the book.
        Timber.i( "getCourseAndQuizResultsByDiscipline for ${libraryBookId} start")

        val resultsByContentDisciplineId = mutableMapOf<String, CategoryMemberProgression>()

        val mainQuizzesCategory = lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)

        // Returns empty both when the book has no course-and-quiz root and when no exercise
        // progression is stored for the member. In the second case, disciplines are not built with
        // zero scores.
        if (mainQuizzesCategory == null || dbProgressionsManager.getAllExerciseProgressionsByExerciseId(forMemberId).isEmpty() ) {
            return resultsByContentDisciplineId
        }

        //Recursively fetch all categories and all exercises lists for efficiency purposes
        val mapChaptersByTopCategories = lbContentDatasource.getAllChaptersByDiscipline(libraryBookId, mainQuizzesCategory, false, true, false)
        val allExercisesById = lbContentDatasource.getAllExercisesById(libraryBookId, false)

        mapChaptersByTopCategories.forEach { entry: Map.Entry<Category, List<Category>> ->
            //Discipline parent category
            val contentDisciplineCategory = entry.key
            // Disciplines whose includeDisciplineInResults returns false get no entry.
            if (!contentDisciplineCategory.includeDisciplineInResults()) return@forEach //<<< Ignore content discipline
            //Child categories
            val childrenChaptersCategories = entry.value.filter { category -> category.childList.any { it.type == ContentChildType.EXERCISE } }

            // Only chapters with direct exercise children reach this point. Each chapter's result
            // records the discipline as its parent, for callers that walk back up.
            val contentDisciplineChaptersProgressions = childrenChaptersCategories.map { category ->
                getMemberProgressionForCategory(category, forMemberId, allExercisesById).also { it.parentCategory = contentDisciplineCategory }
            }

            // A discipline with a null or empty id is computed but not stored.
            // buildDisciplineProgression may also return null for it when it has no items.
            contentDisciplineCategory.id?.takeIf { it.isNotEmpty() }?.let{ contentDisciplineId ->
                val disciplineProgression = buildDisciplineProgression(contentDisciplineCategory, contentDisciplineChaptersProgressions, withDisciplineIcons)
                if (disciplineProgression != null) {
                    resultsByContentDisciplineId.put(contentDisciplineId, disciplineProgression)
                }
            }
        }

        Timber.i( "getCourseAndQuizResultsByDiscipline for ${libraryBookId} end")

        return resultsByContentDisciplineId
    }


    /**
     * Fetch all exercises progressions data for all the categories of a given [ContentType] (training or examtraining)
     * @param forMemberId Member ID for which we want to get the data
     * @return progressions by discipline id
     */
    fun getTrainingQuizResultsByDiscipline(libraryBookId: String?, contentType: ContentType, forMemberId: String?, withDisciplineIcons: Boolean = false): Map<String, CategoryMemberProgression> {
        Timber.i( "getTrainingQuizResultsByDiscipline for ${libraryBookId} start")

        val resultsByContentDisciplineId: MutableMap<String, CategoryMemberProgression> = mutableMapOf()

        // Testing and exam disciplines both sit under the book's TRAINING root and are told apart
        // by the requested content type.
        val mainTrainingCategory = lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.TRAINING, libraryBookId)

        if (mainTrainingCategory == null) {
            return resultsByContentDisciplineId
        }

        //Discipline parent category
        val trainingDisciplineCategory = lbContentDatasource.getCategorySubcategories(mainTrainingCategory).firstOrNull { contentType == it.contentType }
        // Returns empty when the book has no subcategory of the requested type, or when the member
        // has no stored exercise progression at all.
        if (trainingDisciplineCategory == null || dbProgressionsManager.getAllExerciseProgressionsByExerciseId(forMemberId).isEmpty() ) {
            return resultsByContentDisciplineId
        }

        //Recursively fetch all categories and all exercises lists for efficiency purposes
        val allExercisesById = lbContentDatasource.getAllExercisesById(libraryBookId, false)
        // Exercises are preloaded once, the same way as in getCourseAndQuizResultsByDiscipline.
        val mapChaptersByTopCategories = lbContentDatasource.getAllChaptersByDiscipline(libraryBookId, trainingDisciplineCategory, false, true, false)

        mapChaptersByTopCategories.forEach { entry: Map.Entry<Category, List<Category>> ->
            //Discipline parent category
            val contentDisciplineCategory = entry.key
            if (contentDisciplineCategory.includeDisciplineInResults() == false) return@forEach //<<< Ignore content discipline
            //Child categories
            val childrenTrainingCategories = entry.value

            when {
                // With chapters present, the discipline result is summed from them, unlike the
                // branch below.
                childrenTrainingCategories.isNotEmpty() -> {
                    val contentDisciplineChaptersProgressions = childrenTrainingCategories.map { category ->
                        getMemberProgressionForCategory(category, forMemberId, allExercisesById).also { it.parentCategory = contentDisciplineCategory }
                    }

                    contentDisciplineCategory.id?.takeIf { it.isNotEmpty() }?.let { contentDisciplineId ->
                        val disciplineProgression = buildDisciplineProgression(contentDisciplineCategory, contentDisciplineChaptersProgressions, withDisciplineIcons)
                        if (disciplineProgression != null) {
                            resultsByContentDisciplineId.put(contentDisciplineId, disciplineProgression)
                        }
                    }
                }
                else -> {
                    //The training category has no subcategories
                    val contentDisciplineProgression = getMemberProgressionForCategory(contentDisciplineCategory, forMemberId, allExercisesById)
                    // Here the discipline's own progression is stored directly, without
                    // buildDisciplineProgression. It is therefore kept even when it has zero
                    // items, and it gets no icon.
                    contentDisciplineCategory.id?.takeIf { it.isNotEmpty() }?.let{ contentDisciplineId -> resultsByContentDisciplineId.put(contentDisciplineId, contentDisciplineProgression) }
                }
            }
        }

        Timber.i( "getTrainingQuizResultsByDiscipline for ${libraryBookId} end")

        return resultsByContentDisciplineId
    }

    /** Fetch all exercises progressions data for all the chapters of the [ContentType.ADVENTURE] category */
    fun getAdventureProgressionByChapter(libraryBookId: String?, adventureCategory: Category?, forMemberId: String?): Map<String, CategoryMemberProgression> {
        val adventureChaptersProgressions = mutableMapOf<String, CategoryMemberProgression>()
        (adventureCategory ?: lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.ADVENTURE, libraryBookId))?.let { adventureCategory ->
            val chaptersCategories = lbContentDatasource.getCategorySubcategories(adventureCategory).filter { ContentType.CHAPTER == it.contentType }
            // Only CHAPTER subcategories of the adventure root are considered. A null adventure
            // category with no ADVENTURE root in the book gives an empty map.
            chaptersCategories.forEach { category ->
                val hasExercise = category.childList.any { it.type == ContentChildType.EXERCISE }
                // A chapter with direct exercises is scored on them. Otherwise only the first
                // subcategory with direct exercises is scored, and a chapter with neither gets no
                // entry.
                val chapterResult: CategoryMemberProgression? = when {
                    hasExercise -> {
                        //Get results directly on the category
                        getMemberProgressionForCategory(category, forMemberId)
                    }

                    else -> {
                        val subcategories = lbContentDatasource.getCategorySubcategories(category)
                        val subcategoryWithExercise = subcategories.firstOrNull { it.childList.any { it.type == ContentChildType.EXERCISE } }
                        if (subcategoryWithExercise != null) {
                            getMemberProgressionForCategory(subcategoryWithExercise, forMemberId)
                        } else null
                    }
                }
                if (chapterResult != null) {
                    // A chapter with a null id is keyed by an empty string.
                    adventureChaptersProgressions.put(category.id ?: "", chapterResult)
                }
            }
        }
        return adventureChaptersProgressions
    }


    /**
     * Filters out the non-finished exercises results
     * @param allResultsByDiscipline CategoryMemberProgressions by discipline
     */
    fun filterFinishedExercisesResultsByDiscipline(allResultsByDiscipline: Map<String, CategoryMemberProgression>): Map<String, CategoryMemberProgression> {

        val cleanMap = mutableMapOf<String, CategoryMemberProgression>()
        // Each discipline is narrowed to its FINISHED exercises and given an average score over
        // them. Entries that fail the checks below are left out of the result.
        allResultsByDiscipline.forEach { entry ->
            val disciplineResults = entry.value
            val finishedExercises = disciplineResults.childrenExercicesProgressions.filter { it.isFinished() }
            if (finishedExercises.isNotEmpty()) {
                // The average of the getScore values is scaled by 100. For example, scores of 0.5
                // and 1.0 average 0.75 and are stored as 75.
                val averageScore = getAverageScorePercentForExercises(finishedExercises) * 100.0F
                // The copy keeps the original discipline result unchanged while its exercise list
                // is narrowed.
                val disciplineResultsFinished = disciplineResults.copy(childrenExercicesProgressions = finishedExercises)
                disciplineResultsFinished.isCategoryFinished = finishedExercises.all { it.isFinished() }
                disciplineResultsFinished.averageScoreExerciseFinished = averageScore
                // When some exercises are finished, the discipline is kept only if it has child
                // category results.
                if (disciplineResultsFinished.childrenCategoriesProgressions.isNotEmpty()) {
                    cleanMap.put(entry.key, disciplineResultsFinished)
                }
            } else {
                // With no finished exercises, only a leaf result that is itself marked finished is
                // kept, and it uses its own score instead of an exercise average.
                if (disciplineResults.childrenCategoriesProgressions.isEmpty() && disciplineResults.isCategoryFinished) {
                    cleanMap.put(entry.key, disciplineResults)
                    disciplineResults.averageScoreExerciseFinished = disciplineResults.getScore()
                }
            }
        }
        return cleanMap
    }

    fun getAverageScorePercentForExercises(exercisesProgressions: List<ExerciseMemberProgression>): Float {
        // An empty list returns -1 instead of averaging, because average() of an empty list is
        // NaN.
        if (exercisesProgressions?.isNotEmpty() == true) {
            val averageScorePercent = exercisesProgressions.map { it.getScore() }.average().toFloat()
            return averageScorePercent
        } else {
            return -1F
        }
    }

    // Implementation of IProgressionsV2Provider
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Only the exercise manager stores backend progressions; the older quiz manager receives
        // none here.
        dbProgressionsManager.storeProgressions(allProgressionsFromBackend) //Store course progressions
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        // Map.plus lets the right-hand map win, so if both managers return the same local id, the
        // quiz manager's entry is kept.
        val allProgressionsToSync = dbProgressionsManager.getProgressionsToSync().plus(dbQuizOldProgressionsManager.getProgressionsToSync()) //Progressions from courses + Progressions from quizzes (old system)
        return allProgressionsToSync
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        // Both managers get the full id list, because the ids to sync were merged from both of
        // them.
        dbProgressionsManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
        dbQuizOldProgressionsManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
    }

    override fun deleteProgressions() {
        // Deletes through the exercise manager only; the older quiz manager's rows are not touched
        // here.
        dbProgressionsManager.deleteProgressions()
    }

    fun resetLocalProgressions() {
        // The cache is cleared after the delete so that discipline results are not served from
        // progressions that no longer exist.
        deleteProgressions()
        invalidateCachedContentResults()
    }

}
