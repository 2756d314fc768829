/*
 * Declares how a view model turns a category, post or content id into a NavigableDestination. Each
 * lookup reports through an onDestinationFound callback instead of returning, so implementations
 * may answer asynchronously, and the destination passed to it may be null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

interface ViewModelWithCategoryNavigation {

    fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (destination: NavigableDestination?) -> Unit
    )

    fun getNavigableDestinationForSinglePost(parentCategory: Category, post: Post, subChapterCategoryInScreen: Category? = null, onDestinationFound: (destination: NavigableDestination?) -> Unit)

    fun getNavigableDestinationForCategory(category: Category?, parentCategoryInScreen: Category? = null, onDestinationFound: (destination: NavigableDestination?) -> Unit)

    /**
     * The only synchronous member; it returns its answer directly rather than through a callback.
     */
    fun isValidCategory(categoryToCheck: Category): Boolean

    fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean = false,
        onDestinationFound: (destination: NavigableDestination?) -> Unit
    )
}
