/*
 * Models the sections of a chapter list as a sealed hierarchy. A `when` over a section can be
 * exhaustive with two cases: a titled list of chapter items, or a special section of categories
 * shown by display type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

sealed interface IChaptersListSection {
    /**
     * Both variants default this to true, so a section starts expanded unless the caller passes
     * false.
     */
    val expandedByDefault: Boolean

    data class ChaptersListSection(
        val title: String?,
        val iconMedia: MediaWithFile? = null,
        val children: List<CategoryContentDisplayItem.IChapterListItem>,
        override val expandedByDefault: Boolean = true,
    ) : IChaptersListSection

    data class SpecialSection(
        val displayType: CategoryDisplayType,
        val children: List<CategoryWithIcon>,
        override val expandedByDefault: Boolean = true
    ) : IChaptersListSection
}
