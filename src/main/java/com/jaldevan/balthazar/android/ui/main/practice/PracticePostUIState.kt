/*
 * Holds one snapshot of the practice screen: the category, its child posts and the lock status
 * computed for it.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

data class PracticePostUIState(
        val practiceCategory: Category,
        val postsWithPDFs: List<Post>,
        val lockStatus: ContentLockStatus
)
