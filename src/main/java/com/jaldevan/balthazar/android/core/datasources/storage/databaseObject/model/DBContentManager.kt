/*
 * Keeps the app's content in an ObjectBox store: categories, posts, quizzes, questions, medias,
 * events and adaptive chapter data, converted to and from domain models by mapper classes, while
 * media files are handled by FileContentStorage. Categories, posts, quizzes, questions and medias
 * carry a library book id, and their store methods replace all rows of one book. Reads filter by a
 * given book, the displayed book or the main book, some then widening to any book. Category trees
 * are rebuilt in memory from each category's typed childList.
 * updateCourseAndQuizAvailabilityForCategories must run after a book's content is stored, since
 * later reads use the flags and descendant ids it writes.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model

import android.content.Context
import android.text.TextUtils

import androidx.core.util.Pair

import com.google.gson.Gson
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizInverseMapper
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizMapper
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.ObjectBox
import com.jaldevan.balthazar.android.business.database.entities.DBEvent
import com.jaldevan.balthazar.android.business.database.entities.DBEvent_
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBEventMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBEventMapperInverse
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.adaptive.DBChapterAdaptiveInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.adaptive.DBChapterAdaptiveMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBCategoryMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBMediaInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBMediaMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBPostInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBPostMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBQuestionInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBQuestionMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBQuizInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content.DBQuizMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive.DBCategoryAdaptive
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive.DBCategoryAdaptive_
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBCategory
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBCategory_
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia_
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBPost
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBPost_
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuestion
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuestion_
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuiz
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuiz_
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.events.Event
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.io.File
import java.util.EnumSet

import timber.log.Timber

/**
 * The context is only used during initialisation, to reach shared preferences and start ObjectBox;
 * it is not kept as a property.
 */
