/*
 * Builds the screen state for a chapter or subchapter page and turns taps on its items into
 * navigation, favorite, sharing and analytics calls. loadData stores the category and builds a
 * CategoryContentUIState through doLoadChapter or doLoadSubchapter. It hands that state to the
 * view model as a completed data state, then decides whether to request an ad banner.
 * doLoadChapter groups subchapters into display items and can fall back to doLoadSubchapter, which
 * maps each child content into a typed item through the to…DisplayItem helpers and recurses into
 * nested subchapters. The chapterCategory field is set while loading and is later read by lock
 * checks, favorites and sharing, so those actions depend on a prior load.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.webkit.MimeTypeMap

import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.createSubChapterExpandedHeaderClickedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createSubChapterExpandedItemClickedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.launch

/**
 * Loads and reacts to chapter content on behalf of an ICategoryContentViewModel. loadData and
 * reloadData cast viewModel to BaseViewModel, so the object passed in must also be a BaseViewModel
 * or those casts throw ClassCastException. exerciseProgressionDisabled turns off the quiz "jump to
 * first exercise" path in onSubChapterClicked.
 */
class ChapterV2ViewModelDelegate(
    private val viewModel: ICategoryContentViewModel,
    private val lbContentService : ILibraryBookContentDatasource,
    private val appEventsService : AppEventsService,
    private val contentLockedManager: ContentLockedManager,
    private val progressionsService: ExerciseProgressionsService,
    private val favoritesService: IFavoriteService,
    private val exerciseProgressionDisabled: Boolean,
    private val libraryService: LibraryService,
    private val userSessionManager: UserSessionManager,
    ): ViewModelWithCategoryNavigation {

    /**
     * Every override in the navigation region forwards to this object unchanged.
     */
    private val navigationDelegate = ViewModelWithCategoryNavigationDelegate()
    /**
     * The last category given to loadData; reloadData reuses it and does nothing while it is still
     * null.
     */
    private var category : Category? = null
    /**
     * The chapter enclosing the content being built. doLoadChapter sets it to the chapter itself,
     * and doLoadSubchapter sets it to the lookup by chapterId, which may be null. Because nested
     * and expanded loads call doLoadSubchapter again, after a load it holds the value from the
     * last of those calls.
     */
    private var chapterCategory: Category? = null

    suspend fun loadData(category: Category) {
        this.category = category

        // The value returned by the lambda becomes uiState. A CHAPTER category goes through
        // doLoadChapter, and every other content type goes through doLoadSubchapter.
        val uiState = (viewModel as BaseViewModel).inBackground {
            if (ContentType.CHAPTER == category.contentType) {
                doLoadChapter(category)
            } else {
                doLoadSubchapter(category)
            }
        }

        // The state is published before the banner decision, so the content is shown whether or
        // not a banner is requested.
        viewModel.updateDataState(DataState.Completed(uiState))

        // Only a flat subchapter state can trigger a banner here; ChapterUIState and
        // SubChapterWithSubchaptersUiState never do.
        if( (uiState is CategoryContentUIState.SubChapterContentUiState)){
            // For exercise subchapters the banner loads when there is no progression list or no
            // exercise is finished. For example, three unfinished exercises load it, while one
            // finished exercise suppresses it. Other subchapters get a banner only when they are
            // not laid out with thumbnails.
            if(uiState.subChapter.subChapterCategory.isExerciseSubChapter()){
                val progressions = uiState.subChapter.categoryProgression?.childrenExercicesProgressions
                if(progressions.isNullOrEmpty() || progressions.none { it.isFinished() }){
                    viewModel.loadAdBanner()
                }
            }else if(uiState.displayWithThumbnails.not()){
                viewModel.loadAdBanner()
            }
        }
    }

    /**
     * Each call launches a new coroutine in viewModelScope, so overlapping reloads can each
     * publish a state.
     */
    fun reloadData(){
        category?.let {
            (viewModel as BaseViewModel).viewModelScope.launch {
                loadData(it)
            }
        }
    }

    /**
     * Produces either a grouped ChapterUIState or, when the chapter holds direct content instead
     * of E3C subchapters, the result of treating the chapter as a subchapter.
     */
    private fun doLoadChapter(chapterCategory: Category) : CategoryContentUIState {
        this.chapterCategory = chapterCategory
        contentLockedManager.setNavigatingInsideAIChapter(null)
        val memberIdForProgressions = viewModel.getMemberIdForQuizProgressions(chapterCategory)

        // These are the chapter's subcategories, which are checked with viewModel.isValidCategory
        // before any display item is built.
        val chapterSubcategories = lbContentService.getCategorySubcategories(chapterCategory)

        // valid only
        val filteredDisplaySubChapters = chapterSubcategories.filter { viewModel.isValidCategory(it) }

        // A null group label is grouped under the empty string. groupBy keeps keys in order of
        // first appearance and keeps items in their original order; for example, labels A, null, A
        // give {"A": [1st, 3rd], "": [2nd]}.
        val subChaptersAndQuizzesList = filteredDisplaySubChapters.groupBy { it.chapterGroupLabel ?: "" }

        // This flag is set as a side effect inside the mapping below. It becomes true when any
        // valid subcategory is of SUB_CHAPTER type, even if that subcategory is then dropped for
        // having nothing to show.
        var hasE3CCategoriesToDisplay = false

        val allItemsByGroup = subChaptersAndQuizzesList.mapValues { entry ->
            entry.value.mapNotNull { subCategory ->
                if(ContentType.SUB_CHAPTER == subCategory.contentType) hasE3CCategoriesToDisplay = true
                // The item, with its progression, child count and lock status, is built before the
                // visibility check, so hidden subcategories still cost these lookups.
                val subChapterDisplayItem = subCategory.toSubChapterDisplayItem(memberIdForProgressions)
                // Keep it to display sub chapters with subchapters or custom title / headers to display
                val shouldDisplayCategory = subChapterDisplayItem.childrenCountToDisplay > 0 || subCategory.deeplink.isNullOrEmpty().not()
                // A subcategory with no countable children and no deeplink yields null and is
                // removed by mapNotNull. Expanded items load only when expanded is exactly true;
                // null or false leaves expandedSubChapterItems null.
                val itemToDisplay =  if(shouldDisplayCategory){
                    val expandedItems = if(subCategory.expanded == true){
                        doLoadExpandedSubChapterItems(subCategory)
                    }else null
                    subChapterDisplayItem.copy(expandedSubChapterItems = expandedItems)
                }else null
                itemToDisplay
            }
        }

        // Groups whose items were all dropped are removed, so no empty group header is produced.
        val definitivesDisplayedItems = allItemsByGroup.filter { it.value.isNotEmpty() }

        // All three conditions must hold. The && short-circuits, so the feature flag and the
        // discipline lookup only run when the earlier checks pass, and a missing discipline
        // category gives false.
        val displayChatbotBubble = libraryService.isCurrentLibraryBookDisplayedMainContent() &&
                userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.AI_CHAPTERS) &&
                lbContentService.getCategoryById(chapterCategory.disciplineId)?.studyContent == true

        // When nothing is left to show or no SUB_CHAPTER type was seen, but the chapter has direct
        // children, the chapter is rendered as a subchapter. That path also reassigns
        // chapterCategory from the lookup by this chapter's chapterId.
        if (definitivesDisplayedItems.isNotEmpty() && hasE3CCategoriesToDisplay) {
            return CategoryContentUIState.ChapterUIState(title = chapterCategory.title ?: "", groupedSubChapters = definitivesDisplayedItems, displayAIChapterBanner = displayChatbotBubble)
        }else if(lbContentService.getCategoryChildren(chapterCategory).isNotEmpty()){
            // Only e3C or quiz found and every E3C must be put in chapter/subChapter format
            return doLoadSubchapter(chapterCategory)
        }

        // This is reached only when the chapter has no direct children, so groupedSubChapters may
        // be empty here.
        return CategoryContentUIState.ChapterUIState(title = chapterCategory.title ?: "", groupedSubChapters = definitivesDisplayedItems, displayAIChapterBanner = displayChatbotBubble)
    }

    /**
     * Builds the row for one subchapter. The count it stores drives both the visibility check in
     * doLoadChapter and the "more than one child" test in onSubChapterClicked.
     */
    private fun Category.toSubChapterDisplayItem(memberIdForProgressions : String?): CategoryContentDisplayItem.SubChapterItem {
        // Find progression only for exercise subchapters
        val progression = if(ExerciseItemType.QUIZ.apiValue == this.childrenType
            || ExerciseItemType.PAIRING.apiValue == this.childrenType
            || ExerciseItemType.FLASHCARD.apiValue == this.childrenType
            || ExerciseItemType.FILL_BLANK.apiValue == this.childrenType){
            // Progression is fetched only when childrenType is one of the four exercise kinds;
            // every other type gets null.
            progressionsService.getMemberProgressionForCategory(this, memberIdForProgressions)
        }else null

        val children = lbContentService.getCategoryChildren(this)

        // This counts direct children other than nested SUB_CHAPTER categories. The next sum adds
        // the children of each nested subchapter, one level deep only. For example, 2 posts plus a
        // nested subchapter holding 3 children give 2 + 3 = 5, and the nested subchapter itself is
        // not counted.
        val childrenNumber = children.filterNot {
            it is Category && ContentType.SUB_CHAPTER == it.contentType
        }.size

        val subCategories = children.filterIsInstance(Category::class.java).filter { ContentType.SUB_CHAPTER == it.contentType }.sumBy {
            lbContentService.getCategoryChildren(it).size
        }


        // The lock check reads the chapterCategory field as it stands at call time. During
        // doLoadSubchapter that is the value assigned just before this call.
        val locked = contentLockedManager.shouldDisplayPremiumIndicatorForSubChapter(this,chapterCategory)

        return CategoryContentDisplayItem.SubChapterItem(this, this.icon?.id, locked, progression, childrenNumber + subCategories, chapterCategory)
    }

    /**
     * This method is public and also recursive. forceLoadingForThumbnails only changes how
     * practice items load their thumbnails.
     */
    fun doLoadSubchapter(subChapterCategory: Category, forceLoadingForThumbnails: Boolean = false) : CategoryContentUIState {
        // The lookup result may be null; the lock checks below then fall back to the parent
        // category they are given.
        this.chapterCategory = lbContentService.getCategoryById(subChapterCategory.chapterId)
        val memberIdForProgressions = viewModel.getMemberIdForQuizProgressions(subChapterCategory)
        val subChapterDisplayItem = subChapterCategory.toSubChapterDisplayItem(memberIdForProgressions)
        val displayableItems = mutableListOf<CategoryContentDisplayItem>()
        var courseCategory: Category? = null

        val categoryChildren = lbContentService.getCategoryChildren(subChapterCategory)

        // If at least one valid nested subchapter exists, the screen shows only those, and the
        // other direct children of this subchapter are not turned into items.
        val categoryChildrenIsOnlySubChapters = categoryChildren.filterIsInstance(Category::class.java).filter { ContentType.SUB_CHAPTER == it.contentType && viewModel.isValidCategory(it)}

        if(categoryChildrenIsOnlySubChapters.isNotEmpty()){
            // Each recursive call reassigns chapterCategory. A deeper level comes back as
            // SubChapterWithSubchaptersUiState and is dropped by the filterIsInstance below, so
            // only one nested level is shown.
            val subChapterLoadedData = categoryChildrenIsOnlySubChapters.map {
                doLoadSubchapter(it, forceLoadingForThumbnails)
            }
            return CategoryContentUIState.SubChapterWithSubchaptersUiState(
                title = chapterCategory?.title,
                subChapter = subChapterDisplayItem,
                children = subChapterLoadedData.filterIsInstance(CategoryContentUIState.SubChapterContentUiState::class.java)
            )
        }


        // The same total is passed to every exercise item, independent of its position.
        val numberOfExercisesInSubChapter = categoryChildren.filterIsInstance(Exercise::class.java).size

        // index is the position among all children, including posts and categories, and children
        // that add no item still advance it. toExerciseDisplayItem uses it both as the stored
        // index and to look up the previous display item.
        categoryChildren.forEachIndexed { index, content ->
            if (content is Exercise) {
                toExerciseDisplayItem(displayableItems, content, memberIdForProgressions, subChapterCategory, index, numberOfExercisesInSubChapter)
                // The linked course is resolved from the first exercise only. Its courseCategoryId
                // is preferred; otherwise the first subcategory of the chapter whose childrenType
                // is COURSE is used, or null if there is none.
                if(courseCategory == null){
                    val courseCategoryId = content.courseCategoryId
                    courseCategory = if (courseCategoryId != null) lbContentService.getCategoryById(courseCategoryId) else lbContentService.getCategorySubcategories(chapterCategory).firstOrNull { ContentType.COURSE.apiValue() == it.childrenType }
                }
            } else if (content is Post) {
                toPostDisplayItem(displayableItems, content, subChapterCategory)
            } else if (content is Category) {
                // Categories of any other content type, and contents that are not Exercise, Post
                // or Category, produce no item.
                if (ContentType.ESSENTIAL == content.contentType) {
                    toEssentialDisplayItem(displayableItems, content, subChapterCategory)
                } else if (ContentType.ANNALS == content.contentType) {
                    toAnnalDisplayItem(displayableItems, content, subChapterCategory)
                } else if (ContentType.PRACTICE == content.contentType) {
                    toPracticeDisplayItem(displayableItems, content, subChapterCategory, forceLoadingForThumbnails)
                }
            }
        }

        // The thumbnail layout needs three things: a media-like or unrecognised childrenType, at
        // least one item, and every item being a PDF post, an essential or a video. For example,
        // two PDF posts under EXPLANATION give true, while adding one exercise gives false.
        val isSubChapterWithJustPdfsOrVideos = (ContentType.ESSENTIAL.apiValue() == subChapterCategory.childrenType
                || ContentType.COURSE_VIDEO.apiValue() == subChapterCategory.childrenType
                || ContentType.ANNALS_SUBJECT.apiValue() == subChapterCategory.childrenType
                || ContentType.INFOGRAPHIC.apiValue() == subChapterCategory.childrenType
                || ContentType.EXPLANATION.apiValue() == subChapterCategory.childrenType
                || ContentType.MIND_MAP.apiValue() == subChapterCategory.childrenType
                || ContentType.UNKNOWN == ContentType.fromApiValue(subChapterCategory.childrenType))
                && displayableItems.isNotEmpty()
                && displayableItems.all { it is CategoryContentDisplayItem.PostPDFItem || it is CategoryContentDisplayItem.EssentialItem || it is CategoryContentDisplayItem.PostVideoOnDemand }

        return CategoryContentUIState.SubChapterContentUiState(
            title = chapterCategory?.title,
            subChapter = subChapterDisplayItem,
            items = displayableItems,
            linkedCourseSubChapter = courseCategory,
            displayWithThumbnails = isSubChapterWithJustPdfsOrVideos
        )
    }

    /**
     * Builds the items shown under an expanded subchapter row by loading it with forced
     * thumbnails. Only items implementing ISubChapterItemWithThumbnail that have a non-null
     * thumbnail are kept. Nested children are flattened in child order, and any other state gives
     * an empty list. Because this calls doLoadSubchapter, it reassigns chapterCategory while
     * doLoadChapter is still running.
     */
    private fun doLoadExpandedSubChapterItems(category: Category) : List<CategoryContentDisplayItem.ISubChapterItemWithThumbnail> {
        return when(val result = doLoadSubchapter(category, forceLoadingForThumbnails = true)){
            is CategoryContentUIState.SubChapterContentUiState -> {
                result.items.filterIsInstance<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>().filter { it.thumbnail != null }
            }
            is CategoryContentUIState.SubChapterWithSubchaptersUiState -> {
                val items = mutableListOf<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>()
                result.children.forEach {
                    it.items.filterIsInstance<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>().filter { it.thumbnail != null }.let {  items.addAll(it)}
                }
                items
            }
            else->{
                emptyList()
            }
        }
    }

    /**
     * The lock check uses the exercise's own chapter when it is found, else the parent category;
     * only the first element of the returned pair is kept.
     */
    private fun toExerciseDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, exercise: Exercise, memberIdForProgressions: String?, parentCategory: Category, index: Int, totalExercises: Int) {
        val relatedCategory : Category? = lbContentService.getCategoryById(exercise.chapterId)
        val exerciseProgression = progressionsService.getExerciseProgression(exercise.id, memberIdForProgressions)
        val lockStatus = contentLockedManager.getExerciseLockedStatus(parentCategory, relatedCategory ?: parentCategory, exercise.id)

        val previousItem = displayItems.getOrNull(index - 1)
        // This evaluates to false when the previous display item is a finished exercise, and
        // otherwise to index > 0. For example, index 0 gives false; index 2 after an unfinished
        // exercise or a non-exercise item gives true; after a finished exercise it gives false.
        val exerciseBeforeAreAllCompleted = if((previousItem as? CategoryContentDisplayItem.ExerciseItem)?.exerciseProgression?.isFinished() == true){
            false
        }else{
            index > 0
        }
        displayItems.add(CategoryContentDisplayItem.ExerciseItem(exercise, exerciseProgression, lockStatus.first,exerciseBeforeAreAllCompleted, index,totalExercises , parentCategory))
    }

    private fun toAnnalDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, annal: Category, parentCategory: Category) {
        // An annal is shown when isContainsPosts is true, or when it is null and the availability
        // check's first value is true; false always hides it.
        if (annal.isContainsPosts == true ||  (annal.isContainsPosts == null &&  lbContentService.areCourseAndExerciseAvailable(annal).first)) {
            val annalLocked = contentLockedManager.getCategoryLockedStatus(annal, ContentType.ANNALS, parentCategoryInCurrentScreen = parentCategory)

            // The thumbnail and post are loaded only when the parent's expanded flag is exactly
            // true; forceLoadingForThumbnails is not consulted here. The first PDF post is chosen,
            // and its thumbnail is loaded only if its first media resolves; otherwise the
            // thumbnail is null.
            val (thumbnail, post ) = if(parentCategory.expanded == true){
                val post = lbContentService.getCategoryPostChildren(annal).firstOrNull { post->
                    post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(post, lbContentService)
                }
                Pair(post?.mediaList?.firstOrNull()?.id?.let {
                    if (lbContentService.getMedia(it) != null) {
                        lbContentService.getMediaThumbnailWithFile(it)
                    } else {
                        null
                    }
                }, post)
            }else Pair(null, null)


            displayItems.add(CategoryContentDisplayItem.AnnalsItem(annal, parentCategory, annalLocked.first, post, thumbnail))
        }
    }

    private fun toPracticeDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, practiceCategory: Category, parentCategory: Category, forceLoadingForThumbnails: Boolean) {
        // This uses the same isContainsPosts rule as annals, but its lock status comes from the
        // practice-specific check, which takes only the category.
        if (practiceCategory.isContainsPosts == true || (practiceCategory.isContainsPosts == null && lbContentService.areCourseAndExerciseAvailable(practiceCategory).first)) {
            val lockStatus = contentLockedManager.getPracticePDFLockStatus(practiceCategory)
            // Unlike annals, the forced flag also triggers loading, which is how expanded rows get
            // practice thumbnails. The thumbnail comes from the first-media helper on the PDF
            // post.
            val (thumbnail, post) = if(parentCategory.expanded == true || forceLoadingForThumbnails){
                val post = lbContentService.getCategoryPostChildren(practiceCategory).firstOrNull { post->
                    post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(post, lbContentService)
                }
                val thumbnail = post?.let { lbContentService.getFirstMediaThumbnailWithFile(it as ContentWithMedia)}
                Pair(thumbnail,post)
            }else null to null

            displayItems.add(CategoryContentDisplayItem.PracticeCategoryItem(practiceCategory, parentCategory, lockStatus.first,post, thumbnail))
        }
    }

    private fun toEssentialDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, essential: Category, parentCategory: Category) {
        // An essential is added only when it has a PDF post whose first media resolves. It can
        // therefore have posts and still add nothing, and its thumbnail is loaded whether or not
        // the parent is expanded.
        if (essential.isContainsPosts == true || (essential.isContainsPosts == null &&  lbContentService.areCourseAndExerciseAvailable(essential).first)) {
            val postSubject = lbContentService.getCategoryPostChildren(essential).find { post->
                post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(post, lbContentService)
            }
            postSubject?.mediaList?.firstOrNull()?.id?.let {postMediaId->
                if(lbContentService.getMedia(postMediaId) != null){
                    val file = lbContentService.getMediaThumbnailWithFile(postMediaId)
                    val lockStatus = contentLockedManager.getCategoryLockedStatus(essential, ContentType.ESSENTIAL, parentCategoryInCurrentScreen = parentCategory)
                    displayItems.add(CategoryContentDisplayItem.EssentialItem(essential, parentCategory, postSubject, file, lockStatus.first))
                }

            }
        }
    }

    /**
     * Classification order is video first, then PDF, then course. onPostClicked uses the same
     * order, so a post opens the way its row was built.
     */
    private fun toPostDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, post: Post, parentCategory: Category) {
        if(post.isPostVideoOnDemand()){
            toPostVideoOnDemandDisplayItem(displayItems,post, parentCategory)
        }else if(post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(post, lbContentService)){
            toPostPDFDisplayItem(displayItems,post, parentCategory)
        }else {
            toPostCourseDisplayItem(displayItems, post, parentCategory)
        }
    }

    private fun toPostCourseDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, post: Post, parentCategory: Category) {
        // The lock check uses the enclosing chapter when known, else the parent category;
        // parentCategory also fills the subchapter slot of the item.
        val postLocked = contentLockedManager.getCourseLockedStatus(parentCategory, chapterCategory ?: parentCategory, post)
        displayItems.add(CategoryContentDisplayItem.PostCourseItem(post, parentCategory, postLocked.first, parentCategory))
    }

    private fun toPostPDFDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, post: Post, parentCategory: Category) {
        // A PDF post with no first media, or whose media does not resolve, is skipped without
        // adding an item.
        post.mediaList.firstOrNull()?.id?.let { mediaId ->
            if (lbContentService.getMedia(mediaId) != null) {
                val lockedStatus = contentLockedManager.getPostPDFLockStatus(chapterCategory ?: parentCategory, post, parentCategory)
                displayItems.add(CategoryContentDisplayItem.PostPDFItem(post, lbContentService.getMediaThumbnailWithFile(mediaId), parentCategory, lockedStatus.first, parentCategory))
            }
        }
    }

    private fun toPostVideoOnDemandDisplayItem(displayItems: MutableList<CategoryContentDisplayItem>, post: Post, parentCategory: Category) {
        // A video post with no first media, or whose media does not resolve, is skipped without
        // adding an item.
        post.mediaList.firstOrNull()?.id?.let {
            if (lbContentService.getMedia(it) != null) {
                val lockedStatus = contentLockedManager.getPostVideoOnDemandLockStatus(chapterCategory ?: parentCategory, post)
                displayItems.add(CategoryContentDisplayItem.PostVideoOnDemand(post, lbContentService.getMediaThumbnailWithFile(it), parentCategory, lockedStatus.first))
            }
        }
    }

    /**
     * Each item type is routed to its handler, and types not listed are ignored. Video items pass
     * a null subchapter, and onPostClicked reclassifies the post rather than trusting the item
     * type.
     */
    fun onItemClicked(item: CategoryContentDisplayItem) {
        when(item) {
            is CategoryContentDisplayItem.SubChapterItem -> onSubChapterClicked(item)
            is CategoryContentDisplayItem.AnnalsItem -> onCategoryClicked(item.annal, item.parentCategory)
            is CategoryContentDisplayItem.PracticeCategoryItem -> onCategoryClicked(item.practiceCategory, item.parentCategory)
            is CategoryContentDisplayItem.EssentialItem -> onCategoryClicked(item.essentialCategory, item.parentCategory)
            is CategoryContentDisplayItem.ExerciseItem -> onExerciseClicked(item.exercise, item.parentCategory, item.exerciseProgression)
            is CategoryContentDisplayItem.PostCourseItem -> onPostClicked(item.post, item.parentCategory, item.subChapterCategory)
            is CategoryContentDisplayItem.PostVideoOnDemand -> onPostClicked(item.postVideo, item.parentCategory, null)
            is CategoryContentDisplayItem.PostPDFItem -> onPostPDFClicked(item.post, item.parentCategory, item.subChapterCategory)
            else -> {}
        }
    }

    fun onSubChapterExpandedItemClicked(item: CategoryContentDisplayItem, subChapterCategory: Category?) {
        // The analytics event is sent only for thumbnail-bearing items; the navigation afterwards
        // is the same as a normal click.
        if (item is CategoryContentDisplayItem.ISubChapterItemWithThumbnail) {
            appEventsService.trackAppEvent(appEventsService.createSubChapterExpandedItemClickedAppEvent(subChapterCategory, item.itemCategory))
        }
        onItemClicked(item)
    }


    /**
     * For a quiz subchapter with progression enabled and a progression showing 0 correct and 0
     * incorrect, this posts the category click first. Then, when the row counts more than one
     * child, it also posts navigation to the first Exercise child. A null progression fails the ==
     * 0 test and takes the normal path.
     */
    fun onSubChapterClicked(subChapterItem: CategoryContentDisplayItem.SubChapterItem, fromExpandedState: Boolean = false) {
        if(fromExpandedState){
            appEventsService.trackAppEvent(appEventsService.createSubChapterExpandedHeaderClickedAppEvent(subChapterItem.subChapterCategory))
        }
        if(ContentType.QUIZ.apiValue() == subChapterItem.subChapterCategory.childrenType && exerciseProgressionDisabled.not()){
            // if quiz not done yet then go to the first exercise
            if(subChapterItem.categoryProgression?.exercisesItemsCorrectCount == 0 && subChapterItem.categoryProgression.exercisesItemsIncorrectCount == 0){
                onCategoryClicked(subChapterItem.subChapterCategory, subChapterItem.parentCategory)
                // go to the first exercise
                if(subChapterItem.childrenCountToDisplay > 1){
                    lbContentService.getCategoryChildren(subChapterItem.subChapterCategory).firstOrNull { it is Exercise }?.let {
                        viewModel.postNavigationDestination(NavigableDestination.Exercise(it.id(),subChapterItem.subChapterCategory))
                    }
                }
                return
            }
        }
        onCategoryClicked(subChapterItem.subChapterCategory,subChapterItem.parentCategory)
    }

    /**
     * A null category is ignored.
     */
    fun onCategoryClicked(category: Category?, parent: Category?) {
        category?.let {
            viewModel.onCategoryClicked(it, parent)
        }
    }


    private fun onExerciseClicked(exercise: Exercise, parentCategory: Category?, exerciseProgression: ExerciseMemberProgression?) {
       // A null progression counts as unfinished and opens the exercise rather than its results.
       if (exerciseProgression?.isFinished() == true){
            viewModel.postNavigationDestination(NavigableDestination.ExerciseResults(exercise.id, parentCategory))
        } else {
            viewModel.postNavigationDestination(NavigableDestination.Exercise(exercise.id, parentCategory))
        }
    }

    private fun onPostClicked(post: Post, parentCategory: Category?, subChapterCategory: Category?) {
        when {
            post.isPostVideoOnDemand() -> {
                onPostVideoOnDemandClicked(post, parentCategory)
            }
            // This PDF test matches the one in toPostDisplayItem, so a post row and its click
            // agree on the post type.
            post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(post, lbContentService) -> {
                onPostPDFClicked(post,parentCategory, subChapterCategory)
            }
            else -> {
                onCoursePostClicked(post, parentCategory)
            }
        }
    }

    private fun onCoursePostClicked(post: Post, parentCategory: Category?) {
        viewModel.postNavigationDestination(NavigableDestination.PostContent(parentCategory, post))
    }

    private fun onPostVideoOnDemandClicked(post: Post, parentCategory: Category?) {
        viewModel.postNavigationDestination(NavigableDestination.PostVideoOnDemand(parentCategory, post))
    }

    /**
     * With a parent category, the destination is resolved through a callback and a null result
     * posts nothing. Without one, a ContentPDF destination is posted directly with a null parent.
     */
    private fun onPostPDFClicked(post: Post,parentCategory: Category?, subChapterCategory: Category?) {
        if(parentCategory != null){
            // Load specific single post -> break the dereferencing
            viewModel.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategory) {
                if(it != null){
                    viewModel.postNavigationDestination(it)
                }
            }
        }else{
            viewModel.postNavigationDestination(NavigableDestination.ContentPDF(postWithPDF = post, parentCategory = parentCategory, subChapterCategory = subChapterCategory))
        }
    }

    // region Favorites

    fun isFavorite(): Boolean {
        // chapterCategory is passed even when no load has set it yet.
        return favoritesService.isFavorite(chapterCategory)
    }

    fun onFavoriteClicked() {
        // Nothing happens before a chapter is known. A null id becomes the empty string, and the
        // favorite is always stored with the "chapter" type.
        chapterCategory?.let {
            if (isFavorite()) {
                favoritesService.removeFavorite(Favorite(null, it.id() ?: "", "chapter"))
            } else {
                favoritesService.addFavorite(Favorite(null, it.id() ?: "", "chapter"))
            }
        }
    }
    // endregion

    // region Sharing

    fun onShareButtonClicked() {
        // apply mutates the SharingType.CHAPTER enum constant itself, so the text stays set for
        // later users of that constant and becomes null when the view model returns null. The
        // replacements ignore case: "<chapterName>" takes the chapter title, and both quiz
        // placeholders are removed. For example, "Study <chapterName> <quizGrade>" with title
        // Algebra gives "Study Algebra ".
        SharingType.CHAPTER.apply {
            customSharingText = viewModel.getCustomerSharingText()?.let {
                val categoryName = chapterCategory?.title ?: ""
                return@let it.replace("<chapterName>", categoryName, true).replace("<quizName>", "", true).replace("<quizGrade>", "", true)
            }
        }.also {sharingType ->
            val libraryBookReference: Category? = lbContentService.getParentCategory(chapterCategory)
            val disciplineReference: Category? = lbContentService.getParentDiscipline(chapterCategory)

            // The completed form of the start event travels with the navigation destination, and
            // the start event is tracked only after the destination is posted.
            appEventsService.createShareAppEvent(chapterCategory?.id, SharingType.CHAPTER, libraryBookReference, disciplineReference).let{ chapterShareEventStart ->

                viewModel.postNavigationDestination(NavigableDestination.Sharing(sharingType, chapterCategory?.id, appEventsService.getCompletedShareAppEvent(chapterShareEventStart), listOf(chapterCategory?.title ?: "")))

                // Track event
                appEventsService.trackAppEvent(chapterShareEventStart)
            }
        }
    }
    // endregion

    fun onCustomerBannerClicked(customerCategory: Category?) {
        // This forwards the banner tap unchanged to the view model.
        viewModel.onCustomerBannerClicked(customerCategory)
    }

    /**
     * Only essential and PDF post items can be shared this way; any other item does nothing. The
     * file is fetched through a callback using the chapter's library book id, and nothing is
     * posted when the media or its file is missing.
     */
    fun onShareItemWithPDFButtonClicked(item: CategoryContentDisplayItem) {
        val postSubject = when(item){
            is CategoryContentDisplayItem.EssentialItem -> item.postSubject
            is CategoryContentDisplayItem.PostPDFItem -> item.post
            else -> null
        }
        postSubject?.let { postSubject->
            postSubject.mediaList()?.firstOrNull()?.id?.let { postMediaId ->
                lbContentService.fetchMediaFile(postMediaId, chapterCategory?.fromLibraryBookId){ mediaWithFile ->
                    if (mediaWithFile != null && mediaWithFile.mediaFile != null) {
                        val mediaFile = mediaWithFile.mediaFile!!
                        val mimeType = mediaWithFile.media?.mimeType
                        val mimeTypeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                        // The file extension is taken from the media's MIME type through
                        // MimeTypeMap, and the title is passed through FileUtils.getValidFilename,
                        // with an empty string standing in for a null title.
                        val uniqueFilename = "${FileUtils.getValidFilename(postSubject.title ?: "")}.$mimeTypeExtension"

                        viewModel.postNavigationDestination(NavigableDestination.SharingFile(uniqueFilename, mimeType, mediaFile))

                        // Track event
                        val parentCategory = (item as? CategoryContentDisplayItem.EssentialItem)?.essentialCategory ?: (item as? CategoryContentDisplayItem.PostPDFItem)?.parentCategory
                        val disciplineReference: Category? = lbContentService.getParentDiscipline(parentCategory)
                        val pdfShareEventStart = appEventsService.createShareAppEvent(postSubject.id(), SharingType.COURSE, parentCategory, disciplineReference)
                        appEventsService.trackAppEvent(pdfShareEventStart)
                    }
                }
            }
        }
    }

    // region Advertising

    fun onAdClicked(ad: INomadAd) {
        // This forwards the ad click unchanged to the view model.
        viewModel.onAdClicked(ad)
    }

    fun onAdVisible(ad: INomadAd?) {
        // A null ad is passed through to the view model as is.
        viewModel.onAdVisible(ad)
    }

    // endregion

    // region utils
    private fun CategoryContentDisplayItem.idToCheck(): String? {
        // Essential items are de-duplicated by their PDF post's id; every other item is
        // de-duplicated by its own id.
        return if(this is CategoryContentDisplayItem.EssentialItem){
            this.postSubject.id
        }else this.id
    }

    /**
     * A null set disables filtering. Otherwise items already in the set are dropped and the ids of
     * the kept items are added to the caller's set. Duplicates within one call survive, because
     * the set is only updated after filtering: {a} with [a, b, b] returns [b, b] and leaves {a,
     * b}.
     */
    fun removeDuplicateItems(currentItemIds: MutableSet<String>?,items: List<CategoryContentDisplayItem>): List<CategoryContentDisplayItem>{
        if(currentItemIds == null) return items

        return items.filter {
            !currentItemIds.contains(it.idToCheck())
        }.also {
            currentItemIds.addAll(it.mapNotNull { it.idToCheck() })
        }
    }

    // endregion utils

    // region navigation
    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (destination: NavigableDestination?) -> Unit,
    ) {
        // Each lookup in this region passes its arguments and callback straight to
        // navigationDelegate.
        navigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit,
    ) {
        navigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(
        contentId: String?, chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult,onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category?, onDestinationFound: (NavigableDestination?) -> Unit) {
        navigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post,subChapterCategoryInScreen,onDestinationFound)
    }

    /**
     * Validity checks here use the navigation delegate, while the loading code above calls
     * viewModel.isValidCategory.
     */
    override fun isValidCategory(categoryToCheck: Category) = navigationDelegate.isValidCategory(categoryToCheck)
    // endregion
}
