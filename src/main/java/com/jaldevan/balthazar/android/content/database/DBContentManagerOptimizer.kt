/*
 * Works out, for the categories of one library book and sync source, whether each top-level
 * category and the chapter-like categories beneath it lead to at least one stored post (course)
 * and one stored exercise. It writes those answers into hasPost and hasQuiz. The public extension
 * loads every category, post id and exercise id once. It then walks each target's subtree with
 * getDBCategoryDescendants, and uses the breadth-first areCourseAndExerciseAvailableInDBCategory
 * for sub-chapters whose direct links fall short. Per-target maps carry earlier results forward so
 * that chapters, evaluated last, can reuse them, and every changed category is saved in one put at
 * the end.
 */
package com.jaldevan.balthazar.android.content.database

import android.util.Log

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.mappers.fromDBCategoryChild
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal

import java.util.LinkedList

import timber.log.Timber

/**
 * Targets are the discipline, section and interdiscipline categories; when a matching AI chapters
 * source has none of those, chapters become the targets. A target's flags are not computed when
 * the target or any of its descendants has autoVisibility set to true.
 */
fun DBContentManager.updateCourseAndExerciseAvailabilityForCategories(
    libraryBookId: String?,
    source: String? = null
) {
    Log.i(
        "DB",
        "updateCourseAndExerciseAvailabilityForCategories for $libraryBookId (source = $source) start"
    )

    // Holds every category whose flags were touched, across all targets; the same object can be
    // added more than once when it is a descendant of several targets.
    val updatedCategories = mutableListOf<DBCategory>()

    val allDBCategories = getAllDBCategories(libraryBookId, source)
    // Keyed by id with a null id folded to "", so several id-less categories share one key and
    // only the last of them is kept; child links are resolved through this map.
    val allCategoriesByIdMap = allDBCategories.associateBy { it.id ?: "" }
    // Both id sets use the same book and source filter as the categories, so a child link only
    // counts when the linked post or exercise exists in this same scope.
    val allPostsIds = getAllPostsIds(libraryBookId, source)
    val allExercisesIds = getAllExercisesIds(libraryBookId, source)

    var targetCategoriesToParse =
        allDBCategories
            .filter { element ->
                element.contentType in
                        setOf(
                            ContentType.DISCIPLINE.apiValue(),
                            ContentType.SUPER_DISCIPLINE.apiValue(),
                            ContentType.DISCIPLINE_SECTION.apiValue(),
                            ContentType.INTERDISCIPLINE_BANNER.apiValue(),
                            ContentType.INTERDISCIPLINE_OTHER.apiValue(),
                            ContentType.INTERDISCIPLINE_INFO_INTOX.apiValue(),
                            ContentType.INTERDISCIPLINE_DAILY_QUIZ.apiValue(),
                            ContentType.INTERDISCIPLINE_ACTU.apiValue(),
                            ContentType.INTERDISCIPLINE_FOCUS_ON.apiValue()
                        )
            }

    // Fallback for AI chapter syncs: the source either equals the AI chapters value or starts with
    // the in-progress value, in which case chapters are evaluated as their own targets.
    if (targetCategoriesToParse.isEmpty() && source != null &&
        (source == SynchroSource.AI_CHAPTERS.value ||
                source.startsWith(SynchroSource.AI_CHAPTERS_TASK_IN_PROGRESS.value ?: ""))
    ) {
        targetCategoriesToParse =
            allDBCategories
                .filter { element ->
                    ContentType.CHAPTER.apiValue() == element.contentType
                }
    }

    // The two maps record each evaluated category id with its course and exercise result. The
    // accumulators start null, so a target with nothing evaluated ends with null flags rather than
    // false.
    targetCategoriesToParse.forEach { targetCategory ->
        val coursePerSccCategories = mutableMapOf<String, Boolean?>()
        val exercisePerSccCategories = mutableMapOf<String, Boolean?>()
        var hasAtLeastOneCourse: Boolean? = null
        var hasAtLeastOneExercise: Boolean? = null

        // Descendants exclude the target itself; only sub-chapters, chapters and the
        // exercise-based types listed below are evaluated, and all other types are ignored.
        val descendantsCategories =
            getDBCategoryDescendants(targetCategory, allCategoriesByIdMap)
        val exerciseBasedChapterChildren = mutableListOf<DBCategory>()
        val subChapterChildren = mutableListOf<DBCategory>()
        val chapterChildren = mutableListOf<DBCategory>()
        descendantsCategories.forEach { childCategory ->
            when (childCategory.contentType) {
                ContentType.SUB_CHAPTER.apiValue() -> subChapterChildren.add(childCategory)
                ContentType.CHAPTER.apiValue() -> chapterChildren.add(childCategory)
                ContentType.DIMENSION_TEST.apiValue(),
                ContentType.VIDEO_RECORDER.apiValue(),
                ContentType.VIDEO_RECORDER_RESULT.apiValue(),
                ContentType.PRACTICE.apiValue(),
                ContentType.ESSENTIAL.apiValue(),
                ContentType.ANNALS.apiValue() -> exerciseBasedChapterChildren.add(
                    childCategory
                )
            }
        }

        // Order matters: exercise-based and sub-chapter categories come before chapters, so a
        // chapter finds its category children already recorded in the maps. Example: chapter K
        // links sub-chapters S1 (course only) and S2 (exercise only), so K ends with both flags
        // true even if it links no post or exercise directly.
        val chaptersCategories =
            exerciseBasedChapterChildren + subChapterChildren + chapterChildren

        // Evaluation runs only when neither the target nor any descendant has autoVisibility set
        // to true.
        if (targetCategory.autoVisibility != true &&
            descendantsCategories.none { it.autoVisibility == true }
        ) {

            if (chaptersCategories.isNotEmpty()) {
                chaptersCategories.forEach { category ->
                    if (category.id == null) {
                        // A category without an id is neither flagged nor recorded, but it still
                        // goes into the save list.
                        return@forEach
                    }

                    var hasCourse = false
                    var hasExercise = false

                    // The first pass looks only at direct post and exercise links, and counts a
                    // link only when its id is in the loaded id sets.
                    if (category.children != null && category.children!!.isNotEmpty()) {
                        category.children
                            ?.let { allChildLinks ->
                                allChildLinks.forEach { linkedCategoryId ->
                                    val (id, type) = fromDBCategoryChild(linkedCategoryId)

                                    if (type == ContentChildType.EXERCISE.apiValue()) {
                                        if (allExercisesIds.contains(id)) {
                                            hasExercise = true
                                        }
                                    } else if (type == ContentChildType.POST.apiValue()) {
                                        if (allPostsIds.contains(id)) {
                                            hasCourse = true
                                        }
                                    }

                                    if (hasCourse && hasExercise) return@forEach
                                }
                            }

                        // A deeper check runs only when direct links miss a course or an exercise:
                        // a sub-chapter searches its whole subtree, and a chapter reuses the
                        // results of its category children. Exercise-based types keep the
                        // direct-link result.
                        if (!hasExercise || !hasCourse) {
                            if (ContentType.SUB_CHAPTER.apiValue() ==
                                category.contentType
                            ) {
                                // The subtree search replaces both flags; it re-reads the
                                // sub-chapter's own direct links as well, so nothing found in the
                                // first pass is lost.
                                val availabilityResult =
                                    areCourseAndExerciseAvailableInDBCategory(
                                        category,
                                        allCategoriesByIdMap,
                                        allPostsIds,
                                        allExercisesIds
                                    )
                                hasCourse = availabilityResult.first
                                hasExercise = availabilityResult.second
                            } else if (ContentType.CHAPTER.apiValue() ==
                                category.contentType
                            ) {
                                category.children
                                    ?.let { allScChildLinks ->
                                        allScChildLinks.forEach { linkedCategoryId ->
                                            val (id, type) = fromDBCategoryChild(linkedCategoryId)

                                            if (ContentChildType.CATEGORY.apiValue() ==
                                                type
                                            ) {
                                                // A child missing from the maps, such as one outside
                                                // this target's evaluated categories or one not yet
                                                // evaluated, counts as false.
                                                val hasCourseAtLeastInOneScc =
                                                    coursePerSccCategories[id] == true
                                                val hasExerciseAtLeastInOneScc =
                                                    exercisePerSccCategories[id] == true

                                                hasExercise = hasExercise ||
                                                        hasExerciseAtLeastInOneScc
                                                hasCourse = hasCourse || hasCourseAtLeastInOneScc

                                                if (hasExercise && hasCourse) return@forEach
                                            }
                                        }
                                    }
                            }
                        }
                    }

                    // Recorded so that chapters evaluated later in this loop can reuse this
                    // category's result.
                    coursePerSccCategories[category.id ?: ""] = hasCourse
                    exercisePerSccCategories[category.id ?: ""] = hasExercise

                    category.hasPost = hasCourse
                    category.hasQuiz = hasExercise

                    // The target's flags are OR-ed over all of its evaluated categories; the first
                    // evaluation turns null into true or false.
                    hasAtLeastOneCourse = hasAtLeastOneCourse == true || hasCourse
                    hasAtLeastOneExercise = hasAtLeastOneExercise == true || hasExercise
                }
            }
        } else {
            // In this case the accumulators stay null, so the target's hasPost and hasQuiz are set
            // to null below, and its chapter-like descendants are saved without changes.
            Timber.w(
                "updateCourseAndExerciseAvailabilityForCategories : Ignore discipline ${targetCategory.title} & descendants because of 'autovisibility' configuration found"
            )
        }

        targetCategory.hasPost = hasAtLeastOneCourse
        targetCategory.hasQuiz = hasAtLeastOneExercise
        // Descendant ids, with null ids dropped, are stored only when there is at least one
        // descendant.
        if (descendantsCategories.isNotEmpty()) {
            targetCategory.setCategoriesDescendants(
                descendantsCategories.mapNotNull { it.id }.toList())
        }
        updatedCategories.addAll(chaptersCategories)
        updatedCategories.add(targetCategory)
    }

    // One batched put writes every updated category; a failure is logged as a message only and is
    // not rethrown.
    try {
        contentBoxStore?.boxFor(DBCategory::class.java)?.put(updatedCategories)
    } catch (e: Exception) {
        Timber.e("Error updating elements")
    }

    Log.i(
        "DB",
        "updateCourseAndExerciseAvailabilityForCategories for $libraryBookId (source = $source) end"
    )
}

