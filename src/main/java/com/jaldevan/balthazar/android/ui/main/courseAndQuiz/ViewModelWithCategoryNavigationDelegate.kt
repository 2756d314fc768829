/*
 * Works out which screen a piece of library book content should open and reports it as a
 * NavigableDestination (or null) through a callback instead of a return value.
 * getNavigableDestinationForContent looks up content by id along with its parent and chapter, then
 * passes the work on to category, single-post or exercise resolution. Category resolution can
 * drill down into chapters, essentials, annals and practice categories, and chapter resolution can
 * call category resolution again, so one request may recurse several levels. Services are looked
 * up lazily from ServiceProvider. A post flagged needRefresh is re-fetched before its destination
 * is reported.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.text.TextUtils
import androidx.core.util.component1
import androidx.core.util.component2
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager

/**
 * Keeps no state of its own besides the lazily resolved services, so one instance can serve any
 * number of independent navigation requests.
 */
class ViewModelWithCategoryNavigationDelegate : ViewModelWithCategoryNavigation {

    /**
     * Each service is resolved on first access and then cached by lazy; the cast throws
     * ClassCastException if the registered core service has another type.
     */
    private val libraryBookContentService: ILibraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
    private val contentLockedManager: ContentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }
    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }
    private val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    private val exerciseProgressionsService: ExerciseProgressionsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
    }

    /**
     * A category is valid when it has a deeplink or holds posts or exercises. The stored flags are
     * trusted whenever at least one is set, and the service is asked only when both are null. For
     * example, isContainsPosts=false with isContainsExercises=null returns false without a lookup.
     */
    override fun isValidCategory(categoryToCheck: Category): Boolean {
        if (!categoryToCheck.deeplink.isNullOrEmpty()) {
            return true
        }
        val isContainsPosts: Boolean? = categoryToCheck.isContainsPosts
        val isContainsExercises: Boolean? = categoryToCheck.isContainsExercises
        if (isContainsPosts == null && isContainsExercises == null) {
            // The availability result is destructured into a post flag and an exercise flag by the
            // component1/component2 extensions; either one being true is enough.
            val (containsPostPart, containsExercisesPart) = libraryBookContentService.areCourseAndExerciseAvailable(categoryToCheck)
            return containsPostPart || containsExercisesPart
        } else {
            return isContainsPosts == true || isContainsExercises == true
        }
    }

    /**
     * Checks run in a fixed order: null category, deeplink, display type, then content type. A
     * deeplink therefore wins over every type, and the DIMENSION_TEST_AND_RESULT display type is
     * checked before the content type.
     */
    override fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        if (category == null) {
            onDestinationFound(null)
            return
        }
        if (!category.deeplink.isNullOrEmpty()) {
            onDestinationFound(NavigableDestination.Deeplink(category.deeplink))
            return
        }
        if (CategoryDisplayType.DIMENSION_TEST_AND_RESULT == category.displayType) {
            // Only the first subcategory whose content type is DIMENSION_TEST is used, and it
            // opens as an Exercise with a null exercise id.
            val dimensionTestCategory = libraryBookContentService.getCategorySubcategories(category).firstOrNull { dimensionCategory ->
                ContentType.DIMENSION_TEST == dimensionCategory.contentType
            }
            if (dimensionTestCategory != null) {
                onDestinationFound(NavigableDestination.Exercise(null, dimensionTestCategory))
                return
            }
            // When no dimension test subcategory exists, this branch returns without invoking the
            // callback.
            return
        } else if (ContentType.GLOBAL_RESULT == category.contentType) {
            // The same category is passed as both arguments of the results destination.
            onDestinationFound(NavigableDestination.DimensionTestCategoryResults(category, category))
            return
        } else if (ContentType.VIDEO_RECORDER == category.contentType) {
            // The first post child is taken, or null when the category has none.
            val postId = libraryBookContentService.getCategoryPostChildren(category).firstOrNull()
            onDestinationFound(NavigableDestination.VideoRecording(category, postId))
            return
        } else if (ContentType.VIDEO_RECORDER_RESULT == category.contentType) {
            // The recorder category is looked up by the VIDEO_RECORDER type and this category's
            // appId; if none is found, the callback is not invoked.
            val categoryVideoRecordingRecorder = libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(ContentType.VIDEO_RECORDER, category.appId)
            if (categoryVideoRecordingRecorder != null) {
                onDestinationFound(NavigableDestination.VideoRecordingResults(categoryVideoRecordingRecorder))
            }
            return
        } else if (ContentType.ADVENTURE == category.contentType) {
            onDestinationFound(NavigableDestination.Adventure(category))
            return
        } else if (ContentType.DISCIPLINE == category.contentType ||
                ContentType.DISCIPLINE_SECTION == category.contentType ||
                ContentType.INTERDISCIPLINE == category.contentType ||
                ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType ||
                ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType ||
                ContentType.INTERDISCIPLINE_FOCUS_ON == category.contentType ||
                ContentType.INTERDISCIPLINE_ACTU == category.contentType ||
                ContentType.INTERDISCIPLINE_OTHER == category.contentType ||
                ContentType.INTERDISCIPLINE_BANNER == category.contentType ||
                ContentType.EXTRA == category.contentType ||
                ContentType.SUB_DISCIPLINE == category.contentType ||
                ContentType.DISCIPLINE_SUB_SECTION == category.contentType) {
            // The locked preview is chosen before any content is loaded, but only when the
            // category enables it and the user has no subscription.
            if (category.isLockedContentPreviewEnabled() && !nomadPlusService.isUserSubscribed()) {
                onDestinationFound(NavigableDestination.CategoryLockedContentPreview(category))
                return
            }
            // Check direct children chapters
            var disciplineCategory = libraryBookContentService.loadDiscipline(category.id(), category.fromLibraryBookId)
            if (disciplineCategory != null && disciplineCategory.childrenCategories == null) {
                disciplineCategory.childrenCategories = libraryBookContentService.getCategorySubcategories(disciplineCategory).toMutableList()
            }
            // Falls back to the category as passed when loadDiscipline returns null.
            val chapterDescendants = ContentUtils.getCategoryDescendantsOfType(disciplineCategory ?: category, ContentType.CHAPTER)
            // Exactly one chapter anywhere below skips the chapter list and resolves that chapter
            // directly.
            if (chapterDescendants.size == 1) {
                getNavigableDestinationForChapter(chapterDescendants.first(), onDestinationFound)
                return
            } else if (ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(libraryBookContentService, category)) {
                val disciplinesOrSections = libraryBookContentService.getCategorySubcategories(category)
                if (disciplinesOrSections.size == 1) {
                    val disciplines = disciplinesOrSections.firstOrNull()
                    if (!disciplines?.deeplink.isNullOrEmpty()) {
                        // The non-null assertion holds here, because isNullOrEmpty is true for a
                        // null receiver, so a non-empty deeplink implies disciplines is not null.
                        onDestinationFound(NavigableDestination.Deeplink(disciplines!!.deeplink))
                        return
                    } else if (disciplines != null && ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(libraryBookContentService, disciplines)) {
                        onDestinationFound(NavigableDestination.DisciplinesList(disciplines))
                        return
                    } else if (disciplines != null && ContentType.DISCIPLINE == disciplines.contentType) {
                        onDestinationFound(NavigableDestination.DisciplineChaptersList(disciplines))
                        return
                    }
                }
                onDestinationFound(NavigableDestination.DisciplinesList(category))
                return
            } else if (chapterDescendants.size == 0) {
                // Check Essentials/Annals
                var disciplineCategoryDescendants = disciplineCategory ?: category
                // Only essentials that the service can still resolve by id are counted, so stale
                // entries in the tree do not change the single-item checks below.
                val essentialsCategoryDescendants = ContentUtils.getCategoryDescendantsOfType(disciplineCategoryDescendants, ContentType.ESSENTIAL)
                        .filter {
                            (libraryBookContentService.getCategoryById(it.id) != null)
                        }
                val correctionsCategoryDescendants = ContentUtils.getCategoryDescendantsOfType(disciplineCategoryDescendants, ContentType.ANNALS)
                        .filter {
                            (libraryBookContentService.getCategoryById(it.id) != null)
                        }
                // A lone essential with no annals (or a lone annals with no essentials) is
                // resolved as a category, which reaches the ESSENTIAL/ANNALS branch and opens the
                // PDF content. One essential plus two annals matches neither case and falls
                // through.
                if (essentialsCategoryDescendants.size == 1 &&
                        correctionsCategoryDescendants.isEmpty()) {
                    getNavigableDestinationForCategory(essentialsCategoryDescendants.first(), parentCategoryInScreen, onDestinationFound)
                    return
                } else if (correctionsCategoryDescendants.size == 1 &&
                        essentialsCategoryDescendants.isEmpty()) {
                    getNavigableDestinationForCategory(correctionsCategoryDescendants.first(), parentCategoryInScreen, onDestinationFound)
                    return
                } else if (category.isWithoutSubCategories()) {
                    getNavigableDestinationForChapter(category, onDestinationFound)
                    return
                }
                onDestinationFound(NavigableDestination.DisciplineChaptersList(category))
                return
            } else {
                // Two or more chapter descendants show the discipline's chapter list.
                onDestinationFound(NavigableDestination.DisciplineChaptersList(category))
                return
            }
        } else if (ContentType.CHAPTER == category.contentType ||
                ContentType.SUB_CHAPTER == category.contentType) {
            getNavigableDestinationForChapter(category, onDestinationFound)
            return
        } else if (ContentType.PRACTICE == category.contentType) {
            onDestinationFound(NavigableDestination.PracticeCategory(category))
            return
        } else if (ContentType.ESSENTIAL == category.contentType ||
                ContentType.ANNALS == category.contentType) {
            // There is no specific post here, so null is passed and the PDF path relies on the
            // category's own lock status and first post.
            getNavigableDestinationForPDFPost(null, category, parentCategoryInScreen, onDestinationFound)
            return
        } else {
            onDestinationFound(null)
            return
        }
    }

    /**
     * The checks run in order: null, AI-generated, deeplink, leaf chapter with posts only, leaf
     * chapter with exercises only, then the child loop, then the subcategory check. Every path
     * ends in handleDestinationInChapter or a more specific destination.
     */
    override fun getNavigableDestinationForChapter(chapterCategory: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        if (chapterCategory == null) {
            onDestinationFound(null)
            return
        }
        // Availability is computed before the AI check even though that branch does not read it.
        val (containsPostPart, containsExercisesPart) = libraryBookContentService.areCourseAndExerciseAvailable(chapterCategory)
        // AI-generated chapters always open the Chapter screen, because a null destination is
        // passed to handleDestinationInChapter.
        if (chapterCategory.isAIGenerated()) {
            handleDestinationInChapter(chapterCategory, null, onDestinationFound)
            return
        } else if (!chapterCategory.deeplink.isNullOrEmpty()) {
            onDestinationFound(NavigableDestination.Deeplink(chapterCategory.deeplink))
            return
        } else if (chapterCategory.isWithoutSubCategories() &&
                containsPostPart == true && containsExercisesPart == false &&
                !containsAssociatedEssentialsOrAnnalsIds(chapterCategory)) {
            val postsCategory = libraryBookContentService.getCategoryPostChildren(chapterCategory)
            if (postsCategory.size == 1) {
                // A single post is resolved on its own. The result is routed through
                // handleDestinationInChapter, so a null post destination still falls back to the
                // Chapter screen. This may complete later if the post needs a refresh.
                getNavigableDestinationForSinglePost(chapterCategory, postsCategory.first(), chapterCategory) { destinationForPost ->
                    handleDestinationInChapter(chapterCategory, destinationForPost, onDestinationFound)
                }
            } else {
                handleDestinationInChapter(chapterCategory, null, onDestinationFound)
            }
            return
        } else if (chapterCategory.isWithoutSubCategories() &&
                containsPostPart == false && containsExercisesPart == true &&
                !containsAssociatedEssentialsOrAnnalsIds(chapterCategory)) {
            val exercisesCategory = libraryBookContentService.getCategoryExercisesChildren(chapterCategory)
            if (exercisesCategory.size == 1) {
                val exerciseId = exercisesCategory.firstOrNull()?.id ?: ""
                val exerciseProgression = exerciseProgressionsService.getExerciseProgression(exerciseId, null)
                // A single exercise whose progression is finished opens its results. A missing or
                // unfinished progression opens the exercise itself.
                if (exerciseProgression != null && exerciseProgression.isFinished()) {
                    onDestinationFound(NavigableDestination.ExerciseResults(exerciseId, chapterCategory))
                } else {
                    onDestinationFound(NavigableDestination.Exercise(exerciseId, chapterCategory))
                }
                return
            } else {
                handleDestinationInChapter(chapterCategory, null, onDestinationFound)
            }
            return
        }
        val subcategories = chapterCategory.childList
        // Category-type children are skipped. The first child of any other type decides the
        // outcome and returns, so the loop exits at that child. If every child is a category, or
        // the list is empty, control reaches the subcategory check below.
        for (item in subcategories) {
            if (ContentChildType.CATEGORY == item.type) {
                continue
            } else if (!chapterCategory.isWithoutSubCategories() &&
                    containsPostPart == true && containsExercisesPart == false &&
                    !containsAssociatedEssentialsOrAnnalsIds(chapterCategory)) {
                var subChaptersCategory = chapterCategory.childrenCategories
                // When no children are cached, sub-chapters are loaded from the service and
                // filtered by type. Otherwise the cached tree is searched for SUB_CHAPTER
                // descendants.
                if (subChaptersCategory.isNullOrEmpty()) {
                    val postSubCategories = libraryBookContentService.getCategorySubcategories(chapterCategory)
                    subChaptersCategory = postSubCategories.filter {
                        ContentType.SUB_CHAPTER == it.contentType
                    }.toMutableList()
                } else {
                    subChaptersCategory = ContentUtils.getCategoryDescendantsOfType(chapterCategory, ContentType.SUB_CHAPTER).toMutableList()
                }
                val directPostChildren = libraryBookContentService.getCategoryPostChildren(chapterCategory)
                // Posts attached directly to the chapter keep the user on the Chapter screen, even
                // if sub-chapters exist.
                if (directPostChildren.isNotEmpty()) {
                    handleDestinationInChapter(chapterCategory, null, onDestinationFound)
                } else if (subChaptersCategory.size == 1) {
                    val subChapter = subChaptersCategory.firstOrNull()
                    // Check post children and Quiz
                    val hasExercisesChildren = libraryBookContentService.getCategoryExercisesChildren(subChapter).isNotEmpty()
                    val postsChildren = libraryBookContentService.getCategoryPostChildren(subChapter)
                    // A single sub-chapter with at most one post and no exercises is resolved
                    // recursively. If that yields null, the parent Chapter screen is used instead.
                    if (postsChildren.size <= 1 && !hasExercisesChildren) {
                        getNavigableDestinationForChapter(subChapter) { foundForSubChapter ->
                            if (foundForSubChapter == null) {
                                handleDestinationInChapter(chapterCategory, foundForSubChapter, onDestinationFound)
                            } else {
                                onDestinationFound(foundForSubChapter)
                            }
                        }
                    } else {
                        handleDestinationInChapter(chapterCategory, null, onDestinationFound)
                    }
                } else {
                    // With zero or several sub-chapters, a chapter holding exactly one practice
                    // category opens it directly, passing this chapter as the parent in screen.
                    val practicies = ContentUtils.getCategoryDescendantsOfType(chapterCategory, ContentType.PRACTICE)
                    if (practicies.size == 1) {
                        getNavigableDestinationForCategory(practicies.first(), chapterCategory, onDestinationFound)
                        return
                    }
                    handleDestinationInChapter(chapterCategory, null, onDestinationFound)
                }
                return
            } else {
                handleDestinationInChapter(chapterCategory, null, onDestinationFound)
                return
            }
        }
        // Only subcategories that have children of their own count here. Exactly one such
        // subcategory is resolved as a category, with this chapter as the parent shown on screen.
        val chapterSubCategories = libraryBookContentService.getCategorySubcategories(chapterCategory)
        val subCategoriesAsChapters = chapterSubCategories.filter {
            it.childList.isNotEmpty()
        }
        if (subCategoriesAsChapters.size == 1) {
            getNavigableDestinationForCategory(subCategoriesAsChapters.first(), chapterCategory, onDestinationFound)
            return
        }
        handleDestinationInChapter(chapterCategory, null, onDestinationFound)
    }

    /**
     * Passes a non-null destination through unchanged. A null destination becomes the Chapter
     * screen only for CHAPTER or SUB_CHAPTER categories; for any other type it stays null.
     */
    private fun handleDestinationInChapter(chapterCategory: Category?,
                                           destination: NavigableDestination?,
                                           onDestinationFoundFromParentCaller: (NavigableDestination?) -> Unit) {
        if (destination == null) {
            if (ContentType.CHAPTER == chapterCategory?.contentType ||
                    ContentType.SUB_CHAPTER == chapterCategory?.contentType) {
                onDestinationFoundFromParentCaller(NavigableDestination.Chapter(chapterCategory))
            } else {
                onDestinationFoundFromParentCaller(null)
            }
        } else {
            onDestinationFoundFromParentCaller(destination)
        }
    }

    /**
     * A post flagged needRefresh is fetched again with forceRefresh and saved to its library book.
     * The destination is then decided inside ContentCallback, so when the callback fires depends
     * on fetchPost.
     */
    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        if (post.needRefresh) {
            val postId = post.id
            libraryBookContentService.fetchPost(postId, ContentCallback { fetchedPost ->
                if (fetchedPost != null && fetchedPost.isPostWithPDFContentType() &&
                        fetchedPost.mediaList.isNotEmpty()) {
                    // A fetched PDF post with media opens as PDF content. A fetched PDF post
                    // without media reports that the content is not available yet, using the
                    // fetched post's content.
                    onDestinationFound(NavigableDestination.ContentPDF(fetchedPost, parentCategory, subChapterCategoryInScreen))
                } else if (fetchedPost != null && fetchedPost.isPostWithPDFContentType() &&
                        fetchedPost.mediaList.isEmpty()) {
                    onDestinationFound(NavigableDestination.PostNeedRefreshNotAvailableYet(fetchedPost.content))
                } else if (fetchedPost == null) {
                    if (post.isPostWithPDFContentType()) {
                        if (post.mediaList.isNotEmpty()) {
                            onDestinationFound(NavigableDestination.ContentPDF(post, parentCategory, subChapterCategoryInScreen))
                        } else {
                            onDestinationFound(NavigableDestination.PostNeedRefreshNotFound)
                        }
                    } else if (post.isPostVideoOnDemand()) {
                        onDestinationFound(NavigableDestination.PostVideoOnDemand(parentCategory, post))
                    } else {
                        onDestinationFound(NavigableDestination.Course(parentCategory))
                    }
                } else {
                    // A fetched post that is not a PDF opens the Course screen for the parent
                    // category.
                    onDestinationFound(NavigableDestination.Course(parentCategory))
                }
                return@ContentCallback
            }, forceRefresh = true, updateInDatabase = true, updateInLibraryBookId = post.fromLibraryBookId)
            return
        }
        // Without a refresh, the checks run in order, and the first match wins. A post in a
        // PRACTICE parent that has PDF media becomes a PracticePager before the generic PDF
        // content-type check is reached. Any post that matches nothing opens as PostContent.
        if (post.isPostWithPDFWithSpecificLockConfig()) {
            getNavigableDestinationForContentPDFPost(post, parentCategory, subChapterCategoryInScreen, onDestinationFound)
            return
        } else if (post.isPracticePDFPost() ||
                (ContentType.PRACTICE == parentCategory.contentType &&
                        ContentUtils.isPostContainsMediasPDF(post, libraryBookContentService))) {
            onDestinationFound(NavigableDestination.PracticePager(parentCategory, post))
            return
        } else if (post.isPostWithPDFContentType()) {
            getNavigableDestinationForPDFPost(post, parentCategory, subChapterCategoryInScreen, onDestinationFound)
            return
        } else if (post.isPostVideoOnDemand()) {
            onDestinationFound(NavigableDestination.PostVideoOnDemand(parentCategory, post))
            return
        } else if (post.isPostCourse()) {
            onDestinationFound(NavigableDestination.PostContent(parentCategory, post))
            return
        } else if (ContentUtils.isPostContainsMediasPDF(post, libraryBookContentService)) {
            getNavigableDestinationForContentPDFPost(post, parentCategory, subChapterCategoryInScreen, onDestinationFound)
            return
        }
        onDestinationFound(NavigableDestination.PostContent(parentCategory, post))
        return
    }

    /**
     * The lock is checked per post. Only the LOCKED status gives the locked PDF screen, and any
     * other status opens the content.
     */
    private fun getNavigableDestinationForContentPDFPost(post: Post,
                                                         parentCategory: Category,
                                                         subChapterCategoryInScreen: Category?,
                                                         onDestinationFound: (NavigableDestination?) -> Unit) {
        val (lockStatus, lockedContentConfig) = contentLockedManager.getPostPDFLockStatus(parentCategory, post, subChapterCategoryInScreen)
        if (ContentLockStatus.LOCKED != lockStatus) {
            onDestinationFound(NavigableDestination.ContentPDF(post, parentCategory, subChapterCategoryInScreen))
        } else {
            onDestinationFound(NavigableDestination.LockedPDF(parentCategory, post, lockedContentConfig))
        }
    }

    /**
     * The lock is checked for the whole category, typed by the category's own content type. When
     * unlocked, the essential or annals content opens.
     */
    private fun getNavigableDestinationForPDFPost(post: Post?,
                                                  parentCategory: Category,
                                                  subChapterCategory: Category?,
                                                  onDestinationFound: (NavigableDestination?) -> Unit) {
        val (lockStatus, lockedContentConfig) = contentLockedManager.getCategoryLockedStatus(parentCategory, parentCategory.contentType, parentCategoryInCurrentScreen = subChapterCategory)
        if (ContentLockStatus.LOCKED != lockStatus) {
            onDestinationFound(NavigableDestination.AnnalOrEssentialContent(parentCategory, subChapterCategory))
        } else {
            // When locked, the first media of the first post decides the screen. A thumbnail gives
            // a locked PDF preview, which uses the given post or else that first post. Without a
            // thumbnail, existing media plus a known product vendor id gives the subscription
            // paywall; otherwise null is reported.
            val productVendorId = libraryService.getProductVendorIdForCategory(parentCategory)
            val firstPost = libraryBookContentService.getCategoryPostChildren(parentCategory).firstOrNull()
            val media = firstPost?.mediaList()?.firstOrNull()
            // The media is read again by its id, because the thumbnailUrl checked below comes from
            // that stored media.
            val mediaListFromId = if (media != null) libraryBookContentService.getMedia(media.id) else null
            if (!TextUtils.isEmpty(mediaListFromId?.thumbnailUrl)) {
                onDestinationFound(NavigableDestination.LockedPDF(parentCategory, post ?: firstPost, lockedContentConfig))
            } else if (media != null && productVendorId != null) {
                onDestinationFound(NavigableDestination.NomadPlusPaywallForProduct(productVendorId))
            } else {
                onDestinationFound(null)
            }
        }
    }

    /**
     * True when any essentials or annals id resolves to a category in the same library book; ids
     * that do not resolve are ignored.
     */
    private fun containsAssociatedEssentialsOrAnnalsIds(parentCategory: Category): Boolean {
        return libraryBookContentService.getCategoriesById(parentCategory.essentialsIds, parentCategory.fromLibraryBookId).isNotEmpty() ||
                libraryBookContentService.getCategoriesById(parentCategory.annalsIds, parentCategory.fromLibraryBookId).isNotEmpty()
    }

    /**
     * Resolves a destination from raw ids, such as those from search or links. A sub-chapter is
     * picked only when the chapter exists and subChapterChildrenType is not blank; in that case it
     * is the first subcategory whose childrenType matches.
     */
    override fun getNavigableDestinationForContent(contentId: String?, chapterId: String?, subChapterChildrenType: String?, opensFromSearchResult: Boolean, onDestinationFound: (NavigableDestination?) -> Unit) {
        val content = libraryBookContentService.getContentById(contentId)
        val chapterCategory = libraryBookContentService.getCategoryById(chapterId)
        val subcategories = if (chapterCategory != null && !subChapterChildrenType.isNullOrBlank()) {
            libraryBookContentService.getCategorySubcategories(chapterCategory)
        } else {
            null
        }
        val subChapterCategoryForExercise = if (subcategories != null && !subChapterChildrenType.isNullOrBlank()) {
            subcategories.firstOrNull {
                it.childrenType != null && it.childrenType == subChapterChildrenType
            }
        } else {
            null
        }
        // The parent lookup is limited to chapterId only when that id is a CHAPTER. If the limited
        // lookup finds nothing, it is retried without the chapter.
        var parentCategory = libraryBookContentService.getParentCategory(content, (if (ContentType.CHAPTER == chapterCategory?.contentType) chapterId else null))
        if (parentCategory == null) {
            parentCategory = libraryBookContentService.getParentCategory(content)
        }
        // A Category content is resolved on its own, ignoring the parent and sub-chapter found
        // above.
        if (content is Category) {
            getNavigableDestinationForCategory(content, onDestinationFound = onDestinationFound)
            return
        } else if (content is Post) {
            // For posts inside an essential, annals, or (when opened from search) a practice
            // category, the parent category is opened instead of the single post.
            if (ContentType.ESSENTIAL == parentCategory?.contentType) {
                getNavigableDestinationForCategory(parentCategory, onDestinationFound = onDestinationFound)
                return
            } else if (opensFromSearchResult &&
                    ContentType.PRACTICE == parentCategory?.contentType) {
                getNavigableDestinationForCategory(parentCategory, onDestinationFound = onDestinationFound)
                return
            } else if (ContentType.ANNALS == parentCategory?.contentType) {
                getNavigableDestinationForCategory(parentCategory, onDestinationFound = onDestinationFound)
                return
            } else if (ContentType.CORRECTION == parentCategory?.contentType &&
                    ContentType.ANNALS.apiValue() == subChapterChildrenType) {
                getNavigableDestinationForCategory(libraryBookContentService.getParentCategory(parentCategory), onDestinationFound = onDestinationFound)
                return
            } else if (parentCategory != null) {
                // Any other post with a known parent goes through single-post resolution, with the
                // matched sub-chapter as the category shown on screen.
                getNavigableDestinationForSinglePost(parentCategory, content, subChapterCategoryForExercise, onDestinationFound)
                return
            } else if (subChapterCategoryForExercise != null) {
                getNavigableDestinationForCategory(subChapterCategoryForExercise, onDestinationFound = onDestinationFound)
                return
            }
            onDestinationFound(null)
            return
        } else if (content is Exercise) {
            // A matched sub-chapter replaces the looked-up parent for exercises.
            if (subChapterCategoryForExercise != null) {
                parentCategory = subChapterCategoryForExercise
            }
            if (opensFromSearchResult) {
                // From search, the first exercise child with no progression or an unfinished one
                // is played. When every exercise is finished, the parent category is resolved
                // instead.
                val notFinishedExerciseToPlay = libraryBookContentService.getCategoryExercisesChildren(parentCategory, false).firstOrNull {
                    val exerciseProgression = exerciseProgressionsService.getExerciseProgression(it.id, null)
                    exerciseProgression == null || !exerciseProgression.isFinished()
                }
                if (notFinishedExerciseToPlay != null) {
                    onDestinationFound(NavigableDestination.Exercise(notFinishedExerciseToPlay.id, parentCategory))
                } else {
                    getNavigableDestinationForCategory(parentCategory, onDestinationFound = onDestinationFound)
                }
                return
            } else {
                // Outside search, the requested exercise id opens directly within the parent.
                onDestinationFound(NavigableDestination.Exercise(contentId, parentCategory))
                return
            }
        }
        // Null content, or a type other than Category, Post or Exercise, reports no destination.
        onDestinationFound(null)
        return
    }
}
