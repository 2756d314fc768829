package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_
import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_
import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.database.entities.DBPost_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceItemMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBPostInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBPostMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

/**
 * Stores and queries content in ObjectBox.
 */
class DBContentManager (private var contentBoxStore: BoxStore?
): IContentManager {

    private fun doFindParentCategoriesForContent(inLibraryBookId: String, contentChildToFind: ContentChild): List<Category> {
        // contains() matches the flattened child string as a case-insensitive substring of the
        // stored children field, within one library book only.
        val dbCategoryList = contentBoxStore?.boxFor(DBCategory::class.java)?.query()
            ?.equal(DBCategory_.libraryBookId, inLibraryBookId)?.contains(DBCategory_.children,DBCategoryMapper.flattenChild(contentChildToFind),
                QueryBuilder.StringOrder.CASE_INSENSITIVE)?.build()?.find()

        return dbCategoryList?.let {
            filterCategoriesByAutovisibilityIfNecessary(ListMapper(DBCategoryInverseMapper(moshi)).map(it))
        } ?: emptyList()
    }

    override fun getStudyContentDisciplineCategories(libraryBookId: String?): List<Category> {

        val dbCategories = contentBoxStore?.let{
            val query = it.boxFor(DBCategory::class.java).query()
                .equal(DBCategory_.libraryBookId, libraryBookId)
                .equal(DBCategory_.studyContent, true)
                .equal(DBCategory_.contentType, ContentType.DISCIPLINE.apiValue())
                .build()
            val found = query.find()
            // The query is closed as soon as results are fetched, because the found list does not
            // depend on it.
            query.close()
            found.filterNotNull()
        }

        return ListMapper(DBCategoryInverseMapper(moshi)).map(dbCategories).filterNotNull()

    }

    /**
     * With the default checkAutoVisibility = true, categories outside their visibility window are
     * dropped. Null entries are always dropped.
     */
    private fun filterCategoriesByAutovisibilityIfNecessary(categories: List<Category>,
                                                            checkAutoVisibility: Boolean = true) = categories.filterNotNull().let {
        if (!checkAutoVisibility) { it } else it.filter {
            cat -> isCategoryVisible(cat)
        }
    }

    /**
     * Both bounds are strict. At exactly the start instant the category is still hidden, and at
     * exactly the end instant it is already hidden. A category with autovisibility configured but
     * no dates stays visible.
     */
    private fun isCategoryVisible(cat: Category, checkAutoVisibility: Boolean = true) = if (cat.hasAutovisibilityConfiguration() && checkAutoVisibility) {
        val currentDate = Date()
        if (cat.visibilityEndDate != null && cat.visibilityStartDate != null) {
            (currentDate.after(cat.visibilityStartDate) && currentDate.before(cat.visibilityEndDate))
        } else if (cat.visibilityStartDate != null) {
            currentDate.after(cat.visibilityStartDate)
        } else if (cat.visibilityEndDate != null) {
            currentDate.before(cat.visibilityEndDate)
        } else {
            true
        }
    } else {
        true // we ignore visibility dates range
    }


    /**
     * This replaces the post: any stored row with the same id and library book is removed before
     * the mapped copy is put. Any exception in either step is swallowed.
     */
    override fun updatePost(post: Post, libraryBookId: String?) {

        try {
            val mapper = DBPostMapper(moshi, libraryBookId, null)

            val postBox = contentBoxStore?.boxFor(DBPost::class.java)
            // With a null libraryBookId, the row to remove is looked up under the current library
            // book.
            postBox?.query()?.equal(DBPost_.libraryBookId, libraryBookId ?: getCurrentLibraryBookId())
                ?.equal(DBPost_.id, post.id ?: "")
                ?.build()?.apply {
                    remove()
                    close()
                }

            // The mapper still receives the libraryBookId as passed, which may be null.
            val newPost: DBPost? = mapper.map(post)
            newPost?.let {
                // The timestamp is set here rather than by the mapper, so it reflects when the
                // update was stored.
                it.updatedAt = ISO8601DateFormatter.formatDate(Date())
                postBox?.put(it)
            }
        } catch (e: Exception) {
            // Failures are ignored
        }

    }

    override fun storePostList(postList: List<Post>?, libraryBookId: String?,
                               source: String?, forChapterId: String?) {

        val mapper = ListMapper(DBPostMapper(moshi, libraryBookId, source))

        val postBox = contentBoxStore?.boxFor(DBPost::class.java)
        val query = postBox?.query()
            ?.equal(DBPost_.libraryBookId, libraryBookId)
            ?.apply {
                if (source.isNullOrEmpty()) {
                    isNull(DBPost_.source)
                } else {
                    equal(DBPost_.source, source)
                }
            }
            ?.build()
        // Deletion runs even when postList is null or empty, so such a call clears the posts of
        // this library book and source. With a null or empty source, only posts whose source is
        // null are removed, never the sourced ones.
        query?.remove() // If source is not empty, then it will only remove posts with source == "$source"

        query?.close()

        // Only the insert is inside the try. If mapping fails, the posts removed above stay
        // removed and nothing replaces them.
        if (!postList.isNullOrEmpty()) {
            try {
                val newPostList = mapper.map(postList)
                val date = ISO8601DateFormatter.formatDate(Date())
                // All posts in one call share a single timestamp and the given chapter id, which
                // may be null.
                newPostList.forEach { it.updatedAt = date; it.chapterId = forChapterId }
                postBox?.put(newPostList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getPost(id: String?): Post? {
        // A null id returns null without opening the store.
        id ?: return null

        val query = contentBoxStore?.boxFor(DBPost::class.java)?.query()?.equal(
            DBPost_.id,
            id
        )?.build()
        val dbList = query?.find()
        query?.close()

        return if (dbList.isNullOrEmpty())
            null
        else {
            // We might have two posts of the same id, one standalone and one part of the library book id
            // If so, we want to return the one of the current library book id.
            val postList = ListMapper(DBPostInverseMapper(moshi)).map(dbList)
            // If no post belongs to the current library book, the first match of any library book
            // is returned.
            postList?.firstOrNull { post -> post.fromLibraryBookId == getCurrentLibraryBookId()} ?: postList.firstOrNull()
        }
    }

    override fun getPosts(ids: List<String>, libraryBookId: String?): List<Post> {

        if (ids.isNotEmpty()) {

            val arrayOfIds = ids.filterNotNull().toTypedArray()

            // The id match ignores case, so "Ab" and "ab" select the same rows.
            val query = contentBoxStore?.boxFor(DBPost::class.java)?.query()
                ?.`in`(DBPost_.id, arrayOfIds, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.apply {
                    // A null or blank libraryBookId leaves the query unrestricted, so posts from
                    // every library book can match.
                    if (!libraryBookId.isNullOrBlank()) equal(DBPost_.libraryBookId, libraryBookId)
                }
                ?.build()

            val dbList = query?.find()
            query?.close()

            if (!dbList.isNullOrEmpty()) {
                // Results follow the order of the requested ids rather than database order. Ids
                // with no stored post are absent from the result.
                return reorderResultsByIdsOrder(arrayOfIds.asList(), ListMapper(DBPostInverseMapper(moshi)).map(dbList)).filterIsInstance<Post>()
            }
        }

        return emptyList()
    }

    override fun getStoredPosts(): List<Post> {

        val query = contentBoxStore?.boxFor(DBPost::class.java)?.query()
            ?.equal(DBPost_.libraryBookId, getCurrentLibraryBookId())
            ?.build()

        val dbList = query?.find()
        query?.close()

        return if (dbList.isNullOrEmpty())
            emptyList()
        else
            return ListMapper(DBPostInverseMapper(moshi)).map(dbList)
    }

    /**
     * The source rule is the same as in storePostList: a null or empty source matches only rows
     * whose source is null.
     */
    internal fun getAllPostsIds(libraryBookId: String?, source: String? = null): Set<String> {

        val query = contentBoxStore?.boxFor(DBPost::class.java)?.query()
            ?.equal(DBPost_.libraryBookId, libraryBookId)
            ?.apply {
                if (source.isNullOrEmpty()) {
                    isNull(DBPost_.source)
                } else {
                    equal(DBPost_.source, source)
                }
            }
            ?.build()

        val ids = query?.property(DBPost_.id)?.findStrings()
        query?.close()

        // Converting to a set collapses duplicate ids that are stored under several rows.
        return if (!ids.isNullOrEmpty()) ids.toSet() else emptySet()
    }

    /**
     * Stored exercises are scoped by library book, member and source. Only the current member's
     * rows for that source are replaced.
     */
    override fun storeExercises(exercisesList: List<Exercise>?, libraryBookId: String?, source: String?) {

        val memberId = getMemberId()

        contentBoxStore?.let { boxStore ->

            val exercisesBox = boxStore.boxFor(DBExercise::class.java)

            exercisesBox?.let { exercisesBoxWithoutNullability ->
                try {
                    // Removal and insert share one try, so a failure in either is only logged. A
                    // failure after the remove leaves the old exercises deleted.
                    exercisesBoxWithoutNullability.query()
                        .equal(DBExercise_.libraryBookId, libraryBookId)
                        .equal(DBExercise_.memberId, getMemberId())
                        .apply {
                            if (source.isNullOrEmpty()) {
                                isNull(DBExercise_.source)
                            } else {
                                equal(DBExercise_.source, source)
                            }
                        }
                        .build()?.apply {
                            remove()
                            close()
                        }

                    val mapper = ListMapper(DBExerciseMapper(moshi, libraryBookId, memberId, source))
                    // With a null exercisesList, whatever the mapper returns is stored, after the
                    // existing rows were already removed.
                    val dbModelsList = mapper.map(exercisesList)
                    val date = ISO8601DateFormatter.formatDate(Date())
                    // The whole batch gets the same updatedAt value.
                    dbModelsList.forEach { it.updatedAt = date }
                    exercisesBoxWithoutNullability.put(dbModelsList)

                } catch (e: Exception) {
                    Timber.e("Error storing new exercises list")
                }
            }
        }
    }

    /**
     * Same replace-by-scope rules as storeExercises, applied to exercise items.
     */
    override fun storeExerciseItems(exerciseItemsList: List<ExerciseItem>?, libraryBookId: String?, source: String?) {

        val memberId = getMemberId()

        contentBoxStore?.let { boxStore ->

            val exercisesBox = boxStore.boxFor(DBExerciceItem::class.java)

            exercisesBox?.let { exercisesBoxWithoutNullability ->
                try {
                    // Removal uses library book, member and source together, so items of other
                    // members are left untouched.
                    exercisesBoxWithoutNullability.query()
                        .equal(DBExerciceItem_.libraryBookId, libraryBookId)
                        .equal(DBExerciceItem_.memberId, getMemberId())
                        .apply {
                            if (source.isNullOrEmpty()) {
                                isNull(DBExerciceItem_.source)
                            } else {
                                equal(DBExerciceItem_.source, source)
                            }
                        }
                        .build()?.apply {
                            remove()
                            close()
                        }

                    val mapper =
                        ListMapper(DBExerciceItemMapper(moshi, libraryBookId, memberId, source))
                    val dbModelsList = mapper.map(exerciseItemsList)
                    val date = ISO8601DateFormatter.formatDate(Date())
                    // The whole batch gets the same updatedAt value.
                    dbModelsList.forEach { it.updatedAt = date }
                    exercisesBoxWithoutNullability.put(dbModelsList)

                } catch (e: Exception) {
                    Timber.e("Error storing new exercisesItems list")
                }
            }
        }
    }

}
