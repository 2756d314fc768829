/*
 * Immutable state shapes for a screen that shows category content, one per layout: a discipline
 * list, a chapters list, a chapter with grouped subchapters, a subchapter's items, or a subchapter
 * whose children are shown as cards. The last shape nests full subchapter-content states as its
 * children.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.IChaptersListSection
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListUISection

/**
 * Because the class is sealed, a `when` over it can cover all variants without an else, so adding
 * a variant makes each such `when` fail to compile until it handles the new case.
 */
sealed class CategoryContentUIState {
    data class DisciplineListUIState(
        val title: String?,
        val parentCategory: Category?,

        val sections: List<DisciplineListUISection>,

        val displayAICreateChapterBanner: Boolean,
        val displayAIChaptersButton: Boolean
    ) : CategoryContentUIState()

    data class ChaptersListUIState(
        val title: String?,
        val parentCategory: Category?,
        val sections: List<IChaptersListSection>,
        val hasSpecialTopSponsorSubDiscipline: Boolean,
        val displayAIChapterBanner: Boolean
    ) : CategoryContentUIState()

    /**
     * The grouped map's display order depends on the Map implementation supplied, because Kotlin's
     * Map interface does not fix an iteration order.
     */
    data class ChapterUIState(
        val title: String?,

        val groupedSubChapters: Map<String, List<CategoryContentDisplayItem.SubChapterItem>>,

        val displayAIChapterBanner: Boolean
    ) : CategoryContentUIState()

    /**
     * A subchapter content with no subchapter inside,
     * with or without thumbnails
     */
    data class SubChapterContentUiState(
        val title: String?,
        val subChapter: CategoryContentDisplayItem.SubChapterItem,
        val items: List<CategoryContentDisplayItem>,

        val linkedCourseSubChapter: Category? = null,
        val displayWithThumbnails: Boolean = false,
        val isInsideSubChapter: Boolean = false
    ) : CategoryContentUIState()

    /**
     * A subchapter content that must display its directly contained subchapters as cards,
     * not as a mixed normal content content
     */
    data class SubChapterWithSubchaptersUiState(
        val title: String?,
        val subChapter: CategoryContentDisplayItem.SubChapterItem,

        val children: List<SubChapterContentUiState>
    ) : CategoryContentUIState()
}
