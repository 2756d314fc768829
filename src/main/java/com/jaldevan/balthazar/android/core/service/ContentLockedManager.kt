/*
 * Decides whether a category, course post, exercise, PDF, video, practice, quiz or AI chapter is
 * open to the current user, and records which contents were used as free trials. The checks for
 * courses, exercises, PDFs, videos, practice and quizzes all call getCategoryLockedStatus. It
 * derives a lock key and a trial count from the user profile, then tries, in order, forced unlock
 * states, free main or children content, subscriptions and an AI free trial. When the answer is
 * LOCKED, the caller falls back to getContentLockedStatusAsTrial with the ids already consumed
 * under that key. Consumed ids are stored in the trial progression database under the type
 * "trialContent_" plus the key, so each save method must use the same key fallback as its matching
 * read. The single instance also holds the AI chapter being navigated, which category checks read
 * to grant the AI trial.
 */
package com.jaldevan.balthazar.android.core.service

import android.content.Context

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryLockState
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.lockedContent.database.DBTrialContentProgressionManager
import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

/*
*   Run methods in this ContentLockedManager object to know the access right of any content.
*
*   =========================================================
*   Different algorithm depending of content type asked:
*   - Category
*       -> getCategoryLockedStatus
*
*   - Trial content
*       -> saveOnAnnalsOrEssentialFreeConsumed
*       -> saveCourseChapterFreeConsumedId
*       -> saveExerciseFreeConsumedId
*
*   - Ai chapter
*       -> getAIChapterGenerateLockStatus
*       -> getAIChapterLockStatus
*       -> saveAIChapterGenerateFreeConsumed
**/
class ContentLockedManager private constructor(
    appContext: Context,
    private val userSessionManager: UserSessionManager,
    private val nomadPlusManager: INomadPlusManager,
    private val libraryBookManager: LibraryService,
    private val libraryBookContentService: ILibraryBookContentDatasource,
    progressionsV2Service: ProgressionsV2Service,
    private val appConfigurationService: IAppConfigurationService
) : IService {
    /**
     * Built once per manager, through the database manager's own getInstance. Every trial save and
     * read goes through it.
     */
    private val dbProgressionsManager: DBTrialContentProgressionManager =
        DBTrialContentProgressionManager.getInstance(
            appContext,
            userSessionManager,
            progressionsV2Service
        )

    /**
     * Set and cleared only by setNavigatingInsideAIChapter. A non-blank value lets
     * getCategoryLockedStatus return UNLOCKED_ALWAYS_FREE once that chapter's id is among the
     * consumed AI trial ids.
     */
    private var isNavigatingInsideAIChapterId: String? = null

    companion object {
        /**
         * Used whenever no trial count can be read: a blank key, a missing profile map, or a
         * missing or non-numeric entry. It is also the fallback in getContentLockedStatusAsTrial.
         */
        const val DEFAULT_TRIAL_CONTENT_COUNT = 1

        const val INDICATOR_IS_FIRST_TRY = "\uD83C\uDF81  "

        /**
         * Volatile so that a thread reading the field outside getInstance sees the instance once
         * it has been assigned.
         */
        @Volatile
        private var sInstance: ContentLockedManager? = null

        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            nomadPlusManager: INomadPlusManager,
            libraryBookManager: LibraryService,
            libraryBookContentService: ILibraryBookContentDatasource,
            progressionsV2Service: ProgressionsV2Service,
            appConfigurationService: IAppConfigurationService
        ): ContentLockedManager {
            // Only the first call builds the manager. Later calls return that instance and ignore
            // the arguments they pass, including a different user session manager.
            return sInstance ?: ContentLockedManager(
                context.applicationContext,
                userSessionManager,
                nomadPlusManager,
                libraryBookManager,
                libraryBookContentService,
                progressionsV2Service,
                appConfigurationService
            ).also { sInstance = it }
        }
    }

    /**
     * Reads the number of free trials for a lock key from the logged user's "trialContentCounts"
     * profile field. For example, an entry of 3.0 for the key gives 3, and a missing key or a
     * string entry gives 1.
     */
    private fun getTrialContentCountFromConfiguration(lockContentValue: String?): Int {
        if (lockContentValue.isNullOrBlank()) {
            return DEFAULT_TRIAL_CONTENT_COUNT
        }

        // The AI chapters key always gets zero trials. getContentLockedStatusAsTrial therefore
        // answers LOCKED for it, and AI trials go only through the AI-specific methods below.
        if (ContentType.AI_CHAPTERS.apiValue() == lockContentValue) {
            return 0
        }

        val trialContentCounts =
            UserProfileUtils.getValueForField(userSessionManager.loggedUser, "trialContentCounts") as? Map<*, *>
        if (trialContentCounts.isNullOrEmpty()) {
            return DEFAULT_TRIAL_CONTENT_COUNT
        }
        return (trialContentCounts[lockContentValue] as? Number)?.toInt() ?: DEFAULT_TRIAL_CONTENT_COUNT
    }

    /**
     * A non-blank sub-chapter key takes precedence over the content type. All practice PDF kinds
     * share the PRACTICE key, so they share one trial count.
     */
    private fun getTrialContentCountFromConfiguration(
        contentType: ContentType?,
        lockedContentSubChapterConfig: String? = null
    ): Int {
        if (!lockedContentSubChapterConfig.isNullOrBlank()) {
            return getTrialContentCountFromConfiguration(lockedContentSubChapterConfig)
        } else if (ContentType.PRACTICE == contentType
            || ContentType.PRACTICE_CORRECTION_PDF == contentType
            || ContentType.PRACTICE_SUBJECT_PDF == contentType
            || ContentType.PRACTICE_TOOLKIT_PDF == contentType) {
            return getTrialContentCountFromConfiguration(ContentType.PRACTICE.apiValue())
        } else {
            return getTrialContentCountFromConfiguration(contentType?.apiValue())
        }
    }

    /**
     * True only when the logged user's "lockedContent" profile map holds exactly Boolean true for
     * the key. A blank key, a missing map, or a false, absent or non-Boolean entry all give false.
     */
    fun getLockedContentConfiguration(lockContentValue: String?): Boolean {
        if (lockContentValue.isNullOrBlank()) {
            return false
        }

        val lockedContent =
            UserProfileUtils.getValueForField(userSessionManager.loggedUser, "lockedContent") as? Map<*, *>
        if (lockedContent.isNullOrEmpty()) {
            return false
        }
        return lockedContent[lockContentValue] == true
    }

    /**
     * Uses the same key selection as the trial count overload above, so the lock flag and the
     * trial count always come from the same profile key.
     */
    fun isLimitedAccessForUser(contentType: ContentType?, lockedContentSubChapterConfig: String? = null): Boolean {
        if (!lockedContentSubChapterConfig.isNullOrBlank()) {
            return getLockedContentConfiguration(lockedContentSubChapterConfig)
        } else if (ContentType.PRACTICE == contentType
            || ContentType.PRACTICE_CORRECTION_PDF == contentType
            || ContentType.PRACTICE_SUBJECT_PDF == contentType
            || ContentType.PRACTICE_TOOLKIT_PDF == contentType) {
            return getLockedContentConfiguration(ContentType.PRACTICE.apiValue())
        } else {
            return getLockedContentConfiguration(contentType?.apiValue())
        }
    }

    /**
     *  Get locked status for a [category].
     */
    private fun isCategoryLockedByConfiguration(
        category: Category,
        contentType: ContentType?,
        lockedContentSubChapterConfig: String? = null
    ): Boolean {
        // An explicit LOCKED or UNLOCKED state on the category wins. A DEFAULT or missing state
        // defers to the user profile flag for the key.
        return category.lockState?.let {
            if (CategoryLockState.LOCKED == it) {
                true
            } else if (CategoryLockState.UNLOCKED == it) {
                false
            } else {
                isLimitedAccessForUser(contentType, lockedContentSubChapterConfig)
            }
        } ?: run {
            isLimitedAccessForUser(contentType, lockedContentSubChapterConfig)
        }
    }

    /**
     * True only in single-product mode and when the category's library book counts as main
     * content.
     */
    private fun isInMainContentAllowed(category: Category?): Boolean {
        return nomadPlusManager.isSingleProductConfigured() && libraryBookManager.isLibraryBookMainContent(
            category?.fromLibraryBookId
        )
    }

    /*
     *  Whether the category comes from a children library book while the user has a parent access.
     */
    private fun isInChildrenContentForParent(category: Category?): Boolean {
        // Children library book content is never freely open to a parent access account, even when
        // it would otherwise be free.
        return libraryBookManager.isChildrenContentLibraryBook(category?.fromLibraryBookId)
            && userSessionManager.isParentAccessType()
    }

    /**
     * Decides whether a sub-chapter shows a premium badge. The parent chapter's explicit lock
     * state wins over everything else.
     */
    fun shouldDisplayPremiumIndicatorForSubChapter(
        subChapterCategory: Category,
        chapterCategory: Category?
    ): Boolean {
        return when (chapterCategory?.lockState) {
            CategoryLockState.LOCKED -> {
                true
            }

            CategoryLockState.UNLOCKED -> {
                false
            }

            CategoryLockState.DEFAULT,
            null -> {
                // Kotlin binds && tighter than ||. The badge shows when the profile locks the
                // sub-chapter's key, or when the sub-chapter is not free main content and a
                // subscription can be bought.
                getLockedContentConfiguration(subChapterCategory.lockedContent) ||
                    !isInMainContentAllowed(subChapterCategory) && nomadPlusManager.isNomadPlusPurchasable()
            }
        }
    }

    /**
     * Looks up to three levels for an explicit UNLOCKED state: the category, its parent, and that
     * parent's parent chapter. The parent is the one passed in, or else the one the content
     * datasource finds.
     */
    private fun isUnlockedStateForcedInParents(category: Category, parentCategoryInCurrentScreen: Category?): Boolean {
        if (CategoryLockState.UNLOCKED == category.lockState) return true

        // Preferring the parent shown on screen avoids a datasource lookup and follows the
        // screen's own hierarchy.
        val effectiveParent = parentCategoryInCurrentScreen ?: libraryBookContentService.getParentCategory(category)
        if (CategoryLockState.UNLOCKED == effectiveParent?.lockState) return true

        // Same as before is for the case of post inside a chapter
        // We first look inside parent of this chapter and then we retrieve the grand parent.
        val queryParentForLockState = libraryBookContentService.getParentChapter(
            category = effectiveParent
        )
        return CategoryLockState.UNLOCKED == queryParentForLockState?.lockState
    }

    /**
     * Returns the status together with the lock config. Callers keep the config so that their
     * later trial save uses the same key and count that the read used.
     */
    fun getCategoryLockedStatus(
        category: Category,
        contentType: ContentType?,
        lockedContentSubChapterConfig: String? = null,
        parentCategoryInCurrentScreen: Category? = null
    ): Pair<ContentLockStatus, ContentLockConfig> {

        // Key precedence for non-AI categories: the explicit sub-chapter config, then the
        // on-screen parent's lockedContent, then the category's own. For example, a course post
        // under a parent with lockedContent "K" uses "K" even if the chapter has its own value.
        val lockedContent = if (category.isAIGenerated())
            ContentType.AI_CHAPTERS.apiValue() // AI chapters always use the AI trial settings
        else
            lockedContentSubChapterConfig
                ?: parentCategoryInCurrentScreen?.lockedContent
                ?: category.lockedContent

        // The AI key yields a count of 0 here, so an AI category can only be freed by the AI
        // chapter trial below or by a subscription.
        val trialCount = this.getTrialContentCountFromConfiguration(contentType, lockedContent)
        val lockedConfig = ContentLockConfig(
            lockedContent,
            trialCount
        )

        // A forced unlock from an ancestor applies only while the category is not itself
        // explicitly LOCKED.
        if (isUnlockedStateForcedInParents(category,parentCategoryInCurrentScreen) &&
            CategoryLockState.LOCKED != category.lockState) {
            return Pair(
                ContentLockStatus.UNLOCKED_ALWAYS_FREE,
                lockedConfig
            )
        }

        // Sometimes we lock a sub-chapter, but lockState is DEFAULT,
        // we really need to check for the main chapter to be sure it's always unlocked.
        val queryForLockState = if (ContentType.SUB_CHAPTER == category.contentType
            && (category.lockState == null || CategoryLockState.DEFAULT == category.lockState)
        ) {
            // A sub-chapter without an explicit state is judged by its parent, but only when that
            // parent is a CHAPTER. Any other parent, or none, falls back through the outer elvis
            // to the category itself.
            libraryBookContentService.getParentCategory(category)
                ?.takeIf { ContentType.CHAPTER == it.contentType }
        } else {
            category
        } ?: category


        // Always-free requires three things: not locked by state or profile, not children content
        // for a parent, and either an explicit UNLOCKED state or free main content.
        if (!isCategoryLockedByConfiguration(queryForLockState, contentType, lockedContent)
            && !isInChildrenContentForParent(category)
            && (CategoryLockState.UNLOCKED == category.lockState || isInMainContentAllowed(category))
        ) {
            return Pair(
                ContentLockStatus.UNLOCKED_ALWAYS_FREE,
                lockedConfig
            )
        } else if (nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed()) {
            // In single-product mode, any subscription unlocks the content.
            return Pair(
                ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION,
                lockedConfig
            )
        } else if (!nomadPlusManager.isSingleProductConfigured()) {
            // In multi-product mode, only a subscription to the product tied to the category's
            // library book unlocks it.
            val productVendorId = libraryBookManager.getProductVendorIdForCategory(category)
            if (nomadPlusManager.isUserSubscribedToProduct(productVendorId)) {
                return Pair(
                    ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION,
                    lockedConfig
                )
            }
        }

        // This check does not depend on the category. While the navigated AI chapter id is among
        // the consumed AI trial ids, every category that reaches this point is returned as free.
        if (isAIChapterUnlockedAsFreeTrial()) {
            return Pair(
                ContentLockStatus.UNLOCKED_ALWAYS_FREE,
                lockedConfig
            )
        } else if (ContentType.ANNALS == category.contentType) {
            // Annals and essentials are themselves the trial unit, so the category id is matched
            // against the ids consumed under the config's key.
            return getContentLockedStatusAsTrial(
                category.id,
                getAnnalFreeConsumedIds(lockedConfig),
                lockedConfig
            )
        } else if (ContentType.ESSENTIAL == category.contentType) {
            return getContentLockedStatusAsTrial(
                category.id,
                getEssentialFreeConsumedIds(lockedConfig),
                lockedConfig
            )
        }

        // Other content types stop at LOCKED here. The per-item methods below then apply their own
        // trial using the returned config.
        return Pair(
            ContentLockStatus.LOCKED,
            lockedConfig
        )

    }

    /**
     * A post is checked as on-demand video only when it is an HTML video post. Otherwise it is
     * checked as a course.
     */
    fun getCourseLockedStatus(parentCategory: Category, chapterCategory: Category, post: Post?): Pair<ContentLockStatus, ContentLockConfig> {
        val contentType =
            if (post != null && post.isPostVideoHTML()) {
                ContentType.COURSE_VIDEO_ON_DEMAND
            } else {
                ContentType.COURSE
            }

        // Passing the parent as the on-screen parent makes its lockedContent the key, ahead of the
        // chapter's.
        var result = getCategoryLockedStatus(chapterCategory, contentType,
            parentCategoryInCurrentScreen = parentCategory)

        // The trial is counted per post id, so opening another post in the same chapter uses up
        // another slot.
        if (ContentLockStatus.LOCKED == result.first) {
            result = getContentLockedStatusAsTrial(
                post?.id,
                getCoursePostFreeConsumedIds(result.second),
                result.second
            )
        }

        return result
    }

    fun getExerciseLockedStatus(parentCategory: Category, chapterCategory: Category, exerciseId: String?): Pair<ContentLockStatus, ContentLockConfig> {
        // The parent's lockedContent is passed as the explicit key. The chapter stands as its own
        // on-screen parent, so ancestor lookup starts from the chapter.
        var categoryLockedStatus = getCategoryLockedStatus(chapterCategory, ContentType.EXERCISE,
            lockedContentSubChapterConfig = parentCategory.lockedContent,
            parentCategoryInCurrentScreen = chapterCategory)

        // Exercises are counted one by one under the resolved key.
        if (ContentLockStatus.LOCKED == categoryLockedStatus.first) {
            categoryLockedStatus = getContentLockedStatusAsTrial(
                exerciseId,
                getExerciseFreeConsumedIds(parentCategory, categoryLockedStatus.second),
                categoryLockedStatus.second
            )
        }
        return categoryLockedStatus
    }

    fun getPostPDFLockStatus(
        chapterCategory: Category,
        post: Post,
        parentCategoryInCurrentScreen: Category?
    ): Pair<ContentLockStatus, ContentLockConfig> {
        // Posts without their own PDF lock config are handled as course posts, with the chapter as
        // both the parent and the chapter.
        if (!post.isPostWithPDFWithSpecificLockConfig()) {
            return getCourseLockedStatus(
                chapterCategory,
                chapterCategory,
                post
            )
        }

        // A PDF post's own content type selects the lock key and count, defaulting to CONTENT_PDF.
        val contentType =
            post.contentType ?:
            ContentType.CONTENT_PDF

        // Only the key passed in, the on-screen parent or the chapter's lockedContent can override
        // that type's profile entry.
        var result = getCategoryLockedStatus(
            chapterCategory,
            contentType,
            parentCategoryInCurrentScreen = parentCategoryInCurrentScreen
        )

        if (ContentLockStatus.LOCKED == result.first) {
            result = getContentLockedStatusAsTrial(
                post.id,
                getContentPDFFreeConsumedIds(result.second),
                result.second
            )
        }

        return result
    }

    /**
     * Posts that are not on-demand videos are handled as course posts.
     */
    fun getPostVideoOnDemandLockStatus(chapterCategory: Category, post: Post): Pair<ContentLockStatus, ContentLockConfig> {
        if (!post.isPostVideoOnDemand()) {
            return getCourseLockedStatus(
                chapterCategory,
                chapterCategory,
                post
            )
        }

        // No on-screen parent is passed, so the key comes from the chapter's own lockedContent, or
        // else from the on-demand video type.
        var result = getCategoryLockedStatus(chapterCategory, ContentType.COURSE_VIDEO_ON_DEMAND)
        if (ContentLockStatus.LOCKED == result.first) {
            result = getContentLockedStatusAsTrial(
                post.id,
                getPostVideoOnDemandFreeConsumedIds(result.second),
                result.second
            )
        }

        return result
    }

    /**
     * Returns UNLOCKED_ALWAYS_FREE for every category.
     */
    fun getRandomQuizLockStatus(disciplineCategory: Category): ContentLockStatus {
        return ContentLockStatus.UNLOCKED_ALWAYS_FREE
    }

    /**
     * With a library book id, main content and gift books are free. Otherwise a subscription is
     * checked in the same way as for categories. A null id is always LOCKED.
     */
    fun getRandomQuizLockStatus(libraryBookId: String?): ContentLockStatus {
        libraryBookId?.let {
            if (libraryBookManager.isLibraryBookMainContent(it)) {
                return ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }

            val libraryBook = libraryBookManager.getLibraryBookById(it)
            if (libraryBook != null && libraryBook.isGift) {
                return ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }
        }

        libraryBookId?.let {
            if (nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed()) {
                return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
            } else if (!nomadPlusManager.isSingleProductConfigured()) {
                val productVendorId = libraryBookManager.getProductVendorIdForLibraryBook(it)
                if (nomadPlusManager.isUserSubscribedToProduct(productVendorId)) {
                    return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
                }
            }
        }

        return ContentLockStatus.LOCKED
    }

    fun getPracticePDFLockStatus(parentPracticeCategory: Category): Pair<ContentLockStatus, ContentLockConfig> {
        // The practice category itself is the trial unit, counted under the PRACTICE key unless
        // lockedContent overrides it.
        var result = getCategoryLockedStatus(parentPracticeCategory, ContentType.PRACTICE)
        if (ContentLockStatus.LOCKED == result.first) {
            result = getContentLockedStatusAsTrial(
                parentPracticeCategory.id,
                getPracticePDFFreeConsumedIds(result.second),
                result.second
            )
        }

        return result
    }

    /**
     * A normal retry is free, and so is any retry when the subscription offer is not configured at
     * all. In single-product mode, other retries need any subscription. In multi-product mode,
     * they need a subscription to the category's product. A subscribed user gets
     * UNLOCKED_ALWAYS_FREE rather than UNLOCKED_BY_SUBSCRIPTION.
     */
    fun getExerciseRetryStatus(
        parentCategory: Category?,
        retryMode: ExerciseRetryMode
    ): ContentLockStatus {
        return if (ExerciseRetryMode.NORMAL == retryMode
            || !nomadPlusManager.isNomadPlusConfigured()) {
            ContentLockStatus.UNLOCKED_ALWAYS_FREE
        } else if (nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed()) {
            ContentLockStatus.LOCKED
        } else if (!nomadPlusManager.isSingleProductConfigured()) {
            val productVendorId = libraryBookManager.getProductVendorIdForCategory(parentCategory)
            if (!nomadPlusManager.isUserSubscribedToProduct(productVendorId)) {
                ContentLockStatus.LOCKED
            } else {
                ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }
        } else {
            ContentLockStatus.UNLOCKED_ALWAYS_FREE
        }
    }

    /**
     * The older quiz's retry options under the same rule as an exercise's: the plain retry is free,
     * replaying only the wrong answers or a shuffled quiz needs the subscription.
     */
    fun getQuizRetryStatus(parentCategory: Category?, retryMode: QuizRetryMode): ContentLockStatus =
        getExerciseRetryStatus(
            parentCategory,
            when (retryMode) {
                // The when has no else branch, so adding a QuizRetryMode value stops compilation
                // until it is mapped here.
                QuizRetryMode.NORMAL -> ExerciseRetryMode.NORMAL
                QuizRetryMode.INCORRECT_ANSWERS_ONLY -> ExerciseRetryMode.ERRORS_ONLY
                QuizRetryMode.SHUFFLED -> ExerciseRetryMode.RANDOM
            }
        )

    /**
     * Does nothing when either the id or the key is blank, so no partial progression is written.
     * The type string must match the one built in getTrialContentProgressionContentIds.
     */
    private fun saveTrialContentProgression(contentId: String?, lockedContentType: String?) {
        if (lockedContentType.isNullOrBlank()) {
            return
        }
        if (contentId.isNullOrBlank()) {
            return
        }
        val trialContentProgression = TrialContentProgression()
        trialContentProgression.contentId = contentId
        trialContentProgression.type = ProgressionV2Type.TrialContent(
            "trialContent_" + lockedContentType
        )
        dbProgressionsManager.updateTrialContentProgression(trialContentProgression)
    }

    /*
     *  Trial progressions are stored under a type made of a prefix plus the locked content type.
     * */
    private fun getTrialContentProgressionContentIds(lockedContentType: String?): List<String> {
        return dbProgressionsManager.getTrialContentProgressionIdsForType(
            "trialContent_" + lockedContentType
        )
    }

    /**
     * Order matters. A zero count locks even an already consumed id, and an already consumed id
     * stays open after the limit is reached. For example, with a count of 2 and consumed ids
     * ["a"], "a" gives UNLOCKED_IS_FIRST_TRY and "b" gives UNLOCKED_NO_FIRST_TRY_YET. With
     * ["a","c"], "b" gives LOCKED.
     */
    private fun getContentLockedStatusAsTrial(targetContentId: String?, consumedContentIds: List<String>, lockContentConfig: ContentLockConfig): Pair<ContentLockStatus, ContentLockConfig> {
        val trialCount = lockContentConfig?.trialCount ?: DEFAULT_TRIAL_CONTENT_COUNT
        return if (trialCount < 1) {
            //No trial allowed
            Pair(
                ContentLockStatus.LOCKED,
                lockContentConfig
            )
        } else if (consumedContentIds.contains(targetContentId)) {
            //User has consumed exactly this post
            Pair(
                ContentLockStatus.UNLOCKED_IS_FIRST_TRY,
                lockContentConfig
            )
        } else if (consumedContentIds.size < trialCount) {
            //User has not consumed the max amount of posts as trial yet
            Pair(
                ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET,
                lockContentConfig
            )

        } else {
            //User has already used up all trials
            Pair(
                ContentLockStatus.LOCKED,
                lockContentConfig
            )
        }
    }

    /**************** Annals & Essential ****************/
    fun saveOnAnnalsOrEssentialFreeConsumed(category: Category, lockContentConfig: ContentLockConfig?) {
        // Only annals and essential categories are recorded. Any other content type is silently
        // ignored.
        if (ContentType.ANNALS == category.contentType) {
            saveTrialContentProgression(category.id, lockContentConfig?.lockContentValue ?: ContentType.ANNALS.apiValue())
        } else if (ContentType.ESSENTIAL == category.contentType) {
            saveTrialContentProgression(category.id, lockContentConfig?.lockContentValue ?: ContentType.ESSENTIAL.apiValue())
        }
    }

    /**
     * Uses the same fallback key as the annals save above, so saved ids are read back from the
     * same progression type.
     */
    private fun getAnnalFreeConsumedIds(lockContentConfig: ContentLockConfig?): List<String> {
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?: ContentType.ANNALS.apiValue()
        )
    }

    private fun getEssentialFreeConsumedIds(lockContentConfig: ContentLockConfig?): List<String> {
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?: ContentType.ESSENTIAL.apiValue()
        )
    }

    /**************** Chapter post ****************/
    fun saveCourseChapterFreeConsumedId(postId: String?, lockContentConfig: ContentLockConfig?) {
        // Records the post id, not the chapter id. This matches what getCourseLockedStatus checks.
        saveTrialContentProgression(postId, lockContentConfig?.lockContentValue ?: ContentType.COURSE.apiValue())
    }

    private fun getCoursePostFreeConsumedIds(lockContentConfig: ContentLockConfig?): List<String> {
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?: ContentType.COURSE.apiValue()
        )
    }

    /**************** Older quiz screen ****************/
    /**
     * The older quiz screen's lock: the chapter's status for quizzes (a sub-chapter's quiz reads its
     * parent chapter); when it is locked, a free first try per quiz category within the trial count.
     */
    fun getQuizLockedStatus(quizCategory: Category, chapterCategory: Category): ContentLockStatus {
        // The quiz category's lockedContent is the explicit key. The chapter stands as its own
        // on-screen parent.
        val chapterStatus = getCategoryLockedStatus(chapterCategory, ContentType.QUIZ,
            lockedContentSubChapterConfig = quizCategory.lockedContent,
            parentCategoryInCurrentScreen = chapterCategory)
        // Any unlocked variant is returned as it is. Only LOCKED goes on to the trial check.
        if (ContentLockStatus.LOCKED != chapterStatus.first) {
            return chapterStatus.first
        }
        // Consumed ids are read under the quiz category's own key, while the trial count comes
        // from the chapter status's config.
        return getContentLockedStatusAsTrial(
            quizCategory.id,
            getTrialContentProgressionContentIds(quizCategory.lockedContent ?: ContentType.QUIZ.apiValue()),
            chapterStatus.second
        ).first
    }

    /** Records the quiz category as a consumed free try (every quiz type of it shares the slot). */
    fun saveQuizChapterFreeConsumedId(quizCategory: Category?, quizContentType: ContentType?) {
        if (quizCategory == null) {
            return
        }
        // The quiz category id is saved, not an individual quiz id, under the same key that
        // getQuizLockedStatus reads.
        saveTrialContentProgression(quizCategory.id, quizCategory.lockedContent ?: ContentType.QUIZ.apiValue())
    }

    /**************** Chapter item/Exercise ****************/
    private fun getExerciseFreeConsumedIds(category: Category, lockContentConfig: ContentLockConfig?): List<String> {
        // Read precedence is the config's key first, then the category's lockedContent, then QUIZ.
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?:
                category.lockedContent ?:
                ContentType.QUIZ.apiValue()
        )
    }

    fun saveExerciseFreeConsumedId(category: Category?, exerciseId: String?, lockContentConfig: ContentLockConfig?) {
        if (category == null) {
            return
        }
        // Save precedence is the category's lockedContent first, then the config's key, then QUIZ.
        saveTrialContentProgression(exerciseId, category.lockedContent ?: lockContentConfig?.lockContentValue ?: ContentType.QUIZ.apiValue())
    }

    /**************** Chapter post PDF ****************/
    fun saveContentPDFFreeConsumedId(post: Post?, lockContentConfig: ContentLockConfig?) {
        // Records the post id under the same fallback key that getContentPDFFreeConsumedIds reads.
        saveTrialContentProgression(post?.id, lockContentConfig?.lockContentValue ?: ContentType.CONTENT_PDF.apiValue())
    }

    private fun getContentPDFFreeConsumedIds(lockContentConfig: ContentLockConfig?): List<String> {
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?: ContentType.CONTENT_PDF.apiValue()
        )
    }

    /**************** Practice PDF **************/
    private fun getPracticePDFFreeConsumedIds(lockContentConfig: ContentLockConfig?): List<String> {
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?: ContentType.PRACTICE.apiValue()
        )
    }

    fun savePracticePDFFreeConsumedId(parentPracticeCategory: Category?, lockContentConfig: ContentLockConfig?) {
        // Records the practice category id, which is the id getPracticePDFLockStatus checks.
        saveTrialContentProgression(parentPracticeCategory?.id, lockContentConfig?.lockContentValue ?: ContentType.PRACTICE.apiValue())
    }

    /**************** Video On Demand ****************/
    fun savePostVideoOnDemandFreeConsumedId(postId: String?, lockContentConfig: ContentLockConfig?) {
        // Uses the same fallback key as getPostVideoOnDemandFreeConsumedIds.
        saveTrialContentProgression(postId, lockContentConfig?.lockContentValue ?: ContentType.COURSE_VIDEO_ON_DEMAND.apiValue())
    }

    private fun getPostVideoOnDemandFreeConsumedIds(lockContentConfig: ContentLockConfig?): List<String> {
        return getTrialContentProgressionContentIds(
            lockContentConfig?.lockContentValue ?: ContentType.COURSE_VIDEO_ON_DEMAND.apiValue()
        )
    }

    /************************ AI Chapters ************************/

    fun saveAIChapterGenerateFreeConsumed(generatedAiChapterId: String?) {
        // AI chapters always use the fixed AI key, whatever config the caller holds.
        saveTrialContentProgression(generatedAiChapterId, ContentType.AI_CHAPTERS.apiValue())
    }

    /**
     * Generation is free unless the profile locks the AI key. When it is locked, a single-product
     * subscriber passes. Otherwise a user passes only while no AI chapter id has been recorded,
     * which allows exactly one free generation.
     */
    fun getAIChapterGenerateLockStatus(): ContentLockStatus {
        val needToLock = getLockedContentConfiguration(ContentType.AI_CHAPTERS.apiValue())

        return if (needToLock) {
            if (nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed()) {
                ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
            } else if (getTrialContentProgressionContentIds(ContentType.AI_CHAPTERS.apiValue()).isEmpty()) {
                ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
            } else {
                ContentLockStatus.LOCKED
            }
        } else {
            ContentLockStatus.UNLOCKED_ALWAYS_FREE
        }
    }

    fun setNavigatingInsideAIChapter(aiChapterId: String?) {
        Timber.i("setNavigatingInsideAIChapter = $aiChapterId")
        this.isNavigatingInsideAIChapterId = aiChapterId
    }

    /**
     * True only for a non-null, non-empty id. A blank id of spaces still counts as navigating.
     */
    fun isNavigatingInsideAIChapter(): Boolean = isNavigatingInsideAIChapterId != null && isNavigatingInsideAIChapterId!!.isNotEmpty()

    /**
     * A blank id never grants the trial. Otherwise the id must already be among the recorded AI
     * trial ids.
     */
    private fun isAIChapterUnlockedAsFreeTrial(): Boolean {
        val chapterId = isNavigatingInsideAIChapterId
        return if (chapterId.isNullOrBlank()) {
            false
        } else {
            getTrialContentProgressionContentIds(ContentType.AI_CHAPTERS.apiValue())
                .contains(chapterId)
        }
    }

    /**
     * Returns UNLOCKED_IS_FIRST_TRY only for a non-subscribed user whose id was recorded. Every
     * other case, subscribed users included, returns null.
     */
    fun getAIChapterLockStatus(aiChapterId: String?): ContentLockStatus? {
        if (!nomadPlusManager.isUserSubscribed()) {
            val consumedIds = getTrialContentProgressionContentIds(ContentType.AI_CHAPTERS.apiValue())
            if (consumedIds.contains(aiChapterId)) {
                return ContentLockStatus.UNLOCKED_IS_FIRST_TRY
            }
        }
        return null
    }

    /**
     * True when any content type linked to the search label is locked by the user profile flag. An
     * unknown label yields no types and therefore false.
     */
    fun isAlgoliaContentLocked(contentTypeLabel: String?, appConfigurationService: IAppConfigurationService): Boolean {
        return getAlgoliaContentLockTypes(contentTypeLabel, appConfigurationService).any { isLimitedAccessForUser(it) }
    }

    /**
     * Walks the app configuration's search facets. It takes the first facet on "contentTypeTitle",
     * then the first value whose title equals the label, and maps that value's lock attributes to
     * content types. Any missing link along the way gives an empty list.
     */
    private fun getAlgoliaContentLockTypes(contentTypeLabel: String?, appConfigurationService: IAppConfigurationService): List<ContentType> {
        return appConfigurationService.getAppConfiguration()
            ?.searchContentConfig
            ?.facets
            ?.filter { it.attribute == "contentTypeTitle" }
            ?.firstOrNull()
            ?.values
            ?.filter { it.title == contentTypeLabel && contentTypeLabel != null }
            ?.firstOrNull()
            ?.lockAttributes
            ?.map { ContentType.fromApiValue(it) }
            ?: emptyList()
    }
}
