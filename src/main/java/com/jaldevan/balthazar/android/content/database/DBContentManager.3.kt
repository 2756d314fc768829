package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import io.objectbox.BoxStore
import java.util.EnumSet
import java.util.LinkedList

class DBContentManager : IContentManager {

    private var contentBoxStore: BoxStore? = null

    override fun getCategoryChaptersByDiscipline(
        courseAndQuizCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean,
        includeDisplayHomeDiscipline: Boolean
    ): Map<Category, List<Category>> {
        // This returns an empty map when the category is null. Each discipline maps to its
        // chapters, followed by its sub-chapters when addSubChapters is set.
        return mutableMapOf<Category, List<Category>>().also { categoryEntries ->
            var chapters: List<Category>
            var descendantCategories: List<Category>?
            courseAndQuizCategory
                ?.let {
                    // Unlike getCategoryChaptersForDiscipline, there is no fallback to the current
                    // library book here. A null fromLibraryBookId is passed through as is.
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
                    descendantCategories?.forEach { cat ->
                        chapters = getDescendantsOfType(
                            allCategoriesByIdMap = allCategoriesByIdMap,
                            parentCategory = cat,
                            contentType = ContentType.CHAPTER,
                            includeExtra = includeExtra,
                            includeDisplayHome = includeDisplayHomeDiscipline
                        )
                        if (addSubChapters) {
                            // These sub-chapters are found by a separate walk from the discipline,
                            // so they can include ones that also sit under the chapters listed
                            // above.
                            descendantCategories = getDescendantsOfType(
                                allCategoriesByIdMap = allCategoriesByIdMap,
                                parentCategory = cat,
                                contentType = ContentType.SUB_CHAPTER,
                                includeExtra = includeExtra,
                                includeDisplayHome = includeDisplayHomeDiscipline
                            )
                            // The forEach keeps walking the discipline list it started with, so
                            // reassigning descendantCategories here only changes the sub-chapter
                            // list added for this discipline, not which disciplines are visited.
                            categoryEntries[cat] = chapters + descendantCategories!!
                        } else {
                            categoryEntries[cat] = chapters
                        }
                    }
                }
        }
    }

    override fun getCategoryChaptersForDiscipline(
        parentCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean
    ): List<Category> {
        // This returns an empty list for a null parent.
        var chapters: List<Category> = emptyList()
        if (parentCategory != null) {
            // The book of the parent category is used when it has one, otherwise the current book.
            // Categories without an id cannot be indexed and are dropped.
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
                        // Chapters come first, then sub-chapters, each in breadth-first order.
                        chapters = chapters + subChapters
                    }
                }
        }
        return chapters
    }

    private fun getDescendantsOfType(
        allCategoriesByIdMap: Map<String, Category>,
        parentCategory: Category,
        contentType: ContentType,
        includeExtra: Boolean,
        includeDisplayHome: Boolean = false,
    ): List<Category> {
        // This is a breadth-first walk over category children only. Children missing from the map
        // are dropped, as are EXTRA ones unless includeExtra is set.
        val result = mutableListOf<Category>()
        val exploredCategories = mutableSetOf<String>()
        val categoryQueue = LinkedList<Category>()
        // Children of home-displayed categories are skipped when looking for disciplines without home ones
        val homeDisciplineIds: List<String> = allCategoriesByIdMap.values
            .takeIf { !includeDisplayHome && ContentType.DISCIPLINE == contentType }
            ?.filter { category -> category.displayHome }
            ?.flatMap { category -> category.childList.mapNotNull { child -> child.id } }
            ?: emptyList()
        // The parent must be present in the id map. If it was filtered out, for example by the
        // auto-visibility check, the result is empty even when its children exist.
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
                    // A child whose type matches is collected but never queued, so the search
                    // stops at the first matching level. A chapter nested under another chapter is
                    // not returned. A match reachable through two parents is added once per
                    // parent.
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
        // Ids with no matching content are skipped, and a repeated id repeats its content. If two
        // contents share an id, the later one wins. For example, ids [a, b, c] with contents [c,
        // null, a] gives [a, c].
        val result = mutableListOf<Content>()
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

    override fun getFirstCategoryForContentType(contentType: ContentType?): Category? {
        // Visibility is checked again here on top of the check done inside the library book
        // lookup.
        return getFirstCategoryForContentTypeOfLibraryBook(contentType, getCurrentLibraryBookId())
            ?.takeIf { category ->
                isCategoryVisible(cat = category)
            }
    }

    override fun getFirstCategoryForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?
    ): Category? {
        // A null content type yields null without querying.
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
                // The query is closed right after find so its native resources are released. The
                // list already fetched stays usable.
                query?.close()
                resultList
            }?.takeIf { list ->
                list.isNotEmpty()
            }?.let { resultList ->
                DBCategoryInverseMapper(getMoshi()).let { entityMapper ->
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

    override fun getCategoriesForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?,
        source: String?,
    ): List<Category> {
        if (contentType == null) {
            return emptyList()
        }
        // This returns an empty list when the store is not set, nothing matches, or every match is
        // hidden.
        return contentBoxStore?.boxFor(DBCategory::class.java)
            ?.query()
            ?.equal(DBCategory_.contentType, contentType.apiValue())
            ?.equal(DBCategory_.libraryBookId, libraryBook)
            ?.apply {
                // An empty or null source only matches categories whose source column is null, not
                // every source.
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
                ListMapper(DBCategoryInverseMapper(getMoshi())).map(resultList)
            }
            ?.filterNotNull()
            ?.filter { category ->
                isCategoryVisible(cat = category)
            }
            ?: emptyList()
    }

    override fun getCategoriesInMenu(): List<Category> {
        // This returns an empty list when there is no menu category.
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

    override fun getCategoriesInMenuForLibraryBook(libraryBookId: String?): List<Category> {
        // This uses the MENU category of the given book rather than the current one. Only category
        // children are kept.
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

    override fun getCategoryByTitle(
        name: String?,
        contentType: ContentType?,
        checkAutoVisibility: Boolean
    ): Category? {
        // This returns null for a null title without touching the store.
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
                        return DBCategoryInverseMapper(getMoshi()).map(category)
                            ?.takeIf { mappedCategory ->
                                isCategoryVisible(cat = mappedCategory, checkAutoVisibility = checkAutoVisibility)
                            }
                    }
                // This is reached only when the current library book has no category with this
                // title. The search then runs across all library books and takes the first hit.
                query()
                    ?.equal(DBCategory_.title, name)
                    ?.apply {
                        if (contentType != null) {
                            equal(DBCategory_.contentType, contentType.apiValue())
                        }
                    }?.build()?.findFirst()
                    ?.let { category ->
                        DBCategoryInverseMapper(getMoshi()).map(category)
                    }?.takeIf { category ->
                        isCategoryVisible(cat = category, checkAutoVisibility = checkAutoVisibility)
                    }
            }
    }

}
