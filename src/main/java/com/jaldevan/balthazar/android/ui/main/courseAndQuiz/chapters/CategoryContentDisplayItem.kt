/*
 * Defines the closed set of row models that a category content screen can show: disciplines,
 * chapters, sub-chapters, posts, exercises, essentials, annals and video posts. Each
 * implementation wraps a domain object (Category, Post or Exercise) and derives the shared id,
 * title and lock status from it. Two nested sub-interfaces group related rows: IChapterListItem
 * for chapter rows whose category may be null, and ISubChapterItemWithThumbnail for rows that
 * carry a non-null category and an optional thumbnail. ChapterListItem and ChapterWithPDFListItem
 * also hold Compose snapshot state, so composables reading those fields recompose when the fields
 * are reassigned.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

/**
 * Every implementation must supply these three nullable values, so UI code can render any row's
 * identity and lock badge without knowing its concrete type.
 */
sealed interface CategoryContentDisplayItem {
    val id: String?
    val title: String?
    val contentLockStatus: ContentLockStatus?

    class DisciplineListItem(
        val category: Category?,
        val icon: MediaWithFile?,
        val customerLogoMedia: MediaWithFile? = null,
        val displayColorCode: String? = null,
        val displayType: CategoryDisplayType? = null
    ): CategoryContentDisplayItem {
        // The id and title follow the wrapped category, so both are null when the item is built
        // without one.
        override val id: String?
            get() = category?.id
        override val title: String?
            get() = category?.title
        // Discipline rows never report a lock status, whatever the category holds.
        override val contentLockStatus: ContentLockStatus?
            get() = null
    }

    class ChapterListItem(
        val category: Category?,
        val lockStatus: ContentLockStatus?
    ):  IChapterListItem {
        /**
         * Completion starts at 0f while the score starts at null, so a fresh chapter shows zero
         * progress but no score. Both are mutableStateOf delegates, so assigning either one after
         * construction updates any composable that reads it.
         */
        var chapterCompletionPercent: Float? by mutableStateOf(0f)
        var chapterScore: Float? by mutableStateOf(null)
        override val id: String?
            get() = category?.id
        override val title: String?
            get() = category?.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
        override val itemCategory: Category?
            get() = category

    }

    /**
     * Covers ChapterListItem and ChapterWithPDFListItem. Unlike ISubChapterItemWithThumbnail, the
     * category here is nullable.
     */
    interface IChapterListItem: CategoryContentDisplayItem {
        val itemCategory: Category?
    }

    /**
     * As a data class, equality and copy cover every constructor field, including the nested
     * expanded and related item lists, which default to null. Lock status is always null for this
     * row; premium state travels in displayPremiumIndicator instead.
     */
    data class SubChapterItem (
        val subChapterCategory: Category,
        val iconMediaId: String?,
        val displayPremiumIndicator: Boolean,
        val categoryProgression: CategoryMemberProgression?,
        val childrenCountToDisplay: Int,
        val parentCategory: Category?,
        val expandedSubChapterItems: List<ISubChapterItemWithThumbnail>? = null,
        val relatedSubChapterItems: List<SubChapterItem>? = null
    ) :
        CategoryContentDisplayItem {
        override val id: String?
            get() = subChapterCategory.id
        override val title: String?
            get() = subChapterCategory.title
        override val contentLockStatus: ContentLockStatus?
            get() = null
    }

    data class PracticeCategoryItem(
        val practiceCategory: Category,
        val parentCategory: Category?,
        val lockStatus: ContentLockStatus?,
        val subjectPost: Post? = null,
        val subjectThumbnailMedia: MediaWithFile? = null,
    ): ISubChapterItemWithThumbnail {
        override val id: String?
            get() = practiceCategory.id
        override val title: String?
            get() = practiceCategory.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
        override val itemCategory: Category
            get() = practiceCategory
        /**
         * The thumbnail is whatever media was attached for the subject post; it is null unless one
         * was passed.
         */
        override val thumbnail: MediaWithFile?
            get() = subjectThumbnailMedia

    }

    data class PostPDFItem(
        val post: Post,
        val thumbnailMedia: MediaWithFile?,
        val parentCategory: Category,
        val lockStatus: ContentLockStatus?,
        val subChapterCategory: Category?
    ): ISubChapterItemWithThumbnail {
        override val id: String?
            get() = post.id
        override val title: String?
            get() = post.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
        /**
         * The id and title come from the post, but the category reported to
         * ISubChapterItemWithThumbnail consumers is the parent, not subChapterCategory.
         */
        override val itemCategory: Category
            get() = parentCategory
        override val thumbnail: MediaWithFile?
            get() = thumbnailMedia

    }

