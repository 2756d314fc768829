/*
 * A post shown in a chapter list, tied to its parent category. Its lock status is optional and
 * defaults to null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

data class PostItem(
        val post: Post,
        val parentCategory: Category,
        val lockStatus: ContentLockStatus? = null
)
