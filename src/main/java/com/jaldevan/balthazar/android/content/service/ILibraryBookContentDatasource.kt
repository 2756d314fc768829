/*
 * Declares the read side of a library book's content: categories such as disciplines, chapters and
 * menu entries, along with posts, quizzes, exercises and their items, media, and customer info.
 * Single lookups take nullable ids or parents and return a nullable value, so a caller has to
 * handle null. List queries return non-null lists. Many queries can be scoped by a library book
 * id, and several take a checkAutoVisibility flag that defaults to true. The fetch methods report
 * through a ContentCallback and return nothing.
 */
package com.jaldevan.balthazar.android.content.service

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.PostWithLogo
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.services.ContentCallback

/**
 * Methods are grouped by what they return: categories first, then quizzes and exercises, then
 * posts, media, customer info and an existence check.
 */
interface ILibraryBookContentDatasource {

    // Category
    fun getCategory(categoryId: String?, inLibraryBookId: String?): Category?

    /**
     * Use getCategoryById to search across all Library Books ant not only the current
     */
    @Deprecated("Use getCategoryById to search across all Library Books ant not only the current")
    fun getCategory(categoryId: String?): Category?

    fun getCategoryByTitle(title: String?, contentType: ContentType?, checkAutoVisibility: Boolean = true): Category?

    fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean = true): Category?

    fun getStudyContentDisciplines(libraryBookId: String?, preloadIcons: Boolean = false): List<Category>

    /**
     * Unlike getMenuCategoriesForLibraryBook, this takes no library book id, so the caller does
     * not choose the scope.
     */
    fun getMenuCategories(): List<Category>

    /**
     * Returns one nullable Category; getCategoriesForContentType gives every match as a list.
     */
    fun getFirstCategoryForContentType(contentType: ContentType?): Category?

    fun getParentChapter(category: Category?): Category?

    fun getParentDiscipline(category: Category?): Category?

    fun getCategoryByDeeplinkAlias(deeplinkAlias: String, libraryBookIdPriority: String?, checkAutoVisibility: Boolean): Category?

    fun getDisplayHomeCategoriesForLibraryBook(libraryBookId: String?): List<Category>

    /**
     * source defaults to null, so callers can omit it; passing a SynchroSource adds that filter.
     */
    fun getCategoriesForContentType(contentType: ContentType?, libraryBookId: String?, source: SynchroSource? = null): List<Category>

    /**
     * Library-book-scoped counterpart of getFirstCategoryForContentType.
     */
    fun getFirstCategoryOfContentTypeForLibraryBook(contentType: ContentType?, libraryBookId: String?): Category?

    fun getMenuCategoriesForLibraryBook(libraryBookId: String?): List<Category>

    /**
     * The nullable return allows for a null argument or a category with no such ancestor.
     */
    fun getAncestorExamCategory(category: Category?): Category?

    fun getCategorySubcategories(parentCategory: Category?): List<Category>

    /**
     * Icon-bearing counterpart of getCategorySubcategories; createCategoryWithIcon builds the same
     * wrapper for a single category already in hand.
     */
    fun getCategorySubcategoriesWithIcon(parentCategory: Category?): List<CategoryWithIcon>

    /**
     * Looks up by id alone, with no library book scope or visibility flag, unlike getCategoryById.
     */
    fun getCategoryWithIcon(categoryId: String?): CategoryWithIcon?

    fun getCategoriesById(categoryIds: List<String>, inLibraryBookId: String?, checkAutoVisibility: Boolean = true): List<Category>

    /**
     * Takes an already loaded Category, so no id lookup is needed; the nullable result allows for
     * a null argument.
     */
    fun createCategoryWithIcon(category: Category?): CategoryWithIcon?

    fun getCategoryPostChildren(parentCategory: Category?): List<Post>

    /**
     * Logo-bearing counterpart of getCategoryPostChildren.
     */
    fun getCategoryPostWithLogoChildren(parentCategory: Category?): List<PostWithLogo>

    /** The quizzes among the category's children (ContentChildType.QUIZ), in the order of its child list. */
    fun getCategoryQuizzesChildren(parentCategory: Category?): List<Quiz>

    /**
     * Looks up by id only; getCompleteQuizWithQuestions takes the resulting Quiz to add its
     * questions.
     */
    fun getQuiz(quizId: String?): Quiz?

    fun getQuestion(questionId: String?): Question?

    /** The quiz with its questions, in the order of its question list. */
    fun getCompleteQuizWithQuestions(quiz: Quiz?): CompleteQuiz?

    fun getCategoryCompleteQuizzesChildren(parentCategory: Category?, contentType: ContentType?): List<QuizContent>

    /** The category's quizzes of one content type (all of them for a null type). */
    fun getCategoryQuizzesChildren(parentCategory: Category?, quizContentType: ContentType?): List<Quiz>

    /** Every quiz of the library book's chapters, keyed by quiz id. */
    fun getAllQuizzesById(libraryBookId: String?): Map<String, Quiz>

    /**
     * preloadChildrenExerciseItems defaults to false; pass true to get the exercises back with
     * their items loaded.
     */
    fun getCategoryExercisesChildren(parentCategory: Category?, preloadChildrenExerciseItems: Boolean = false): List<Exercise>

    /**
     * Takes many ids and one library book scope in a single call, returning a list.
     */
    fun getExerciseItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem>

    /**
     * Scoped only by library book id, with no count argument, unlike the other random-item
     * queries.
     */
    fun getRandomExerciseItemsBestSuccessRate(libraryBookId: String?): List<ExerciseItem>

    /**
     * Scoped by a discipline category rather than a library book and content type, and may return
     * null where getRandomExerciseItemsAlreadyAnswered always returns a list; both need the caller
     * to pass an ExerciseProgressionsService.
     */
    fun getRandomExerciseItemsAlreadyAnsweredForDiscipline(parentCategory: Category?, nbItems: Int, nbMinAnswers: Int, exerciseProgressionService: ExerciseProgressionsService): List<ExerciseItem>?

    fun getRandomExerciseItemsAlreadyAnswered(libraryBookId: String?, nbItems: Int, nbMinAnswers: Int, contentType: ContentType, exerciseProgressionService: ExerciseProgressionsService): List<ExerciseItem>

    /**
     * retryMode is nullable, so callers without a retry mode can pass null.
     */
    fun getRandomGoalItemsForExercise(exercise: Exercise, exerciseProgressionService: ExerciseProgressionsService, retryMode: ExerciseRetryMode?): List<ExerciseItem>

    /**
     * None of the parameters has a default, so every call spells out the preload flag and the
     * nullable item-type filter.
     */
    fun getAllExercisesFromChapters(libraryBookId: String?, chapterIds: List<String>, preloadChildrenExerciseItems: Boolean, filterOnExerciseItemType: ExerciseItemType?): List<Exercise>

    /**
     * Keys are categories and values are category lists; the three Boolean flags have no defaults
     * and must be passed on each call.
     */
    fun getAllChaptersByDiscipline(libraryBookId: String?, parentCategory: Category?, includeExtraChapters: Boolean, addSubChapters: Boolean, includeDisplayHomeDiscipline: Boolean): Map<Category, List<Category>>

    /**
     * Single-discipline relative of getAllChaptersByDiscipline; its list result is nullable.
     */
    fun getChaptersForDiscipline(parentCategory: Category?, includeExtra: Boolean, addSubChapters: Boolean): List<Category>?

    fun getAllExercisesById(libraryBookId: String?, preloadChildrenExerciseItems: Boolean = false): Map<String, Exercise>

    /**
     * Returns every parent as a list, where getParentCategory returns at most one.
     */
    fun getParentCategories(content: Content?): List<Category>

    /**
     * inChapterId defaults to null, so callers can omit it.
     */
    fun getParentCategory(content: Content?, inChapterId: String? = null): Category?

    fun getParentDiscipline(content: Content?): Category?

    fun loadDiscipline(id: String?, libraryBookId: String?): Category?

    fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category?

    fun getCategoryChildren(parentCategory: Category?): List<Content>


    //Content
    fun getContentById(contentId: String?): Content?

    fun getPost(postId: String?): Post?

    fun fetchPost(postId: String?, callback: ContentCallback<Post>, forceRefresh: Boolean, updateInDatabase: Boolean = false, updateInLibraryBookId: String? = null)

    /**
     * Content-type lookup for posts, matching getFirstCategoryForContentType for categories.
     */
    fun getFirstPostForContentType(contentType: ContentType?): Post?

    fun getPosts(postIds: List<String>, inLibraryBookId: String?): List<Post>

    /**
     * Returns a single nullable thumbnail, whereas getMediaFiles returns a list for the same
     * content.
     */
    fun getFirstMediaThumbnailWithFile(content: ContentWithMedia?): MediaWithFile?

    fun getExercise(exerciseId: String?, preloadChildrenItems: Boolean): Exercise?

    fun getExerciseItem(itemId: String?): ExerciseItem?

    fun isExerciseItemWithSuccessRateExists(libraryBookId: String?): Boolean

    // Media
    fun getMedia(id: String?): Media?

    fun getMediaWithFile(mediaId: String?): MediaWithFile?

    fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile?

    fun getMedias(content: ContentWithMedia?): List<Media>

    /**
     * Non-null list, so content without media yields an empty list.
     */
    fun getMediaFiles(content: ContentWithMedia?): List<MediaWithFile>

    /**
     * Overload that starts from a MediaWithFile already in hand.
     */
    fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)

    /**
     * Overload that starts from a media id; updateInLibraryBookId and updateInSource both default
     * to null.
     */
    fun fetchMediaFile(mediaId: String?, updateInLibraryBookId: String? = null, updateInSource: SynchroSource? = null, callback: ContentCallback<MediaWithFile>)

    /**
     * Thumbnail counterpart of the first fetchMediaFile overload, with the same callback type.
     */
    fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)

    /**
     * Both answers come back in one androidx Pair of Booleans, read through first and second.
     */
    fun areCourseAndExerciseAvailable(category: Category?): Pair<Boolean, Boolean>

    // customer
    fun getCustomerInfo(customerInfoId: String?): CustomerInfo?

    //others DB
    fun isContentExists(contentId: String?, type: String?): Boolean

}