/**
 * Loads every category of the book. A null or empty source selects categories with no source, and
 * any other value selects that exact source. The result is an empty list when the store or the
 * query is absent.
 */
private fun getAllDBCategories(
    libraryBookId: String?,
    source: String?
): List<DBCategory> {
    // Reads through ContentObjectBox's store, not through the manager's contentBoxStore property.
    val categoriesBox = ContentObjectBox.contentBoxStore?.boxFor(DBCategory::class.java)
    val allCategories =
        categoriesBox?.query()
            ?.let { builder ->
                builder.equal(DBCategory_.libraryBookId, libraryBookId)
                    ?.apply {
                        if (source.isNullOrEmpty()) {
                            isNull(DBCategory_.source)
                        } else {
                            equal(DBCategory_.source, source)
                        }
                    }?.build()
            }?.useLocally { query ->
                query.find()
            } ?: listOf()
    return allCategories
}

/**
 * Collects every category reachable from parentCategory through CATEGORY-type child links,
 * excluding the parent; links to ids missing from the map are skipped.
 */
private fun getDBCategoryDescendants(
    parentCategory: DBCategory,
    allCategoriesByIdMap: Map<String, DBCategory>
): List<DBCategory> {
    val descendants = mutableListOf<DBCategory>()
    val queue = ArrayDeque<DBCategory>()
    val processedIds = mutableSetOf<String>()

    // Pushing to the front and taking from the front makes this a stack, so the walk is
    // depth-first. Marking the parent as seen first keeps a cycle back to it from adding the
    // parent to the result.
    queue.addFirst(parentCategory)
    processedIds.add(parentCategory.id ?: "")

    while (queue.isNotEmpty()) {
        val currentParent = queue.removeAt(0)
        val children = currentParent.children ?: emptyList()

        for (childRef in children) {
            val (childId, childType) = fromDBCategoryChild(childRef)
            if (ContentChildType.CATEGORY.apiValue() == childType) {
                val category = allCategoriesByIdMap[childId]
                if (category != null) {
                    if (!processedIds.contains(category.id)) {
                        processedIds.add(category.id ?: "")
                        descendants.add(category)
                        queue.addFirst(category)
                    } else {
                        // A category reached through a second parent, or through a cycle, was
                        // already collected once. Only the first visit adds and queues it, which
                        // keeps cycles from looping.
                        continue
                    }
                }
            }
        }
    }

    return descendants
}