    /**
     * This does not implement ISubChapterItemWithThumbnail, so it has no thumbnail and cannot
     * appear in lists typed to that interface, such as SubChapterItem.expandedSubChapterItems.
     */
    data class PostCourseItem(
        val post: Post,
        val parentCategory: Category?,
        val lockStatus: ContentLockStatus?,
        val subChapterCategory: Category?
    ): CategoryContentDisplayItem {
        override val id: String?
            get() = post.id
        override val title: String?
            get() = post.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus

    }

    data class ExerciseItem(
        val exercise: Exercise,
        val exerciseProgression: ExerciseMemberProgression?,
        val lockStatus: ContentLockStatus?,
        val isLockedByPreviousQuiz: Boolean = false,
        val indexInParent: Int, // index of exercise in quiz
        val countInParent: Int, // total number of exercise in quiz
        val parentCategory: Category?
    ): CategoryContentDisplayItem {
        override val id: String?
            get() = exercise.id
        override val title: String?
            get() = exercise.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
    }

    data class EssentialItem(
        val essentialCategory: Category,
        val parentCategory: Category?,
        val postSubject: Post,
        val thumbnailMedia: MediaWithFile?,
        val lockStatus: ContentLockStatus?,
        ): ISubChapterItemWithThumbnail {
        override val id: String?
            get() = essentialCategory.id
        /**
         * The post title takes priority. For example, a post titled "Intro" under a category
         * titled "Basics" shows "Intro", and the category title is used only when the post title
         * is null.
         */
        override val title: String?
            get() = postSubject.title ?: essentialCategory.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
        override val itemCategory: Category
            get() = essentialCategory
        override val thumbnail: MediaWithFile?
            get() = thumbnailMedia

    }

    data class AnnalsItem(
        val annal: Category,
        val parentCategory: Category?,
        val lockStatus: ContentLockStatus?,
        val subjectPost: Post? = null,
        val subjectThumbnailMedia: MediaWithFile? = null,
    ): ISubChapterItemWithThumbnail {
        override val id: String?
            get() = annal.id
        override val title: String?
            get() = annal.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
        override val itemCategory: Category
            get() = annal
        override val thumbnail: MediaWithFile?
            get() =  subjectThumbnailMedia

    }
    /**
     * Implementers must provide a non-null category. PostPDFItem and PostVideoOnDemand satisfy
     * this with their parent category, while the others return their own category.
     */
    interface ISubChapterItemWithThumbnail: CategoryContentDisplayItem {
        val itemCategory: Category
        val thumbnail: MediaWithFile?
    }

    class ChapterWithPDFListItem(
        val category: Category?,
        val displayPremiumIndicator: Boolean,
        val postWithPDF: Post?,
        var pdfMediaFile: MediaWithFile?
    ): IChapterListItem{
        /**
         * Starts as null, which is a different value from UNKNOWN. Because it is snapshot state,
         * moving it between DOWNLOADING, DOWNLOADED and NOT_DOWNLOADED updates observing
         * composables.
         */
        var fileDownloadedStatus: FileDownloadStatus? by mutableStateOf(null)
        enum class FileDownloadStatus {
            UNKNOWN,
            DOWNLOADING,
            DOWNLOADED,
            NOT_DOWNLOADED
        }
        override val id: String?
            get() = category?.id
        override val title: String?
            get() = category?.title
        override val itemCategory: Category?
            get() = category
        /**
         * Lock status is always null for this row; premium state is carried by
         * displayPremiumIndicator instead.
         */
        override val contentLockStatus: ContentLockStatus?
            get() = null
    }

    data class PostVideoOnDemand(
        val postVideo: Post,
        val thumbnailMedia: MediaWithFile?,
        val parentCategory: Category,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem, ISubChapterItemWithThumbnail {
        override val id: String?
            get() = postVideo.id
        override val title: String?
            get() = postVideo.title
        override val contentLockStatus: ContentLockStatus?
            get() = lockStatus
        /**
         * As with PostPDFItem, the category is the parent, while the id and title come from the
         * video post.
         */
        override val itemCategory: Category
            get() = parentCategory
        override val thumbnail: MediaWithFile?
            get() = thumbnailMedia
    }
}