class DBContentManager constructor(
    context: Context,
    private val contentStorage: FileContentStorage
) : IStaticContentManager {

    companion object {

        /**
         * Shared instance, created on the first getInstance call and returned by every later one.
         */
        private var sInstance: DBContentManager? = null

        /**
         * Library book id given to rows stored without a book id, and the default for reads when
         * neither a book id nor a displayed book is set.
         */
        private const val APP_ID_MAIN = "main"

        /**
         * Only the first call's arguments are used; later calls return the existing instance and
         * ignore the context and storage they pass.
         */
        fun getInstance(
            context: Context,
            fileContentStorage: FileContentStorage
        ): IStaticContentManager {
            if (sInstance == null) {
                // The application context is passed so the long-lived singleton does not hold on
                // to a shorter-lived context.
                sInstance = DBContentManager(context.applicationContext, fileContentStorage)
            }
            return sInstance!!
        }
    }

    private var gson: Gson
    private val sharedPreferenceUtils: SharedPreferencesUtils
    /**
     * Nullable because ObjectBox.contentBoxStore is read as nullable; every box lookup goes
     * through ?. so a null store makes reads return empty results or null and makes writes do
     * nothing.
     */
    private var contentBoxStore: BoxStore? = null

    /**
     * The book that read methods default to; it starts from the value saved in shared preferences
     * and is replaced by initContentForSwitchedLibraryBook.
     */
    private var currentLibraryBookId: String?
    private val currentLibraryBookIdValue: String
        get() = currentLibraryBookId ?: APP_ID_MAIN

    /**
     * Set and cleared by the force-sync open and close callbacks near the end of the class.
     */
    private var currentOpenedForceSyncBookId: String? = null

    init {
        gson = Gson()
        sharedPreferenceUtils = SharedPreferencesUtils.getInstance(context.applicationContext)
        // ObjectBox is started only when no content store exists yet, so building this manager
        // after another component opened the store reuses it.
        if (ObjectBox.contentBoxStore == null) {
            ObjectBox.init(context.applicationContext)
        }
        contentBoxStore = ObjectBox.contentBoxStore

        currentLibraryBookId = sharedPreferenceUtils.currentLibraryBookDisplayed
    }


    /**
     * ---- LIBRARY BOOK SWITCHED ----
     */

    override fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String?) {
        // Only the in-memory default changes; the shared preference read in init is not written
        // here, so a new instance starts from the saved value again.
        currentLibraryBookId = libraryBookDisplayedId
    }

    /**
     * ---- MEDIA MANAGER ----
     */

    override fun storeMediaList(mediaList: List<Media>, libraryBookId: String?, storeWithoutLoading: Boolean) {
        // The mapper tags every row with the book id, which is what the removal query below and
        // all later reads filter on.
        val mapper = ListMapper(DBMediaMapper(libraryBookId ?: APP_ID_MAIN))
        val box = contentBoxStore?.boxFor(DBMedia::class.java)
        // Removing all previous medias of the library book before storing the new ones
        try {
            // Replace semantics: every media of this book is removed first, so ids missing from
            // mediaList disappear. If mapping or putting throws after this removal, the book is
            // left without its old medias and the error is only logged.
            val oldDBMedias = box?.query()?.equal(DBMedia_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            box?.remove(oldDBMedias)

            val dbMedias = mapper.map(mediaList)
            // putBatched with a batch size equal to the list size writes the whole list as one
            // batch.
            box?.putBatched(dbMedias, dbMedias.size)
        } catch (e: Exception) {
            Timber.e("Error storing new media list list")
        }
    }


    override fun getStoredMedias(): List<Media> {
        // Reads follow the currently displayed book, falling back to the main book when none is
        // set.
        return getMediasListForNotDownloadedLibraryBook(currentLibraryBookIdValue)
    }

    override fun getMediasListForNotDownloadedLibraryBook(libraryBookId: String?): List<Media> {
        val box = contentBoxStore?.boxFor(DBMedia::class.java)
        val mediasList = box?.query()?.equal(DBMedia_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()

        // A null result (no store) and an empty one both map to an empty list.
        return if (!mediasList.isNullOrEmpty()) {
            ListMapper(DBMediaInverseMapper()).map(mediasList)
        } else {
            emptyList()
        }
    }

    override fun getMainMedias(): List<Media> {
        return getMediasListForNotDownloadedLibraryBook(APP_ID_MAIN)
    }

    override fun getAllMediasFromForceSyncedLibraryBooks(): List<Media> {
        val librariesBooksForceSynced = ArrayList<String>()
        librariesBooksForceSynced.addAll(sharedPreferenceUtils.freeLibraryBooksIdsInFreeZip)
        librariesBooksForceSynced.addAll(sharedPreferenceUtils.libraryBooksIdsInPremiumZip)

        // With no force-synced books, no query runs. The IN query matches rows of any listed book,
        // so a media stored under two of those books is returned twice, once per row.
        if (librariesBooksForceSynced.isNotEmpty()) {
            val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
            val mediasList = mediaBox?.query()
                ?.`in`(DBMedia_.libraryBookId, librariesBooksForceSynced.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find()

            return if (!mediasList.isNullOrEmpty()) {
                ListMapper(DBMediaInverseMapper()).map(mediasList)
            } else {
                emptyList()
            }
        }

        return emptyList()
    }

    override fun getMedium(id: String?): Media? {
        if (id == null) {
            return null
        }

        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
        // Two-step lookup, because the same media id can be stored once per book: first the row in
        // the current book, then any row with this id. For example, with current book A and the
        // media only stored under B, the first query returns null and the second returns B's row.
        var media = mediaBox?.query()?.equal(DBMedia_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBMedia_.libraryBookId, currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()

        // We try first take the media in current zip album
        return if (media != null) {
            DBMediaInverseMapper().map(media)
        } else {
            media = mediaBox?.query()?.equal(DBMedia_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
            // If not found we try in any library book
            if (media != null) {
                DBMediaInverseMapper().map(media)
            } else {
                null
            }
        }
    }

    /**
     * Ids with no row in the given book are skipped, and the result follows the query's order, not
     * the order of ids. An empty ids list returns at once without a query.
     */
    override fun getMediums(ids: List<String>, libraryBookId: String?): List<Media> {
        if (ids.isNotEmpty()) {
            val mediasIds = ids.filterNotNull().toTypedArray()
            val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
            val mediasList = mediaBox?.query()
                ?.`in`(DBMedia_.id, mediasIds, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.equal(DBMedia_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find()

            return if (!mediasList.isNullOrEmpty()) {
                val mappedMediasList = ListMapper(DBMediaInverseMapper()).map(mediasList)
                // Entries the inverse mapper yields as null are removed.
                mappedMediasList.filterNotNull()
            } else {
                emptyList()
            }
        }
        return emptyList()
    }

    /** The file storage names a media's files by its id only. */
    private fun storageMedia(medium: Media) = com.jaldevan.balthazar.android.content.model.Media(id = medium.id)

    override fun getMediumFile(medium: Media?): File? {
        // A null medium is forwarded as null to the file storage.
        return contentStorage.getMediumFile(medium?.let { storageMedia(it) })
    }

    /**
     * A non-null medium always gives a wrapper, even when its file is null, so callers must check
     * the file as well.
     */
    override fun getMediumWithFile(medium: Media?): MediaWithFile? {
        if (medium == null) {
            return null
        }

        val mediumFile = getMediumFile(medium)
        return MediaWithFile(medium, mediumFile)
    }

    override fun getMediumThumbnailFile(medium: Media?): File? {
        return contentStorage.getMediumThumbnailFile(medium?.let { storageMedia(it) })
    }

    /**
     * Same as getMediumWithFile, but pairs the medium with its thumbnail file instead.
     */
    override fun getMediumThumbnailWithFile(medium: Media?): MediaWithFile? {
        if (medium == null) {
            return null
        }
        val mediumThumbnailFile = contentStorage.getMediumThumbnailFile(storageMedia(medium))
        return MediaWithFile(medium, mediumThumbnailFile)
    }

    /**
     * Null and empty input both give an empty list. getMediumWithFile only returns null for a null
     * medium, so each non-null item yields exactly one entry, in input order.
     */
    override fun getMediaWithFileList(mediaList: List<Media>?): List<MediaWithFile?>? {
        return if (!mediaList.isNullOrEmpty()) {
            mediaList
                .filterNotNull()
                .map { getMediumWithFile(it) }
                .filterNotNull()
        } else {
            emptyList()
        }
    }

    /**
     * A property query reads only the id column, so no whole rows are mapped.
     */
    override fun getAllMediasIds(libraryBookId: String?): List<String> {
        val mediaBox = contentBoxStore?.boxFor(DBMedia::class.java)
        return mediaBox?.query()
            ?.equal(DBMedia_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()
            ?.property(DBMedia_.id)
            ?.findStrings()
            ?.filterNotNull()
            ?: emptyList()
    }


    /**
     * ---- TEMPORARY MEDIA FILES MANAGEMENT ----
     */

    override fun getTemporaryMediumFile(medium: Media): File? {
        // These temporary-file methods only delegate to FileContentStorage and change no database
        // rows.
        return contentStorage.getTemporaryMediumFile(storageMedia(medium))
    }

    override fun deleteTemporaryMediaFiles() {
        contentStorage.deleteTemporaryMediaFiles()
    }

    override fun storeTemporaryFilesAsMedia() {
        contentStorage.storeTemporaryFilesAsMedia()
    }


    /**
     * ---- CATEGORY MANAGER ----
     */

    override fun storeCategoryList(categoryList: List<Category>, libraryBookId: String?, storeWithoutLoading: Boolean) {
        // Same replace-per-book pattern as storeMediaList: the book's old categories are removed,
        // the new list is put in one batch, and any failure is only logged.
        val mapper = ListMapper(DBCategoryMapper(gson, libraryBookId ?: APP_ID_MAIN))
        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        // Removing all previous categories of the library book before storing the new ones
        try {
            val oldDBCategories = box?.query()?.equal(DBCategory_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            box?.remove(oldDBCategories)

            val dbCategories = mapper.map(categoryList)
            box?.putBatched(dbCategories, dbCategories.size)
        } catch (e: Exception) {
            Timber.e("Error storing new categories list")
        }
    }

    override fun getStoredCategories(): List<Category> {
        return getCategories(currentLibraryBookIdValue)
    }

    /**
     * Loads every category of one book, a null id meaning the main book. Callers index this list
     * by id to walk the tree in memory instead of querying per node.
     */
    private fun getCategories(libraryBookId: String?): List<Category> {
        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        val categoryList = box?.query()?.equal(DBCategory_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()

        return if (!categoryList.isNullOrEmpty()) {
            ListMapper(DBCategoryInverseMapper(gson)).map(categoryList)
        } else {
            emptyList()
        }
    }

    override fun getMenuCategory(): Category? {
        return getFirstCategoryForContentType(ContentType.MENU)
    }

    /**
     * Same two-step lookup as getMedium: the current book first, then the first row with this id
     * in any book. getCategory(id) below stops after the first step.
     */
    override fun getCategoryById(id: String?): Category? {
        if (id == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        var dbCategory = box?.query()?.equal(DBCategory_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBCategory_.libraryBookId, currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
        return if (dbCategory != null) {
            DBCategoryInverseMapper(gson).map(dbCategory)
        } else {
            dbCategory = box?.query()?.equal(DBCategory_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
            if (dbCategory != null) {
                DBCategoryInverseMapper(gson).map(dbCategory)
            } else {
                null
            }
        }
    }

    /**
     * Only the current book is searched; unlike getCategoryById there is no fallback to other
     * books.
     */
    override fun getCategory(id: String?): Category? {
        if (id == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        val dbCategory = box?.query()?.equal(DBCategory_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBCategory_.libraryBookId, currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()

        return if (dbCategory != null) {
            DBCategoryInverseMapper(gson).map(dbCategory)
        } else {
            null
        }
    }

    /**
     * Here a null libraryBookId reads the current book, not the main one.
     */
    override fun getCategory(id: String?, libraryBookId: String?): Category? {
        if (id == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        val dbCategory = box?.query()?.equal(DBCategory_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBCategory_.libraryBookId, libraryBookId ?: currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()

        return if (dbCategory != null) {
            DBCategoryInverseMapper(gson).map(dbCategory)
        } else {
            null
        }
    }

    /**
     * Builds the category with its whole subtree attached. The descendant ids come from the stored
     * categoriesDescendants field, which updateCourseAndQuizAvailabilityForCategories writes only
     * on discipline rows, so other categories, or any category before that update ran, come back
     * without children.
     */
    override fun getCategoryWithChildrenLoaded(id: String?, libraryBookId: String?): Category? {
        if (id == null) {
            return null
        }
        // A null book means the current book; the same book is used for the root and for all its
        // descendants.
        val libraryBookIdValid = libraryBookId ?: currentLibraryBookIdValue

        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        val dbCategory = box?.query()
            ?.equal(DBCategory_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.equal(DBCategory_.libraryBookId, libraryBookIdValid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()
            ?.findFirst()
        if (dbCategory != null) {
            // Add all children categories descendants (RECURSIVE DEPTH FIRST APPROACH)
            val category = DBCategoryInverseMapper(gson).map(dbCategory)
            if (!TextUtils.isEmpty(dbCategory.categoriesDescendants) && category != null) {
                // All descendants are fetched in one IN query and then linked in memory by
                // addChildrenCategories.
                val childCategories =
                    getCategories(
                        dbCategory.categoriesDescendantsIds, libraryBookIdValid,
                    )
                // Categories without an id cannot be linked and are left out of the map.
                val allCategoriesByIdsMap = childCategories
                    .filter { it.id() != null }
                    .associateBy { it.id()!! }

                addChildrenCategories(category, allCategoriesByIdsMap)
            }

            return category
        }
        return null
    }

    /**
     * Sets childrenCategories on each node from its CATEGORY children in childList order, looked
     * up in the map, recursing depth-first. Children absent from the map are dropped with their
     * subtrees. A node with no childList gets null; one with only non-category children gets an
     * empty list. For example, children [c1 CATEGORY, p1 POST, c2 CATEGORY] with c1 and c2 in the
     * map give [c1, c2].
     */
    private fun addChildrenCategories(parentCategory: Category, allCategoriesByIdMap: Map<String, Category>) {
        var categoryChildrenList: List<Category>? = null

        parentCategory.childList?.let { childList ->
            categoryChildrenList = childList.filter { it.type == ContentChildType.CATEGORY }
                .mapNotNull { allCategoriesByIdMap[it.id] }
        }

        categoryChildrenList?.forEach { childCategory ->
            addChildrenCategories(childCategory, allCategoriesByIdMap)
        }

        parentCategory.childrenCategories = categoryChildrenList
    }

    /**
     * Fetches categories by id inside one book and returns them in the order of ids, since the IN
     * query does not keep that order.
     */
    private fun getCategories(ids: List<String>, libraryBookId: String?): List<Category> {
        if (ids.isNotEmpty()) {
            val categoriesIds = ids.filterNotNull().toTypedArray()
            val box = contentBoxStore?.boxFor(DBCategory::class.java)
            val categoryList = box?.query()
                ?.`in`(DBCategory_.id, categoriesIds, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.equal(DBCategory_.libraryBookId, libraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find()

            if (!categoryList.isNullOrEmpty()) {
                val categories =
                    ListMapper(DBCategoryInverseMapper(gson)).map(categoryList)
                return reorderResultsByIdsOrder(categoriesIds.asList(), categories)
                    .filterIsInstance(Category::class.java)
            }
        }
        return emptyList()
    }

    // Get all chapters list for a speciality order by disciplines
    override fun getCategoryChaptersByDiscipline(
        courseAndQuizCategory: Category,
        includeExtra: Boolean
    ): Map<Category, List<Category>> {
        // LinkedHashMap keeps the disciplines in the tree order getDescendantsOfType returns them.
        val disciplineAndChaptersMap = LinkedHashMap<Category, List<Category>>()

        val libraryBookIdValid: String? = courseAndQuizCategory.fromLibraryBookId

        // All categories of the book are loaded once and indexed by id, so the tree walks below
        // need no more queries. A null fromLibraryBookId reads the main book here, while
        // getCategoryChaptersForDiscipline falls back to the current book.
        val allCategories = getCategories(libraryBookIdValid ?: APP_ID_MAIN)
        val allCategoriesByIdsMap = allCategories
            .filter { it.id != null }
            .associateBy { it.id!! }

        // The walk stops at the first DISCIPLINE on each path, so only the nearest disciplines are
        // listed; chapters inside nested disciplines show up under the outer one.
        val disciplineList =
            getDescendantsOfType(allCategoriesByIdsMap, courseAndQuizCategory, ContentType.DISCIPLINE, includeExtra)
        for (discipline in disciplineList) {
            val chaptersList = getDescendantsOfType(
                allCategoriesByIdsMap,
                discipline,
                ContentType.CHAPTER,
                includeExtra
            )
            // A discipline without chapters still gets an entry, with an empty list.
            disciplineAndChaptersMap[discipline] = chaptersList
        }
        return disciplineAndChaptersMap
    }

    // get chapters of a discipline (deep across nested disciplines and topics)
    override fun getCategoryChaptersForDiscipline(parentCategory: Category, includeExtra: Boolean): List<Category> {
        val libraryBookIdValid: String? = parentCategory.fromLibraryBookId

        val allCategories = getCategories(libraryBookIdValid ?: currentLibraryBookIdValue)
        val allCategoriesByIdsMap = allCategories
            .filter { it.id != null }
            .associateBy { it.id!! }

        // The parent itself is never part of the result, even when it is a chapter.
        return getDescendantsOfType(allCategoriesByIdsMap, parentCategory, ContentType.CHAPTER, includeExtra)
    }

    /**
     * Walks childList in order and collects the nearest descendants of contentType: a matching
     * category is added and not searched further, any other category is searched recursively. With
     * includeExtra false, an EXTRA category is skipped together with its whole subtree. For
     * example, children [T, C1], where T is not a chapter and holds C2, give [C2, C1] when asking
     * for CHAPTER.
     */
    private fun getDescendantsOfType(
        allCategoriesByIdMap: Map<String, Category>,
        parentCategory: Category,
        contentType: ContentType,
        includeExtra: Boolean,
    ): List<Category> {
        val result: MutableList<Category> = ArrayList()
        parentCategory.childList?.let { childList ->
            for (child in childList) {
                if (ContentChildType.CATEGORY == child.type) {
                    val category = allCategoriesByIdMap[child.id]
                    if (category != null) {
                        // Do not display Category contents of type EXTRA if the filter is set to not
                        // include them.
                        if (includeExtra || !includeExtra && ContentType.EXTRA != category.contentType
                        ) {
                            if (contentType == category.contentType) {
                                result.add(category)
                            } else {
                                result.addAll(
                                    getDescendantsOfType(allCategoriesByIdMap, category, contentType, includeExtra)
                                )
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Rebuilds the list in the order of ids: ids without fetched content are skipped, a repeated
     * id repeats its content, and if two fetched items share an id the last one wins. For example,
     * ids [b, a, c] with fetched [a, b] give [b, a].
     */
    private fun reorderResultsByIdsOrder(
        ids: List<String>,
        contentList: List<Content>,
    ): List<Content> {
        val orderedContentList: MutableList<Content> = ArrayList()
        val fetchedContentByIdsMap = contentList.associateBy { it.id() }

        for (id in ids) {
            val content: Content? = fetchedContentByIdsMap.get(id)
            if (content != null) {
                orderedContentList.add(content)
            }
        }
        return orderedContentList
    }

    override fun getFirstCategoryForContentType(contentType: ContentType?): Category? {
        return getFirstCategoryForContentTypeOfLibraryBook(contentType, currentLibraryBookIdValue)
    }

    /**
     * Returns the first category of this type in the book, in the order the query yields. Content
     * types are matched through their apiValue strings, and a null book reads the main one.
     */
    override fun getFirstCategoryForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?,
    ): Category? {
        // A null type returns null without querying.
        contentType ?: return null

        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        val dbCategory = box?.query()?.equal(DBCategory_.contentType, contentType.apiValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBCategory_.libraryBookId, libraryBook ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()

        return if (dbCategory != null) {
            DBCategoryInverseMapper(gson).map(dbCategory)
        } else {
            null
        }
    }

    /**
     * Returns only the CATEGORY children of the current book's MENU category, using
     * childrenCategories when they are already attached.
     */
    override fun getCategoriesInMenu(): List<Category> {
        val menuCategory = getMenuCategory()
        return if (menuCategory != null) {
            val result = getCategoryChildren(menuCategory, EnumSet.of(ContentChildType.CATEGORY))
            result.filterIsInstance(Category::class.java)
        } else {
            emptyList()
        }
    }

    /**
     * Matches the title exactly and case-sensitively, first in the current book and then in any
     * book, with the optional content type applied in both steps.
     */
    override fun getCategoryByTitle(name: String?, contentType: ContentType?): Category? {
        if (name == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        var query = box?.query()?.equal(DBCategory_.title, name, QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBCategory_.libraryBookId, currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)
        if (contentType != null) {
            // The QueryBuilder is changed in place, so the condition applies even though the
            // returned builder is not assigned.
            query?.equal(DBCategory_.contentType, contentType.apiValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
        }
        var dbCategory = query?.build()?.findFirst()

        return if (dbCategory != null) {
            DBCategoryInverseMapper(gson).map(dbCategory)
        } else {
            query = box?.query()?.equal(DBCategory_.title, name, QueryBuilder.StringOrder.CASE_SENSITIVE)
            if (contentType != null) {
                query?.equal(DBCategory_.contentType, contentType.apiValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
            }
            dbCategory = query?.build()?.findFirst()
            if (dbCategory != null) {
                DBCategoryInverseMapper(gson).map(dbCategory)
            } else {
                null
            }
        }
    }

    /**
     *
     * Get all children of a category filtered by contentsToInclude
     *
     * @param parentCategory
     * @param contentsToInclude
     *
     * @return result
     */
    override fun getCategoryChildren(
        parentCategory: Category?,
        contentsToInclude: EnumSet<ContentChildType>,
    ): List<Content> {
        if (parentCategory == null) {
            return emptyList()
        }
        val result: MutableList<Content> = ArrayList()
        // Categories, posts and quizzes fetched below come from the parent's book, or from the
        // current book when the parent has none.
        val libraryBookIdValid = parentCategory.fromLibraryBookId ?: currentLibraryBookIdValue

        // Add all children categories
        if (contentsToInclude.contains(ContentChildType.CATEGORY)) {
            // Children that are already attached, for example by getCategoryWithChildrenLoaded,
            // are used as they are; an empty list counts as none and leads to a query.
            val categoryChildren = parentCategory.childrenCategories
            if (categoryChildren != null && categoryChildren.isNotEmpty()) {
                result.addAll(categoryChildren)
            } else {
                // Fallback when no children are attached: CATEGORY child ids are fetched from the
                // book and ordered as in childList.
                parentCategory.childList?.let { childList ->
                    val categoryIds = childList.filter { it.type == ContentChildType.CATEGORY }
                        .mapNotNull { it.id }
                    result.addAll(getCategories(categoryIds, libraryBookIdValid))
                }
            }
        }

        // Add all children posts
        if (contentsToInclude.contains(ContentChildType.POST)) {
            parentCategory.childList?.let { childList ->
                val blogPostsIds = childList.filter { it.type == ContentChildType.POST }
                    .mapNotNull { it.id }
                result.addAll(getPosts(blogPostsIds, libraryBookIdValid))
            }
        }

        // Add all children quizzes
        if (contentsToInclude.contains(ContentChildType.QUIZ)) {
            parentCategory.childList?.let { childList ->
                val quizzesIds = childList.filter { it.type == ContentChildType.QUIZ }
                    .mapNotNull { it.id }
                result.addAll(getQuizzes(quizzesIds, libraryBookIdValid))
            }
        }
        // The result lists categories first, then posts, then quizzes, each group in childList
        // order.
        return result
    }

    /**
     * Checks whether the category contains courses and quizzes
     *
     * @param category
     * @return pair : first is post | second is quiz
     */
    override fun areCourseAndQuizAvailableInDiscipline(category: Category): Pair<Boolean?, Boolean?>? {
        // Three sources in order: flags already on the model, flags stored on the category row,
        // and finally a recursive scan of the children. The scanned result is returned but not
        // written to the database.
        if (category.isContainsPosts != null && category.isContainsQuizzes != null) {
            return Pair(category.isContainsPosts!!, category.isContainsQuizzes!!)
        }

        // We first check in the db
        val box = contentBoxStore?.boxFor(DBCategory::class.java)
        // This lookup uses the current book even when the category has a fromLibraryBookId.
        val dbCategory = box?.query()?.equal(DBCategory_.id, category.id(), QueryBuilder.StringOrder.CASE_SENSITIVE)?.equal(DBCategory_.libraryBookId, currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
        // Rows keep null flags until updateCourseAndQuizAvailabilityForCategories has set them.
        if (dbCategory != null && dbCategory.hasPost != null && dbCategory.hasQuiz != null) {
            return Pair(dbCategory.hasPost!!, dbCategory.hasQuiz!!)
        }


        var isCourseAvailable = false
        var isQuizAvailable = false
        val contentTypes: EnumSet<ContentChildType> =
            EnumSet.of(ContentChildType.CATEGORY, ContentChildType.QUIZ, ContentChildType.POST)


        val contentList = getCategoryChildren(category, contentTypes)
        for (content in contentList) {
            if (content is Category) {
                // Recurses into each child category; a flag that became true stays true, and the
                // loop stops once both are true. For example, children [C1 holding only quizzes,
                // P1] set quiz from C1, then course from P1, and stop there.
                val coursesAndQuizzesResult = areCourseAndQuizAvailableInDiscipline(content)
                if (coursesAndQuizzesResult != null) {
                    if (!isCourseAvailable) {
                        isCourseAvailable = coursesAndQuizzesResult.first == true
                    }
                    if (!isQuizAvailable) {
                        isQuizAvailable = coursesAndQuizzesResult.second == true
                    }
                }
            } else if (content is Post) {
                isCourseAvailable = true
            } else if (content is Question) {
                isQuizAvailable = true
            } else if (content is Quiz) {
                // A quiz counts only when its question list is non-empty, while any post counts as
                // a course.
                if (content.questionList?.isNotEmpty() == true) {
                    isQuizAvailable = true
                }
            }
            if (isCourseAvailable && isQuizAvailable) {
                break
            }
        }

        return Pair(isCourseAvailable, isQuizAvailable)
    }

    /**
     * Precomputes and stores, for every DISCIPLINE and SUPER_DISCIPLINE of a book, whether posts
     * and quizzes exist under it, along with the same flags for its topic categories and the
     * discipline's descendant ids. A child id only counts when that post or quiz is stored in the
     * book, so this must run after the book's categories, posts and quizzes are stored.
     */
    fun updateCourseAndQuizAvailabilityForCategories(libraryBookId: String?) {
        val allCategories = getCategories(libraryBookId)
        val allCategoriesByIdsMap = allCategories
            .filter { it.id != null }
            .associateBy { it.id!! }

        // Stored ids are read once per call and reused for every discipline.
        val allPostsIds = getPostsIds(libraryBookId)
        val allQuizzesIds = getQuizzesIds(libraryBookId)

        // A super discipline and the disciplines inside it each get their own flags, computed from
        // their own subtrees.
        val disciplinesList = allCategories.filter {
            it.contentType == ContentType.DISCIPLINE || it.contentType == ContentType.SUPER_DISCIPLINE
        }

        for (discipline in disciplinesList) {
            var isQuizAvailableInDiscipline: Boolean? = null
            var isPostAvailableInDiscipline: Boolean? = null

            val postsAvailabilityMap: MutableMap<String, Boolean> = mutableMapOf()
            val quizzesAvailabilityMap: MutableMap<String, Boolean> = mutableMapOf()

            // The in-memory map gives the whole subtree without extra queries.
            val disciplineChildCategoriesList = getCategoryDescendants(discipline, allCategoriesByIdsMap)

            // Topics are the descendant categories that hold content directly: chapters, dimension
            // tests, annals or essentials, and the two video recorder types.
            val topicsList =
                disciplineChildCategoriesList.filter { it.contentType == ContentType.CHAPTER || it.contentType == ContentType.DIMENSION_TEST ||
                        it.isAnnalsOrEssential() || it.contentType == ContentType.VIDEO_RECORDER || it.contentType == ContentType.VIDEO_RECORDER_RESULT }
            if (topicsList.isNotEmpty()) {
                for (topic in topicsList) {
                    if (topic.id != null) {
                        val topicQuizzesIds = topic.childList
                            ?.filter { it.type == ContentChildType.QUIZ }
                            ?.mapNotNull { it.id }
                            ?: emptyList()

                        val topicPostsIds = topic.childList
                            ?.filter { it.type == ContentChildType.POST }
                            ?.mapNotNull { it.id }
                            ?: emptyList()

                        // Example: a topic with quiz children [q1, q2], of which only q2 is stored
                        // in the book, gets quiz availability true; with no POST children its post
                        // availability is false.
                        val isQuizAvailableInTopic = topicQuizzesIds.any { allQuizzesIds.contains(it) }
                        val isPostAvailableInTopic = topicPostsIds.any { allPostsIds.contains(it) }

                        quizzesAvailabilityMap[topic.id!!] = isQuizAvailableInTopic
                        postsAvailabilityMap[topic.id!!] = isPostAvailableInTopic

                        // The discipline flags are the OR over its topics; if no topic has an id,
                        // both stay null and areCourseAndQuizAvailableInDiscipline later falls
                        // back to scanning.
                        isQuizAvailableInDiscipline = isQuizAvailableInDiscipline == true || isQuizAvailableInTopic
                        isPostAvailableInDiscipline = isPostAvailableInDiscipline == true || isPostAvailableInTopic
                    }
                }
            } else {
                // add quizzes and posts of discipline

                val disciplineQuizzesIds = discipline.childList
                    ?.filter { it.type == ContentChildType.QUIZ }
                    ?.mapNotNull { it.id }
                    ?: emptyList()

                // Without topics, only the discipline's direct quiz and post children are checked.
                isQuizAvailableInDiscipline = disciplineQuizzesIds.any { allQuizzesIds.contains(it) }

                val disciplinePostsIds = discipline.childList
                    ?.filter { it.type == ContentChildType.POST }
                    ?.mapNotNull { it.id }
                    ?: emptyList()

                isPostAvailableInDiscipline = disciplinePostsIds.any { allPostsIds.contains(it) }
            }

            // Store in db
            val allCategoryIds = topicsList.mapNotNull { it.id() }.toMutableList()
            // The discipline and its topics are loaded as rows in one query, so the flags are
            // written on the stored entities.
            discipline.id?.let { allCategoryIds.add(it) }

            val box = contentBoxStore?.boxFor(DBCategory::class.java)
            val dbCategories = box?.query()?.`in`(DBCategory_.id, allCategoryIds.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)?.and()
                ?.equal(DBCategory_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find() ?: emptyList()

            if (dbCategories.isNotEmpty()) {
                for (category in dbCategories) {
                    // The discipline row gets the discipline flags and its descendant ids; each
                    // topic row gets its own flags, and a row with no computed entry keeps its old
                    // values. A topic under two disciplines gets the same values both times, since
                    // they come from the same stored ids.
                    if (category.id == discipline.id()) { // discipline
                        category.hasPost = isPostAvailableInDiscipline
                        category.hasQuiz = isQuizAvailableInDiscipline
                        // An empty descendant list leaves the stored descendants as they were.
                        if (disciplineChildCategoriesList.isNotEmpty()) {
                            category.setCategoriesDescendants(disciplineChildCategoriesList.mapNotNull { it.id() })
                        }
                    } else {
                        postsAvailabilityMap.get(category.id)?.let { isPostAvailable ->
                            category.hasPost = isPostAvailable
                        }
                        quizzesAvailabilityMap.get(category.id)?.let { isQuizAvailable ->
                            category.hasQuiz = isQuizAvailable
                        }
                    }
                }
                // All rows of this discipline are written back in one put.
                box?.put(dbCategories)
            }
        }
    }

    /**
     * Preorder walk: each child category is added, then its own descendants, before the next
     * sibling. For example, D with children [A, B], where A holds A1, gives [A, A1, B]. Children
     * not in the map are skipped along with their subtrees.
     */
    private fun getCategoryDescendants(
        category: Category,
        allCategoriesByIdsMap: Map<String, Category>
    ): List<Category> {
        val childCategoriesIds: List<String>? = category.childList
            ?.filter { it.type == ContentChildType.CATEGORY }
            ?.mapNotNull { it.id }

        // A null childList, or one with no category ids, gives an empty list.
        if (!childCategoriesIds.isNullOrEmpty()) {
            val resultList: MutableList<Category> = mutableListOf<Category>()

            for (childCategoryId in childCategoriesIds) {
                allCategoriesByIdsMap[childCategoryId]?.let { childCategory ->
                    resultList.add(childCategory)
                    if (childCategory.childList?.isNotEmpty() == true) {
                        val descendantsOfThisChild = getCategoryDescendants(childCategory, allCategoriesByIdsMap)
                        resultList.addAll(descendantsOfThisChild)
                    }
                }
            }
            return resultList
        }

        return emptyList()
    }

    /**
     * Search number of questions within all quizzes of a category
     * @param category
     *
     * @return numberOfQuestions
     */
    override fun getNumberOfQuestionsInCategory(category: Category): Int {
        // Sums the question list sizes of every quiz in the subtree, recursing into child
        // categories. A quiz reached through two parent categories is counted twice, and a quiz
        // without a question list adds 0.
        var result = 0
        val contentTypeToInclude: EnumSet<ContentChildType> =
            EnumSet.of(ContentChildType.CATEGORY, ContentChildType.QUIZ)
        val contentList = getCategoryChildren(category, contentTypeToInclude)

        for (content in contentList) {
            if (content is Category) {
                result += getNumberOfQuestionsInCategory(content)
            } else if (content is Quiz) {
                result += content.questionList?.size ?: 0
            }
        }
        return result
    }

    /**
     * Finds the content, then returns its first parent that resolves as a post or category. The
     * content's own category is looked up in the current book only, while posts, quizzes and
     * questions are found by id in any book.
     */
    override fun getContentParent(contentId: String?, contentType: ContentChildType?): Content? {
        if (contentId == null || contentType == null) {
            return null
        }

        return if (ContentChildType.CATEGORY == contentType) {
            val category = getCategory(contentId)
            if (category != null) {
                // getAvailableParent gets a null book here, so parent categories are read from the
                // current book.
                getAvailableParent(category.linkedParentsList, null)
            } else null
        } else if (ContentChildType.POST == contentType) {
            val post = getPost(contentId)
            if (post != null) {
                getAvailableParent(post.linkedParentsList, null)
            } else null
        } else if (ContentChildType.QUIZ == contentType) {
            val quiz = getQuiz(contentId)
            if (quiz != null) {
                getAvailableParent(quiz.linkedParentsList, null)
            } else null
        } else if (ContentChildType.QUESTION == contentType) {
            // in case of question, we return quiz
            val quiz = getQuestion(contentId)
            if (quiz != null) {
                // For a question the result is its quiz, found by quizzId in any book, rather than
                // an entry of a linked parents list.
                getQuiz(quiz.quizzId)
            } else null
        } else {
            null
        }
    }

    /**
     * Tries parents in list order and returns the first one found; entries of other types are
     * passed over. For example, parents [quiz q, category c1, post p] return c1 when it exists in
     * the book, without looking at p.
     */
    private fun getAvailableParent(parents: List<ContentChild>?, libraryBookId: String?): Content? {
        var result: Content? = null
        if (parents != null && parents.isNotEmpty()) {
            for (child in parents) {
                result = when (child.type) {
                    ContentChildType.POST -> {
                        getPost(child.id)
                    }
                    ContentChildType.CATEGORY -> {
                        getCategory(child.id, libraryBookId ?: currentLibraryBookIdValue)
                    }
                    else -> {
                        null
                    }
                }
                if (result != null) {
                    break
                }
            }
        }
        return result
    }

    /**
     * Like the id-based version, but both the content's own category and its parent categories are
     * read from the given book, or from the current one when it is null.
     */
    override fun getContentParent(
        content: Content?,
        libraryBookId: String?,
        contentType: ContentChildType?,
    ): Content? {
        val contentId = content?.id()
        return if (contentId != null && contentType != null) {
            getContentParent(contentId, libraryBookId, contentType)
        } else null
    }

    private fun getContentParent(
        contentId: String?,
        libraryBookId: String?,
        contentType: ContentChildType?,
    ): Content? {
        if (contentId == null || contentType == null) {
            return null
        }
        // This only affects the content's own category lookup; getAvailableParent receives the raw
        // libraryBookId and applies the same current-book fallback itself.
        val libraryBookIdForParent = libraryBookId ?: currentLibraryBookIdValue

        return if (ContentChildType.CATEGORY == contentType) {
            val category = getCategory(contentId, libraryBookIdForParent)
            if (category != null) {
                getAvailableParent(category.linkedParentsList, libraryBookId)
            } else null
        } else if (ContentChildType.POST == contentType) {
            val post = getPost(contentId)
            if (post != null) {
                getAvailableParent(post.linkedParentsList, libraryBookId)
            } else null
        } else if (ContentChildType.QUIZ == contentType) {
            val quiz = getQuiz(contentId)
            if (quiz != null) {
                getAvailableParent(quiz.linkedParentsList, libraryBookId)
            } else null
        } else if (ContentChildType.QUESTION == contentType) {
            // in case of question, we return quiz
            val quiz = getQuestion(contentId)
            if (quiz != null) {
                getQuiz(quiz.quizzId)
            } else null
        } else {
            null
        }
    }

    /**
     * Tries each type in order and returns the first parent found; null entries in the array yield
     * nothing.
     */
    override fun getContentParent(contentId: String?, contentTypes: Array<ContentChildType?>?): Content? {
        if (contentId == null || contentTypes == null) {
            return null
        }

        var content: Content? = null
        for (contentType in contentTypes) {
            content = getContentParent(contentId, contentType)
            if (content != null) {
                break
            }
        }
        return content
    }

    /**
     * Collects every parent that resolves, unlike getContentParent, which stops at the first. Only
     * a null id returns null; a category that is not found, or one without parents, gives an empty
     * list. Categories are read from the current book.
     */
    override fun getCategoryParents(contentId: String?): List<Content>? {
        if (contentId == null) {
            return null
        }
        val category = getCategory(contentId)
        if (category != null) {
            val result: MutableList<Content> = ArrayList()
            val parents = category.linkedParentsList
            if (parents != null && parents.isNotEmpty()) {
                for (child in parents) {
                    when (child.type) {
                        ContentChildType.POST -> {
                            val blogPost = getPost(child.id)
                            if (blogPost != null) {
                                result.add(blogPost)
                            }
                        }
                        ContentChildType.CATEGORY -> {
                            getCategory(child.id)?.let {
                                result.add(it)
                            }
                        }
                        else -> {
                        }
                    }
                }
                return result
            }
        }
        return emptyList()
    }

    /**
     * ---- POST MANAGER ----
     */

    override fun storePostList(postList: List<Post>, libraryBookId: String?, storeWithoutLoading: Boolean) {
        // Same replace-per-book pattern, except the removal runs outside the try: an error while
        // querying or removing old posts reaches the caller, and only mapping and storing errors
        // are caught and printed.
        val mapper = ListMapper(DBPostMapper(libraryBookId ?: APP_ID_MAIN))

        val box = contentBoxStore?.boxFor(DBPost::class.java)
        val oldDBPosts = box?.query()?.equal(DBPost_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
        box?.remove(oldDBPosts)

        try {
            val dbPosts = mapper.map(postList)
            box?.putBatched(dbPosts, dbPosts.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the post by id in any book and returns the first match.
     */
    override fun getPost(id: String?): Post? {
        if (id == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBPost::class.java)
        val dbPost = box?.query()?.equal(DBPost_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()

        return if (dbPost != null) {
            DBPostInverseMapper().map(dbPost)
        } else {
            null
        }
    }

    /**
     * Returns the posts of one book in the order of ids, through reorderResultsByIdsOrder; null
     * ids are dropped before the IN query.
     */
    override fun getPosts(ids: List<String?>, libraryBookId: String): List<Post> {
        if (ids.isNotEmpty()) {
            val postIds = ids.filterNotNull().toTypedArray()
            val box = contentBoxStore?.boxFor(DBPost::class.java)
            val dbPosts = box?.query()
                ?.`in`(DBPost_.id, postIds, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.equal(DBPost_.libraryBookId, libraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find()

            if (!dbPosts.isNullOrEmpty()) {
                val posts = ListMapper(DBPostInverseMapper()).map(dbPosts)
                return reorderResultsByIdsOrder(postIds.asList(), posts)
                    .filterIsInstance(Post::class.java)
            }
        }
        return emptyList()
    }

    override fun getStoredPosts(): List<Post> {
        val box = contentBoxStore?.boxFor(DBPost::class.java)
        val dbPosts = box?.query()?.equal(DBPost_.libraryBookId, currentLibraryBookIdValue, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
        return if (!dbPosts.isNullOrEmpty()) {
            ListMapper(DBPostInverseMapper()).map(dbPosts)
        } else {
            emptyList()
        }
    }

    /**
     * Only the id column is read; updateCourseAndQuizAvailabilityForCategories uses these ids to
     * check which child posts are stored.
     */
    private fun getPostsIds(libraryBookId: String?): List<String> {
        val box = contentBoxStore?.boxFor(DBPost::class.java)
        val dbPosts = box?.query()?.equal(DBPost_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.property(DBPost_.id)?.findStrings()
        return if (!dbPosts.isNullOrEmpty()) {
            dbPosts.toList()
        } else {
            emptyList()
        }
    }

    /**
     * ---- Question Manager ----
     */

    override fun storeApiQuestionList(questionList: List<ApiQuestion>, libraryBookId: String?, storeWithoutLoading: Boolean) {
        // Same replace-per-book pattern as storeMediaList, for questions; an empty list still
        // clears the book's questions.
        val mapper = ListMapper(DBQuestionMapper(libraryBookId ?: APP_ID_MAIN))
        val box = contentBoxStore?.boxFor(DBQuestion::class.java)
        // Removing all previous questions of the library book before storing the new ones
        try {
            val oldDBQuestions = box?.query()?.equal(DBQuestion_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            box?.remove(oldDBQuestions)

            val dbQuestions = mapper.map(questionList)
            box?.putBatched(dbQuestions, dbQuestions.size)
        } catch (e: Exception) {
            Timber.e("Error storing new api questions list")
        }
    }

    override fun storeQuestionList(questionList: List<Question>) {
    }

    override fun getQuestion(id: String?): Question? {
        if (id == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBQuestion::class.java)
        // Looks up the question by id in any book and returns the first match.
        val dbQuestion = box?.query()?.equal(DBQuestion_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
        return if (dbQuestion != null) {
            DBQuestionInverseMapper().map(dbQuestion)
        } else {
            null
        }
    }

    private fun getQuestions(ids: List<String?>, libraryBookId: String?): List<Question> {
        if (ids.isNotEmpty()) {
            val questionsIds = ids.filterNotNull().toTypedArray()
            val box = contentBoxStore?.boxFor(DBQuestion::class.java)
            val dbQuestions = box?.query()
                ?.`in`(DBQuestion_.id, questionsIds, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.equal(DBQuestion_.libraryBookId, libraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find()

            if (!dbQuestions.isNullOrEmpty()) {
                val questions = ListMapper(DBQuestionInverseMapper()).map(dbQuestions)
                return reorderResultsByIdsOrder(questionsIds.asList(), questions)
                    .filterIsInstance(Question::class.java)
            }
        }
        return emptyList()
    }

    /**
     * Returns the questions of one quiz in one book, a null book meaning the current one, in the
     * order the query yields rather than the quiz's question order.
     */
    override fun getQuestionsForQuiz(quizId: String?, libraryBookId: String?): List<Question> {
        quizId ?: return emptyList()
        val libraryBookIdValid = libraryBookId ?: currentLibraryBookIdValue

        val box = contentBoxStore?.boxFor(DBQuestion::class.java)
        val dbQuestions = box?.query()
            ?.equal(DBQuestion_.quizId, quizId, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.equal(DBQuestion_.libraryBookId, libraryBookId ?: libraryBookIdValid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()
            ?.find()

        if (!dbQuestions.isNullOrEmpty()) {
            return ListMapper(DBQuestionInverseMapper()).map(dbQuestions)
        }

        return emptyList()
    }

    override fun rewriteApiQuizList(apiQuizList: List<ApiQuiz>?, folder: File) {
        if (apiQuizList != null) {
            // The folder's name is used as the library book id for every row stored below.
            val idFolder = folder.name

            // storing all questions
            val hashMapQuestions: HashMap<String, ApiQuestion> = HashMap<String, ApiQuestion>()
            for (apiQuiz in apiQuizList) {
                val questions = apiQuiz.questions
                if (questions != null) {
                    for (question in questions) {
                        val questionId = question.id
                        // Questions are deduplicated by id across all quizzes; when two quizzes
                        // carry the same id, the question object seen later is kept.
                        hashMapQuestions.put(questionId, question)
                    }
                }
            }

            // HashMap values carry no input order.
            val questionList: List<ApiQuestion> = ArrayList(hashMapQuestions.values)

            // storing questions and quizzes
            if (questionList.isNotEmpty()) {
                // When no quiz has questions, nothing is stored, not even the quizzes; otherwise
                // both questions and quizzes of this book are replaced.
                storeApiQuestionList(questionList, idFolder, false)

                // Round-trip through the quiz mappers before storing
                var quizList: List<Quiz> = ListMapper(ApiQuizMapper()).map(apiQuizList)
                var apiQuizList = ListMapper(ApiQuizInverseMapper()).map(quizList)
                quizList = ListMapper(ApiQuizMapper()).map(apiQuizList)
                // Quizzes that come out null from the mapping are dropped before storing.
                storeQuizList(quizList.filterNotNull(), idFolder, false)
            }
        }
    }

    /**
     * Unlike rewriteApiQuizList, questions are always stored, so a quiz list without any questions
     * still clears the book's stored questions.
     */
    override fun storeApiQuizList(apiQuizList: List<ApiQuiz>?, libraryBookId: String?, storeWithoutLoading: Boolean) {
        if (apiQuizList != null) {
            // storing all questions
            val hashMapQuestions = HashMap<String, ApiQuestion>()
            for (apiQuiz in apiQuizList) {
                val questions = apiQuiz.questions
                if (questions != null) {
                    for (question in questions) {
                        val questionId = question.id
                        hashMapQuestions.put(questionId, question)
                    }
                }
            }

            val questionList: List<ApiQuestion> = ArrayList(hashMapQuestions.values)
            storeApiQuestionList(questionList, libraryBookId, storeWithoutLoading)

            // Determining maximum capacity of the quizHashMap to initialize it with this value
            val apiQuizListSize = apiQuizList.size
            // Sized to the number of quizzes, the most entries the map can hold.
            val quizHashMap = HashMap<String, Quiz>(apiQuizListSize)
            val apiQuizMapper = ApiQuizMapper()
            var currentApiQuiz: ApiQuiz?
            var apiQuizId: String?
            var quiz: Quiz?
            var i = 0
            val length = apiQuizListSize
            while (i < length) {
                currentApiQuiz = apiQuizList[i]
                quiz = apiQuizMapper.map(currentApiQuiz)
                if (quiz != null) {
                    // Quizzes are keyed by id, so for a repeated id the last one wins; quizzes
                    // without an id all fall back to the same key, so only the last of them
                    // survives. Quizzes the mapper turns into null are dropped.
                    apiQuizId = quiz.id() ?: ""
                    quizHashMap.put(apiQuizId, quiz)
                }
                i++
            }
            // The order of quizHashMap.values is not the input order.
            storeQuizList(ArrayList(quizHashMap.values), libraryBookId, storeWithoutLoading)
        }
    }

    override fun storeQuizList(quizList: List<Quiz>, libraryBookId: String?, storeWithoutLoading: Boolean) {
        // Same replace-per-book pattern as storeMediaList, for quizzes.
        val mapper = ListMapper(DBQuizMapper(libraryBookId ?: APP_ID_MAIN))
        val box = contentBoxStore?.boxFor(DBQuiz::class.java)
        // Removing all previous quizzes of the library book before storing the new ones
        try {
            val oldDBQuizzes = box?.query()?.equal(DBQuiz_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            box?.remove(oldDBQuizzes)

            val dbQuizzes = mapper.map(quizList)
            box?.putBatched(dbQuizzes, dbQuizzes.size)
        } catch (e: Exception) {
            Timber.e("Error storing new quiz list")
        }
    }

    /**
     * Looks up the quiz by id in any book and returns the first match.
     */
    override fun getQuiz(id: String?): Quiz? {
        if (id == null) {
            return null
        }

        val box = contentBoxStore?.boxFor(DBQuiz::class.java)
        val dbQuiz = box?.query()?.equal(DBQuiz_.id, id, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
        return if (dbQuiz != null) {
            DBQuizInverseMapper().map(dbQuiz)
        } else {
            null
        }
    }

    /**
     * Returns the quizzes of one book in the order of ids, through reorderResultsByIdsOrder.
     */
    private fun getQuizzes(ids: List<String?>, libraryBookId: String?): List<Quiz> {
        if (ids.isNotEmpty()) {
            val quizzesIds = ids.filterNotNull().toTypedArray()
            val box = contentBoxStore?.boxFor(DBQuiz::class.java)
            val dbQuizzes = box?.query()
                ?.`in`(DBQuiz_.id, quizzesIds, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.equal(DBQuiz_.libraryBookId, libraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.find()

            if (!dbQuizzes.isNullOrEmpty()) {
                val quizzes = ListMapper(DBQuizInverseMapper()).map(dbQuizzes)
                return reorderResultsByIdsOrder(quizzesIds.asList(), quizzes)
                    .filterIsInstance(Quiz::class.java)
            }
        }
        return emptyList()
    }

    override fun getAllQuizzes(libraryBookId: String?): Map<String, Quiz> {
        val box = contentBoxStore?.boxFor(DBQuiz::class.java)
        val dbQuizzes = box?.query()
            ?.equal(DBQuiz_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)
            ?.build()
            ?.find()

        if (!dbQuizzes.isNullOrEmpty()) {
            val quizzes = ListMapper(DBQuizInverseMapper()).map(dbQuizzes)
            // Quizzes without an id share one fallback key, so only the last of them remains in
            // the map.
            return quizzes.associate { (it.id() ?: "") to it }
        }

        return emptyMap()
    }

    /**
     * Only the id column is read; used like getPostsIds to check which child quizzes are stored.
     */
    private fun getQuizzesIds(libraryBookId: String?): List<String> {
        val box = contentBoxStore?.boxFor(DBQuiz::class.java)
        val dbQuizzes = box?.query()?.equal(DBQuiz_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.property(DBQuiz_.id)?.findStrings()
        return if (!dbQuizzes.isNullOrEmpty()) {
            dbQuizzes.toList()
        } else {
            emptyList()
        }
    }

    /**
     *
     * GENERIC CONTENT MANAGER
     *
     */

    override fun deleteStoredContent() {
        // After the reset the field is read again, so later box lookups use the store ObjectBox
        // now holds instead of the one captured in init.
        ObjectBox.resetContentBoxStore()
        contentBoxStore = ObjectBox.contentBoxStore
    }

    override fun hasStoredContent(): Boolean {
        return false
    }

    override fun clearEditoContent() {
    }

    override fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>) {
        // Only delegates to file storage; no database rows are removed here.
        contentStorage.deleteAllLibraryBooksExceptFreeLibraryBook(freeLibraryBookIds)
    }

    /**
     * Removes the book's categories, posts, quizzes and questions, each in its own try so that one
     * failing type does not stop the others. Medias, events and adaptive rows are left in place.
     */
    override fun deleteLibraryBookContent(libraryBookId: String?) {
        val libraryBookIdToDelete = libraryBookId ?: APP_ID_MAIN

        // Deleting all categories
        val categoriesBox = contentBoxStore?.boxFor(DBCategory::class.java)
        try {
            val dbCategories = categoriesBox?.query()?.equal(DBCategory_.libraryBookId, libraryBookId ?: APP_ID_MAIN, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            categoriesBox?.remove(dbCategories)
        } catch (e: Exception) {
            Timber.e("Error deleting categories list")
        }

        // Deleting all posts
        val postsBox = contentBoxStore?.boxFor(DBPost::class.java)
        try {
            val dbPosts = postsBox?.query()?.equal(DBPost_.libraryBookId, libraryBookIdToDelete, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            postsBox?.remove(dbPosts)

        } catch (e: Exception) {
            Timber.e("Error deleting posts")
        }
        // Deleting all quizzes
        val quizBox = contentBoxStore?.boxFor(DBQuiz::class.java)
        try {
            val dbQuizzes = quizBox?.query()?.equal(DBQuiz_.libraryBookId, libraryBookIdToDelete, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            quizBox?.remove(dbQuizzes)
        } catch (e: Exception) {
            Timber.e("Error deleting quizzes list")
        }
        // Deleting all Questions
        val questionBox = contentBoxStore?.boxFor(DBQuestion::class.java)
        try {
            val dbQuestions = questionBox?.query()?.equal(DBQuestion_.libraryBookId, libraryBookIdToDelete, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            questionBox?.remove(dbQuestions)
        } catch (e: Exception) {
            Timber.e("Error deleting questions list")
        }
        // Medias are not deleted here
    }

    /**
     * Removes the deleted book's media rows, then deletes files only for ids that no remaining row
     * still uses. The removal must come first, or the IN query below would find the deleted book's
     * own rows and keep every file. Example: the deleted book had m1 and m2 and another book still
     * has m2, so only m1's file is deleted.
     */
    override fun deleteUnusedMediaFilesAfterLibraryBookDelete(mediaIds: List<String>, deletedLibraryBookId: String) {
        var mediasToBeDeletedIds: MutableList<String>?
        val mediasBox = contentBoxStore?.boxFor(DBMedia::class.java)
        try {
            // Deleting / removing in DB all the medias which are linked to the deleted library book
            val dbMediasLinkedToDeletedLibraryBook = mediasBox?.query()?.equal(DBMedia_.libraryBookId, deletedLibraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()
            var deletedMediaIds = dbMediasLinkedToDeletedLibraryBook?.map { it.id }?.toMutableList()
            Timber.i("Medias found for libraryBook to delete from DBMedia table : ${deletedMediaIds?.size ?: 0}")
            // The rows are removed even when no file ends up deleted.
            mediasBox?.remove(dbMediasLinkedToDeletedLibraryBook)
            if (!deletedMediaIds.isNullOrEmpty()) {
                // Now checking in DB if in the deleted media ids, some of them are used by some remaining medias
                val remainingMediasUsingSomeDeletedMediaIds = mediasBox?.query()?.`in`(DBMedia_.id, deletedMediaIds.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.find()?.map { it.id }?.distinct() // Some Ids could be present in a lot of quiz / posts so using distinct
                mediasToBeDeletedIds = deletedMediaIds.filterNot { remainingMediasUsingSomeDeletedMediaIds?.contains(it) == true }.toMutableList()
                Timber.i("Medias files not used anymore to be deleted : ${mediasToBeDeletedIds.size}")
                contentStorage.deleteMedias(mediasToBeDeletedIds)
            }
        } catch (e: Exception) {
            Timber.e("Error deleting media list")
        }
    }

    override fun deleteAllMediaFiles() {
        contentStorage.deleteMediaFiles()
    }

    override fun getLibrary(): LibraryBox? {
        return null
    }

    override fun storeLibrary(libraryRootBox: LibraryBox) {
    }

    /**
     * Replaces every adaptive row, for all books, with the new list. The removal runs before the
     * try, so its errors reach the caller, while mapping and storing errors are printed.
     */
    override fun storeChapterAdaptiveList(adaptiveList: MutableList<ApiChapterAdaptive>?) {
        val mapper = ListMapper(DBChapterAdaptiveMapper())
        //Removing all previous adaptive
        val box = contentBoxStore?.boxFor(DBCategoryAdaptive::class.java)
        // A query with no conditions finds every adaptive row.
        val lastAdaptives = box?.query()?.build()?.find()
        box?.remove(lastAdaptives)
        try {
            val dbAdaptives = mapper.map(adaptiveList)
            box?.putBatched(dbAdaptives, dbAdaptives.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getAdaptiveForCategory(categoryId: String?): ApiChapterAdaptive? {
        // TextUtils.isEmpty is true for null, so the non-null assertion below holds.
        if (TextUtils.isEmpty(categoryId)) {
            return null
        }
        val box = contentBoxStore?.boxFor(DBCategoryAdaptive::class.java)
        // Returns the first stored adaptive entry for the category.
        val dbAdaptive = box?.query()?.equal(DBCategoryAdaptive_.categoryId, categoryId!!, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
        return if (dbAdaptive != null) {
            DBChapterAdaptiveInverseMapper().map(dbAdaptive)
        } else {
            null
        }
    }

    override fun getNumberOfCoursesInCategory(category: Category): Int {
        return 0
    }

    override fun isFileDataExists(model: FileContentStorageModel?): Boolean {
        return false
    }

    override fun canBePodcasted(category: Category): Boolean {
        return false
    }

    override fun getFavoriteCategories(favoriteList: List<Favorite>): List<Category> {
        return emptyList()
    }

    override fun isAnnalsAvailableInDiscipline(disciplineCategory: Category): Boolean {
        return false
    }

    override fun storeApplicationList(applicationList: List<ApplicationDescription>) {
    }

    override fun getApplicationDescription(applicationId: String): ApplicationDescription? {
        return null
    }

    override fun storeSponsorList(sponsorList: List<Sponsor>) {
    }

    override fun getSponsor(sponsorId: String): Sponsor? {
        return null
    }

    override fun getSponsorsMap(): Map<String, Sponsor> {
        return emptyMap()

    }

    override fun readMyFuture(): MyFutureBox? {
        return null
    }

    override fun readSchoolBasketRootBox(): MyFutureBox? {
        return null
    }

    override fun loadPostsAndQuizzes() {
    }

    override fun storeAppConfigurations(appConfigurations: AppConfigurations) {
    }

    override fun getAppConfigurations(): AppConfigurations? {
        return null
    }

    /**
     * Remembers which force-synced book is open; onLibraryBookForceSyncedClosed clears it whatever
     * id it receives.
     */
    override fun loadLibraryBookForceSyncContent(libraryBookId: String) {
        currentOpenedForceSyncBookId = libraryBookId
    }

    override fun onLibraryBookForceSyncedClosed(libraryBookId: String?) {
        currentOpenedForceSyncBookId = null
    }

    /**
     * Events are not split by book: all stored events are removed, then the new list is put in one
     * batch, and mapping or storing errors are printed.
     */
    override fun storeEventList(eventList: MutableList<out Event>) {
        val mapper = ListMapper<Event, DBEvent>(DBEventMapperInverse())
        val box = contentBoxStore?.boxFor(DBEvent::class.java)
        deleteAllEvents(box)

        try {
            val dbEvents = mapper.map(eventList)
            box?.putBatched(dbEvents, dbEvents.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun storeLibraryBooksByScores(libraryBooksByScore: MutableList<LibraryBook>) {
    }

    override fun getLibraryBooksByScores(): List<LibraryBook> {
        return emptyList()
    }

    override fun storeCoachingObjectiveList(coachingObjectiveList: MutableList<CoachingObjective>) {
    }

    override fun getCoachingObjectiveList(): List<CoachingObjective> {
        return emptyList()
    }

    override fun storeMyFuture(myFutureResponse: ApiMyFuture?) {
    }

    override fun storeRanking(ranking: ApiRanking?) {
    }

    override fun getRanking(): ApiRanking? {
        return null
    }

    private fun deleteAllEvents(eventsBox: Box<DBEvent>?) {
        // The removal of all events runs inside a transaction on this store.
        contentBoxStore?.runInTx {
            eventsBox?.removeAll()
        }
    }

    /**
     * Looks up the event by id and returns the first match.
     */
    override fun getEvent(eventId: String): Event? {
        val box = contentBoxStore?.boxFor(DBEvent::class.java)
        val dbEvent = box?.query()?.equal(DBEvent_.id, eventId, QueryBuilder.StringOrder.CASE_SENSITIVE)?.build()?.findFirst()
        return if (dbEvent != null) {
            DBEventMapper().map(dbEvent)
        } else {
            null
        }
    }


    /**
     * Loads every event and keys it by id; events without an id are left out, and for a repeated
     * id the last one wins.
     */
    override fun getEventsMap(): Map<String, Event?> {
        val box = contentBoxStore?.boxFor(DBEvent::class.java)
        val allCategories: List<DBEvent>? = box?.all
        return if (allCategories.isNullOrEmpty()) {
            emptyMap()
        } else {
            val eventList = ListMapper(DBEventMapper()).map(allCategories)
            eventList.filter { it.id() != null }.associateBy { it.id()!! }
        }
    }
}