/**
 * Breadth-first search under parentCategory, including its own direct links, for a post id in
 * allPostsIds and an exercise id in allExercisesIds. Example: S links post p1 (not in the set) and
 * category C, and C links post p2 and exercise e1 (both present); S yields nothing, C is queued,
 * and scanning C returns (true, true).
 */
private fun areCourseAndExerciseAvailableInDBCategory(
    parentCategory: DBCategory,
    allCategoriesById: Map<String, DBCategory>,
    allPostsIds: Set<String>,
    allExercisesIds: Set<String>
): Pair<Boolean, Boolean> {
    val queue = LinkedList<DBCategory>()
    queue.offer(parentCategory)
    val processedCategoryIds = mutableSetOf<String>()
    processedCategoryIds.add(parentCategory.id ?: "")

    var foundCourse = false
    var foundExercise = false

    while (queue.isNotEmpty()) {
        val currentCategory = queue.poll()
        currentCategory?.children
            ?.forEach { linkedCategoryId ->
                val (id, type) = fromDBCategoryChild(linkedCategoryId)

                if (type == ContentChildType.CATEGORY.apiValue()) {
                    val category =
                        allCategoriesById[id]
                    if (category != null) {
                        val categoryIdToProcess = category.id ?: ""

                        // add returns false for an id already seen, so each category is queued at
                        // most once and cycles end.
                        if (processedCategoryIds.add(categoryIdToProcess)) {
                            queue.offer(category)
                        }
                    }
                } else if (type == ContentChildType.POST.apiValue()) {
                    if (allPostsIds.contains(id)) {
                        foundCourse = true
                    }
                } else if (type == ContentChildType.EXERCISE.apiValue()) {
                    if (allExercisesIds.contains(id)) {
                        foundExercise = true
                    }
                }

                // Both kinds are found, so nothing further can change the answer and the whole
                // search stops.
                if (foundCourse && foundExercise) {
                    return Pair(true, true)
                }
            }
    }

    // Reached only after the whole subtree has been scanned without finding both kinds.
    return Pair(foundCourse, foundExercise)
}
