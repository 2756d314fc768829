package com.jaldevan.balthazar.android.content.database

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.util.EnumSet
import timber.log.Timber

class DBContentManager : IContentManager {

    private var contentBoxStore: BoxStore? = null

    override fun getCategoryByDeeplinkAlias(deeplinkAlias: String, libraryBookIdPriority: String?, checkAutoVisibility: Boolean): Category? {
        val mapper = DBCategoryInverseMapper(moshi)
        // The explicit book id wins over the current one; it is used only by the first,
        // book-scoped query.
        val libraryBookIdPrio = libraryBookIdPriority ?: getCurrentLibraryBookId()
        val catFound = contentBoxStore?.let { boxstore ->
            val query = boxstore.boxFor<DBCategory>().query {
                equal(DBCategory_.libraryBookId, libraryBookIdPrio)
                containsElement(DBCategory_.deeplinkAliases, deeplinkAlias, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }
            // Results are read before close so the query's native resources are released even
            // though mapping follows.
            val found = query.find()
            query.close()
            ListMapper(mapper).map(found).filterNotNull()
        }?.firstOrNull {
            isCategoryVisible(it, checkAutoVisibility)
        }
        // Falls back to a search across every library book when the preferred book has no visible
        // match, so an alias shared by several books resolves to the preferred book first.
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

    override fun getCategoryChildren(parentCategory: Category?, contentsToInclude: EnumSet<ContentChildType>, checkAutovisibility: Boolean): List<Content> {
        // A null parent yields an empty list rather than falling back to any default category.
        parentCategory ?: return emptyList()
        val contentList = mutableListOf<Content>()
        val libraryBookId = parentCategory.fromLibraryBookId ?: getCurrentLibraryBookId()
        if (contentsToInclude.contains(ContentChildType.CATEGORY)) {
            if (!parentCategory.childrenCategories.isNullOrEmpty()) {
                // this category holds the ordered list of its child categories
                contentList.addAll(filterCategoriesByAutovisibilityIfNecessary(parentCategory.childrenCategories!!))
            } else {
                // otherwise resolve the child categories from the child list
                val categoryIds = parentCategory.childList.filter { ContentChildType.CATEGORY == it.type }.map { it.id }
                // check if child category is visible
                contentList.addAll(filterCategoriesByAutovisibilityIfNecessary(getCategories(categoryIds, libraryBookId, checkAutovisibility)))
            }
        }
        if (contentsToInclude.contains(ContentChildType.POST)) {
            val postIds = parentCategory.childList.filter { ContentChildType.POST == it.type }.map { it.id }
            contentList.addAll(getPosts(postIds, libraryBookId))
        }
        if (contentsToInclude.contains(ContentChildType.EXERCISE)) {
            val exerciseIds = parentCategory.childList.filter { ContentChildType.EXERCISE == it.type }.map { it.id }
            contentList.addAll(getExercises(exerciseIds, libraryBookId))
        }
        // Children are gathered per type, categories then posts then exercises; this restores the
        // order of childList. Entries with a null id give no position.
        val idsInOrder = parentCategory.childList.mapNotNull { it.id }
        return reorderResultsByIdsOrder(
            idsInOrder,
            contentList
        )
    }

    override fun areCourseAndExerciseAvailableInDiscipline(category: Category?, visited: MutableSet<String>): Pair<Boolean, Boolean> {
        category ?: return Pair(false, false)
        if (category.isContainsPosts == null || category.isContainsExercises == null) {
            Timber.w("areCourseAndExerciseAvailable : unknown ${category.title} ")
        }
        // Precomputed flags win: when both are known no children are loaded and the visited set is
        // left untouched.
        category.isContainsPosts?.let { isContainsPosts ->
            category.isContainsExercises?.let { isContainsExercises ->
                return Pair(isContainsPosts, isContainsExercises)
            }
        }
        // A category with no id is tracked under the empty string, so only the first id-less
        // category is walked; later ones return (false, false). add returning false means this id
        // was already on the current walk, which stops cycles between categories.
        if (visited.add(category.id ?: "") == false) {
            // recursive loop, this category has been already visited
            return Pair(false, false)
        }
        var havePosts = false
        var haveExercices = false
        getCategoryChildren(category, EnumSet.of(ContentChildType.CATEGORY, ContentChildType.POST, ContentChildType.EXERCISE), true).forEach { content ->
            when (content) {
                is Category -> {
                    val areCoursesExercisesInCategory = areCourseAndExerciseAvailableInDiscipline(content, visited)
                    havePosts = havePosts || areCoursesExercisesInCategory.first
                    haveExercices = haveExercices || areCoursesExercisesInCategory.second
                    // a category with a deeplink counts as having posts
                    if (!havePosts && !haveExercices && !content.deeplink.isNullOrBlank()) {
                        // Only reached when neither flag is set yet, so this marks the deeplinked
                        // child as posts-only without clearing an earlier exercise result.
                        haveExercices = false
                        havePosts = true
                    }
                }
                is Post -> havePosts = true
                is Exercise -> haveExercices = true
            }
            // Returning early skips the remaining children, so their subtrees are never added to
            // visited.
            if (havePosts && haveExercices) {
                // stop as soon as both are found
                return Pair(true, true)
            }
        }
        return Pair(havePosts, haveExercices)
    }

    override fun getParentDisciplineCategory(category: Category?): Category? {
        // A non-empty disciplineId is trusted first; if that category exists but is hidden, null
        // is returned without trying the descendants search.
        category?.disciplineId?.takeIf { it.isNotEmpty() }?.let { disciplineId ->
            getCategoryById(disciplineId, false)?.let { disciplineCategory ->
                return disciplineCategory.takeIf { isCategoryVisible(it) }
            }
        }
        // otherwise look for the discipline whose descendants contain this category
        val type = ContentType.DISCIPLINE
        category?.id ?: return null
        // Reached only when there is no usable disciplineId; a category that is itself a
        // discipline is returned without a visibility check.
        if (type == category.contentType) {
            return category
        }
        val libraryBookId = category.fromLibraryBookId ?: getCurrentLibraryBookId()
        // Matches a discipline of the same book whose descendant string contains this id,
        // case-insensitively; contains is a substring match, and findFirst keeps only one hit.
        return contentBoxStore?.boxFor(DBCategory::class.java)?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.equal(DBCategory_.contentType, type.apiValue())
            ?.contains(DBCategory_.categoriesDescendants, category.id ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.build()
            ?.findFirst()
            ?.let { DBCategoryInverseMapper(moshi).map(it) }
            ?.takeIf { isCategoryVisible(it) }
    }

    override fun getAncestorCategory(category: Category?, contentType: ContentType?): Category? {
        category?.id ?: return null
        // At the starting category the type check comes before any lookup; otherwise the climb
        // starts from its discipline, not its direct parent.
        return if (contentType == category.contentType) {
            if (isCategoryVisible(category)) category else null
        } else {
            doGetAncestorCategory(getParentDisciplineCategory(category), contentType)
        }
    }

    private fun doGetAncestorCategory(category: Category?, contentType: ContentType?): Category? {
        category?.id ?: return null
        return if (contentType == category.contentType) {
            if (isCategoryVisible(category)) category else null
        } else {
            // Each step up must also be visible, so a hidden category anywhere on the path makes
            // the whole result null.
            doGetAncestorCategory(getParentCategory(content = category), contentType)
                ?.takeIf { isCategoryVisible(it) }
        }
    }

    override fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category? {
        val parentCategory = getParentCategory(content)
        return if (ContentType.DISCIPLINE == parentCategory?.contentType || ContentType.DISCIPLINE_SECTION == parentCategory?.contentType ||
            ContentType.CHAPTER == parentCategory?.contentType || ContentType.SUB_DISCIPLINE == parentCategory?.contentType ||
            ContentType.DISCIPLINE_SUB_SECTION == parentCategory?.contentType
        ) {
            parentCategory
        } else parentCategory?.let { getClosestDisciplineOrDisciplineSectionOrChapterParent(it) }
    }

    override fun getParentCategory(content: Content?, inChapterId: String?): Category? {
        when (content) {
            is Category -> {
                val contentChildToFind = ContentChild(content.id, ContentChildType.CATEGORY)
                val libraryBookId = content.fromLibraryBookId ?: getCurrentLibraryBookId()
                // use the parent category id contained on the category when there is one, otherwise look it up in the database
                content.parentId?.takeIf { it.isNotEmpty() }?.let { parentCategoryId ->
                    return getCategoryById(parentCategoryId, true)
                }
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
                // Posts have no parentId shortcut here and are the only kind that honour
                // inChapterId.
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

            // With a non-blank chapter id this branch always returns, so a miss gives null instead
            // of falling through to the book-wide search below.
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
                        // Keeps only visible parents whose chapterId equals the requested one; the
                        // first such parent in query order wins.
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

        // Reached when no parent exists or the first match found is hidden; other visible parents
        // are not tried.
        return null
    }

    /**
     * Unlike getParentCategory, no parentId shortcut is used, so every parent found by the
     * children search is returned.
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

}
