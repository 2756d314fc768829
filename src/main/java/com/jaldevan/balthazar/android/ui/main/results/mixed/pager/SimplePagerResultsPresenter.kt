/*
 * Loads at most three categories, one for each content type, on the background dispatcher, then
 * hands them to the view on the UI scope.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed.pager

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimplePagerResultsPresenter(
    private val contentDatasource:ILibraryBookContentDatasource
):BaseCoroutinePresenter<SimplePagerResultsMvp.IView>(),SimplePagerResultsMvp.IPresenter{

    override fun loadCategories() {
        // If uiScope is null, no coroutine starts and the view is never called.
        uiScope?.launch {
            // Only categories that have children are shown as pages
            val categories = withContext(dispatcherBackground){
                // listOfNotNull drops content types that have no category, and the order
                // COURSE_AND_QUIZ, TESTING, EXAM is kept; if TESTING yields null, the two other
                // categories are the pages.
                listOfNotNull(
                    contentDatasource.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ),
                    contentDatasource.getFirstCategoryForContentType(ContentType.TESTING),
                    contentDatasource.getFirstCategoryForContentType(ContentType.EXAM)
                ).filter{it.childList.isNotEmpty()}
            }
            // If the view has detached by now, the result is dropped.
            view?.displayForCategories(categories)
        }
    }
}
