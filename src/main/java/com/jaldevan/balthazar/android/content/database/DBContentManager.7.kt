package com.jaldevan.balthazar.android.content.database

import android.util.Log
import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo
import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo_
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_
import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_
import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_
import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.database.entities.DBPost_
import com.jaldevan.balthazar.android.content.database.mappers.DBCustomerInfoInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCustomerInfoMapper
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE
import timber.log.Timber

class DBContentManager (private val contentStorage : FileContentStorage) : IContentManager {

    /**
     * Every operation is a no-op, or returns false or null, while this is null.
     */
    private var contentBoxStore: BoxStore? = null

    /**
     * Returns false when the store is not open, as well as when no matching item exists.
     */
    override fun isExerciseItemWithSuccessRateExists(libraryBookId: String?): Boolean {
        // items whose stored JSON carries statistics
        val substringToFind1 = "averageTimeSpent"
        contentBoxStore?.let {
            val exerciseItemsBox = it.boxFor(DBExerciceItem::class.java) ?: return false
            // A null libraryBookId is passed straight into the equality condition. How it matches
            // depends on the equal extension.
            val query = exerciseItemsBox
                .query()
                .equal(DBExerciceItem_.libraryBookId, libraryBookId)
                .contains(DBExerciceItem_.rawJson, substringToFind1, CASE_INSENSITIVE)
                .build()
            val resultItem = query.findFirst()
            query.close()
            if (resultItem != null) return true
        }
        return false
    }

    override fun storeCustomerInfos(customerInfosList: List<CustomerInfo>?, libraryBookId: String?) {
        contentBoxStore?.let {
            val customerInfosBox = it.boxFor(DBCustomerInfo::class.java) ?: return

            // This replaces all customer infos for the book. Old rows matching libraryBookId are
            // removed before the new list is stored. A null or empty list therefore leaves the
            // book with no customer infos.
            val query = customerInfosBox
                .query()
                .equal(DBCustomerInfo_.libraryBookId, libraryBookId)
                .build()
            val itemsToDelete = query.find()
            customerInfosBox.remove(itemsToDelete)
            query.close()

            val mapper = DBCustomerInfoMapper(moshi = moshi, libraryBookId = libraryBookId)
            // Entries the mapper cannot turn into an entity come back as null and are dropped here
            // rather than stored.
            val listToPut = ListMapper(mapper).map(customerInfosList).filterNotNull()
            customerInfosBox.put(listToPut)
        }
    }

    /**
     * A blank id skips the query and yields null. So does a store that is not open.
     */
    override fun getCustomerInfo(customerInfoId: String): CustomerInfo? {
        return contentBoxStore?.let {
            val customerInfoTransformer = DBCustomerInfoInverseMapper(moshi = moshi)
            if (customerInfoId.isNotBlank()) {
                val customerInfosBox = it.boxFor(DBCustomerInfo::class.java)
                val query = customerInfosBox
                    .query()
                    .equal(DBCustomerInfo_.id, customerInfoId)
                    .build()
                val dbCustomerInfo = query.findFirst()
                query.close()
                // The early return exits getCustomerInfo directly with the mapped result. It is
                // null when no row matches.
                return dbCustomerInfo?.let { customerInfoTransformer.map(it) }
            }
            null
        }
    }

    /**
     * Re-tags categories, posts, exercises, exercise items and medias from fromSource to toSource.
     * Each entity type is read, changed in memory and written back on its own. A failure partway
     * leaves the earlier types already moved.
     */
    override fun swapSourceForContent(fromSource: String, toSource: String) {
        Log.i("TESTINGG", "swapSourceContent fromSource: $fromSource toSource: $toSource")
        contentBoxStore?.let {
            val categoryBox = it.boxFor(DBCategory::class.java)
            val query = categoryBox
                .query()
                .equal(DBCategory_.source, fromSource)
                .build()
            val resultCategories = query.find()
            query.close()
            resultCategories?.filterNotNull()?.let { toUpdateCat ->
                for (dbCategory in toUpdateCat) {
                    dbCategory.apply {
                        source = toSource
                    }
                }
                // Entities are fetched by query, so they keep their ids. put therefore updates the
                // existing rows instead of inserting copies.
                contentBoxStore?.boxFor(DBCategory::class.java)?.put(toUpdateCat)
                Log.i("TESTINGG", "Migrated ${toUpdateCat.size} categories from source = $fromSource to $toSource" )
            }
        }

        contentBoxStore?.let {
            val postsBox = it.boxFor(DBPost::class.java)
            val query = postsBox
                .query()
                .equal(DBPost_.source, fromSource)
                .build()
            val resultPosts = query.find()
            query.close()
            resultPosts?.filterNotNull()?.let { toUpdatePosts ->
                for (post in toUpdatePosts) {
                    post.apply {
                        source = toSource
                    }
                }
                contentBoxStore?.boxFor(DBPost::class.java)?.put(toUpdatePosts)
                Log.i("TESTINGG", "Migrated ${toUpdatePosts.size} posts from source = $fromSource to $toSource" )
            }
        }

        contentBoxStore?.let {
            val exercisesBox = it.boxFor(DBExercise::class.java)
            val query = exercisesBox
                .query()
                .equal(DBExercise_.source, fromSource)
                .build()
            val exercices = query.find()
            query.close()
            exercices?.filterNotNull()?.let { toUpdateExercises ->
                for (dbExercise in toUpdateExercises) {
                    dbExercise.apply {
                        source = toSource
                    }
                }
                contentBoxStore?.boxFor(DBExercise::class.java)?.put(toUpdateExercises)
                Log.i("TESTINGG", "Migrated ${toUpdateExercises.size} exercises from source = $fromSource to $toSource" )
            }
        }

        contentBoxStore?.let {
            val exerciseItemsBox = it.boxFor(DBExerciceItem::class.java)
            val query = exerciseItemsBox
                .query()
                .equal(DBExerciceItem_.source, fromSource)
                .build()
            val exercicesItems = query.find()
            query.close()
            exercicesItems?.filterNotNull()?.let { toUpdateExercicesItems ->
                for (exerciceItem in toUpdateExercicesItems) {
                    exerciceItem.apply {
                        source = toSource
                    }
                }
                contentBoxStore?.boxFor(DBExerciceItem::class.java)?.put(toUpdateExercicesItems)
                Log.i("TESTINGG", "Migrated ${toUpdateExercicesItems.size} exerciseItems from source = $fromSource to $toSource" )
            }
        }

        contentBoxStore?.let {
            val mediaBox = it.boxFor(DBMedia::class.java)
            val query = mediaBox
                .query()
                .equal(DBMedia_.source, fromSource)
                .build()
            val medias = query.find()
            query.close()
            medias?.filterNotNull()?.let { toUpdateMedias ->
                for (media in toUpdateMedias) {
                    media.apply {
                        source = toSource
                    }
                }
                // Medias are migrated the same way as the other types but without a count being
                // logged.
                contentBoxStore?.boxFor(DBMedia::class.java)?.put(toUpdateMedias)
            }
        }
    }

