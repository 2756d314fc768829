/*
 * Serves library-book content (categories, posts, quizzes with their questions, media and adaptive
 * data) to the rest of the app, mostly by passing reads to an IStaticContentManager and wrapping
 * or filtering what it returns. Many methods build on one another: icon and logo lookups pair each
 * media record with its local file, parent and discipline lookups climb the category tree
 * recursively, and complete quizzes join a quiz with its filtered, ordered questions. Only the
 * fetch methods use NetworkManager, and they answer through a ContentCallback. One shared instance
 * is handed out by the companion's getInstance.
 */
package com.jaldevan.balthazar.android.core.datasources

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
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
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.services.ContentCallback
import java.util.EnumSet

/**
 * The constructor is private, so instances come only from the companion's getInstance.
 */
class LibraryBookContentDatasource private constructor(
    private val contentManager: IStaticContentManager,
    private val contentStorage: FileContentStorage,
    internal val networkManager: NetworkManager
) : ILibraryBookContentDatasource {

    /**
     * Built once from the same content manager, so random questions are drawn from the same stored
     * content the other lookups read.
     */
    private var randomQuizGenerator = RandomQuizGenerator(contentManager)

    override fun getCategoryByTitle(title: String?, contentType: ContentType?): Category? {
        return contentManager.getCategoryByTitle(title, contentType)
    }

    override fun getCategory(categoryId: String?): Category? {
        return contentManager.getCategory(categoryId)
    }

    override fun getCategory(categoryId: String?, inLibraryBookId: String?): Category? {
        return contentManager.getCategory(categoryId, inLibraryBookId)
    }

    override fun getCategoryById(categoryId: String?): Category? {
        return contentManager.getCategoryById(categoryId)
    }

    override fun getFirstCategoryForContentType(contentType: ContentType?): Category? {
        return contentManager.getFirstCategoryForContentType(contentType)
    }

    override fun getFirstCategoryOfContentTypeForLibraryBook(
        contentType: ContentType?,
        libraryBookId: String?
    ): Category? {
        return contentManager.getFirstCategoryForContentTypeOfLibraryBook(contentType, libraryBookId)
    }

    /**
     * Returns null when the category is missing or has no icon id, because createCategoryWithIcon
     * stops at either case.
     */
    override fun getCategoryWithIcon(categoryId: String?): CategoryWithIcon? {
        return createCategoryWithIcon(getCategoryById(categoryId))
    }

    override fun loadDiscipline(id: String?, libraryBookId: String?): Category? {
        return contentManager.getCategoryWithChildrenLoaded(id, libraryBookId)
    }

    override fun getCategoryChildren(parentCategory: Category?): List<Content> {
        // Asks for categories, posts and quizzes in one call, then drops null entries so callers
        // get a non-null list.
        return contentManager.getCategoryChildren(parentCategory,
            EnumSet.of(ContentChildType.CATEGORY, ContentChildType.POST, ContentChildType.QUIZ)).filterNotNull()
    }

    override fun getCategorySubcategories(parentCategory: Category?): List<Category> {
        // Keeps only Category instances, so anything else the manager returns for this filter is
        // dropped.
        return contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.CATEGORY))
            .filterIsInstance<Category>()
    }

    override fun getCategorySubcategoriesWithIcon(parentCategory: Category?): List<CategoryWithIcon> {
        // A null parent returns an empty list here, before any manager call, so the batch icon
        // lookup below is never asked for a null library book.
        if (parentCategory == null) {
            return emptyList()
        }

        val subcategories = getCategorySubcategories(parentCategory)

        // Collects icon ids first so every icon is fetched in one getMediums call, not once per
        // subcategory. Subcategories without an icon add nothing.
        val categoriesIconsIds: MutableList<String> = ArrayList()
        for (category in subcategories) {
            val iconId = category.icon?.id
            if (iconId != null) {
                categoriesIconsIds.add(iconId)
            }
        }

        // Retrieve all icons
        val icons = contentManager.getMediums(categoriesIconsIds, parentCategory.fromLibraryBookId)
        // Maps media id to MediaWithFile. If two media share an id, associate keeps the last one.
        // If getMediums returns null, the map stays null and every subcategory below gets a null
        // icon.
        val iconsMap = icons?.associate { it.id to MediaWithFile(
            it,
            contentManager.getMediumFile(it)
        ) }

        // Keeps the order of subcategories and one entry per subcategory, even when its icon is
        // missing. For example, with subcategories A (icon "i1" found) and B (no icon), the result
        // is [A with i1, B with null].
        val categoryWithIconList: MutableList<CategoryWithIcon> = ArrayList(subcategories.size)
        for (category in subcategories) {
            categoryWithIconList.add(
                CategoryWithIcon(
                    category,
                    iconsMap?.get(category.icon?.id)
                )
            )
        }
        return categoryWithIconList
    }

    override fun getMenuCategories(): List<Category> {
        return contentManager.categoriesInMenu
    }

    override fun getAllChaptersByDiscipline(
        libraryBookId: String?,
        parentCategory: Category?,
        includeExtraChapters: Boolean
    ): Map<Category, List<Category>> {
        // The libraryBookId argument is not passed on. A null result from the manager becomes an
        // empty map.
        return contentManager.getCategoryChaptersByDiscipline(parentCategory, includeExtraChapters) ?: emptyMap()
    }

    override fun getCategoryParent(category: Category?, contentType: ContentChildType?): Content? {
        return contentManager.getContentParent(category, category?.fromLibraryBookId, contentType)
    }

    override fun getParentDiscipline(category: Category?): Category? {
        if (category == null) return null

        // Climbs one level at a time until a DISCIPLINE category is reached. For example, chapter
        // → section → discipline returns the discipline after two recursive calls. A parent that
        // is missing or is not a Category ends the climb with null.
        return when (val parentCategory = getCategoryParent(category, ContentChildType.CATEGORY)) {
            is Category -> {
                if (parentCategory.contentType != ContentType.DISCIPLINE)
                    getParentDiscipline(parentCategory)
                else
                    parentCategory
            }
            else -> null
        }
    }

    override fun getParentCategory(content: Content?): Category? {
        if (content == null) return null

        // The child type tells the manager which kind of link to follow from the content's id to
        // its parent.
        val contentChildType = when (content) {
            is Post -> ContentChildType.POST
            is Quiz -> ContentChildType.QUIZ
            else -> ContentChildType.CATEGORY
        }

        // A Category parent is returned as is. Any other parent, including null, is passed to the
        // Content overload of getParentDiscipline, which returns null for a null parent.
        return when (val contentParent = contentManager.getContentParent(content.id(), contentChildType)) {
            is Category -> contentParent
            else -> getParentDiscipline(contentParent)
        }
    }

    /**
     * Same upward climb as the Category overload, but it starts from any content kind. It gives
     * null once a parent is not a Category.
     */
    override fun getParentDiscipline(content: Content?): Category? {
        if (content == null) return null

        val contentChildType = when (content) {
            is Post -> ContentChildType.POST
            is Quiz -> ContentChildType.QUIZ
            else -> ContentChildType.CATEGORY
        }

        return when (val contentParent = contentManager.getContentParent(content.id(), contentChildType)) {
            is Category -> {
                if (contentParent.contentType != ContentType.DISCIPLINE)
                    getParentDiscipline(contentParent)
                else
                    contentParent
            }
            else -> null
        }
    }

    override fun getAncestorCategoryOfContentType(
        category: Category?,
        ancestorContentType: ContentType
    ): Category? {
        if (category == null) return null

        // Category is a Content, so this goes through getParentCategory(Content) and recurses
        // upward until the parent's content type equals ancestorContentType. It returns null when
        // the chain ends first.
        return when (val parent = getParentCategory(category)) {
            is Category -> {
                return if (parent.contentType != ancestorContentType)
                    getAncestorCategoryOfContentType(parent, ancestorContentType)
                else
                    parent
            }

            else -> null
        }
    }

    override fun areCourseAndQuizAvailable(category: Category?): Pair<Boolean, Boolean> {
        val availabilityMap = contentManager.areCourseAndQuizAvailableInDiscipline(category)
        // When the manager has no answer, both flags default to false.
        return availabilityMap ?: Pair(false, false)
    }

    override fun getContentById(contentId: String?): Content? {
        // Lookups run in a fixed order (quiz, then category, then post), and the first non-null
        // match wins. An id stored as more than one kind therefore resolves to the earliest kind.
        getQuiz(contentId)?.let {
            return it
        }

        getCategoryById(contentId)?.let {
            return it
        }

        return getPost(contentId)
    }

    override fun createCategoryWithIcon(category: Category?): CategoryWithIcon? {
        if (category == null) {
            return null
        }

        // Retrieve icon; no icon means no result
        val categoryIconId = category.icon?.id ?: return null
        // The category is still returned when the icon id is set but no media record is found;
        // only the icon part is then null.
        val categoryIconWithFile = getMediaWithFile(categoryIconId)

        return CategoryWithIcon(category, categoryIconWithFile)
    }

    override fun getCategoryPostChildren(parentCategory: Category?): List<Post> {
        return contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.POST))
            .filterIsInstance<Post>()
    }

    override fun getCategoryPostWithLogoChildren(parentCategory: Category?): List<PostWithLogo> {
        val postChildren = getCategoryPostChildren(parentCategory)

        val postChildrenWithLogo: MutableList<PostWithLogo> = ArrayList(postChildren.size)

        for (post in postChildren) {
            // The first media in the post's list is taken as its logo. A post with no media gets a
            // null id, and its logo then depends on what getMedium returns for null.
            val postLogoId = post.mediaList()?.firstOrNull()?.id
            postChildrenWithLogo.add(PostWithLogo(post, getMediaWithFile(postLogoId)))
        }

        return postChildrenWithLogo
    }

    override fun getPost(postId: String?): Post? {
        return contentManager.getPost(postId)
    }

    override fun fetchPost(postId: String?, callback: ContentCallback<Post>) {
        // Local storage is read first; the network is queried only when it has no post.
        var postResult = contentManager.getPost(postId)
        if (postResult == null) {
            // A null id is sent as an empty string.
            networkManager.getPost(postId.orEmpty(), object : NetworkCallback<com.jaldevan.balthazar.android.content.model.Post> {
                override fun onSuccess(response: com.jaldevan.balthazar.android.content.model.Post) {
                    // The network answers with the current post; the v5 post keeps the same fields.
                    callback.onContentRetrieved(Post(response.id, response.title, response.content, response.contentType,
                        response.textToSpeech, response.mediaList, quizzesWithDimensions = response.exercisesWithDimensions,
                        dimensionsResultDisplayType = response.dimensionsResultDisplayType, nbBestSpheresDisplay = response.nbBestSpheresDisplay,
                        nbWorstSpheresDisplay = response.nbWorstSpheresDisplay, maxAnalysisMessagesDisplay = response.maxAnalysisMessagesDisplay))
                }

                override fun onError(error: Error) {
                    // Network failures are reported as a null post; the error itself is not passed
                    // on.
                    callback.onContentRetrieved(null)
                }
            })
        } else {
            callback.onContentRetrieved(postResult)
        }
    }

    override fun getFirstPostForContentType(contentType: ContentType?): Post? {
        // Linear scan in storedPosts order, returning the first match. A null contentType matches
        // only posts whose contentType is also null.
        for (post in contentManager.storedPosts) {
            if (contentType == post.contentType) {
                return post
            }
        }
        return null
    }

    override fun getCategoryQuizzesChildren(parentCategory: Category?): List<Quiz> {
        return contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.QUIZ))
            .filterIsInstance<Quiz>()
    }

    override fun getCategoryQuizzesChildren(
        parentCategory: Category?,
        quizContentType: ContentType?
    ): List<Quiz> {
        return getCategoryQuizzesChildren(parentCategory).filter {
            // A null quizContentType keeps every quiz.
            quizContentType?.let { quizContentType-> it.isOfContentType(quizContentType) } ?: true
        }
    }

    override fun getCategoryCompleteQuizzesChildren(
        parentCategory: Category?,
        contentType: ContentType?
    ): List<CompleteQuiz> {
        return getCategoryQuizzesChildren(parentCategory, contentType).mapNotNull {
            // Sets each quiz's library book id before building it, because
            // getCompleteQuizWithQuestions reads fromLibraryBookId to look up questions. Quizzes
            // with no questions return null and are dropped.
            it.fromLibraryBookId = parentCategory?.fromLibraryBookId
            getCompleteQuizWithQuestions(it)
        }
    }

    override fun isChapterContainsSecondaryQuizzes(parentCategory: Category?): Boolean {
        // Only CHAPTER categories can hold secondary quizzes. Any quiz that is not an EXERCISE
        // counts as one.
        if (ContentType.CHAPTER != parentCategory?.contentType) return false
        return getCategoryQuizzesChildren(parentCategory).any {  !it.isOfContentType(ContentType.EXERCISE) }
    }

    override fun getQuiz(quizId: String?): Quiz? {
        return contentManager.getQuiz(quizId)
    }

    override fun getCompleteQuizWithQuestions(quiz: Quiz?): CompleteQuiz? {
        // Questions are fetched from the quiz's library book. A null quiz or id skips the lookup.
        val quizQuestions = quiz?.id()?.let { quizId -> contentManager.getQuestionsForQuiz(quizId, quiz.fromLibraryBookId) }
        return if (quiz != null && !quizQuestions.isNullOrEmpty()) {
            // Keeps only stored questions the quiz lists, then sorts them by indexInQuiz. For
            // example, stored q1 (index 2), q2 (index 0) and q3 (not listed) give [q2, q1]. An
            // empty or missing stored list returns null, not an empty quiz.
            val quizQuestionsId = quiz.questionList.mapNotNull { it.id }.toList()
            CompleteQuiz(
                quiz,
                quizQuestions.filter { question -> quizQuestionsId.contains(question.id()) }.sortedBy { question -> question.indexInQuiz }
            )
        } else {
            null
        }
    }

    override fun getAllQuizzesById(libraryBookId: String?): Map<String, Quiz> {
        return contentManager.getAllQuizzes(libraryBookId) ?: emptyMap()
    }

    override fun getQuestion(questionId: String?): Question? {
        return contentManager.getQuestion(questionId)
    }

    override fun getMedia(id: String?): Media? {
        // A null id returns null without calling the manager. getMediaWithFile below passes a null
        // id through instead.
        return id?.let { contentManager.getMedium(it) }
    }

    override fun getMediaWithFile(mediaId: String?): MediaWithFile? {
        val media = contentManager.getMedium(mediaId)
        return media?.let { MediaWithFile(it, contentManager.getMediumFile(it)) }
    }

    override fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>) {

        val downloadUrl = mediaWithFile?.media?.downloadUrl()

        // With no download URL, the callback gets null at once and no network call is made.
        if (TextUtils.isEmpty(downloadUrl)) {
            callback.onContentRetrieved(null)
            return
        }

        // A missing target file also answers null before any download starts. The download writes
        // into the file the MediaWithFile already names, so success returns the same object.
        networkManager.downloadFile(downloadUrl, mediaWithFile?.mediaFile ?: return callback.onContentRetrieved(null), object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                callback.onContentRetrieved(mediaWithFile)
            }

            override fun onError(error: Error) {
                mediaWithFile?.media?.let { media ->
                    if (media.hasDifferentFallbackUrl()) {
                        // On failure, one retry uses the compressed fallback URL when it differs,
                        // writing to the same file. The return stops the null answer below, so the
                        // callback fires only once.
                        networkManager.downloadFile(media.urlCompressedFallback, mediaWithFile.mediaFile ?: return callback.onContentRetrieved(null), object : NetworkCallback<Void?> {
                            override fun onSuccess(response: Void?) {
                                callback.onContentRetrieved(mediaWithFile)
                            }

                            override fun onError(error: Error) {
                                callback.onContentRetrieved(null)
                            }
                        })
                        return
                    }
                }
                callback.onContentRetrieved(null)
            }
        })
    }

    override fun getMediaFiles(content: ContentWithMedia?): List<MediaWithFile> {
        // Media whose record cannot be found are left out, so the result can be shorter than the
        // content's media list.
        return content?.mediaList()?.mapNotNull { getMediaWithFile(it.id) } ?: emptyList()
    }

    override fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile? {
        val media = contentManager.getMedium(mediaId)
        return media?.let { contentManager.getMediumThumbnailWithFile(it) }
    }

    override fun fetchMediaThumbnailFile(
        mediaWithFile: MediaWithFile?,
        callback: ContentCallback<MediaWithFile>
    ) {
        val downloadUrl = mediaWithFile?.media?.thumbnailUrl

        if (TextUtils.isEmpty(downloadUrl)) {
            callback.onContentRetrieved(null)
            return
        }

        // Downloads the thumbnail URL into the same mediaFile. Unlike fetchMediaFile, a failure
        // here is not retried and answers null.
        networkManager.downloadFile(downloadUrl, mediaWithFile?.mediaFile ?: return callback.onContentRetrieved(null), object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                callback.onContentRetrieved(mediaWithFile)
            }

            override fun onError(error: Error) {
                callback.onContentRetrieved(null)
            }
        })
    }

    override fun getRandomQuestions(
        libraryBookId: String?,
        nbQuestions: Int,
        contentType: ContentType,
        includeExtraChapters: Boolean
    ): List<QuizContent> {
        return randomQuizGenerator.getRandomQuestions(libraryBookId, nbQuestions, contentType, includeExtraChapters)
    }

    override fun getRandomQuestionsForDiscipline(
        parentCategory: Category?,
        nbQuestions: Int,
        includeExtraChapters: Boolean
    ): List<QuizContent> {
        return randomQuizGenerator.getRandomQuestionsForDiscipline(parentCategory, nbQuestions, includeExtraChapters)
    }

    override fun getAdaptiveForChapterCategory(categoryId: String?): ApiChapterAdaptive? {
        return contentManager.getAdaptiveForCategory(categoryId)
    }

    companion object {
        private var sInstance: LibraryBookContentDatasource? = null
        fun getInstance(
            contentManager: IStaticContentManager,
            contentStorage: FileContentStorage,
            networkManager: NetworkManager
        ): LibraryBookContentDatasource {
            // The first call's arguments fix the instance; later calls get that instance and their
            // arguments are ignored.
            if (sInstance == null) {
                sInstance = LibraryBookContentDatasource(contentManager, contentStorage, networkManager)
            }
            return sInstance!!
        }
    }
}
