package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_
import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceItemInverseMapper
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

class DBContentManager : IContentManager {

    private var contentBoxStore: BoxStore? = null

    /**
     * Returns exercises keyed by id; when ids repeat, the last mapped exercise wins. An empty map
     * is returned when the store is absent or nothing matches.
     */
    override fun getAllExercises(libraryBookId: String?, preloadChildrenExerciseItems: Boolean): Map<String, Exercise> {
        val query = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.query()
            ?.equal(DBExercise_.libraryBookId, libraryBookId)
            ?.equal(DBExercise_.memberId, memberId)
            ?.build()
        val dbExercises = query?.find()
        // The query is closed right after find so its native resources are not held; a null query
        // leaves dbExercises null, which ends in an empty map.
        query?.close()

        if (!dbExercises.isNullOrEmpty()) {
            val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)

            if (preloadChildrenExerciseItems) {
                exercises.forEach {
                    // Each exercise triggers its own item query here, unlike the batched loading
                    // in doPreloadChildrenExerciseItems.
                    it.items = getExercisesItems(it.safeItemIds, libraryBookId)
                }
            }

            return exercises.associateBy { it.id }
        }

        return mapOf()
    }

    /**
     * Returns the ids of exercises in a book for one source, or an empty set when the store is
     * absent or nothing matches.
     */
    internal fun getAllExercisesIds(libraryBookId: String?, source: String? = null): Set<String> {
        val queryBuilder = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.query()
            ?.equal(DBExercise_.libraryBookId, libraryBookId)

        if (!source.isNullOrEmpty()) {
            queryBuilder?.equal(DBExercise_.source, source)
        } else {
            // An empty or null source matches only exercises whose source is null, not every
            // source.
            queryBuilder?.isNull(DBExercise_.source)
        }

        val query = queryBuilder?.build()
        val exercisesIds = query
            ?.property(DBExercise_.id)
            ?.findStrings()
        query?.close()

        if (!exercisesIds.isNullOrEmpty()) {
            return exercisesIds.toSet()
        }

        return setOf()
    }

    private fun getExercises(ids: List<String>, libraryBookId: String?): List<Exercise> {
        if (ids.isNotEmpty()) {
            // Results are matched without regard to case, so an id differing only in case from a
            // stored one still matches.
            val idsArray = ids.filterNotNull().toTypedArray()
            val query = contentBoxStore
                ?.boxFor(DBExercise::class.java)
                ?.query()
                ?.`in`(DBExercise_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.equal(DBExercise_.libraryBookId, libraryBookId)
                ?.equal(DBExercise_.memberId, memberId)
                ?.build()
            val dbExercises = query?.find()
            query?.close()

            if (!dbExercises.isNullOrEmpty()) {
                val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)
                // The `in` query returns rows in store order, so results are put back in the order
                // of the requested ids before being returned.
                val exercisesOrderedByResultsIds = reorderResultsByIdsOrder(idsArray.asList(), exercises)
                return exercisesOrderedByResultsIds.filterIsInstance<Exercise>()
            }
        }

        return listOf()
    }

    override fun getExercise(id: String?, preloadChildrenItems: Boolean): Exercise? {
        // A null id returns null before any query is built.
        if (id == null) return null

        val dbExercice = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.query()
            ?.equal(DBExercise_.id, id)
            ?.build()
            ?.findFirst()

        dbExercice?.let {
            val dbToE = DBExerciceInverseMapper(moshi).map(it)

            dbToE?.let { exercise ->
                if (preloadChildrenItems) {
                    // Items are loaded with the book id stored on the exercise, not one given by
                    // the caller.
                    exercise.items = getExercisesItems(exercise.safeItemIds, exercise.fromLibraryBookId)
                }

                return exercise
            }
        }

        return null
    }

    override fun getAllExercisesFromChapters(libraryBookId: String?, chapterIds: List<String>, preloadChildrenExerciseItems: Boolean, filterOnExerciseItemType: ExerciseItemType?): List<Exercise> {
        val dbExercises = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.let {
                val qb = it.query()

                // A null or blank book id adds no book condition here, so exercises from every
                // book in the given chapters are returned.
                if (!libraryBookId.isNullOrBlank()) {
                    qb.equal(DBExercise_.libraryBookId, libraryBookId)
                }

                val query = qb.`in`(DBExercise_.chapterId, chapterIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                val results = query.find()
                query.close()
                results.filterNotNull()
            }

        // A null result from an absent store is handed to the mapper as is.
        val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)

        if (preloadChildrenExerciseItems && exercises.isNotEmpty()) {
            // No type filter is passed on this path, so every child item is loaded whatever
            // filterOnExerciseItemType holds.
            doPreloadChildrenExerciseItems(exercises, null, libraryBookId)
        }

        return exercises
    }

    override fun getAllExercisesFromDisciplines(libraryBookId: String?, disciplineIds: List<String>, preloadChildrenExerciseItems: Boolean, filterOnExerciseItemType: ExerciseItemType?): List<Exercise> {
        val dbExercises = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.let {
                val query = it.query()
                    .equal(DBExercise_.libraryBookId, libraryBookId)
                    .`in`(DBExercise_.disciplineId, disciplineIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                val results = query.find()
                query.close()
                results.filterNotNull()
            }

        val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)

        if (preloadChildrenExerciseItems && exercises.isNotEmpty()) {
            doPreloadChildrenExerciseItems(exercises, filterOnExerciseItemType, libraryBookId)
        }

        return exercises
    }

    private fun doPreloadChildrenExerciseItems(parents: List<Exercise>, filterOnExerciseItemType: ExerciseItemType?, libraryBookId: String?) {
        // 1. Get all its items ids
        val childrenItemsIds = parents.map { parentExercise ->
            if (filterOnExerciseItemType != null) {
                // With a type filter, only ids whose type matches are gathered; without one, every
                // safe item id is used.
                parentExercise.itemsIds
                    .filter { filterOnExerciseItemType == it.type }
                    .map { it.id }
            } else {
                parentExercise.safeItemIds
            }
        }.flatten()

        val items = mutableListOf<ExerciseItem>()
        val mapper = ListMapper(DBExerciceItemInverseMapper(moshi))

        // 2. get the items from the box in batch
        childrenItemsIds.chunked(1000)
            .forEach { listOfBatchedIds ->
                contentBoxStore
                    ?.boxFor(DBExerciceItem::class.java)
                    ?.let {
                        val query = it.query()
                            .equal(DBExerciceItem_.libraryBookId, libraryBookId)
                            .`in`(DBExerciceItem_.id, listOfBatchedIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .build()
                        val results = query.find()
                        query.close()
                        results.filterNotNull()
                    }
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { dbItems ->
                        items.addAll(mapper.map(dbItems))
                    }
            }

        // Items are keyed by id so each parent can look up its children in constant time.
        val itemsAssociatedById = items.associateBy { it.id }

        // 3. associate them to their parent exercise
        parents.forEach { parentExercise ->
            val childrenItems = parentExercise.safeItemIds
                .mapNotNull { childItemId ->
                    itemsAssociatedById[childItemId]
                }

            parentExercise.items = childrenItems
        }
    }

    override fun getExercisesItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem> {
        if (ids.isNotEmpty()) {
            val idsArray = ids.filterNotNull().toTypedArray()
            val dbExercises = contentBoxStore
                ?.boxFor(DBExerciceItem::class.java)
                ?.query()
                ?.`in`(DBExerciceItem_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.apply {
                    // A blank book id leaves items unfiltered by book, unlike
                    // getAllExercisesFromDisciplines, which always applies equal on libraryBookId.
                    if (!libraryBookId.isNullOrBlank()) {
                        equal(DBExerciceItem_.libraryBookId, libraryBookId)
                    }
                }
                ?.build()
                ?.find()

            if (!dbExercises.isNullOrEmpty()) {
                val exercises = ListMapper(DBExerciceItemInverseMapper(moshi)).map(dbExercises)
                // Store order is not the requested order, so items are rearranged to follow
                // idsArray.
                val exercisesOrderedByResultsIds = reorderResultsByIdsOrder(idsArray.asList(), exercises)
                return exercisesOrderedByResultsIds.filterIsInstance<ExerciseItem>()
            }
        }

        return listOf()
    }

    override fun getExerciseItem(id: String?): ExerciseItem? {
        if (id == null) return null

        val dbExerciceItem = contentBoxStore
            ?.boxFor(DBExerciceItem::class.java)
            ?.query()
            ?.equal(DBExerciceItem_.id, id)
            ?.build()
            ?.findFirst()

        // Returns null when no item has this id or the store is absent.
        dbExerciceItem?.let { return DBExerciceItemInverseMapper(moshi).map(it) }

        return null
    }

}
