/*
 * Holds one preview section: a direct subcategory, the children type resolved from its subtree,
 * and the PDF post items collected for it, in depth-first discovery order.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryChildrenType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

data class CategorySectionLockedContentPreview(
    val category: Category,
    val childrenType: CategoryChildrenType?,
    val postsWithThumbnails: List<CategoryContentDisplayItem.PostPDFItem>)
