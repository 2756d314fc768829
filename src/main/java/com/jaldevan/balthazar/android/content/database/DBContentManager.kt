package com.jaldevan.balthazar.android.content.database

import android.content.Context
import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_
import com.jaldevan.balthazar.android.content.database.mappers.DBMediaInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBMediaMapper
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import org.joda.time.LocalDateTime
import timber.log.Timber
import java.io.File
import java.util.Date

class DBContentManager(
    context: Context,
    private val contentStorage: FileContentStorage,
    initialContentDBAssetFileName: String?,
    private val userSessionManager: UserSessionManager,
) : IContentManager {

    private val sharedPreferenceUtils: SharedPreferencesUtils =
            SharedPreferencesUtils.getInstance(context.applicationContext)

    init {
        // The box store is shared through ContentObjectBox, so only the first manager initialises
        // it; later instances reuse the existing store and ignore initialContentDBAssetFileName.
        if (ContentObjectBox.contentBoxStore == null) {
            ContentObjectBox.init(context.applicationContext, initialContentDBAssetFileName)
        }
    }

    /**
     * Captured at construction; after resetDatabase the field is re-read so this instance follows
     * the new store.
     */
    internal var contentBoxStore: BoxStore? = ContentObjectBox.contentBoxStore

    private val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    fun resetDatabase() {
        ContentObjectBox.resetContentBoxStore()
        contentBoxStore = ContentObjectBox.contentBoxStore
    }

    private var currentLibraryBookId: String? = sharedPreferenceUtils.currentLibraryBookDisplayed

    private fun getCurrentLibraryBookId(): String {
        // With no book selected the empty string is used, so book-scoped queries match only rows
        // whose libraryBookId equals "".
        return currentLibraryBookId ?: ""
    }

    private fun getMemberId(): String? {
        return userSessionManager.loggedMemberId
    }

    override fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String?) {
        this.currentLibraryBookId = libraryBookDisplayedId
        // The result is discarded; only currentLibraryBookId changes here, and it is not written
        // back to shared preferences.
        getLibraryBookIdsInContentDatabase()
    }

    override fun getLibraryBookIdsInContentDatabase(): List<String> {
        return contentBoxStore?.boxFor(DBCategory::class.java)
                ?.query()?.build()?.property(DBCategory_.libraryBookId)?.distinct()?.findStrings()
                ?.asList()?.filterNotNull()
                ?: listOf()
    }

    override fun storeMediaList(
        mediaList: List<Media>?,
        libraryBookId: String?,
        source: String?
    ) {
        if (mediaList.isNullOrEmpty()) {
            return
        }
        val dbMediaMapper = DBMediaMapper(moshi, libraryBookId, source)
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
        try {
            // Expiry timestamps are read before the delete below, so a media re-stored under the
            // same id keeps the expiry it already had instead of losing it.
            val expiringMediaQuery = mediaBox?.query()
                ?.notNull(DBMedia_.expiresAtTimestamp)
                ?.build()
            val expiringMediaList = expiringMediaQuery?.find()
            expiringMediaQuery?.close()
            val currentExpiringMediaExpirationDates = expiringMediaList
                ?.map {
                    it.id to it.expiresAtTimestamp
                }
                ?.toMap()
                ?: mutableMapOf()
            // Delete previous media list of the given source
            mediaBox?.query()
                    ?.equal(DBMedia_.libraryBookId, libraryBookId)
                    ?.run {
                        // An empty or null source matches rows stored with no source, so the
                        // "default" list of a library book is replaced independently of any named
                        // source.
                        if (source?.isNotEmpty() == true) {
                            equal(DBMedia_.source, source)
                        } else {
                            isNull(DBMedia_.source)
                        }
                    }
                    ?.build()
                    ?.run {
                        // The old rows are removed before the new list is put; if mapping or put
                        // fails afterwards, the exception is only logged and the source is left
                        // empty for that book.
                        remove()
                        close()
                    }
            val formattedDate = ISO8601DateFormatter.formatDate(Date())
            // Store the current list
            mediaBox?.put(mediaList.filterNotNull().mapNotNull {
                dbMediaMapper.map(it).apply {
                    this?.updatedAt = formattedDate
                    // Set the expirationDate if applicable
                    if (((it.expirationDays ?: 0) > 0)
                            && currentExpiringMediaExpirationDates.isNotEmpty()
                    ) {
                        // The value can be null
                        this?.expiresAtTimestamp = currentExpiringMediaExpirationDates[it.id]
                    }
                }
            })
        } catch (ex: Exception) {
            // Every failure is swallowed here, so callers cannot tell a partial store from a
            // successful one.
            Timber.e("Error storing new media list list")
        }
    }

    override fun updateMedia(media: Media?, libraryBookId: String?, source: String?) {
        try {
            val dbMediaMapper = DBMediaMapper(moshi, libraryBookId, source)
            val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
            dbMediaMapper.map(media)?.apply {
                updatedAt = ISO8601DateFormatter.formatDate(Date())
                mediaBox?.put(this)
            }
        } catch (ex: Exception) {
            // no op
        }
    }

    override fun updateMediaExpirationDate(media: Media?) {
        // Zero, negative or missing expirationDays leave the stored expiry untouched.
        if ((media?.expirationDays ?: 0) > 0) {
            try {
                val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
                val previousDBMediaQuery = mediaBox?.query()
                        ?.equal(DBMedia_.id, media?.id.orEmpty())
                        ?.build()
                val previousDBMedia = previousDBMediaQuery?.find()
                previousDBMediaQuery?.close()
                if (previousDBMedia?.isNotEmpty() == true) {
                    // Every row with this id is updated, across all library books and sources.
                    // Example: expirationDays = 3 sets the expiry to the current local time plus
                    // three days, in epoch milliseconds.
                    previousDBMedia.forEach { dbMedia ->
                        dbMedia.expiresAtTimestamp = LocalDateTime().plusDays(
                                media?.expirationDays ?: 0
                        ).toDateTime().millis
                        Timber.d("Set expiresAt = ${dbMedia.expiresAtTimestamp} for media ${media?.id}")
                    }
                    mediaBox?.put(previousDBMedia)
                }
            } catch (ex: Exception) {
                Timber.e("Could not update Media expirationDate")
            }
        }
    }

    override fun getStoredMedias(): List<Media> {
        return getMediasList(this.getCurrentLibraryBookId())
    }

    /**
     * Only rows with a null source are returned, matching what storeMediaList writes when source
     * is null or empty.
     */
    override fun getMediasList(libraryBookId: String?): List<Media> {
        val mediasQuery = contentBoxStore?.boxFor(DBMedia::class.java)
                ?.query()
                ?.equal(DBMedia_.libraryBookId, libraryBookId)
                ?.isNull(DBMedia_.source)
                ?.build()
        val medias = mediasQuery?.find()
        mediasQuery?.close()
        return if (!medias.isNullOrEmpty()) {
            DBMediaInverseMapper(moshi).run {
                ListMapper(this).map(medias)
            }
        } else listOf()
    }

    override fun getMediasListForSource(
        libraryBookId: String?,
        source: String?
    ): List<Media> {
        return contentBoxStore?.boxFor(DBMedia::class.java)?.run {
            fun findMedias(query: Query<DBMedia>?): List<DBMedia>? {
                return query?.find().also {
                    query?.close()
                }
            }
            val queryBuilder = query()?.equal(DBMedia_.libraryBookId, libraryBookId)
            if (source?.isNotEmpty() == true) {
                queryBuilder?.equal(DBMedia_.source, source)
            } else {
                queryBuilder?.isNull(DBMedia_.source)
            }
            findMedias(queryBuilder?.build())?.let { medias ->
                DBMediaInverseMapper(moshi).run {
                    ListMapper(this).map(medias)
                }
            }
        }
                ?: listOf()
    }

    override fun getMedium(id: String?): Media? {

        if (id == null) {
            return null
        }

        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)

        // Lookup in the current library book first, then any book, so a media shared between books
        // still resolves when it is absent from the current one.
        var medium = mediaBox?.query()
                ?.equal(DBMedia_.id, id)
                ?.equal(DBMedia_.libraryBookId, this.getCurrentLibraryBookId())
                ?.build()
                ?.findFirst()
        if (medium != null) {
            return DBMediaInverseMapper(moshi).map(medium)
        } else {
            medium = mediaBox?.query()
                    ?.equal(DBMedia_.id, id)
                    ?.build()
                    ?.findFirst()
            if (medium != null) {
                return DBMediaInverseMapper(moshi).map(medium)
            } else {
                // If the medium wasn't found.
                return null
            }
        }
    }


    override fun getMediums(
        ids: List<String>?,
        libraryBookId: String?
    ): List<Media> {
        if (ids.isNullOrEmpty()) {
            return listOf()
        }
        val idsList = ids.filterNotNull()
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
        // Id matching ignores case, so ids differing only in case match the same rows.
        val queryBuilder = mediaBox?.query()
                ?.`in`(DBMedia_.id, idsList.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.apply {
                    // A null or empty libraryBookId drops the book filter and searches all books.
                    if (libraryBookId.isNullOrEmpty().not()) {
                        equal(DBMedia_.libraryBookId, libraryBookId)
                    }
                }
        val mediaList = queryBuilder?.build()?.find()
        // The builder is closed here; the built query itself is not closed explicitly.
        queryBuilder?.close()
        return if (!mediaList.isNullOrEmpty()) {
            val dbMappedList = DBMediaInverseMapper(moshi).run {
                ListMapper(this).map(mediaList)
            }
            dbMappedList?.filterNotNull() ?: listOf()
        } else listOf()
    }

    override fun getFirstMediaWithThumbnail(
        ids: List<String>,
        libraryBookId: String?
    ): Media? {
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java) ?: return null
        val media = mediaBox.query().run {
            // Blank ids count as missing here, unlike getMediums, which only checks null or empty.
            if (libraryBookId.isNullOrBlank().not()) {
                equal(DBMedia_.libraryBookId, libraryBookId)
            }
            equal(DBMedia_.thumbnail, true)
            `in`(DBMedia_.id, ids.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }.build().run {
            val firstMedia = findFirst()
            close()
            firstMedia
        }
        // The mapper receives null when no media has a thumbnail; the result then depends on
        // DBMediaInverseMapper's handling of null.
        return DBMediaInverseMapper(moshi).map(media)
    }


    override fun getMediumFile(medium: Media?): File? {
        return contentStorage.getMediumFile(medium)
    }

    override fun getMediumWithFile(medium: Media?): MediaWithFile? {
        if (medium == null) {
            return null
        }
        val mediumFile = getMediumFile(medium)
        // The file and uri are resolved separately; either may be null while the media is still
        // returned.
        val mediumUri = contentStorage.getMediumUri(medium)
        return MediaWithFile(medium, mediumFile, mediumUri)
    }

    override fun getMediumThumbnailFile(medium: Media?): File? {
        return contentStorage.getMediumThumbnailFile(medium)
    }

    override fun getMediumThumbnailWithFile(medium: Media?): MediaWithFile? {
        if (medium == null) {
            return null
        }
        val mediumThumbnailFile = contentStorage.getMediumThumbnailFile(medium)
        val mediumThumbnailUri = contentStorage.getMediaThumbnailUri(medium)
        return MediaWithFile(medium, mediumThumbnailFile, mediumThumbnailUri)
    }

}
