package com.jaldevan.balthazar.android.content.database

import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.io.File
import java.util.Date
import timber.log.Timber

class DBContentManager(
    private val contentStorage: FileContentStorage
) : IContentManager {

    private var contentBoxStore: BoxStore? = null

    override fun getMediaWithFileList(mediaList: List<Media>?): List<MediaWithFile> {
        if (mediaList.isNullOrEmpty()) {
            return emptyList()
        }
        val list = ArrayList<MediaWithFile>()
        // Media with no file are left out, so the result can be shorter than mediaList.
        for (m in mediaList.filterNotNull()) {
            getMediumWithFile(m)?.let {
                list.add(it)
            }
        }
        return list
    }

    override fun getAllMediasIds(libraryBookId: String?): List<String> {
        // Returns an empty list when no box store is set, the same as a book with no media.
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

    override fun storeCategoryList(categoryList: List<Category>?, libraryBookId: String?, source: String?) {
        val moshi = getMoshi()
        val mapper = DBCategoryMapper(moshi, libraryBookId, source)
        val listMapper = ListMapper(mapper)
        contentBoxStore?.boxFor(DBCategory::class.java)?.let { categoryBox ->
            try {
                // Remove existing categories
                categoryBox
                    .query()
                    ?.equal(DBCategory_.libraryBookId, libraryBookId)
                    ?.run {
                        // A null or empty source matches rows whose source column is null, so an
                        // empty string and null are treated as the same source here.
                        if (source.isNullOrEmpty()) {
                            isNull(DBCategory_.source)
                        } else {
                            equal(DBCategory_.source, source)
                        }
                    }
                    ?.build()
                    ?.apply {
                        // Deletes every category matching this book and source before the new list
                        // is inserted, so an empty or null categoryList leaves the book with no
                        // categories for that source.
                        remove()
                        close()
                    }

                // Store new categories
                if (!categoryList.isNullOrEmpty()) {
                    val dbCategories = listMapper.map(categoryList)
                    // Every category in one batch gets the same timestamp, taken once before the
                    // loop.
                    val todayDateTimeDateString = ISO8601DateFormatter.formatDate(Date())
                    dbCategories.forEach { c ->
                        c.updatedAt = todayDateTimeDateString
                    }
                    // The put runs after the remove but outside a single transaction, so a failure
                    // here can leave the old categories removed and the new ones not stored.
                    categoryBox.put(dbCategories)
                }
            } catch (e: Exception) {
                // Any failure is only logged, so a failed remove or put leaves the box in whatever
                // state it reached and the caller is not told.
                Timber.e("Error storing new categories list")
            }
        }
    }

    override fun isCategoryExists(libraryBookId: String?): Boolean {
        val category = contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()
            ?.findFirst()
        // True if any category is stored for the book, whatever its source or visibility.
        return (category != null)
    }

    override fun getStoredCategories(): List<Category> = getCategories(getCurrentLibraryBookId(), false)

    override fun getMenuCategory(): Category? = getFirstCategoryForContentType(ContentType.MENU)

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
            val moshi = getMoshi()
            val category =
                DBCategoryInverseMapper(moshi).map(dbCategory)
            // A row that exists but fails the visibility check returns null here and never falls
            // through to the lookup across other books.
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
                val moshi = getMoshi()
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
                val moshi = getMoshi()
                val category =
                    DBCategoryInverseMapper(moshi).map(dbCat)
                if (category != null && isCategoryVisible(category)) {
                    category
                } else {
                    null
                }
            }
    }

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
                val moshi = getMoshi()
                val category =
                    DBCategoryInverseMapper(moshi).map(dbCat)
                if (category != null && isCategoryVisible(category)) {
                    category
                } else {
                    null
                }
            }
    }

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
                val moshi = getMoshi()
                var category =
                    DBCategoryInverseMapper(moshi).map(dbCategory)
                // Children are only resolved when the stored descendants list is non-empty;
                // otherwise childrenCategories is left as the mapper set it.
                if (!TextUtils.isEmpty(dbCategory.categoriesDescendants) && category != null) {
                    // We have children categories to load
                    val childrenCategoryIds = dbCategory.categoriesDescendantsIds
                    // Children are looked up in the same book as the root and with
                    // checkAutoVisibility set, so descendants hidden by that check are dropped
                    // from the map and never attached.
                    val childrenCategoriesMap =
                        getCategories(childrenCategoryIds, finalBookId, true).filter { it.id() != null }
                            .associate { Pair(it.id()!!, it) }
                    // Now recursively update the root category with children
                    addChildrenCategories(category, childrenCategoriesMap)
                }
                // Visibility is checked on the root after its children are attached, so a hidden
                // root returns null even though the descendant lookup has already run.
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
        // Child entries whose id is not in allCategories are skipped, so the children keep the
        // order of childList minus any missing ones.
        val childrenIds = parentCategory.childList
            .filter { it.type == ContentChildType.CATEGORY }
            .mapNotNull { allCategories[it.id] }
            .toList()
        // Each child is filled in before the parent's list is set; a cycle in the child ids would
        // recurse without end.
        childrenIds.forEach { categoryChild ->
            addChildrenCategories(categoryChild, allCategories)
        }
        parentCategory.childrenCategories = childrenIds
    }

    private fun getCategories(libraryBookId: String?, checkAutoVisibility: Boolean): List<Category> {
        val query: Query<DBCategory>? = contentBoxStore
            ?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()

        val categories = query?.find()

        // The query is closed as soon as the results are read, since this query object is built
        // again on every call.
        query?.close()

        return if (categories.isNullOrEmpty()) {
            emptyList()
        } else {
            val moshi = getMoshi()
            val mapper = DBCategoryInverseMapper(moshi)
            val list = ListMapper(mapper).map(categories)
            filterCategoriesByAutovisibilityIfNecessary(list, checkAutoVisibility)
        }
    }

    override fun getCategories(ids: List<String>, libraryBookId: String, checkAutoVisibility: Boolean): List<Category> {
        if (ids.isEmpty()) {
            return listOf()
        }
        // CASE_INSENSITIVE matching means an id like "ABC" also finds a stored "abc".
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
            val moshi = getMoshi()
            val mapper =
                DBCategoryInverseMapper(moshi)
            val list = ListMapper(mapper).map(foundCategories)
            // Results come back in the order of the requested ids rather than database order, and
            // anything that is not a Category is dropped.
            reorderResultsByIdsOrder(idsArray.asList(), list).mapNotNull {
                if (it is Category) {
                    it
                } else {
                    null
                }
            }.let { filterCategoriesByAutovisibilityIfNecessary(it, checkAutoVisibility) }
        }
    }
}
