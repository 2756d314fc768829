/*
 * Serves library-book content (categories, posts, quizzes, exercises and media) to callers, mostly
 * by forwarding to a local content store, a network manager and a media service. A few methods
 * build results by combining several lookups. Examples are resolving an id across exercises,
 * categories and posts, and walking a book's root COURSE_AND_QUIZ category to pick study
 * disciplines. Another is reading a post from the store before going to the network. Random
 * exercise selections are handed to a generator that reads the same content store. One shared
 * instance is created through the companion's getInstance.
 */
package com.jaldevan.balthazar.android.content.service

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.QuizContent
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.PostWithLogo
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import java.util.EnumSet

/**
 * The constructor is private, so getInstance in the companion is the only way to obtain an
 * instance.
 */
class LibraryBookContentDatasource private constructor(
    contentManager: IContentManager,
    private val networkManager: NetworkManager,
    private val mediaService: IMediaService
) : ILibraryBookContentDatasource {

    /**
     * The same store is passed to the random exercise generator below, so both read from one
     * source.
     */
    internal val contentManager: IContentManager = contentManager

    /**
     * Built once at construction and reused by every random-selection method at the end of the
     * class.
     */
    private var randomExerciseGenerator = RandomExerciseGenerator(this.contentManager)

    /**
     * Tries exercises first (without loading their items), then categories, then posts, and
     * returns the first non-null hit. getQuiz and getQuestion cast this result, so they return a
     * value only when one of these three lookups yields a Quiz or Question.
     */
    override fun getContentById(contentId: String?): Content? {
        return getExercise(contentId, false)
            ?: getCategoryById(contentId)
            ?: getPost(contentId)
    }

    /**
     * The type string is compared with each child type's API value. A null or unrecognised type
     * falls back to getContentById, which searches exercises, categories and posts in turn.
     */
    override fun isContentExists(contentId: String?, type: String?): Boolean {
        return if (type == ContentChildType.CATEGORY.apiValue()) {
            contentManager.getCategory(contentId) != null
        } else if (type == ContentChildType.EXERCISE.apiValue()) {
            contentManager.getExercise(contentId, false) != null
        } else if (type == ContentChildType.POST.apiValue()) {
            contentManager.getPost(contentId) != null
        } else {
            getContentById(contentId) != null
        }
    }

    override fun getCategoryByTitle(title: String?, contentType: ContentType?, checkAutoVisibility: Boolean) =
        contentManager.getCategoryByTitle(title, contentType, checkAutoVisibility)

    override fun getCategory(categoryId: String?) = contentManager.getCategory(categoryId)

    override fun getCategory(categoryId: String?, inLibraryBookId: String?) = contentManager.getCategory(categoryId, inLibraryBookId)

    override fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean) =
        contentManager.getCategoryById(categoryId, checkAutoVisibility)

    /**
     * An empty id list returns an empty list without querying the store, and a null library book
     * id is passed on as an empty string.
     */
    override fun getCategoriesById(categoryIds: List<String>, inLibraryBookId: String?, checkAutoVisibility: Boolean) = categoryIds.let {
        if (it.isNotEmpty()) {
            contentManager.getCategories(it, inLibraryBookId.orEmpty(), checkAutoVisibility)
        } else {
            emptyList()
        }
    }

    override fun getCategoryByDeeplinkAlias(
        deeplinkAlias: String,
        libraryBookIdPriority: String?,
        checkAutoVisibility: Boolean
    ) = contentManager.getCategoryByDeeplinkAlias(deeplinkAlias, libraryBookIdPriority, checkAutoVisibility)

    override fun getFirstCategoryForContentType(contentType: ContentType?) = contentManager.getFirstCategoryForContentType(contentType)

    override fun getCategoriesForContentType(contentType: ContentType?, libraryBookId: String?, source: SynchroSource?): List<Category> =
        this.contentManager.getCategoriesForContentTypeOfLibraryBook(contentType, libraryBookId, source?.value)

    override fun getFirstCategoryOfContentTypeForLibraryBook(contentType: ContentType?, libraryBookId: String?) =
        contentManager.getFirstCategoryForContentTypeOfLibraryBook(contentType, libraryBookId)

    /**
     * Takes the book's first COURSE_AND_QUIZ category and keeps only those direct subcategories
     * flagged displayHome.
     */
    override fun getDisplayHomeCategoriesForLibraryBook(libraryBookId: String?): List<Category> =
        getCategorySubcategories(this.contentManager.getFirstCategoryForContentTypeOfLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId))
            .filter { it.displayHome }

    override fun getCategoryWithIcon(categoryId: String?): CategoryWithIcon? {
        val category = getCategoryById(categoryId)
        return category?.let { createCategoryWithIcon(it) }
    }

    override fun loadDiscipline(id: String?, libraryBookId: String?): Category? =
        this.contentManager.getCategoryWithChildrenLoaded(id, libraryBookId)

    /**
     * Asks for category, post and exercise children in one call and drops any null entries the
     * store returns.
     */
    override fun getCategoryChildren(parentCategory: Category?): List<Content> =
        this.contentManager.getCategoryChildren(
            parentCategory,
            EnumSet.of(ContentChildType.CATEGORY, ContentChildType.POST, ContentChildType.EXERCISE)
        ).filterNotNull()

    override fun getCategorySubcategories(parentCategory: Category?) =
        this.contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.CATEGORY)).filterIsInstance<Category>()

    /**
     * Works in batches: it collects the subcategories' icon ids and loads those media in one call,
     * scoped to the parent's library book. It then resolves each medium to its file, keyed by
     * media id. A subcategory with no icon, or whose icon was not found, gets a null media file.
     * For example, with three subcategories where two have icons A and B but only A is found, the
     * result is [C1 with A, C2 with null, C3 with null].
     */
    override fun getCategorySubcategoriesWithIcon(parentCategory: Category?): List<CategoryWithIcon> {
        parentCategory ?: return emptyList()

        val categories = getCategorySubcategories(parentCategory)
        val mediaIds = categories.mapNotNull { it.icon?.id }
        val mediums = contentManager.getMediums(mediaIds, parentCategory.fromLibraryBookId)

        val mediaWithFiles =
            mediums.associate { media -> media.id to contentManager.getMediumWithFile(media) }

        return categories.map { category -> CategoryWithIcon(category, mediaWithFiles[category.icon?.id]) }
    }

    override fun getMenuCategories(): List<Category> = this.contentManager.getCategoriesInMenu()

    override fun getMenuCategoriesForLibraryBook(libraryBookId: String?) =
        this.contentManager.getCategoriesInMenuForLibraryBook(libraryBookId)

    override fun getAllChaptersByDiscipline(
        libraryBookId: String?,
        parentCategory: Category?,
        includeExtraChapters: Boolean,
        addSubChapters: Boolean,
        includeDisplayHomeDiscipline: Boolean
    ) = this.contentManager.getCategoryChaptersByDiscipline(
        parentCategory,
        includeExtraChapters,
        addSubChapters,
        includeDisplayHomeDiscipline
    )

    override fun getChaptersForDiscipline(
        parentCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean
    ) = this.contentManager.getCategoryChaptersForDiscipline(parentCategory, includeExtra, addSubChapters)

    override fun getParentDiscipline(category: Category?): Category? {
        return this.contentManager.getParentDisciplineCategory(category)
    }

    override fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category? =
        this.contentManager.getClosestDisciplineOrDisciplineSectionOrChapterParent(content)

    override fun getParentCategory(content: Content?, inChapterId: String?): Category? =
        this.contentManager.getParentCategory(content, inChapterId)

    override fun getParentCategories(content: Content?): List<Category> =
        this.contentManager.getParentCategories(content)


    /**
     * A category goes straight to the discipline lookup, while any other content is first mapped
     * to its parent category.
     */
    override fun getParentDiscipline(content: Content?): Category? {
        return if (content is Category) {
            this.contentManager.getParentDisciplineCategory(content)
        } else {
            this.contentManager.getParentDisciplineCategory(this.contentManager.getParentCategory(content))
        }
    }

    /**
     * A non-empty chapterId takes priority and is resolved with auto-visibility checked. If that
     * lookup returns null, null is returned without falling back to the ancestor search. With no
     * chapterId, the nearest CHAPTER ancestor is used.
     */
    override fun getParentChapter(category: Category?): Category? {
        category?.let {
            if (!it.chapterId.isNullOrEmpty()) {
                return this.contentManager.getCategoryById(category.chapterId, true)
            }
        }
        return this.contentManager.getAncestorCategory(category, ContentType.CHAPTER)
    }

    override fun getAncestorExamCategory(category: Category?): Category? =
        this.contentManager.getAncestorCategory(category, ContentType.EXAM)

    /**
     * A null answer from the store becomes (false, false), so callers can read both flags without
     * a null check.
     */
    override fun areCourseAndExerciseAvailable(category: Category?): Pair<Boolean, Boolean> {
        val pair = this.contentManager.areCourseAndExerciseAvailableInDiscipline(category)
        return pair ?: Pair(false, false)
    }

    /**
     * Returns null only for a null category. A category without an icon still yields a wrapper,
     * whose media file comes from a lookup with a null id.
     */
    override fun createCategoryWithIcon(category: Category?): CategoryWithIcon? {
        return category?.let {
            category.icon.let {
                CategoryWithIcon(category, getMediaWithFile(category.icon?.id))
            }
        }
    }

    // When neither content flag is known, the discipline's content is checked directly
    private fun isValidStudyContentDiscipline(
        datasource: LibraryBookContentDatasource,
        category: Category
    ): Boolean =
        category.studyContent && category.deeplink.isNullOrBlank() && (ContentType.DISCIPLINE == category.contentType
                || ContentType.DISCIPLINE_SECTION == category.contentType) &&
                if (category.isContainsPosts == null && category.isContainsExercises == null) {
                    // Reached only after the category passes the studyContent, no-deeplink and
                    // DISCIPLINE/DISCIPLINE_SECTION checks. The store is queried, and either
                    // available flag is enough. Example: a DISCIPLINE with studyContent true, a
                    // blank deeplink and both flags null is kept if the store reports (false,
                    // true).
                    datasource.areCourseAndExerciseAvailable(category).let {
                        it.first || it.second
                    }
                } else {
                    // When at least one flag is set, only an explicit true counts and a null flag
                    // counts as false. For example, posts null and exercises false rejects the
                    // category.
                    category.isContainsPosts == true || category.isContainsExercises == true
                }

    /**
     * Starts from the book's COURSE_AND_QUIZ root and visits its direct subcategories that are not
     * displayHome, in store order. An INTERDISCIPLINE is expanded one level, and its own
     * non-displayHome subcategories are tested. Any other subcategory is tested itself. When the
     * root is missing, the result is an empty list.
     */
    override fun getStudyContentDisciplines(libraryBookId: String?, preloadIcons: Boolean): List<Category> {
        val results = mutableListOf<Category>()

        getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)
            ?.let(::getCategorySubcategories)
            ?.filter { !it.displayHome }
            ?.forEach { category ->
                if (ContentType.INTERDISCIPLINE == category.contentType) {
                    // Only one level is expanded. A nested INTERDISCIPLINE found here is tested
                    // directly and fails, because the check accepts only DISCIPLINE or
                    // DISCIPLINE_SECTION.
                    getCategorySubcategories(category)
                        .filter { !it.displayHome }
                        .forEach { discipline ->
                            if (isValidStudyContentDiscipline(this, discipline)) {
                                results.add(discipline)
                            }
                        }
                } else {
                    if (isValidStudyContentDiscipline(this, category)) {
                        results.add(category)
                    }
                }
            }

        // The icons are written into the returned Category objects themselves, one media service
        // lookup per category.
        if (preloadIcons) {
            results.forEach { category ->
                category.iconMediaFile = this.mediaService.getMediaWithFile(category.icon?.id)
            }
        }
        return results
    }


    /**
     * A null or blank id returns null without querying the store.
     */
    override fun getCustomerInfo(customerInfoId: String?): CustomerInfo? =
        customerInfoId
            .takeIf { !it.isNullOrBlank() }
            ?.let { contentManager.getCustomerInfo(it) }

    override fun getCategoryPostChildren(parentCategory: Category?): List<Post> =
        contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.POST)).filterIsInstance<Post>()

    /**
     * Each post's logo is its first media entry. A post with no media gets a lookup with a null
     * id.
     */
    override fun getCategoryPostWithLogoChildren(parentCategory: Category?): List<PostWithLogo> =
        getCategoryPostChildren(parentCategory).map { PostWithLogo(it, getMediaWithFile(it.mediaList()?.firstOrNull()?.id)) }

    override fun getPost(postId: String?) = contentManager.getPost(postId)

    override fun fetchPost(
        postId: String?,
        callback: ContentCallback<Post>,
        forceRefresh: Boolean,
        updateInDatabase: Boolean,
        updateInLibraryBookId: String?
    ) {
        // The stored copy is returned unless forceRefresh is set. Otherwise, and whenever the post
        // is missing locally, it is fetched from the network. A null postId is sent to the network
        // as an empty string.
        val content = contentManager.getPost(postId)
        if (content != null && !forceRefresh) {
            callback.onContentRetrieved(content)
        } else {
            networkManager.getPost(postId.orEmpty(), object : NetworkCallback<Post?> {
                override fun onSuccess(response: Post?) {
                    // A null response skips the store update but is still passed to the callback.
                    // The store is written only when updateInDatabase is true, scoped to
                    // updateInLibraryBookId.
                    response?.let {
                        if (updateInDatabase) {
                            contentManager.updatePost(response, updateInLibraryBookId)
                        }
                    }
                    callback.onContentRetrieved(response)
                }

                override fun onError(error: Error) {
                    // Network errors reach the callback as a null post, and the Error itself is
                    // not passed on.
                    callback.onContentRetrieved(null)
                }
            })
        }
    }

    /**
     * Scans every stored post and returns the first whose content type matches, or null when none
     * does.
     */
    override fun getFirstPostForContentType(contentType: ContentType?): Post? =
        contentManager.getStoredPosts().find { contentType == it.contentType }

    override fun getPosts(postIds: List<String>, inLibraryBookId: String?) =
        contentManager.getPosts(postIds, inLibraryBookId)

    override fun getCategoryQuizzesChildren(parentCategory: Category?): List<Quiz> =
        contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.QUIZ)).filterIsInstance<Quiz>()

    /**
     * A null content type keeps every quiz child.
     */
    override fun getCategoryQuizzesChildren(parentCategory: Category?, quizContentType: ContentType?): List<Quiz> =
        getCategoryQuizzesChildren(parentCategory).filter { quizContentType == null || it.isOfContentType(quizContentType) }

    override fun getQuiz(quizId: String?): Quiz? = getContentById(quizId) as? Quiz

    override fun getQuestion(questionId: String?): Question? = getContentById(questionId) as? Question

    override fun getCompleteQuizWithQuestions(quiz: Quiz?): CompleteQuiz? = quiz?.let {
        // Each question is resolved by id through getContentById. Ids that do not resolve to a
        // Question are dropped, so the list can be shorter than questionList.
        CompleteQuiz(it, it.questionList.mapNotNull { child -> getQuestion(child.id) }, getParentCategory(it))
    }

    /**
     * categoryParent is overwritten with the category being queried, replacing whatever the
     * complete quiz was built with.
     */
    override fun getCategoryCompleteQuizzesChildren(parentCategory: Category?, contentType: ContentType?): List<QuizContent> =
        getCategoryQuizzesChildren(parentCategory, contentType).mapNotNull { quiz ->
            getCompleteQuizWithQuestions(quiz)?.apply { categoryParent = parentCategory }
        }

    /**
     * For each menu category of the book, gathers every chapter (extra chapters and sub-chapters
     * included, displayHome disciplines excluded) and flattens the map's lists. It then collects
     * each chapter's quiz children and keys them by id. Quizzes without an id are skipped, and if
     * two quizzes share an id, the later one wins.
     */
    override fun getAllQuizzesById(libraryBookId: String?): Map<String, Quiz> =
        getMenuCategoriesForLibraryBook(libraryBookId)
            .flatMap { getAllChaptersByDiscipline(libraryBookId, it, true, true, false).values.flatten() }
            .flatMap { getCategoryQuizzesChildren(it) }
            .mapNotNull { quiz -> quiz.id?.let { it to quiz } }
            .toMap()

    override fun getCategoryExercisesChildren(parentCategory: Category?, preloadChildrenExerciseItems: Boolean): List<Exercise> {
        val exercises = contentManager.getCategoryChildren(parentCategory, EnumSet.of(ContentChildType.EXERCISE))
            .filterIsInstance<Exercise>()
        // Preloading costs one store call per exercise and sets items on the returned Exercise
        // objects.
        if (preloadChildrenExerciseItems) {
            exercises.forEach {
                it.items = contentManager.getExercisesItems(it.getSafeItemIds(), it.fromLibraryBookId)
            }
        }
        return exercises
    }

    override fun getExercise(exerciseId: String?, preloadChildrenItems: Boolean) =
        contentManager.getExercise(exerciseId, preloadChildrenItems)

    override fun getAllExercisesById(libraryBookId: String?, preloadChildrenExerciseItems: Boolean) =
        contentManager.getAllExercises(libraryBookId, preloadChildrenExerciseItems)

    override fun getExerciseItem(itemId: String?) = contentManager.getExerciseItem(itemId)

    override fun getExerciseItems(ids: List<String>, libraryBookId: String?) =
        contentManager.getExercisesItems(ids, libraryBookId)

    override fun isExerciseItemWithSuccessRateExists(libraryBookId: String?) =
        contentManager.isExerciseItemWithSuccessRateExists(libraryBookId)

    override fun getAllExercisesFromChapters(
        libraryBookId: String?,
        chapterIds: List<String>,
        preloadChildrenExerciseItems: Boolean,
        filterOnExerciseItemType: ExerciseItemType?
    ): List<Exercise> {
        return contentManager.getAllExercisesFromChapters(
            libraryBookId, chapterIds,
            preloadChildrenExerciseItems, filterOnExerciseItemType
        )
    }

    override fun getMedia(id: String?) = mediaService.getMedia(id)

    /**
     * Passes the content's media ids to the media service with a null second argument. Null
     * content or a null media list passes a null id list.
     */
    override fun getMedias(content: ContentWithMedia?) =
        mediaService.getMedias(content?.mediaList()?.mapNotNull { media -> media.id }, null)

    override fun getMediaWithFile(mediaId: String?) = mediaService.getMediaWithFile(mediaId)

    override fun fetchMediaFile(
        mediaId: String?,
        updateInLibraryBookId: String?,
        updateInSource: SynchroSource?,
        callback: ContentCallback<MediaWithFile>
    ) {
        mediaService.fetchMediaFile(mediaId, updateInLibraryBookId, updateInSource, callback)
    }

    override fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>) {
        mediaService.fetchMediaFile(mediaWithFile, callback)
    }

    /**
     * Null entries from the media service are removed before returning.
     */
    override fun getMediaFiles(content: ContentWithMedia?) =
        mediaService.getMediasWithFiles(content).filterNotNull()

    /**
     * Uses the same id extraction as getMedias and lets the media service choose the first
     * thumbnail that has a file.
     */
    override fun getFirstMediaThumbnailWithFile(content: ContentWithMedia?) =
        mediaService.getFirstMediaWithFileThumbnail(content?.mediaList()?.mapNotNull { media -> media.id }, null)

    override fun getMediaThumbnailWithFile(mediaId: String?) = mediaService.getMediaThumbnailWithFile(mediaId)

    override fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>) {
        mediaService.fetchMediaThumbnailFile(mediaWithFile, callback)
    }

    /**
     * The random-selection methods from here down all forward to the generator built from the
     * content store.
     */
    override fun getRandomExerciseItemsBestSuccessRate(libraryBookId: String?) =
        randomExerciseGenerator.getRandomExerciseItemsBestSuccessRate(libraryBookId)

    /**
     * The exercise's items are chosen by the generator, which is given the progression service and
     * the retry mode.
     */
    override fun getRandomGoalItemsForExercise(exercise: Exercise, exerciseProgressionService: ExerciseProgressionsService, retryMode: ExerciseRetryMode?) =
        randomExerciseGenerator.getExerciseRandomSubsetItems(exercise, exerciseProgressionService, retryMode)

    @Deprecated("Replaced with getRandomExerciseItemsBestSuccessRate()")
    override fun getRandomExerciseItemsAlreadyAnswered(
        libraryBookId: String?,
        nbItems: Int,
        nbMinAnswers: Int,
        contentType: ContentType,
        exerciseProgressionService: ExerciseProgressionsService
    ) = randomExerciseGenerator.getRandomExerciseItemsAlreadyAnswered(
        libraryBookId, nbItems, nbMinAnswers, contentType, exerciseProgressionService
    )

    @Deprecated("Replaced with getRandomExerciseItemsBestSuccessRate()")
    override fun getRandomExerciseItemsAlreadyAnsweredForDiscipline(
        parentCategory: Category?,
        nbItems: Int,
        nbMinAnswers: Int,
        exerciseProgressionService: ExerciseProgressionsService
    ) = randomExerciseGenerator.getRandomExerciseItemsAlreadyAnsweredForDiscipline(
        parentCategory, nbItems, nbMinAnswers, exerciseProgressionService
    )

    /**
     * Holds the single shared instance for the lifetime of the process.
     */
    companion object {
        private var sInstance: LibraryBookContentDatasource? = null

        fun getInstance(
            contentManager: IContentManager,
            mediaService: IMediaService,
            networkManager: NetworkManager
        ): LibraryBookContentDatasource {
            // Only the first call's arguments are used to create the instance. Later calls return
            // that instance and ignore the arguments they are given.
            if (sInstance == null) {
                sInstance = LibraryBookContentDatasource(
                    contentManager, networkManager,
                    mediaService
                )
            }
            // The non-null assertion holds because the branch above assigns sInstance whenever it
            // is null.
            return sInstance!!
        }
    }
}
