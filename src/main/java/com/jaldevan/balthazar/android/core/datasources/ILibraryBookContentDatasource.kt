/*
 * Declares the read operations for a library book's content: categories arranged as parents and
 * children, posts, quizzes, questions and media files. Callers walk the categories downward
 * through the subcategory and children methods, and upward through the parent, discipline and
 * ancestor lookups. Random question methods draw nbQuestions quiz items, optionally from extra
 * chapters too. The fetch methods hand their result to a ContentCallback rather than returning it.
 */
package com.jaldevan.balthazar.android.core.datasources

import com.jaldevan.balthazar.android.core.services.ContentCallback
import androidx.core.util.Pair

import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.PostWithLogo
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent

interface ILibraryBookContentDatasource {
    
    /**
     * Returns the network entity ApiChapterAdaptive rather than a model type, so callers depend on
     * the network layer's data shape.
     */
    fun getAdaptiveForChapterCategory(categoryId: String?): ApiChapterAdaptive?

    fun getContentById(contentId: String?): Content?
    
    fun getCategory(categoryId: String?): Category?

    fun getCategory(categoryId: String?, inLibraryBookId: String?): Category?

    fun getCategoryByTitle(title: String?, contentType: ContentType?): Category?

    fun getCategoryById(categoryId: String?): Category?

    fun getQuestion(questionId: String?): Question?

    fun getPost(postId: String?): Post?

    fun fetchPost(postId: String?, callback: ContentCallback<Post>)

    /**
     * getCompleteQuizWithQuestions takes the Quiz this returns, so a quiz is looked up before its
     * questions are loaded.
     */
    fun getQuiz(quizId: String?): Quiz?

    fun getCompleteQuizWithQuestions(quiz: Quiz?): CompleteQuiz?

    fun getMenuCategories(): List<Category>

    /**
     * Same lookup as the WithIcon variant below, which returns each category paired with its icon.
     */
    fun getCategorySubcategories(parentCategory: Category?): List<Category>

    fun getCategorySubcategoriesWithIcon(parentCategory: Category?): List<CategoryWithIcon>

    fun getCategoryWithIcon(categoryId: String?): CategoryWithIcon?

    fun createCategoryWithIcon(category: Category?): CategoryWithIcon?

    fun getCategoryPostChildren(parentCategory: Category?): List<Post>

    /**
     * Posts paired with their logo; getCategoryPostChildren returns the same children without
     * logos.
     */
    fun getCategoryPostWithLogoChildren(parentCategory: Category?): List<PostWithLogo>

    /**
     * Returns all children as Content, while the neighbouring methods return only posts or only
     * quizzes.
     */
    fun getCategoryChildren(parentCategory: Category?): List<Content>

    fun getCategoryQuizzesChildren(parentCategory: Category?): List<Quiz>

    /**
     * Overload that narrows the quizzes to one quiz content type.
     */
    fun getCategoryQuizzesChildren(parentCategory: Category?, quizContentType: ContentType?): List<Quiz>

    /**
     * Returns QuizContent items rather than bare Quiz objects.
     */
    fun getCategoryCompleteQuizzesChildren(parentCategory: Category?, contentType: ContentType?): List<QuizContent>

    /**
     * nbQuestions sets how many items are drawn, and includeExtraChapters widens the chapters they
     * can come from.
     */
    fun getRandomQuestionsForDiscipline(parentCategory: Category?, nbQuestions: Int, includeExtraChapters: Boolean): List<QuizContent>

    /**
     * Unlike the discipline version, it is scoped by library book id and needs a non-null
     * ContentType.
     */
    fun getRandomQuestions(libraryBookId: String?, nbQuestions: Int, contentType: ContentType, includeExtraChapters: Boolean): List<QuizContent>

    fun getFirstPostForContentType(contentType: ContentType?): Post?

    fun getAncestorCategoryOfContentType(category: Category?, ancestorContentType: ContentType): Category?

    fun getFirstCategoryForContentType(contentType: ContentType?): Category?

    fun getFirstCategoryOfContentTypeForLibraryBook(contentType: ContentType?, libraryBookId: String?): Category?

    fun getCategoryParent(category: Category?, contentType: ContentChildType?): Content?

    fun getParentCategory(content: Content?): Category?

    fun getParentDiscipline(category: Category?): Category?

    fun getParentDiscipline(content: Content?): Category?

    fun getAllChaptersByDiscipline(libraryBookId: String?, parentCategory: Category?, includeExtraChapters: Boolean): Map<Category, List<Category>>

    /**
     * Loads a discipline category by id within the given library book.
     */
    fun loadDiscipline(id: String?, libraryBookId: String?):Category?

    fun isChapterContainsSecondaryQuizzes(parentCategory: Category?):Boolean

    fun getMedia(id :String?):Media?

    fun getMediaFiles(content: ContentWithMedia?): List<MediaWithFile>

    /**
     * Media returns the bare record; this variant pairs it with its file, and the thumbnail
     * variant does the same for the thumbnail.
     */
    fun getMediaWithFile(mediaId :String?):MediaWithFile?

    fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile?

    fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)

    /**
     * Takes an existing MediaWithFile rather than an id, so callers first get one from
     * getMediaWithFile or getMediaThumbnailWithFile.
     */
    fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)

    /**
     * Answers two yes/no questions in one call as an androidx Pair. Callers must read first and
     * second in the order the implementation fills them.
     */
    fun areCourseAndQuizAvailable(category: Category?): Pair<Boolean, Boolean>

    /**
     * Keyed by String id, so there is at most one Quiz per id.
     */
    fun getAllQuizzesById(libraryBookId: String?): Map<String, Quiz>
}
