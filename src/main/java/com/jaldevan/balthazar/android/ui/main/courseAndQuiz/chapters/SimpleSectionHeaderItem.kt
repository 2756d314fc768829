/*
 * Section header row model that holds only the content type it introduces.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.core.model.content.ContentType

data class SimpleSectionHeaderItem(
    val contentType: ContentType
)
