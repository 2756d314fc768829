/*
 * Builds the chapters list screen for a category and handles its clicks and PDF downloads.
 * loadData first resolves the member id used for progressions and whether the user holds the
 * product for the library book. It then has doLoadSections turn the category's subcategories into
 * special sections (sponsor, shortcuts, additional) and chapter sections, and posts the result to
 * the view model's dataState. The computed sections and member id are kept, so
 * reloadChaptersProgressions can later update each chapter item in place. It depends on loadData
 * having run; before that, sections is empty and the reload does nothing.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import kotlinx.coroutines.launch
import timber.log.Timber

class ChaptersListViewModelDelegate(val viewModel: CategoryContentViewModel) {

    /**
     * Set by loadData and reused by reloadChaptersProgressions, so both queries use the same
     * member.
     */
    private var memberIdForProgressions: String? = null
    private var parentCategory: Category? = null
    /**
     * Last result of doLoadSections; the reload walks these same item objects and changes their
     * fields.
     */
    private var sections = listOf<IChaptersListSection>()
    /**
     * Must be set before doLoadSections runs, because toPDFCategoryItem reads it to decide whether
     * to resolve the PDF media file.
     */
    private var isUserSubcribedToProductForLibraryBook = false

    suspend fun loadData(category: Category) {
        parentCategory = category
        // The block's value, a Completed UI state, is what gets assigned to dataState once loading
        // finishes.
        val deferred = viewModel.inBackground {
            memberIdForProgressions = viewModel.getMemberIdForQuizProgressions(category)
            val isSinglePurchaseBundledAppAndUserIsSubscribed =
                viewModel.nomadPlusService.isSingleProductConfigured() && viewModel.nomadPlusService.isUserSubscribed()
            // True when a single product is configured and the user is subscribed. When one is
            // configured but the user is not subscribed, both branches fail and the flag is false.
            // Only when no single product is configured does it depend on a subscription to the
            // product vendor id of this category.
            isUserSubcribedToProductForLibraryBook = isSinglePurchaseBundledAppAndUserIsSubscribed
                    || (!viewModel.nomadPlusService.isSingleProductConfigured() && viewModel.nomadPlusService.isUserSubscribedToProduct(
                viewModel.libraryService.getProductVendorIdForCategory(category)
            ))

            // Runs after the subscription flag is computed, since PDF items depend on it.
            sections = doLoadSections(category)
            // The fourth argument is true when any special section has SPONSOR display type. The
            // fifth needs both the library book to be displayed as main content and the
            // AI_CHAPTERS remote flag.
            DataState.Completed(
                CategoryContentUIState.ChaptersListUIState(
                    category.title,
                    category,
                    sections,
                    sections.any { it is IChaptersListSection.SpecialSection && it.displayType == CategoryDisplayType.SPONSOR },
                    viewModel.libraryService.isCurrentLibraryBookDisplayedMainContent() && viewModel.userSessionManager.getFeatureFlagEnabled(
                        RemoteFeatureFlag.AI_CHAPTERS
                    )
                )
            )
        }
        viewModel.dataState.value = deferred
    }

    /**
     * Only ChapterListItem children of chapter sections are visited; special sections and PDF
     * items are skipped. Progressions are fetched one item at a time, and the item fields are
     * changed in place; no new UI state is posted here.
     */
    fun reloadChaptersProgressions() {
        viewModel.viewModelScope.launch {
            sections
                .filterIsInstance<IChaptersListSection.ChaptersListSection>()
                .forEach { chaptersSection ->
                    chaptersSection.children
                        .filterIsInstance<CategoryContentDisplayItem.ChapterListItem>()
                        .forEach { chapterItem ->
                            chapterItem.itemCategory?.let { item ->
                                val completeMemberProgressionForChapter =
                                    viewModel.inBackground {
                                        viewModel.progressionsService.getCompleteMemberProgressionForChapter(
                                            item,
                                            memberIdForProgressions
                                        )
                                    }
                                // Keeps at most one of the two fields non-null. A finished chapter
                                // shows its score over 100; an unfinished one shows the percent of
                                // exercises completed. onItemClicked treats a non-null score as a
                                // finished quiz.
                                if (completeMemberProgressionForChapter.isCategoryFinished) {
                                    chapterItem.chapterCompletionPercent = null
                                    chapterItem.chapterScore =
                                        completeMemberProgressionForChapter.getScoreOver100()
                                } else {
                                    chapterItem.chapterCompletionPercent =
                                        completeMemberProgressionForChapter.getExercisesCompletedPercent()
                                    chapterItem.chapterScore = null
                                }
                            }
                        }
                }
        }
    }

    /**
     * Each subcategory either becomes its own section or is a chapter placed directly under the
     * parent. The direct chapters are gathered into one untitled section inserted after the
     * special sections.
     */
    private fun doLoadSections(parentCategory: Category): List<IChaptersListSection> {
        val sections = mutableListOf<IChaptersListSection>()
        val chaptersWithoutSubDisciplines =
            mutableListOf<CategoryContentDisplayItem.IChapterListItem>()
        // A subcategory forms a section when its content type is SUB_DISCIPLINE,
        // DISCIPLINE_SUB_SECTION or EXTRA, or its display type is SPONSOR, SHORTCUTS or
        // ADDITIONAL.
        viewModel.lbContentService.getCategorySubcategories(parentCategory).forEach { subDiscipline ->
            if (subDiscipline.contentType == ContentType.SUB_DISCIPLINE
                || subDiscipline.contentType == ContentType.DISCIPLINE_SUB_SECTION
                || subDiscipline.contentType == ContentType.EXTRA
                || subDiscipline.displayType == CategoryDisplayType.SPONSOR
                || subDiscipline.displayType == CategoryDisplayType.SHORTCUTS
                || subDiscipline.displayType == CategoryDisplayType.ADDITIONAL
            ) {
                // Display type wins over content type: an EXTRA subcategory with SHORTCUTS display
                // type becomes a special section, not a chapter section.
                val specialSection = if (subDiscipline.displayType == CategoryDisplayType.SPONSOR
                    || subDiscipline.displayType == CategoryDisplayType.SHORTCUTS
                    || subDiscipline.displayType == CategoryDisplayType.ADDITIONAL
                ) {
                    toSpecialSection(subDiscipline)
                } else {
                    // The sub-discipline's own subcategories become chapter items; if none
                    // qualify, takeIf yields null and the section is dropped.
                    viewModel.lbContentService.getCategorySubcategories(subDiscipline)
                        .mapNotNull { chapter ->
                            toListItem(chapter, subDiscipline)
                        }.takeIf {
                            it.isNotEmpty()
                        }?.let { items ->
                            IChaptersListSection.ChaptersListSection(
                                subDiscipline.title,
                                expandedByDefault = subDiscipline.expanded == null || subDiscipline.expanded == true,
                                children = items
                            )
                        }
                }

                specialSection?.let {
                    sections.add(it)
                }
            } else {
                // Chapters without a sub-discipline use the top category as their parent.
                val listItem = toListItem(subDiscipline, parentCategory)
                listItem?.let {
                    chaptersWithoutSubDisciplines.add(it)
                }
            }
        }
        if (chaptersWithoutSubDisciplines.isNotEmpty()) {
            // Example: for sections [Special, Special, Chapters A], the last special index is 1,
            // so the untitled section goes in at 2, before Chapters A. With no special section it
            // goes first, at index 0.
            val lastSponsorSectionIndex =
                sections.indexOfLast { it is IChaptersListSection.SpecialSection }
            try {
                sections.add(
                    if (lastSponsorSectionIndex < 0) 0 else lastSponsorSectionIndex + 1,
                    IChaptersListSection.ChaptersListSection(null, children = chaptersWithoutSubDisciplines.toList())
                )
            } catch (exc: Exception) {
                // On failure the untitled section is left out and only the error is logged.
                Timber.e("Error inserting chapters without sub-disciplines")
            }
        }
        return sections
    }

    private fun toListItem(
        category: Category,
        parentCategory: Category
    ): CategoryContentDisplayItem.IChapterListItem? {
        // The pair says whether course content and exercise content exist in the database for this
        // category.
        val (hasCategoryCourseInDatabase, hasCategoryExercisesInDatabase) =
            viewModel.lbContentService.areCourseAndExerciseAvailable(category)
        // A category becomes a list item only if it has a non-empty deeplink, course or exercise
        // data, or PRACTICE content type; otherwise null and it is skipped.
        return if (category.deeplink?.isNotEmpty() == true || hasCategoryCourseInDatabase || hasCategoryExercisesInDatabase || ContentType.PRACTICE == category.contentType) {
            // Annals or essential entities with a course but no exercises are shown as a PDF
            // chapter.
            if (category.isAnnalsOrEssential() && hasCategoryCourseInDatabase && !hasCategoryExercisesInDatabase) {
                //Chapter with PDF (annals or essential entities)
                return toPDFCategoryItem(category, parentCategory)
            } else {
                //Simple chapter
                return toSimpleChapterCategoryItem(category, parentCategory)
            }
        } else {
            null
        }
    }

    private fun toSimpleChapterCategoryItem(
        category: Category,
        parentCategory: Category
    ): CategoryContentDisplayItem.ChapterListItem? {
        // PRACTICE categories appear only when isValidCategoryPractice finds usable content; any
        // other type always yields an item.
        return if (ContentType.PRACTICE == category.contentType) {
            if (isValidCategoryPractice(category)) {
                CategoryContentDisplayItem.ChapterListItem(category, null)
            } else {
                null
            }
        } else {
            CategoryContentDisplayItem.ChapterListItem(category, null)
        }
    }

    private fun toPDFCategoryItem(
        category: Category,
        parentCategory: Category
    ): CategoryContentDisplayItem.IChapterListItem? {
        // Takes the first post child that has a PDF content type or contains PDF medias. If there
        // is none, the category falls back to a simple chapter item.
        val chapterPDF =
            viewModel.lbContentService.getCategoryPostChildren(category).firstOrNull { post ->
                post.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(
                    post,
                    viewModel.lbContentService
                )
            }
        return if (chapterPDF != null) {
            var isPDFFileDownloaded: Boolean? = null
            var pdfMediaFile: MediaWithFile? = null
            // Without the subscription flag or the flavor unlock, pdfMediaFile and the downloaded
            // flag stay null. The download status then ends as null, and onDownloadPDFClicked does
            // nothing for this item.
            if (isUserSubcribedToProductForLibraryBook || FlavorUtils.unlockEssentialsAndAnnals()) {
                //PDF file is only resolved if user subscribed to product or essentials and annals are unlocked
                pdfMediaFile = viewModel.lbContentService.getMediaFiles(chapterPDF)
                    .firstOrNull { it.media?.isPDFFile == true }
                isPDFFileDownloaded = pdfMediaFile?.isFileExists() == true
            }
            // The lock state comes from the content type alone, separately from whether the media
            // file was resolved.
            val isPdfLocked = viewModel.contentLockedManager.isLimitedAccessForUser(category.contentType)
            CategoryContentDisplayItem.ChapterWithPDFListItem(
                category,
                isPdfLocked,
                chapterPDF,
                pdfMediaFile
            ).also {
                // Maps true, false and unresolved (null) to DOWNLOADED, NOT_DOWNLOADED and no
                // status.
                it.fileDownloadedStatus = when (isPDFFileDownloaded) {
                    true -> CategoryContentDisplayItem.ChapterWithPDFListItem.FileDownloadStatus.DOWNLOADED
                    false -> CategoryContentDisplayItem.ChapterWithPDFListItem.FileDownloadStatus.NOT_DOWNLOADED
                    else -> null
                }
            }
        } else {
            toSimpleChapterCategoryItem(category, parentCategory)
        }
    }

    /**
     * Returns true at the first child that is a PRACTICE category, or a post that is a practice
     * PDF or contains PDF medias. No children, or a non-practice category, gives false.
     */
    private fun isValidCategoryPractice(category: Category): Boolean {
        if (ContentType.PRACTICE == category.contentType) {
            val practiceChildren = viewModel.lbContentService.getCategoryChildren(category)
            practiceChildren.forEach { practiceChild ->
                if (practiceChild is Category && ContentType.PRACTICE == practiceChild.contentType) {
                    return true
                } else if (practiceChild is Post && (practiceChild.isPracticePDFPost() || ContentUtils.isPostContainsMediasPDF(
                        practiceChild,
                        viewModel.lbContentService
                    ))
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun onDownloadPDFClicked(item: CategoryContentDisplayItem.ChapterWithPDFListItem) {
        item.pdfMediaFile?.let {
            // Marked DOWNLOADING before the fetch starts, so the item shows progress until the
            // callback runs.
            item.fileDownloadedStatus =
                CategoryContentDisplayItem.ChapterWithPDFListItem.FileDownloadStatus.DOWNLOADING
            viewModel.lbContentService.fetchMediaFile(it) lbFetch@{ mediaFile ->
                if (mediaFile == null || !mediaFile.isFileExists()) {
                    item.fileDownloadedStatus =
                        CategoryContentDisplayItem.ChapterWithPDFListItem.FileDownloadStatus.NOT_DOWNLOADED
                    return@lbFetch
                }
                // The fetched media replaces the stored one before the status becomes DOWNLOADED.
                item.pdfMediaFile = mediaFile
                item.fileDownloadedStatus =
                    CategoryContentDisplayItem.ChapterWithPDFListItem.FileDownloadStatus.DOWNLOADED
            }
        }
    }

    fun onItemClicked(item: CategoryContentDisplayItem.IChapterListItem) {
        // The click is tracked before the destination is resolved; if the item has no category,
        // only the lookup below runs.
        item.itemCategory?.let { viewModel.trackCategoryClicked(it) }
        viewModel.getNavigableDestinationForCategory(item.itemCategory) {
            // A null destination means the click causes no navigation.
            it?.let {
                var nextDestination: NavigableDestination = it
                // An exercise destination for a simple chapter whose score was set by
                // reloadChaptersProgressions is redirected to results. The results use the id of
                // the first exercise child of the destination's parent category, which is null if
                // there is none.
                if (it is NavigableDestination.Exercise && item is CategoryContentDisplayItem.ChapterListItem && item.chapterScore != null) {
                    //Quiz is finished, go to quiz results screen instead
                    nextDestination = NavigableDestination.ExerciseResults(
                        viewModel.lbContentService.getCategoryExercisesChildren(it.parentCategory, false)
                            .firstOrNull()?.id,
                        it.parentCategory
                    )
                }
                viewModel.postNavigationDestination(nextDestination)
            }
        }
    }

    private fun toSpecialSection(subDiscipline: Category): IChaptersListSection.SpecialSection? {
        val displayType = subDiscipline.displayType
        // Subcategories without a display type yield no section.
        if (displayType == null) return null

        // A SPONSOR section holds the sub-discipline itself, as one entry, only when it is valid
        // and has an icon entry. Other display types list its valid subcategories that have icons,
        // and give null when none remain.
        return if (CategoryDisplayType.SPONSOR == displayType) {
            if (viewModel.isValidCategory(subDiscipline)) {
                viewModel.lbContentService.getCategoryWithIcon(subDiscipline.id)
                    ?.let { categoryWithIcon ->
                        IChaptersListSection.SpecialSection(
                            displayType, listOf(categoryWithIcon)
                        )
                    }
            } else null
        } else {
            viewModel.lbContentService.getCategorySubcategories(subDiscipline)
                .filter { viewModel.isValidCategory(it) }
                .mapNotNull { category ->
                    viewModel.lbContentService.getCategoryWithIcon(category.id)
                        ?.let { categoryWithIcon ->
                            categoryWithIcon.copy(
                                icon = categoryWithIcon.icon?.copy(
                                    media = categoryWithIcon.icon?.media
                                )
                            )
                        }
                }.takeIf { it.isNotEmpty() }
                ?.let { categoriesWithIcon ->
                    IChaptersListSection.SpecialSection(
                        displayType, categoriesWithIcon
                    )
                }
        }
    }
}
