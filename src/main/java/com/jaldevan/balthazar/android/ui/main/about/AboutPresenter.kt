/*
 * Turns a category into about page content by taking its first child post from the library
 * datasource and pushing that post's title and content to the view.
 */
package com.jaldevan.balthazar.android.ui.main.about

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class AboutPresenter(
    private val libraryBookContentDatasource: ILibraryBookContentDatasource
) : BaseCoroutinePresenter<AboutMvp.IView>(), AboutMvp.IPresenter {

    override fun loadData(category: Category?) {
        // A null category ends the call with no view updates.
        category ?: return
        // Only the first child post is used, and with no children the view gets no calls. A null
        // title or content becomes an empty string, and if the view is detached the updates are
        // dropped.
        libraryBookContentDatasource.getCategoryPostChildren(category).firstOrNull()
            ?.let { post ->
                view?.setupToolbar(post.title ?: "", true)
                view?.setContent(
                    SimpleMustacheData(
                        null,
                        post.content ?: ""
                    )
                )
            }
    }
}