    /**
     * chapterId is used in two ways: as the id of a category (the chapter itself) and as the
     * chapterId of its child categories, exercises and posts.
     */
    override fun deleteContentForChapter(chapterId: String) {
        contentBoxStore?.let {
            val categoriesBox = it.boxFor(DBCategory::class.java)
            val query = categoriesBox
                .query()
                .equal(DBCategory_.id, chapterId)
                .build()
            val categoriesResult = query.find()
            categoriesBox.remove(categoriesResult)
            query.close()
        }

        contentBoxStore?.let {
            val categoriesBox = it.boxFor(DBCategory::class.java)
            val query = categoriesBox
                .query()
                .equal(DBCategory_.chapterId, chapterId)
                .build()
            val categoriesResult = query.find()
            query.close()
            val itemsToDelete = categoriesResult.filterNotNull()
            categoriesBox.remove(itemsToDelete)
        }

        contentBoxStore?.let {
            val exercisesBox = it.boxFor(DBExercise::class.java)
            val query = exercisesBox
                .query()
                .equal(DBExercise_.chapterId, chapterId)
                .build()
            val exercisesResult = query.find()
            query.close()
            val itemsToDelete = exercisesResult.filterNotNull()
            // Exercise items are located through each exercise's itemsIds, not by chapterId, so
            // item ids must be gathered before the exercises themselves are removed. Duplicate ids
            // across exercises collapse in the set.
            val itemIdsToDelete = itemsToDelete
                .mapNotNull { it.itemsIds }
                .flatten()
                .toSet()

            val exercicesItemsBox = it.boxFor(DBExerciceItem::class.java)
            // The id match ignores case. An item whose id differs only by letter case from one in
            // itemsIds is deleted too.
            val queryExerciseItems = exercicesItemsBox
                .query()
                .`in`(DBExerciceItem_.id, itemIdsToDelete.toTypedArray(), CASE_INSENSITIVE)
                .build()
            val exercicesItemsResult = queryExerciseItems.find()
            queryExerciseItems.close()
            val itemsToDelete1 = exercicesItemsResult.filterNotNull()

            //delete all exercises items related to the exercices
            it.boxFor(DBExerciceItem::class.java).remove(itemsToDelete1)

            //delete exercises
            it.boxFor(DBExercise::class.java).remove(itemsToDelete)
        }

        contentBoxStore?.let {
            val postsBox = it.boxFor(DBPost::class.java)
            val query = postsBox
                .query()
                .equal(DBPost_.chapterId, chapterId)
                .build()
            val postsResults = query.find()
            query.close()
            val itemsToDelete = postsResults.filterNotNull()
            it.boxFor(DBPost::class.java)?.remove(itemsToDelete)
        }
    }

    /**
     * Clears every content box, including customer infos. Any exception is logged and swallowed,
     * so boxes cleared before the failure stay empty while the later ones are untouched.
     */
    override fun deleteStoredContent() {
        Timber.i("DBContentManager deleteStoredContent")
        try {
            contentBoxStore?.boxFor(DBCategory::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBMedia::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBPost::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBExercise::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBExerciceItem::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBCustomerInfo::class.java)?.removeAll()
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }

    /**
     * Only file storage is affected here. Database rows for the removed books are left as they
     * are.
     */
    override fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>) {
        contentStorage.deleteAllLibraryBooksExceptFreeLibraryBook(freeLibraryBookIds)
    }


}
