/*
 * Declares the read, write and delete contract of a content store for categories, exercises,
 * exercise items, posts, media and customer infos. Most lookups and all six store methods take a
 * library book id that scopes the data. Data enters through the store and update methods. It comes
 * back as model objects or, for media, as File or MediaWithFile values. Many parameters and
 * results are nullable, so each implementation decides what a null id, list or object yields. The
 * default argument values written here bind every implementation, because Kotlin does not let an
 * override redeclare them.
 */
package com.jaldevan.balthazar.android.content.database

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import java.io.File
import java.util.EnumSet

interface IContentManager {
    fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category?
    fun getLibraryBookIdsInContentDatabase(): List<String>
    fun deleteContentForChapter(chapterId: String)
    fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String?)
    fun deleteLibraryBookContent(libraryBookId: String?)
    /**
     * Unlike the single-book delete, this takes a non-null list, so a caller with no ids must pass
     * an empty list rather than null.
     */
    fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>)
    fun deleteStoredContent()
    fun deleteTemporaryMediaFiles()
    fun deleteExpiredMediaFiles()
    fun deleteUnreferencedMediaFiles()
    fun deleteAllMediaFiles()
    fun getMenuCategory(): Category?
    fun getCategoriesInMenu(): List<Category>
    fun getCategoriesInMenuForLibraryBook(libraryBookId: String?): List<Category>
    fun getFirstCategoryForContentType(contentType: ContentType?): Category?
    fun getFirstCategoryForContentTypeOfLibraryBook(contentType: ContentType?, libraryBook: String?): Category?
    fun getCategoriesForContentTypeOfLibraryBook(contentType: ContentType?, libraryBook: String?, source: String? = null): List<Category>
    /**
     * checkAutoVisibility has no default here, so every caller must choose it; getCategoryChildren
     * instead defaults its flag to true.
     */
    fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean): Category?
    fun getCategoryByTitle(name: String?, contentType: ContentType?, checkAutoVisibility: Boolean): Category?
    fun getCategory(id: String?): Category?
    fun getCategory(id: String?, libraryBookId: String?): Category?
    fun getCategoryByDeeplinkAlias(deeplinkAlias: String, libraryBookIdPriority: String?, checkAutoVisibility: Boolean): Category?
    /**
     * Warning : Don't check this category visibility (fix / autovisible) nor this sub categories visibility. To display a subcategory, use [getCategoryChildren]
     */
    fun getCategoryWithChildrenLoaded(id: String?, libraryBookId: String?): Category?
    fun getCategories(ids: List<String>, libraryBookId: String, checkAutoVisibility: Boolean): List<Category>
    fun getParentCategories(content: Content?): List<Category>
    fun getParentCategory(content: Content?, inChapterId: String? = null): Category?
    fun getStoredCategories(): List<Category>
    /**
     * contentsToInclude picks which ContentChildType kinds appear in the returned List<Content>.
     * An empty EnumSet is still a legal argument, and callers that omit checkAutovisibility get
     * true.
     */
    fun getCategoryChildren(parentCategory: Category?, contentsToInclude: EnumSet<ContentChildType>, checkAutovisibility: Boolean = true): List<Content>
    fun getCustomerInfo(customerInfoId: String): CustomerInfo?
    fun getAllExercises(libraryBookId: String?, preloadChildrenExerciseItems: Boolean = false): Map<String, Exercise>
    fun getExercisesItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem>
    fun getExerciseItem(id: String?): ExerciseItem?
    fun getAllMediasIds(libraryBookId: String?): List<String>
    fun getMedium(id: String?): Media?
    fun getMediasList(libraryBookId: String?): List<Media>
    fun getMediasListForSource(libraryBookId: String?, source: String?): List<Media>
    fun getStoredMedias(): List<Media>
    /**
     * The single-medium File and MediaWithFile lookups accept a null Media and have nullable
     * results, so callers must handle null. The list form takes a nullable list but returns a
     * non-null List.
     */
    fun getTemporaryMediumFile(medium: Media?): File?
    fun getMediumFile(medium: Media?): File?
    fun getMediumWithFile(medium: Media?): MediaWithFile?
    fun getMediumThumbnailWithFile(medium: Media?): MediaWithFile?
    fun getMediaWithFileList(mediaList: List<Media>?): List<MediaWithFile>
    /**
     * filterOnExerciseItemType defaults to null here. The chapter variant below has no default, so
     * its callers must pass a value, null included.
     */
    fun getAllExercisesFromDisciplines(libraryBookId: String?, disciplineIds: List<String>, preloadChildrenExerciseItems: Boolean, filterOnExerciseItemType: ExerciseItemType? = null): List<Exercise>
    fun getAllExercisesFromChapters(libraryBookId: String?, chapterIds: List<String>, preloadChildrenExerciseItems: Boolean, filterOnExerciseItemType: ExerciseItemType?): List<Exercise>
    fun getExercise(id: String?, preloadChildrenItems: Boolean): Exercise?
    fun getStoredPosts(): List<Post>
    fun getPost(id: String?): Post?
    fun getPosts(ids: List<String>, libraryBookId: String?): List<Post>
    fun getAncestorCategory(category: Category?, contentType: ContentType?): Category?
    fun getParentDisciplineCategory(category: Category?): Category?
    fun getMediums(ids: List<String>?, libraryBookId: String?): List<Media>
    fun getMediumThumbnailFile(medium: Media?): File?
    fun getStudyContentDisciplineCategories(libraryBookId: String?): List<Category>
    fun getCategoryChaptersForDiscipline(parentCategory: Category?, includeExtra: Boolean, addSubChapters: Boolean): List<Category>
    /**
     * The result map uses Category as its key, so lookups depend on Category's equals and
     * hashCode.
     */
    fun getCategoryChaptersByDiscipline(courseAndQuizCategory: Category?, includeExtra: Boolean, addSubChapters: Boolean, includeDisplayHomeDiscipline: Boolean): Map<Category, List<Category>>
    /**
     * [visited] holds the categories already browsed, so that looping through other disciplines stops on them.
     */
    fun areCourseAndExerciseAvailableInDiscipline(category: Category?, visited: MutableSet<String> = mutableSetOf()): Pair<Boolean, Boolean>
    fun getFirstMediaWithThumbnail(ids: List<String>, libraryBookId: String?): Media?
    fun isExerciseItemWithSuccessRateExists(libraryBookId: String?): Boolean
    fun isCategoryExists(libraryBookId: String?): Boolean
    /**
     * Both source strings are non-null, unlike the optional source parameters of the store
     * methods.
     */
    fun swapSourceForContent(fromSource: String, toSource: String)
    /**
     * source is null when omitted, as in the other store methods. storePostList also takes
     * forChapterId, likewise null by default.
     */
    fun storeMediaList(mediaList: List<Media>?, libraryBookId: String?, source: String? = null)
    fun updateMedia(media: Media?, libraryBookId: String?, source: String?)
    fun updateMediaExpirationDate(media: Media?)
    fun storeExercises(exercisesList: List<Exercise>?, libraryBookId: String?, source: String? = null)
    fun storeExerciseItems(exerciseItemsList: List<ExerciseItem>?, libraryBookId: String?, source: String? = null)
    fun storePostList(postList: List<Post>?, libraryBookId: String?, source: String? = null, forChapterId: String? = null)
    /**
     * updatePost needs a non-null Post and has no source parameter, unlike updateMedia.
     */
    fun updatePost(post: Post, libraryBookId: String?)
    fun storeCategoryList(categoryList: List<Category>?, libraryBookId: String?, source: String? = null)
    fun storeCustomerInfos(customerInfosList: List<CustomerInfo>?, libraryBookId: String?)
    fun deleteUnusedMediaFilesAfterLibraryBookDelete(deletedLibraryBookId: String)
}
