/*
 * Stores and reads categories, media, posts, exercises, exercise items and customer infos in the
 * ObjectBox store held by ContentObjectBox, mapping model objects to entities with the DB*Mapper
 * classes and back with the DB*InverseMapper classes. Most store methods first delete the rows
 * that match a library book id (plus a source, and for exercises the logged member) and then put
 * the newly mapped rows stamped with an ISO 8601 updatedAt. Reads filter by library book id, often
 * retry across every library book, and send categories through a date-window visibility check. The
 * current library book id is read from shared preferences at construction and replaced by
 * initContentForSwitchedLibraryBook. File work is handed to FileContentStorage.
 */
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
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import org.joda.time.LocalDateTime
import timber.log.Timber
import java.io.File
import java.util.Date
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo
import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo_
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_
import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_
import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.database.entities.DBPost_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCustomerInfoInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCustomerInfoMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceItemInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceItemMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBPostInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBPostMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE
import java.util.EnumSet
import java.util.LinkedList


/**
 * IContentManager backed by ObjectBox. The companion getInstance hands out one shared instance, so
 * every caller of it sees the same current library book id and the same contentBoxStore reference.
 */
class DBContentManager(
    context: Context,
    private val contentStorage: FileContentStorage,
    initialContentDBAssetFileName: String?,
    private val userSessionManager: UserSessionManager,
) : IContentManager {

    /**
     * Used only to read the library book that was displayed when this manager was built.
     */
    private val sharedPreferenceUtils: SharedPreferencesUtils =
            SharedPreferencesUtils.getInstance(context.applicationContext)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * before contentBoxStore is read below. If the field were declared above this block, it would
     * capture the store before ContentObjectBox.init had run and stay null until resetDatabase.
     */
    init {
        if (ContentObjectBox.contentBoxStore == null) {
            ContentObjectBox.init(context.applicationContext, initialContentDBAssetFileName)
        }
    }

    /**
     * Every database query in this class starts from this nullable reference. While it is null,
     * the store methods do nothing and most reads return null or an empty result, because of the
     * ?. chains. resetDatabase replaces it.
     */
    internal var contentBoxStore: BoxStore? = ContentObjectBox.contentBoxStore

    /**
     * Built on first use and shared by every mapper created in this class;
     * KotlinJsonAdapterFactory lets Moshi handle Kotlin classes through reflection.
     */
    private val moshi: Moshi by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }

    /**
     * ContentObjectBox replaces its store. The field must then be read again, because it still
     * points at the previous BoxStore object.
     */
    fun resetDatabase() {
        ContentObjectBox.resetContentBoxStore()
        contentBoxStore = ContentObjectBox.contentBoxStore
    }

    /**
     * Held in memory only. initContentForSwitchedLibraryBook changes it without writing it back to
     * shared preferences.
     */
    private var currentLibraryBookId: String? = sharedPreferenceUtils.getCurrentLibraryBookDisplayed()

    /**
     * Gives a non-null id for query conditions. When no book is set, those conditions compare
     * against an empty id instead of being left out.
     */
    private fun getCurrentLibraryBookId(): String {
        return currentLibraryBookId ?: ""
    }

    /**
     * Exercise and exercise item rows are scoped by this member id when they are stored, listed
     * and deleted.
     */
    private fun getMemberId(): String? {
        return userSessionManager.getLoggedMemberId()
    }

    /**
     * Only the in-memory id changes. Later calls that default to the current book, such as
     * getStoredMedias, getCategory(id) or getStoredPosts, then read the newly chosen book.
     */
    override fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String?) {
        this.currentLibraryBookId = libraryBookDisplayedId
        getLibraryBookIdsInContentDatabase()
    }

    /**
     * Returns the distinct libraryBookId values found in the category box, with nulls dropped. It
     * returns an empty list when the store is null.
     */
    override fun getLibraryBookIdsInContentDatabase(): List<String> {
        return contentBoxStore?.boxFor(DBCategory::class.java)
                ?.query()?.build()?.property(DBCategory_.libraryBookId)?.distinct()?.findStrings()
                ?.asList()?.filterNotNull()
                ?: listOf()
    }

    /**
     * Replaces the media of one library book and source. It snapshots the expiry timestamps of
     * every medium that has one, deletes the rows of that book and source, and puts the new list.
     * Timestamps carry over by medium id. Example: medium m1 was stored with expiresAtTimestamp T,
     * and the new m1 has expirationDays 7, so the new row keeps T instead of restarting the
     * countdown. A new medium with no earlier timestamp gets null.
     */
    override fun storeMediaList(
        mediaList: List<Media>?,
        libraryBookId: String?,
        source: String?
    ) {
        // A null or empty list returns before the delete, so the media already stored for that
        // source stay in place.
        if (mediaList.isNullOrEmpty()) {
            return
        }
        val dbMediaMapper = DBMediaMapper(moshi, libraryBookId, source)
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
        try {
            // The snapshot is taken before the delete, because the delete removes the very rows
            // whose timestamps are carried over.
            val expiringMediaQuery = mediaBox?.query()
                ?.notNull(DBMedia_.expiresAtTimestamp)
                ?.build()
            val expiringMediaList = expiringMediaQuery?.find()
            expiringMediaQuery?.close()
            // Keyed by medium id across all books and sources. toMap keeps the last timestamp when
            // an id appears in several rows.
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
                        // A null or empty source selects rows whose source is null. getMediasList
                        // and getMediasListForSource read with the same rule.
                        if (source?.isNotEmpty() == true) {
                            equal(DBMedia_.source, source)
                        } else {
                            isNull(DBMedia_.source)
                        }
                    }
                    ?.build()
                    ?.run {
                        remove()
                        close()
                    }
            // One timestamp is formatted for the whole batch, so every row put here shares the
            // same updatedAt.
            val formattedDate = ISO8601DateFormatter.formatDate(Date())
            // Store the current list
            mediaBox?.put(mediaList.filterNotNull().mapNotNull {
                // map may return null. mapNotNull drops those entries, which is also why the
                // receiver is used through this?.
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
            // Errors are logged and swallowed. The delete and the put are separate store calls, so
            // a failure during the put can leave that source with no media rows.
            Timber.e("Error storing new media list list")
        }
    }

    /**
     * Puts one mapped medium with a fresh updatedAt and deletes nothing first. If the mapper
     * returns null, nothing is stored.
     */
    override fun updateMedia(media: Media?, libraryBookId: String?, source: String?) {
        try {
            val dbMediaMapper = DBMediaMapper(moshi, libraryBookId, source)
            val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
            dbMediaMapper.map(media)?.apply {
                updatedAt = ISO8601DateFormatter.formatDate(Date())
                mediaBox?.put(this)
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Error updating media")
        }
    }

    /**
     * Only media with a positive expirationDays get an expiry. Every stored row with that id, in
     * any library book, gets the same value. Example: expirationDays 3 sets expiresAtTimestamp to
     * the local now plus three days, converted to epoch milliseconds in the default time zone.
     */
    override fun updateMediaExpirationDate(media: Media?) {
        if ((media?.expirationDays ?: 0) > 0) {
            try {
                val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
                // A null media id becomes an empty string, so the query then matches only rows
                // with an empty id.
                val previousDBMediaQuery = mediaBox?.query()
                        ?.equal(DBMedia_.id, media?.id.orEmpty())
                        ?.build()
                val previousDBMedia = previousDBMediaQuery?.find()
                previousDBMediaQuery?.close()
                if (previousDBMedia?.isNotEmpty() == true) {
                    previousDBMedia.forEach { dbMedia ->
                        dbMedia.expiresAtTimestamp = LocalDateTime().plusDays(
                                media?.expirationDays ?: 0
                        ).toDateTime().millis
                        Timber.d("Set expiresAt = ${dbMedia.expiresAtTimestamp} for media ${media?.id}")
                    }
                    // Entities that already have an ObjectBox id are written back in place, so put
                    // here updates the fetched rows.
                    mediaBox?.put(previousDBMedia)
                }
            } catch (ex: Exception) {
                // Failures are logged without the exception and otherwise ignored.
                Timber.e("Could not update Media expirationDate")
            }
        }
    }

    /**
     * Reads the current book's media without a source. Sourced media need getMediasListForSource.
     */
    override fun getStoredMedias(): List<Media> {
        return getMediasList(this.getCurrentLibraryBookId())
    }

    /**
     * Only rows whose source is null are returned. If none match, or the store is missing, the
     * result is an empty list.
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

    /**
     * Media of one book and one source. A null or empty source selects rows with a null source, so
     * this then returns the same rows as getMediasList.
     */
    override fun getMediasListForSource(
        libraryBookId: String?,
        source: String?
    ): List<Media> {
        return contentBoxStore?.boxFor(DBMedia::class.java)?.run {
            // Local helper that reads the results and then closes the query through also, so the
            // query is closed even when find returns nothing.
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

    /**
     * Looks in the current library book first and then in any book. Example: m1 stored only under
     * book B while book A is current is found by the second query. The second query returns the
     * first matching row, whatever its book.
     */
    override fun getMedium(id: String?): Media? {

        if (id == null) {
            return null
        }

        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)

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


    /**
     * Ids are matched without regard to case. The book filter is added only when libraryBookId is
     * non-empty, so a null or empty id searches every book. The result keeps the store's order,
     * not the order of ids.
     */
    override fun getMediums(
        ids: List<String>?,
        libraryBookId: String?
    ): List<Media> {
        if (ids.isNullOrEmpty()) {
            return listOf()
        }
        val idsList = ids.filterNotNull()
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
        val queryBuilder = mediaBox?.query()
                ?.`in`(DBMedia_.id, idsList.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.apply {
                    if (libraryBookId.isNullOrEmpty().not()) {
                        equal(DBMedia_.libraryBookId, libraryBookId)
                    }
                }
        val mediaList = queryBuilder?.build()?.find()
        queryBuilder?.close()
        return if (!mediaList.isNullOrEmpty()) {
            val dbMappedList = DBMediaInverseMapper(moshi).run {
                ListMapper(this).map(mediaList)
            }
            // Null mapped entries are dropped before returning.
            dbMappedList?.filterNotNull() ?: listOf()
        } else listOf()
    }

    /**
     * Returns the first row that has the thumbnail flag and whose id is in ids, without regard to
     * case, limited to the book when its id is not blank. A missing store gives null.
     */
    override fun getFirstMediaWithThumbnail(
        ids: List<String>,
        libraryBookId: String?
    ): Media? {
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java) ?: return null
        val media = mediaBox.query().run {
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
        return DBMediaInverseMapper(moshi).map(media)
    }


    /**
     * Delegates to the file storage.
     */
    override fun getMediumFile(medium: Media?): File? {
        return contentStorage.getMediumFile(medium)
    }

    /**
     * Bundles the medium with its local file and URI from the file storage. A null medium returns
     * null before the storage is called.
     */
    override fun getMediumWithFile(medium: Media?): MediaWithFile? {
        if (medium == null) {
            return null
        }
        val mediumFile = getMediumFile(medium)
        val mediumUri = contentStorage.getMediumUri(medium)
        return MediaWithFile(medium, mediumFile, mediumUri)
    }

    /**
     * Delegates to the file storage.
     */
    override fun getMediumThumbnailFile(medium: Media?): File? {
        return contentStorage.getMediumThumbnailFile(medium)
    }

    /**
     * Same as getMediumWithFile, but with the thumbnail file and thumbnail URI.
     */
    override fun getMediumThumbnailWithFile(medium: Media?): MediaWithFile? {
        if (medium == null) {
            return null
        }
        val mediumThumbnailFile = contentStorage.getMediumThumbnailFile(medium)
        val mediumThumbnailUri = contentStorage.getMediaThumbnailUri(medium)
        return MediaWithFile(medium, mediumThumbnailFile, mediumThumbnailUri)
    }


    /**
     * getMediumWithFile only returns null for a null medium, so after filterNotNull each medium
     * yields one entry, in input order.
     */
    override fun getMediaWithFileList(mediaList: List<Media>?): List<MediaWithFile> {
        if (mediaList.isNullOrEmpty()) {
            return emptyList()
        }
        val list = ArrayList<MediaWithFile>()
        for (m in mediaList.filterNotNull()) {
            getMediumWithFile(m)?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Ids of every medium of the book, across all sources, with nulls removed.
     */
    override fun getAllMediasIds(libraryBookId: String?): List<String> {
        val list = contentBoxStore
            ?.boxFor(DBMedia::class.java)
            ?.query()
            ?.equal(DBMedia_.libraryBookId, libraryBookId)
            ?.build()
            ?.property(DBMedia_.id)
            ?.findStrings()
            ?.filterNotNull()
        return list ?: emptyList()
    }

    override fun getTemporaryMediumFile(medium: Media?): File? = contentStorage.getTemporaryMediumFile(medium)

    override fun deleteTemporaryMediaFiles() = contentStorage.deleteTemporaryMediaFiles()

    /**
     * Unlike storeMediaList, the delete runs even when categoryList is null or empty. Storing an
     * empty list therefore clears that book and source. A null or empty source selects rows with a
     * null source.
     */
    override fun storeCategoryList(categoryList: List<Category>?, libraryBookId: String?, source: String?) {
        val moshi = moshi
        val mapper = DBCategoryMapper(moshi, libraryBookId, source)
        val listMapper = ListMapper(mapper)
        contentBoxStore?.boxFor(DBCategory::class.java)?.let { categoryBox ->
            try {
                // Remove existing categories
                categoryBox
                    .query()
                    ?.equal(DBCategory_.libraryBookId, libraryBookId)
                    ?.run {
                        if (source.isNullOrEmpty()) {
                            isNull(DBCategory_.source)
                        } else {
                            equal(DBCategory_.source, source)
                        }
                    }
                    ?.build()
                    ?.apply {
                        remove()
                        close()
                    }

                // Store new categories
                if (!categoryList.isNullOrEmpty()) {
                    // Every stored category gets the same updatedAt string, formatted once for the
                    // batch.
                    val dbCategories = listMapper.map(categoryList)
                    val todayDateTimeDateString = ISO8601DateFormatter.formatDate(Date())
                    dbCategories.forEach { c ->
                        c.updatedAt = todayDateTimeDateString
                    }
                    categoryBox.put(dbCategories)
                }
            } catch (e: Exception) {
                // Errors are logged without the exception; a failure after the delete leaves the
                // source without categories.
                Timber.e("Error storing new categories list")
            }
        }
    }

    /**
     * True when at least one category row exists for the book, whatever its source or visibility.
     */
    override fun isCategoryExists(libraryBookId: String?): Boolean {
        val category = contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()
            ?.findFirst()
        return (category != null)
    }

    /**
     * Every category of the current book, without the date check.
     */
    override fun getStoredCategories(): List<Category> = getCategories(getCurrentLibraryBookId(), false)

    /**
     * First visible MENU category of the current book.
     */
    override fun getMenuCategory(): Category? = getFirstCategoryForContentType(ContentType.MENU)

    /**
     * Searches the current book first. A row found there ends the search: if it is not visible,
     * the result is null and other books are not tried. Only when the current book has no row with
     * that id is any library book searched.
     */
    override fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean): Category? {
        if (categoryId == null) {
            return null
        }
        val categoryBox = contentBoxStore?.boxFor(DBCategory::class.java) ?: return null
        val dbCategory = categoryBox
            .query()
            ?.equal(DBCategory_.id, categoryId)
            ?.equal(DBCategory_.libraryBookId, getCurrentLibraryBookId())
            ?.build()
            ?.findFirst()
        if (dbCategory != null) {
            val moshi = moshi
            val category =
                DBCategoryInverseMapper(moshi).map(dbCategory)
            return if (category != null && isCategoryVisible(category, checkAutoVisibility)) {
                category
            } else {
                null
            }
        }
        // Fall back to the category stored under any library book
        return categoryBox
            .query()
            ?.equal(DBCategory_.id, categoryId)
            ?.build()
            ?.findFirst()
            ?.let { dbCat ->
                val moshi = moshi
                val category =
                    DBCategoryInverseMapper(moshi)
                        .map(dbCat)
                if (category != null && isCategoryVisible(category, checkAutoVisibility)) {
                    category
                } else {
                    null
                }
            }
    }

    /**
     * Current book only, and the date window is always checked.
     */
    override fun getCategory(id: String?): Category? {
        if (id == null) {
            return null
        }
        return contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.id, id)
            ?.equal(DBCategory_.libraryBookId, getCurrentLibraryBookId())
            ?.build()
            ?.findFirst()
            ?.let { dbCat ->
                val moshi = moshi
                val category =
                    DBCategoryInverseMapper(moshi).map(dbCat)
                if (category != null && isCategoryVisible(category)) {
                    category
                } else {
                    null
                }
            }
    }

    /**
     * A null libraryBookId falls back to the current book. The date window is always checked.
     */
    override fun getCategory(id: String?, libraryBookId: String?): Category? {
        if (id == null) {
            return null
        }
        return contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.id, id)
            ?.equal(DBCategory_.libraryBookId, libraryBookId ?: getCurrentLibraryBookId())
            ?.build()
            ?.findFirst()
            ?.let { dbCat ->
                val moshi = moshi
                val category =
                    DBCategoryInverseMapper(moshi).map(dbCat)
                if (category != null && isCategoryVisible(category)) {
                    category
                } else {
                    null
                }
            }
    }

    /**
     * Loads the category and links its whole subtree into childrenCategories. Every descendant
     * listed in categoriesDescendants is fetched in one query and then attached by walking
     * childList. Descendants are fetched with the date check, so a hidden category and everything
     * below it drop out of the tree. Only the root is checked again at the end.
     */
    override fun getCategoryWithChildrenLoaded(id: String?, libraryBookId: String?): Category? {
        if (id == null) {
            return null
        }
        val finalBookId = libraryBookId ?: getCurrentLibraryBookId()
        return contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.id, id)
            ?.equal(DBCategory_.libraryBookId, finalBookId)
            ?.build()
            ?.findFirst()
            ?.let { dbCategory ->
                val moshi = moshi
                var category =
                    DBCategoryInverseMapper(moshi).map(dbCategory)
                // The stored descendants text must be non-empty, and the mapped category non-null,
                // before any child query runs.
                if (!TextUtils.isEmpty(dbCategory.categoriesDescendants) && category != null) {
                    // We have children categories to load
                    val childrenCategoryIds = dbCategory.getCategoriesDescendantsIds()
                    // Categories without an id cannot be linked and are dropped before the map is
                    // built.
                    val childrenCategoriesMap =
                        getCategories(childrenCategoryIds, finalBookId, true).filter { it.id() != null }
                            .associate { kotlin.Pair(it.id()!!, it) }
                    // Now recursively update the root category with children
                    addChildrenCategories(category, childrenCategoriesMap)
                }
                if (category != null && isCategoryVisible(category)) {
                    category
                } else {
                    null
                }
            }
    }

    /**
     * Resolves the category children of parentCategory from allCategories and sets them, recursively
     */
    private fun addChildrenCategories(
        parentCategory: Category,
        allCategories: Map<String, Category>
    ) {
        // Keeps childList order and skips category children missing from the map. Each child's own
        // subtree is attached before the parent's list is replaced, and the parent gets an empty
        // list when none of its children resolve.
        val childrenIds = parentCategory.childList
            .filter { it.type == ContentChildType.CATEGORY }
            .mapNotNull { allCategories[it.id] }
            .toList()
        childrenIds.forEach { categoryChild ->
            addChildrenCategories(categoryChild, allCategories)
        }
        parentCategory.childrenCategories = childrenIds.toMutableList()
    }

    /**
     * All categories of one book, optionally date-filtered. It returns an empty list when nothing
     * matches or the store is missing.
     */
    private fun getCategories(libraryBookId: String?, checkAutoVisibility: Boolean): List<Category> {
        val query: Query<DBCategory>? = contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()

        val categories = query?.find()

        query?.close()

        return if (categories.isNullOrEmpty()) {
            emptyList()
        } else {
            val moshi = moshi
            val mapper = DBCategoryInverseMapper(moshi)
            val list = ListMapper(mapper).map(categories)
            filterCategoriesByAutovisibilityIfNecessary(list, checkAutoVisibility)
        }
    }

    /**
     * Fetches the given ids from one book without regard to case, returns them in the order of
     * ids, and drops ids that have no row. Example: ids [c, a, b] with rows for a and c gives [c,
     * a].
     */
    override fun getCategories(ids: List<String>, libraryBookId: String, checkAutoVisibility: Boolean): List<Category> {
        if (ids.isEmpty()) {
            return listOf()
        }
        val idsArray = ids.filterNotNull().toTypedArray()

        val query: Query<DBCategory>? = contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.`in`(DBCategory_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()

        val foundCategories = query?.find()

        query?.close()

        return if (foundCategories.isNullOrEmpty()) {
            emptyList()
        } else {
            val moshi = moshi
            val mapper =
                DBCategoryInverseMapper(moshi)
            val list = ListMapper(mapper).map(foundCategories)
            // reorderResultsByIdsOrder returns Content, so the is-check narrows each entry back to
            // Category before the date filter.
            reorderResultsByIdsOrder(idsArray.asList(), list).mapNotNull {
                if (it is Category) {
                    it
                } else {
                    null
                }
            }.let { filterCategoriesByAutovisibilityIfNecessary(it, checkAutoVisibility) }
        }
    }

    /**
     * Builds a map from each discipline under courseAndQuizCategory to its chapters, with
     * sub-chapters appended when addSubChapters is set. All date-visible categories of the
     * parent's book are loaded once into an id map, and every descendant search runs on that map.
     * A null parent, or a parent missing from the map, gives an empty map.
     */
    override fun getCategoryChaptersByDiscipline(
        courseAndQuizCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean,
        includeDisplayHomeDiscipline: Boolean
    ): Map<Category, List<Category>> {
        return mutableMapOf<Category, List<Category>>().also { categoryEntries ->
            var chapters: List<Category>
            var descendantCategories: List<Category>?
            courseAndQuizCategory
                ?.let {
                    // Uses the parent's fromLibraryBookId as it is, with no fallback to the
                    // current book, unlike getCategoryChaptersForDiscipline.
                    getCategories(libraryBookId = it.fromLibraryBookId, checkAutoVisibility = true)
                        .filter { category -> category.id != null }
                        .associateBy { category -> category.id!! }
                }?.let { allCategoriesByIdMap ->
                    descendantCategories = getDescendantsOfType(
                        allCategoriesByIdMap = allCategoriesByIdMap,
                        parentCategory = courseAndQuizCategory!!,
                        contentType = ContentType.DISCIPLINE,
                        includeExtra = includeExtra,
                        includeDisplayHome = includeDisplayHomeDiscipline
                    )
                    // forEach walks the discipline list read once at this call. Inside the loop,
                    // the same variable is then reused to hold the current discipline's
                    // sub-chapters.
                    descendantCategories?.forEach { cat ->
                        chapters = getDescendantsOfType(
                            allCategoriesByIdMap = allCategoriesByIdMap,
                            parentCategory = cat,
                            contentType = ContentType.CHAPTER,
                            includeExtra = includeExtra,
                            includeDisplayHome = includeDisplayHomeDiscipline
                        )
                        if (addSubChapters) {
                            descendantCategories = getDescendantsOfType(
                                allCategoriesByIdMap = allCategoriesByIdMap,
                                parentCategory = cat,
                                contentType = ContentType.SUB_CHAPTER,
                                includeExtra = includeExtra,
                                includeDisplayHome = includeDisplayHomeDiscipline
                            )
                            // Chapters come first, then sub-chapters, each in breadth-first
                            // discovery order.
                            categoryEntries[cat] = chapters + descendantCategories!!
                        } else {
                            categoryEntries[cat] = chapters
                        }
                    }
                }
        }
    }

    /**
     * Chapters, and optionally sub-chapters, below one parent. A null parent gives an empty list,
     * and a missing fromLibraryBookId falls back to the current book.
     */
    override fun getCategoryChaptersForDiscipline(
        parentCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean
    ): List<Category> {
        var chapters: List<Category> = emptyList()
        if (parentCategory != null) {
            getCategories(
                libraryBookId = parentCategory.fromLibraryBookId ?: getCurrentLibraryBookId(),
                checkAutoVisibility = true
            )
                .filter { category -> category.id != null }
                .associateBy { category -> category.id!! }
                .let { allCategoriesByIdMap ->
                    chapters = getDescendantsOfType(
                        allCategoriesByIdMap = allCategoriesByIdMap,
                        parentCategory = parentCategory,
                        contentType = ContentType.CHAPTER,
                        includeExtra = includeExtra
                    )
                    if (addSubChapters) {
                        val subChapters = getDescendantsOfType(
                            allCategoriesByIdMap = allCategoriesByIdMap,
                            parentCategory = parentCategory,
                            contentType = ContentType.SUB_CHAPTER,
                            includeExtra = includeExtra
                        )
                        chapters = chapters + subChapters
                    }
                }
        }
        return chapters
    }

    /**
     * Breadth-first search below parentCategory for categories of contentType. A matching category
     * is collected and not searched further. Example: Course → Section → Chapter1 → Chapter2 with
     * CHAPTER requested gives [Chapter1] only. Categories of other types are queued once each.
     * EXTRA categories and their subtrees are skipped unless includeExtra is set. The parent
     * itself is never collected, and a parent missing from the map gives an empty list.
     */
    private fun getDescendantsOfType(
        allCategoriesByIdMap: Map<String, Category>,
        parentCategory: Category,
        contentType: ContentType,
        includeExtra: Boolean,
        includeDisplayHome: Boolean = false,
    ): List<Category> {
        val result = mutableListOf<Category>()
        // Records the non-matching categories already queued, so a category reachable from two
        // parents is searched once and a loop among them cannot cycle.
        val exploredCategories = mutableSetOf<String>()
        val categoryQueue = LinkedList<Category>()
        // Children of home-displayed categories are skipped when looking for disciplines without home ones
        val homeDisciplineIds: List<String> = allCategoriesByIdMap.values
            .takeIf { !includeDisplayHome && ContentType.DISCIPLINE == contentType }
            ?.filter { category -> category.displayHome }
            ?.flatMap { category -> category.childList.mapNotNull { child -> child.id } }
            ?: emptyList()
        // The parent is taken from the map rather than the argument, so the search uses the loaded
        // childList.
        allCategoriesByIdMap[parentCategory.id]?.let { category ->
            categoryQueue.offer(category)
            while (categoryQueue.isNotEmpty()) {
                categoryQueue.poll()?.let { cat ->
                    val children = cat.childList
                        .filter { child ->
                            ContentChildType.CATEGORY == child.type &&
                                    !homeDisciplineIds.contains(child.id)
                        }
                        .mapNotNull { child ->
                            allCategoriesByIdMap[child.id]
                        }
                        .filter { category ->
                            includeExtra || (ContentType.EXTRA != category.contentType)
                        }
                    for (child in children) {
                        if (contentType == child.contentType) {
                            result.add(child)
                        } else if (exploredCategories.add(
                                child.id ?: ""
                            )
                        ) {
                            categoryQueue.offer(child)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Returns the non-null contents ordered as the given ids.
     */
    private fun reorderResultsByIdsOrder(
        ids: List<String>,
        contentList: List<Content?>
    ): List<Content> {
        val result = mutableListOf<Content>()
        // associateBy keeps the last content for a repeated id. An id listed twice in ids adds its
        // content twice, and an id with no content is skipped.
        contentList.filterNotNull().associateBy { content -> content.id() }
            .let { resultIdsMap ->
                ids.forEach { id ->
                    resultIdsMap[id]
                        ?.let { content ->
                            result.add(content)
                        }
                }
            }
        return result
    }

    /**
     * Uses the current library book and checks visibility on the result.
     */
    override fun getFirstCategoryForContentType(contentType: ContentType?): Category? {
        return getFirstCategoryForContentTypeOfLibraryBook(contentType, getCurrentLibraryBookId())
            ?.takeIf { category ->
                isCategoryVisible(cat = category)
            }
    }

    /**
     * Loads every category of the type for the book. It prefers one whose appId equals
     * libraryBook, or else takes the first. The date check runs after the choice, so a hidden
     * preferred category gives null even if another one of the list is visible.
     */
    override fun getFirstCategoryForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?
    ): Category? {
        if (contentType == null) {
            return null
        }
        return contentBoxStore?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.contentType, contentType.apiValue())?.equal(
                DBCategory_.libraryBookId,
                libraryBook
            )
            ?.build()
            .let { query ->
                val resultList = query?.find()
                query?.close()
                resultList
            }?.takeIf { list ->
                list.isNotEmpty()
            }?.let { resultList ->
                DBCategoryInverseMapper(moshi).let { entityMapper ->
                    ListMapper(
                        entityMapper
                    ).map(resultList)
                }
            }?.takeIf { categories ->
                categories.isNotEmpty()
            }?.let { mappedCategories ->
                // prioritize category fetched from specified libraryBook
                mappedCategories.find { category -> libraryBook == category?.appId }
                    ?: mappedCategories.firstOrNull()
            }?.takeIf { category ->
                isCategoryVisible(cat = category)
            }
    }

    /**
     * Visible categories of one type, book and source. A null or empty source selects rows with a
     * null source, and a null contentType gives an empty list.
     */
    override fun getCategoriesForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?,
        source: String?,
    ): List<Category> {
        if (contentType == null) {
            return emptyList()
        }
        return contentBoxStore?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.contentType, contentType.apiValue())
            ?.equal(DBCategory_.libraryBookId, libraryBook)
            ?.apply {
                if (!source.isNullOrEmpty()) {
                    equal(DBCategory_.source, source)
                } else {
                    isNull(DBCategory_.source)
                }
            }
            ?.build()
            ?.let { query ->
                val resultList = query.find()
                query.close()
                resultList
            }
            ?.takeIf { resultList ->
                resultList.isNotEmpty()
            }
            ?.let { resultList ->
                ListMapper(DBCategoryInverseMapper(moshi)).map(resultList)
            }
            ?.filterNotNull()
            ?.filter { category ->
                isCategoryVisible(cat = category)
            }
            ?: emptyList()
    }

    /**
     * Visible direct child categories of the current book's menu category, in childList order, or
     * an empty list when there is no menu.
     */
    override fun getCategoriesInMenu(): List<Category> {
        return getMenuCategory()
            ?.let { menuCategory ->
                getCategoryChildren(
                    parentCategory = menuCategory,
                    contentsToInclude = EnumSet.of(ContentChildType.CATEGORY),
                    checkAutovisibility = true
                )
            }
            ?.filterIsInstance(Category::class.java)
            ?: emptyList()
    }

    /**
     * Same as getCategoriesInMenu, but the menu category is looked up in the given library book.
     */
    override fun getCategoriesInMenuForLibraryBook(libraryBookId: String?): List<Category> {
        return getFirstCategoryForContentTypeOfLibraryBook(ContentType.MENU, libraryBookId)
            ?.let { menuCategory ->
                getCategoryChildren(
                    parentCategory = menuCategory,
                    contentsToInclude = EnumSet.of(ContentChildType.CATEGORY),
                    checkAutovisibility = true
                )
            }
            ?.filterIsInstance(Category::class.java)
            ?: emptyList()
    }

    /**
     * Exact title match, optionally also by content type. It looks in the current book first, and
     * then in any book. The return inside the first let leaves the function, so the second query
     * runs only when the current book has no row with that title.
     */
    override fun getCategoryByTitle(
        name: String?,
        contentType: ContentType?,
        checkAutoVisibility: Boolean
    ): Category? {
        if (name == null) {
            return null
        }
        return contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.run {
                query()
                    ?.equal(DBCategory_.title, name)
                    ?.equal(DBCategory_.libraryBookId, getCurrentLibraryBookId())
                    ?.apply {
                        if (contentType != null) {
                            equal(DBCategory_.contentType, contentType.apiValue())
                        }
                    }?.build()?.findFirst()
                    ?.let { category ->
                        // a match in the current library book is final, even when not visible
                        return DBCategoryInverseMapper(moshi).map(category)
                            ?.takeIf { mappedCategory ->
                                isCategoryVisible(cat = mappedCategory, checkAutoVisibility = checkAutoVisibility)
                            }
                    }
                query()
                    ?.equal(DBCategory_.title, name)
                    ?.apply {
                        if (contentType != null) {
                            equal(DBCategory_.contentType, contentType.apiValue())
                        }
                    }?.build()?.findFirst()
                    ?.let { category ->
                        DBCategoryInverseMapper(moshi).map(category)
                    }?.takeIf { category ->
                        isCategoryVisible(cat = category, checkAutoVisibility = checkAutoVisibility)
                    }
            }
    }


    /**
     * Searches the deeplinkAliases list property for an element equal to the alias, without regard
     * to case. It returns the first visible match in the priority book, which defaults to the
     * current book. When none is visible there, every book is searched, and the first visible
     * match wins.
     */
    override fun getCategoryByDeeplinkAlias(deeplinkAlias: String, libraryBookIdPriority: String?, checkAutoVisibility: Boolean): Category? {
        val mapper = DBCategoryInverseMapper(moshi)
        val libraryBookIdPrio = libraryBookIdPriority ?: getCurrentLibraryBookId()
        val catFound = contentBoxStore?.let { boxstore ->
            val query = boxstore.boxFor<DBCategory>().query {
                equal(DBCategory_.libraryBookId, libraryBookIdPrio)
                containsElement(DBCategory_.deeplinkAliases, deeplinkAlias, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }
            val found = query.find()
            query.close()
            ListMapper(mapper).map(found).filterNotNull()
        }?.firstOrNull {
            isCategoryVisible(it, checkAutoVisibility)
        }
        return catFound ?: contentBoxStore?.let { boxstore ->
            val query = boxstore.boxFor<DBCategory>().query {
                containsElement(DBCategory_.deeplinkAliases, deeplinkAlias, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }
            val found = query.find()
            query.close()
            ListMapper(mapper).map(found).filterNotNull()
        }?.firstOrNull {
            isCategoryVisible(it, checkAutoVisibility)
        }
    }

    /**
     * Collects the requested child kinds and then sorts them into childList order, so categories,
     * posts and exercises come out interleaved as the parent lists them. Child categories come
     * from childrenCategories when getCategoryWithChildrenLoaded has filled it, and otherwise from
     * the database. Posts and exercises are not date-checked.
     */
    override fun getCategoryChildren(parentCategory: Category?, contentsToInclude: EnumSet<ContentChildType>, checkAutovisibility: Boolean): List<Content> {
        parentCategory ?: return emptyList()
        val contentList = mutableListOf<Content>()
        val libraryBookId = parentCategory.fromLibraryBookId ?: getCurrentLibraryBookId()
        if (contentsToInclude.contains(ContentChildType.CATEGORY)) {
            if (!parentCategory.childrenCategories.isNullOrEmpty()) {
                // this category holds the ordered list of its child categories
                contentList.addAll(filterCategoriesByAutovisibilityIfNecessary(parentCategory.childrenCategories!!))
            } else {
                // otherwise resolve the child categories from the child list
                val categoryIds = parentCategory.childList.filter { ContentChildType.CATEGORY == it.type }.mapNotNull { it.id }
                // check if child category is visible
                contentList.addAll(filterCategoriesByAutovisibilityIfNecessary(getCategories(categoryIds, libraryBookId, checkAutovisibility)))
            }
        }
        if (contentsToInclude.contains(ContentChildType.POST)) {
            val postIds = parentCategory.childList.filter { ContentChildType.POST == it.type }.mapNotNull { it.id }
            // Posts of the parent's book, or of the current book when it has none.
            contentList.addAll(getPosts(postIds, libraryBookId))
        }
        if (contentsToInclude.contains(ContentChildType.EXERCISE)) {
            val exerciseIds = parentCategory.childList.filter { ContentChildType.EXERCISE == it.type }.mapNotNull { it.id }
            // Exercises are also limited to the logged member by getExercises.
            contentList.addAll(getExercises(exerciseIds, libraryBookId))
        }
        // Null child ids are dropped, and children missing from the results are skipped by the
        // reorder.
        val idsInOrder = parentCategory.childList.mapNotNull { it.id }
        return reorderResultsByIdsOrder(
            idsInOrder,
            contentList
        )
    }

    /**
     * Returns (has posts, has exercises) for a category. Stored isContainsPosts and
     * isContainsExercises flags answer directly when both are set. Otherwise child categories are
     * searched depth-first, and visited stops repeat visits. Example: a discipline with one
     * chapter holding a post and another holding an exercise gives (true, true), and the search
     * stops at the second chapter. The androidx Pair is returned.
     */
    override fun areCourseAndExerciseAvailableInDiscipline(category: Category?, visited: MutableSet<String>): Pair<Boolean, Boolean> {
        category ?: return Pair(false, false)
        if (category.isContainsPosts == null || category.isContainsExercises == null) {
            Timber.w("areCourseAndExerciseAvailable : unknown ${category.title} ")
        }
        category.isContainsPosts?.let { isContainsPosts ->
            category.isContainsExercises?.let { isContainsExercises ->
                return Pair(isContainsPosts, isContainsExercises)
            }
        }
        // A category whose id is null is recorded under an empty key, so only the first such
        // category is searched.
        if (visited.add(category.id ?: "") == false) {
            // recursive loop, this category has been already visited
            return Pair(false, false)
        }
        var havePosts = false
        var haveExercices = false
        // Children come back in childList order, with child categories date-checked.
        getCategoryChildren(category, EnumSet.of(ContentChildType.CATEGORY, ContentChildType.POST, ContentChildType.EXERCISE), true).forEach { content ->
            when (content) {
                is Category -> {
                    val areCoursesExercisesInCategory = areCourseAndExerciseAvailableInDiscipline(content, visited)
                    havePosts = havePosts || areCoursesExercisesInCategory.first
                    haveExercices = haveExercices || areCoursesExercisesInCategory.second
                    // a category with a deeplink counts as having posts
                    if (!havePosts && !haveExercices && !content.deeplink.isNullOrBlank()) {
                        haveExercices = false
                        havePosts = true
                    }
                }
                is Post -> havePosts = true
                is Exercise -> haveExercices = true
            }
            if (havePosts && haveExercices) {
                // stop as soon as both are found
                return Pair(true, true)
            }
        }
        return Pair(havePosts, haveExercices)
    }

    /**
     * Uses the stored disciplineId first. If that category exists, the answer is it when visible,
     * or else null, with no further search. Without a disciplineId, a discipline category returns
     * itself. Otherwise the first discipline of the same book whose categoriesDescendants text
     * contains the id, without regard to case, is returned.
     */
    override fun getParentDisciplineCategory(category: Category?): Category? {
        category?.disciplineId?.takeIf { it.isNotEmpty() }?.let { disciplineId ->
            getCategoryById(disciplineId, false)?.let { disciplineCategory ->
                return disciplineCategory.takeIf { isCategoryVisible(it) }
            }
        }
        // otherwise look for the discipline whose descendants contain this category
        val type = ContentType.DISCIPLINE
        category?.id ?: return null
        if (type == category.contentType) {
            return category
        }
        val libraryBookId = category.fromLibraryBookId ?: getCurrentLibraryBookId()
        return contentBoxStore?.boxFor(DBCategory::class.java)?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.equal(DBCategory_.contentType, type.apiValue())
            ?.contains(DBCategory_.categoriesDescendants, category.id ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.build()
            ?.findFirst()
            ?.let { DBCategoryInverseMapper(moshi).map(it) }
            ?.takeIf { isCategoryVisible(it) }
    }

    /**
     * Returns the category when it has the wanted type and is visible. Otherwise the search starts
     * at its discipline and climbs parents from there, so only the discipline or categories above
     * it can be found.
     */
    override fun getAncestorCategory(category: Category?, contentType: ContentType?): Category? {
        category?.id ?: return null
        return if (contentType == category.contentType) {
            if (isCategoryVisible(category)) category else null
        } else {
            doGetAncestorCategory(getParentDisciplineCategory(category), contentType)
        }
    }

    /**
     * Climbs one parent at a time until the type matches or a parent is missing. Every step
     * re-checks visibility, so any hidden category on the way ends the search with null.
     */
    private fun doGetAncestorCategory(category: Category?, contentType: ContentType?): Category? {
        category?.id ?: return null
        return if (contentType == category.contentType) {
            if (isCategoryVisible(category)) category else null
        } else {
            doGetAncestorCategory(getParentCategory(content = category), contentType)
                ?.takeIf { isCategoryVisible(it) }
        }
    }

    /**
     * Only strict ancestors are considered. The first parent whose type is one of the five listed
     * is returned, and null is returned when the chain ends first.
     */
    override fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category? {
        val parentCategory = getParentCategory(content)
        return if (ContentType.DISCIPLINE == parentCategory?.contentType || ContentType.DISCIPLINE_SECTION == parentCategory?.contentType ||
            ContentType.CHAPTER == parentCategory?.contentType || ContentType.SUB_DISCIPLINE == parentCategory?.contentType ||
            ContentType.DISCIPLINE_SUB_SECTION == parentCategory?.contentType
        ) {
            parentCategory
        } else parentCategory?.let { getClosestDisciplineOrDisciplineSectionOrChapterParent(it) }
    }

    /**
     * Categories and exercises with a non-empty parentId resolve it through getCategoryById with
     * the date check. Without one, they and posts are searched in the database. Only posts can be
     * limited to a chapter through inChapterId.
     */
    override fun getParentCategory(content: Content?, inChapterId: String?): Category? {
        when (content) {
            is Category -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.CATEGORY)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                // use the parent category id contained on the category when there is one, otherwise look it up in the database
                content.parentId?.takeIf { it.isNotEmpty() }?.let { parentCategoryId ->
                    return getCategoryById(parentCategoryId, true)
                }
                // Searches the category's own book, or the current book when it has none.
                return doFindParentCategoryForContent(libraryBookId, contentChildToFind)
            }
            is Exercise -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.EXERCISE)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                content.parentId?.takeIf { it.isNotEmpty() }?.let { parentCategoryId ->
                    return getCategoryById(parentCategoryId, true)
                }
                return doFindParentCategoryForContent(libraryBookId, contentChildToFind)
            }
            is Post -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.POST)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                return doFindParentCategoryForContent(libraryBookId, contentChildToFind, inChapterId)
            }
            else -> return null
        }
    }

    /**
     * Finds a visible category of the given library that has the given content as a child.
     * When a chapter id is given, only a category belonging to that chapter is returned.
     * @param inLibraryBookId
     * @param contentChildToFind
     * @param inChapterId
     * */
    private fun doFindParentCategoryForContent(inLibraryBookId: String, contentChildToFind: ContentChild, inChapterId: String? = null): Category? {

        // find categories relatives to the requested chapter
        inChapterId?.let { chapterId ->

            if (chapterId.isBlank()) return@let

            // With a non-blank chapter id, this branch returns the first visible category of the
            // book that lists the content and has that chapterId. When none matches it returns
            // null, and the general search below does not run. children holds the flattened text
            // of each child, so contains is a substring match on that text, without regard to
            // case.
            return contentBoxStore?.let { boxstore ->
                boxstore.boxFor<DBCategory>().query()
                    .equal(DBCategory_.libraryBookId, inLibraryBookId)
                    ?.contains(
                        DBCategory_.children,
                        DBCategoryMapper.flattenChild(contentChildToFind),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    ?.build()
            }
                ?.find()?.let {
                    ListMapper(DBCategoryInverseMapper(moshi)).map(it).filterNotNull()
                }
                ?.mapNotNull {
                    if (isCategoryVisible(it)) {
                        if (it.chapterId == chapterId) it
                        else null
                    } else {
                        null
                    }
                }?.firstOrNull()
        }

        // search the parent category of the requested item
        contentBoxStore?.let { boxstore ->
            boxstore.boxFor<DBCategory>().query()
                .equal(DBCategory_.libraryBookId, inLibraryBookId)
                ?.contains(DBCategory_.children, DBCategoryMapper.flattenChild(contentChildToFind), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.build()
        }?.findFirst()
            ?.let { DBCategoryInverseMapper(moshi).map(it) }
            ?.takeIf { isCategoryVisible(it) }
            ?.let { return it }

        // Reached when no visible category of the book lists the content as a child.
        return null
    }

    /**
     * Every visible category of the content's book that lists it as a child. Unlike
     * getParentCategory, this does not use parentId.
     */
    override fun getParentCategories(content: Content?): List<Category> {
        when (content) {
            is Category -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.CATEGORY)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                return doFindParentCategoriesForContent(libraryBookId, contentChildToFind)
            }
            is Exercise -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.EXERCISE)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                return doFindParentCategoriesForContent(libraryBookId, contentChildToFind)
            }
            is Post -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.POST)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                return doFindParentCategoriesForContent(libraryBookId, contentChildToFind)
            }
            else -> return emptyList()
        }
    }


    /**
     * Uses the same substring match on the flattened children text as
     * doFindParentCategoryForContent, then keeps the date-visible categories.
     */
    private fun doFindParentCategoriesForContent(inLibraryBookId: String, contentChildToFind: ContentChild): List<Category> {
        val dbCategoryList = contentBoxStore?.boxFor(DBCategory::class.java)?.query()
            ?.equal(DBCategory_.libraryBookId, inLibraryBookId)?.contains(DBCategory_.children,DBCategoryMapper.flattenChild(contentChildToFind),
                QueryBuilder.StringOrder.CASE_INSENSITIVE)?.build()?.find()

        return dbCategoryList?.let {
            filterCategoriesByAutovisibilityIfNecessary(ListMapper(DBCategoryInverseMapper(moshi)).map(it))
        } ?: emptyList()
    }

    /**
     * Disciplines of the book flagged studyContent. The date window is not checked here.
     */
    override fun getStudyContentDisciplineCategories(libraryBookId: String?): List<Category> {

        val dbCategories = contentBoxStore?.let{
            val query = it.boxFor(DBCategory::class.java).query()
                .equal(DBCategory_.libraryBookId, libraryBookId)
                .equal(DBCategory_.studyContent, true)
                .equal(DBCategory_.contentType, ContentType.DISCIPLINE.apiValue())
                .build()
            val found = query.find()
            query.close()
            found.filterNotNull()
        }

        return ListMapper(DBCategoryInverseMapper(moshi)).map(dbCategories).filterNotNull()

    }

    /**
     * Drops nulls. With checkAutoVisibility false the list is returned as it is; otherwise only
     * date-visible categories remain.
     */
    private fun filterCategoriesByAutovisibilityIfNecessary(categories: List<Category>,
                                                            checkAutoVisibility: Boolean = true) = categories.filterNotNull().let {
        if (!checkAutoVisibility) { it } else it.filter {
            cat -> isCategoryVisible(cat)
        }
    }

    /**
     * Both bounds are exclusive. With start S and end E, a category is visible only when now is
     * after S and before E, so at exactly S it is still hidden. When only one bound is set, only
     * that one applies. Without an autovisibility configuration, or with the check turned off, the
     * category is always visible.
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
     * Replaces a post by id inside one book: rows with that id in the book (or the current book
     * when the id is null) are removed first, then the mapped post is put with a null source and a
     * fresh updatedAt. A post in another book with the same id is left alone.
     */
    override fun updatePost(post: Post, libraryBookId: String?) {

        try {
            val mapper = DBPostMapper(moshi, libraryBookId, null)

            val postBox = contentBoxStore?.boxFor(DBPost::class.java)
            postBox?.query()?.equal(DBPost_.libraryBookId, libraryBookId ?: getCurrentLibraryBookId())
                ?.equal(DBPost_.id, post.id ?: "")
                ?.build()?.apply {
                    remove()
                    close()
                }

            val newPost: DBPost? = mapper.map(post)
            newPost?.let {
                it.updatedAt = ISO8601DateFormatter.formatDate(Date())
                postBox?.put(it)
            }
        } catch (e: Exception) {
            // Failures are ignored
        }

    }

    /**
     * Replaces the posts of a book and source. The delete runs before the list check, so an empty
     * list clears them. The delete is outside the try, so errors there reach the caller, while
     * mapping and put errors are only printed. Each stored post is tagged with forChapterId, which
     * deleteContentForChapter later matches on.
     */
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
        query?.remove() // If source is not empty, then it will only remove posts with source == "$source"

        query?.close()

        if (!postList.isNullOrEmpty()) {
            try {
                val newPostList = mapper.map(postList)
                val date = ISO8601DateFormatter.formatDate(Date())
                newPostList.forEach { it.updatedAt = date; it.chapterId = forChapterId }
                postBox?.put(newPostList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getPost(id: String?): Post? {
        id ?: return null

        // No book filter is applied, so standalone posts and posts of every library book with this
        // id are all read.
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
            postList?.firstOrNull { post -> post.fromLibraryBookId == getCurrentLibraryBookId()} ?: postList.firstOrNull()
        }
    }

    /**
     * Posts by id, without regard to case, in the order of ids. The book filter applies only when
     * its id is not blank. Ids without a stored post are skipped.
     */
    override fun getPosts(ids: List<String>, libraryBookId: String?): List<Post> {

        if (ids.isNotEmpty()) {

            val arrayOfIds = ids.filterNotNull().toTypedArray()

            val query = contentBoxStore?.boxFor(DBPost::class.java)?.query()
                ?.`in`(DBPost_.id, arrayOfIds, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.apply {
                    if (!libraryBookId.isNullOrBlank()) equal(DBPost_.libraryBookId, libraryBookId)
                }
                ?.build()

            val dbList = query?.find()
            query?.close()

            if (!dbList.isNullOrEmpty()) {
                return reorderResultsByIdsOrder(arrayOfIds.asList(), ListMapper(DBPostInverseMapper(moshi)).map(dbList)).filterIsInstance<Post>()
            }
        }

        return emptyList()
    }

    /**
     * Every post of the current book, whatever its source.
     */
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
     * Ids of the book's posts for one source, where a null or empty source means rows with a null
     * source. Returning a set removes duplicate ids.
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

        return if (!ids.isNullOrEmpty()) ids.toSet() else emptySet()
    }

    /**
     * Replaces the exercises of one book, member and source, then puts the mapped list tagged with
     * the member id read at the start and a shared updatedAt. Exercises of other members in the
     * same book are left untouched. Errors are logged and swallowed after any delete that already
     * ran.
     */
    override fun storeExercises(exercisesList: List<Exercise>?, libraryBookId: String?, source: String?) {

        val memberId = getMemberId()

        contentBoxStore?.let { boxStore ->

            val exercisesBox = boxStore.boxFor(DBExercise::class.java)

            exercisesBox?.let { exercisesBoxWithoutNullability ->
                try {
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
                    val dbModelsList = mapper.map(exercisesList)
                    val date = ISO8601DateFormatter.formatDate(Date())
                    dbModelsList.forEach { it.updatedAt = date }
                    exercisesBoxWithoutNullability.put(dbModelsList)

                } catch (e: Exception) {
                    Timber.e("Error storing new exercises list")
                }
            }
        }
    }

    /**
     * Same replacement scheme as storeExercises, applied to exercise items: book, member and
     * source select the rows to delete, and new rows carry the member id read at the start.
     */
    override fun storeExerciseItems(exerciseItemsList: List<ExerciseItem>?, libraryBookId: String?, source: String?) {

        val memberId = getMemberId()

        contentBoxStore?.let { boxStore ->

            val exercisesBox = boxStore.boxFor(DBExerciceItem::class.java)

            exercisesBox?.let { exercisesBoxWithoutNullability ->
                try {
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
                    dbModelsList.forEach { it.updatedAt = date }
                    exercisesBoxWithoutNullability.put(dbModelsList)

                } catch (e: Exception) {
                    Timber.e("Error storing new exercisesItems list")
                }
            }
        }
    }


    /**
     * Exercises of the book and the logged member, all sources, keyed by id, where a later row
     * with the same id wins. When preloading, each exercise's items are fetched with one query per
     * exercise. For one batched load, use getAllExercisesFromChapters or
     * getAllExercisesFromDisciplines.
     */
    override fun getAllExercises(libraryBookId: String?, preloadChildrenExerciseItems: Boolean): Map<String, Exercise> {
        val query = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.query()
            ?.equal(DBExercise_.libraryBookId, libraryBookId)
            ?.equal(DBExercise_.memberId, getMemberId())
            ?.build()
        val dbExercises = query?.find()
        query?.close()

        if (!dbExercises.isNullOrEmpty()) {
            val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)

            if (preloadChildrenExerciseItems) {
                exercises.forEach {
                    it.items = getExercisesItems(it.getSafeItemIds(), libraryBookId)
                }
            }

            return exercises.associateBy { it.id }
        }

        return mapOf()
    }

    /**
     * Ids of the book's exercises for one source, across all members. A null or empty source
     * selects rows with a null source.
     */
    internal fun getAllExercisesIds(libraryBookId: String?, source: String? = null): Set<String> {
        val queryBuilder = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.query()
            ?.equal(DBExercise_.libraryBookId, libraryBookId)

        if (!source.isNullOrEmpty()) {
            queryBuilder?.equal(DBExercise_.source, source)
        } else {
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

    /**
     * Exercises of the book and the logged member, matched by id without regard to case and
     * returned in the order of ids.
     */
    private fun getExercises(ids: List<String>, libraryBookId: String?): List<Exercise> {
        if (ids.isNotEmpty()) {
            val idsArray = ids.filterNotNull().toTypedArray()
            val query = contentBoxStore
                ?.boxFor(DBExercise::class.java)
                ?.query()
                ?.`in`(DBExercise_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.equal(DBExercise_.libraryBookId, libraryBookId)
                ?.equal(DBExercise_.memberId, getMemberId())
                ?.build()
            val dbExercises = query?.find()
            query?.close()

            if (!dbExercises.isNullOrEmpty()) {
                val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)
                val exercisesOrderedByResultsIds = reorderResultsByIdsOrder(idsArray.asList(), exercises)
                return exercisesOrderedByResultsIds.filterIsInstance<Exercise>()
            }
        }

        return listOf()
    }

    /**
     * First row with this id in any book and for any member. Items are preloaded from the
     * exercise's own book.
     */
    override fun getExercise(id: String?, preloadChildrenItems: Boolean): Exercise? {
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
                    exercise.items = getExercisesItems(exercise.getSafeItemIds(), exercise.fromLibraryBookId)
                }

                return exercise
            }
        }

        return null
    }

    /**
     * Exercises whose chapterId is in chapterIds, without regard to case, for every member. The
     * book filter is added only when its id is not blank.
     */
    override fun getAllExercisesFromChapters(libraryBookId: String?, chapterIds: List<String>, preloadChildrenExerciseItems: Boolean, filterOnExerciseItemType: ExerciseItemType?): List<Exercise> {
        val dbExercises = contentBoxStore
            ?.boxFor(DBExercise::class.java)
            ?.let {
                val qb = it.query()

                if (!libraryBookId.isNullOrBlank()) {
                    qb.equal(DBExercise_.libraryBookId, libraryBookId)
                }

                val query = qb.`in`(DBExercise_.chapterId, chapterIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                val results = query.find()
                query.close()
                results.filterNotNull()
            }

        val exercises = ListMapper(DBExerciceInverseMapper(moshi)).map(dbExercises)

        if (preloadChildrenExerciseItems && exercises.isNotEmpty()) {
            // The type filter is passed on, so only child items of that type are loaded when one
            // is given.
            doPreloadChildrenExerciseItems(exercises, filterOnExerciseItemType, libraryBookId)
        }

        return exercises
    }

    /**
     * Exercises whose disciplineId is in disciplineIds, for every member. The book condition is
     * always applied, even when its id is null.
     */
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

    /**
     * Loads the items of many exercises with a few queries instead of one query per exercise. Step
     * 3 walks each exercise's full id list, so with a type filter the items of other types are
     * simply absent. Items that are not found are skipped, and the rest keep the order of the
     * exercise's ids.
     */
    private fun doPreloadChildrenExerciseItems(parents: List<Exercise>, filterOnExerciseItemType: ExerciseItemType?, libraryBookId: String?) {
        // 1. Get all its items ids
        val childrenItemsIds = parents.map { parentExercise ->
            if (filterOnExerciseItemType != null) {
                parentExercise.itemsIds
                    .filter { filterOnExerciseItemType == it.type }
                    .map { it.id }
            } else {
                parentExercise.getSafeItemIds()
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

        // If the same item id comes back more than once, the last one is kept.
        val itemsAssociatedById = items.associateBy { it.id }

        // 3. associate them to their parent exercise
        parents.forEach { parentExercise ->
            val childrenItems = parentExercise.getSafeItemIds()
                .mapNotNull { childItemId ->
                    itemsAssociatedById[childItemId]
                }

            parentExercise.items = childrenItems
        }
    }

    /**
     * Items by id, without regard to case, in the order of ids. The book filter applies only when
     * its id is not blank, and ids without an item are skipped.
     */
    override fun getExercisesItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem> {
        if (ids.isNotEmpty()) {
            val idsArray = ids.filterNotNull().toTypedArray()
            val dbExercises = contentBoxStore
                ?.boxFor(DBExerciceItem::class.java)
                ?.query()
                ?.`in`(DBExerciceItem_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.apply {
                    if (!libraryBookId.isNullOrBlank()) {
                        equal(DBExerciceItem_.libraryBookId, libraryBookId)
                    }
                }
                ?.build()
                ?.find()

            if (!dbExercises.isNullOrEmpty()) {
                val exercises = ListMapper(DBExerciceItemInverseMapper(moshi)).map(dbExercises)
                val exercisesOrderedByResultsIds = reorderResultsByIdsOrder(idsArray.asList(), exercises)
                return exercisesOrderedByResultsIds.filterIsInstance<ExerciseItem>()
            }
        }

        return listOf()
    }

    /**
     * First item row with this id, from any book and for any member.
     */
    override fun getExerciseItem(id: String?): ExerciseItem? {
        if (id == null) return null

        val dbExerciceItem = contentBoxStore
            ?.boxFor(DBExerciceItem::class.java)
            ?.query()
            ?.equal(DBExerciceItem_.id, id)
            ?.build()
            ?.findFirst()

        dbExerciceItem?.let { return DBExerciceItemInverseMapper(moshi).map(it) }

        return null
    }



    /**
     * True as soon as one item of the book has the substring in its stored JSON, matched without
     * regard to case. A missing store gives false.
     */
    override fun isExerciseItemWithSuccessRateExists(libraryBookId: String?): Boolean {
        // items whose stored JSON carries statistics
        val substringToFind1 = "averageTimeSpent"
        contentBoxStore?.let {
            val exerciseItemsBox = it.boxFor(DBExerciceItem::class.java) ?: return false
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

    /**
     * Deletes every customer info of the book and then puts the mapped list, with no source or
     * updatedAt. An empty list clears the book, and null mapped entries are dropped.
     */
    override fun storeCustomerInfos(customerInfosList: List<CustomerInfo>?, libraryBookId: String?) {
        contentBoxStore?.let {
            val customerInfosBox = it.boxFor(DBCustomerInfo::class.java) ?: return

            val query = customerInfosBox
                .query()
                .equal(DBCustomerInfo_.libraryBookId, libraryBookId)
                .build()
            val itemsToDelete = query.find()
            customerInfosBox.remove(itemsToDelete)
            query.close()

            val mapper = DBCustomerInfoMapper(moshi = moshi, libraryBookIdParent = libraryBookId)
            val listToPut = ListMapper(mapper).map(customerInfosList).filterNotNull()
            customerInfosBox.put(listToPut)
        }
    }

    /**
     * A blank id gives null without a query. The return inside let ends the function with the
     * first match from any book.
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
                return dbCustomerInfo?.let { customerInfoTransformer.map(it) }
            }
            null
        }
    }

    /**
     * Moves categories, posts, exercises, exercise items and media from fromSource to toSource by
     * rewriting the source field and putting the rows back. Each box is updated in its own step,
     * so a failure midway leaves the earlier boxes already moved. Customer infos have no source
     * filter and are not touched. Example: rows tagged "A" become "B", and reads for source "A"
     * then return nothing.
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
                // put writes the fetched entities back under their existing ObjectBox ids, so rows
                // are updated in place.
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
                contentBoxStore?.boxFor(DBMedia::class.java)?.put(toUpdateMedias)
            }
        }
    }

    /**
     * Removes the category whose id is chapterId, every category, exercise and post whose
     * chapterId matches, and the items listed by those exercises. This applies to every library
     * book and member. Media rows and files are left alone.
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
            // itemsIds may be null on an exercise; mapNotNull skips it, and toSet removes
            // duplicate item ids.
            val itemIdsToDelete = itemsToDelete
                .mapNotNull { it.itemsIds }
                .flatten()
                .toSet()

            val exercicesItemsBox = it.boxFor(DBExerciceItem::class.java)
            val queryExerciseItems = exercicesItemsBox
                .query()
                .`in`(DBExerciceItem_.id, itemIdsToDelete.toTypedArray(), CASE_INSENSITIVE)
                .build()
            val exercicesItemsResult = queryExerciseItems.find()
            queryExerciseItems.close()
            val exerciseItemsToDelete = exercicesItemsResult.filterNotNull()

            //delete all exercises items related to the exercices
            it.boxFor(DBExerciceItem::class.java).remove(exerciseItemsToDelete)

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
     * Empties the six content boxes but leaves media files on disk. All the removes share one try,
     * so a failure skips the boxes after it.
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
     * Files only; database rows are handled by deleteLibraryBookContent.
     */
    override fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>) {
        contentStorage.deleteAllLibraryBooksExceptFreeLibraryBook(freeLibraryBookIds)
    }



    companion object {

        @Volatile private var sInstance: DBContentManager? = null

        @Synchronized
        fun getInstance(context: Context, fileContentStorage: FileContentStorage, initialContentDBAssetFileName: String?, userSessionManager: UserSessionManager): IContentManager {
            if (sInstance == null) {
                sInstance = DBContentManager(context.applicationContext,
                        fileContentStorage,
                        initialContentDBAssetFileName,
                        userSessionManager)
            }
            return sInstance!!
        }
    }


    /**
     * Deletes the book's categories, posts and customer infos for every source. Exercises and
     * items are deleted only for the logged member. Media are handled by
     * deleteUnusedMediaFilesAfterLibraryBookDelete. The customer info step has no try, so its
     * errors reach the caller.
     */
    override fun deleteLibraryBookContent(libraryBookId: String?) {

        contentBoxStore?.let {

            val categoriesBox = it.boxFor(DBCategory::class.java)

            try {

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
            customerInfoBox.query {
                equal(DBCustomerInfo_.libraryBookId, libraryBookId)
            }.apply {
                remove()
                close()
            }
        }

    }

    /**
     * Deletes only the files of media whose expiresAtTimestamp is strictly earlier than now in
     * epoch milliseconds; their database rows stay. Example: a timestamp of now minus one second
     * is deleted, and one equal to now is kept.
     */
    override fun deleteExpiredMediaFiles() {
        contentBoxStore?.let { boxStore ->
            boxStore.boxFor(DBMedia::class.java)?.let { mediaBox ->
                val currentTimestamp = LocalDateTime().toDateTime().millis

                val expiredMediaIds = mediaBox.query()
                        ?.notNull(DBMedia_.expiresAtTimestamp)
                        ?.less(DBMedia_.expiresAtTimestamp, currentTimestamp)
                        ?.build()
                        ?.property(DBMedia_.id)
                        ?.findStrings()

                expiredMediaIds?.takeIf { it.isNotEmpty() }?.let {
                    Timber.w("Deleting expired Medias files : ${it.toList()}")
                    contentStorage.deleteMedias(it.toList())
                }

            }

        }
    }

    /**
     * Asks the storage to delete every media file whose id does not appear in the media box,
     * comparing against the distinct non-null ids.
     */
    override fun deleteUnreferencedMediaFiles() {
        contentBoxStore?.let { boxStore ->
            boxStore.boxFor(DBMedia::class.java)?.let { mediaBox ->
                val mediaIds = mediaBox.query()?.build()?.property(DBMedia_.id)?.findStrings()
                contentStorage.deleteMediasNotInIds(mediaIds?.filterNotNull()?.distinct() ?: emptyList())
            }
        }
    }

    /**
     * Same as deleteUnreferencedMediaFiles for thumbnail files, keeping only the ids of rows with
     * the thumbnail flag.
     */
    fun deleteUnreferencedMediaThumbnailsFiles() {
        contentBoxStore?.let { boxStore ->
            boxStore.boxFor(DBMedia::class.java)?.let { mediaBox ->
                val mediaIds = mediaBox.query()?.equal(DBMedia_.thumbnail, true)?.build()?.property(DBMedia_.id)?.findStrings()
                contentStorage.deleteMediaThumbnailsNotInIds(mediaIds?.filterNotNull()?.distinct() ?: emptyList())
            }
        }
    }

    /**
     * Removes the book's media rows, then deletes files only for ids that no other book still
     * references. Example: the deleted book had a and b, and another book still stores a, so only
     * b's file is deleted. Errors are logged and swallowed.
     */
    override fun deleteUnusedMediaFilesAfterLibraryBookDelete(deletedLibraryBookId: String) {
        contentBoxStore?.let {

            val mediasBox = it.boxFor(DBMedia::class.java)

            try {

                val mediasToDeleteQuery = mediasBox?.query()?.equal(DBMedia_.libraryBookId, deletedLibraryBookId)?.build()
                val mediasToDeleteList = mediasToDeleteQuery?.find()
                // Ids are copied into a mutable list so that the ids still in use can be taken out
                // below.
                val mediasToDeleteIdsList = mediasToDeleteList?.map { it.id }?.toMutableList()

                Timber.i("Medias found for libraryBook to delete from DBMedia table : ${mediasToDeleteIdsList?.size ?: 0}")

                // The rows are removed before the follow-up query, so that query finds only rows
                // left in other books.
                mediasBox?.remove(mediasToDeleteList)
                mediasToDeleteQuery?.close()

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

    /**
     * Delegates to the file storage; database rows are not touched.
     */
    override fun deleteAllMediaFiles() {
        contentStorage.deleteMediaFiles()
    }

}
