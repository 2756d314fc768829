package com.jaldevan.balthazar.android.content.database

import android.content.Context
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
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import org.joda.time.LocalDateTime
import timber.log.Timber

/**
 * Every method is a no-op while contentBoxStore is null, except deleteAllMediaFiles, which goes
 * straight to file storage.
 */
class DBContentManager(context: Context, private val contentStorage: FileContentStorage,
                       initialContentDBAssetFileName: String?, private val userSessionManager: UserSessionManager) : IContentManager {

    companion object {

        @Volatile private var sInstance: DBContentManager? = null

        /**
         * Synchronized so that two threads cannot each build an instance; later calls return the
         * first instance and ignore their arguments.
         */
        @Synchronized
        fun getInstance(context: Context, fileContentStorage: FileContentStorage, initialContentDBAssetFileName: String?, userSessionManager: UserSessionManager): IContentManager {
            if (sInstance == null) {
                // The application context is kept so that the singleton does not hold on to an
                // Activity.
                sInstance = DBContentManager(context.applicationContext,
                        fileContentStorage,
                        initialContentDBAssetFileName,
                        userSessionManager)
            }
            return sInstance!!
        }
    }

    private var contentBoxStore: BoxStore? = null


    override fun deleteLibraryBookContent(libraryBookId: String?) {

        contentBoxStore?.let {

            val categoriesBox = it.boxFor(DBCategory::class.java)

            try {

                // Each table is cleared in its own try block so a failure on one still lets the
                // later tables be cleared.
                categoriesBox?.query()?.equal(DBCategory_.libraryBookId, libraryBookId)?.build()?.apply {
                    remove()
                    close()
                }

            } catch (e: Exception) {
                Timber.e("Error deleting categories list")
            }
        }

        contentBoxStore?.let {

            val postsBox = it.boxFor(DBPost::class.java)

            try {

                postsBox?.query()?.equal(DBPost_.libraryBookId, libraryBookId)?.build()?.apply {
                    remove()
                    close()
                }

            } catch (e: Exception) {
                Timber.e("Error deleting posts")
            }
        }

        contentBoxStore?.let {

            val exercicesBox = it.boxFor(DBExercise::class.java)

            try {

                // Exercises and exercise items are per member, so only the current member's rows
                // for this book are removed; categories and posts are removed for every member.
                exercicesBox?.query()?.equal(DBExercise_.libraryBookId, libraryBookId)?.equal(DBExercise_.memberId, getMemberId())?.build()?.apply {
                    remove()
                    close()
                }

            } catch (e: Exception) {
                Timber.e("Error deleting exercices list")
            }

        }

        contentBoxStore?.let {

            val exerciceItemsBox = it.boxFor(DBExerciceItem::class.java)

            try {

                exerciceItemsBox?.query()?.equal(DBExerciceItem_.libraryBookId, libraryBookId)?.equal(DBExerciceItem_.memberId, getMemberId())?.build()?.apply {
                    remove()
                    close()
                }

            } catch (e: Exception) {
                Timber.e("Error deleting exerciceItems list")
            }
        }

        contentBoxStore?.let {

            val customerInfoBox = it.boxFor<DBCustomerInfo>()
            // Unlike the blocks above, this removal has no try block, so an exception here reaches
            // the caller.
            customerInfoBox.query {
                equal(DBCustomerInfo_.libraryBookId, libraryBookId)
            }.apply {
                remove()
                close()
            }
        }

    }

    override fun deleteExpiredMediaFiles() {
        contentBoxStore?.let { boxStore ->
            boxStore.boxFor(DBMedia::class.java)?.let { mediaBox ->
                val currentTimestamp = LocalDateTime().toDateTime().millis

                // Rows with no expiry are excluded by notNull, so only media with a timestamp
                // strictly before now count as expired. Only files are deleted here; the rows
                // remain.
                val expiredMediaIds = mediaBox.query()
                        ?.notNull(DBMedia_.expiresAtTimestamp)
                        ?.less(DBMedia_.expiresAtTimestamp, currentTimestamp)
                        ?.build()
                        ?.property(DBMedia_.id)
                        ?.findStrings()

                // An empty result skips the storage call, so nothing is logged or deleted when no
                // media has expired.
                expiredMediaIds?.takeIf { it.isNotEmpty() }?.let {
                    Timber.w("Deleting expired Medias files : ${it.toList()}")
                    contentStorage.deleteMedias(it.toList())
                }

            }

        }
    }

    override fun deleteUnreferencedMediaFiles() {
        contentBoxStore?.let { boxStore ->
            boxStore.boxFor(DBMedia::class.java)?.let { mediaBox ->
                val mediaIds = mediaBox.query()?.build()?.property(DBMedia_.id)?.findStrings()
                // If the store is closed the list is empty, and the storage call is then expected
                // to treat every media file as unreferenced.
                contentStorage.deleteMediasNotInIds(mediaIds?.filterNotNull()?.distinct() ?: emptyList())
            }
        }
    }

    fun deleteUnreferencedMediaThumbnailsFiles() {
        contentBoxStore?.let { boxStore ->
            boxStore.boxFor(DBMedia::class.java)?.let { mediaBox ->
                val mediaIds = mediaBox.query()?.equal(DBMedia_.thumbnail, true)?.build()?.property(DBMedia_.id)?.findStrings()
                contentStorage.deleteMediasNotInIds(mediaIds?.filterNotNull()?.distinct() ?: emptyList())
            }
        }
    }

    override fun deleteUnusedMediaFilesAfterLibraryBookDelete(deletedLibraryBookId: String) {
        contentBoxStore?.let {

            val mediasBox = it.boxFor(DBMedia::class.java)

            try {

                val mediasToDeleteQuery = mediasBox?.query()?.equal(DBMedia_.libraryBookId, deletedLibraryBookId)?.build()
                val mediasToDeleteList = mediasToDeleteQuery?.find()
                val mediasToDeleteIdsList = mediasToDeleteList?.map { it.id }?.toMutableList()

                Timber.i("Medias found for libraryBook to delete from DBMedia table : ${mediasToDeleteIdsList?.size ?: 0}")

                // Rows are removed before the file check below; otherwise the lookup would find
                // this book's own rows and keep every file.
                mediasBox?.remove(mediasToDeleteList)
                mediasToDeleteQuery?.close()

                // A media row may be stored once per library book under the same id, so after this
                // book's rows are removed, any id still found belongs to another book and its file
                // must stay.
                mediasToDeleteIdsList.takeIf { it?.isNotEmpty() ?: false }?.let { ids ->
                    // Medias still referenced by other library books keep their files
                    val query = mediasBox?.query()?.`in`(DBMedia_.id, ids.filterNotNull().toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)?.build()
                    val mediasToKeepList = query?.find()
                    query?.close()
                    val mediasIdsToKeepList = mediasToKeepList?.map {
                        it.id
                    }?.distinct()

                    mediasIdsToKeepList?.let {ids1 ->
                        ids.removeAll(ids1)
                    }

                    Timber.i("Medias files not used anymore to be deleted : ${ids.size}")
                    contentStorage.deleteMedias(ids.filterNotNull())
                }

            } catch (e: Exception) {
                Timber.e("Error deleting media list")
            }
        }
    }

    override fun deleteAllMediaFiles() {
        contentStorage.deleteMediaFiles()
    }

}
