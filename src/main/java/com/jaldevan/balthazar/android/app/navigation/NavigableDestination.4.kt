package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType

/**
 * Closed set of navigation targets: a `when` over a value of this type can list every case without
 * an `else`, so adding a destination forces each exhaustive `when` to handle it.
 */
sealed interface NavigableDestination {
    /**
     * Only contentType is required; finishCurrentPageOnClose defaults to true, so callers must
     * pass false to keep the current page open.
     */
    data class ContentLockedPopin(
        val contentType: ContentType,
        val productVendorId: String?,
        val fromContentId: String?,
        val forLockedContentValue: String? = null,
        val finishCurrentPageOnClose: Boolean = true,
    ) : NavigableDestination

    data class ContentPDF(
        val postWithPDF: Post?,
        val parentCategory: Category?,
        val subChapterCategory: Category?,
    ) : NavigableDestination

    data class Course(
        val chapterCategory: Category?,
        val defaultPost: Post? = null,
        val fromQuestionId: String? = null,
        val fromQuizSessionId: String? = null,
    ) : NavigableDestination

    data class CourseAndQuiz(
        val category: Category? = null,
        val isTablet: Boolean = false,
        val initialSelectedContentId: String? = null,
    ) : NavigableDestination

    data class CourseAndQuizForChildrenContent(
        val category: Category? = null,
        val isTablet: Boolean = false,
    ) : NavigableDestination

    data class CustomerBanner(
        val customerInfo: CustomerInfo?,
    ) : NavigableDestination

    data class CustomerCategories(
        val categoryId: String?,
    ) : NavigableDestination

    /**
     * Carries no data, so a single shared instance serves every navigation to it.
     */
    object DebugSettings : NavigableDestination

    /**
     * openInUrlExternalWebBrowser defaults to false; url may be null.
     */
    data class Deeplink(
        val url: String?,
        val openInUrlExternalWebBrowser: Boolean = false,
    ) : NavigableDestination

}
