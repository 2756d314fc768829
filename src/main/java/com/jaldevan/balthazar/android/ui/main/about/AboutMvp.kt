/*
 * Sets the contract for the about screen: the view asks the presenter to load a category, and the
 * presenter answers by pushing a toolbar title and mustache content to the view.
 */
package com.jaldevan.balthazar.android.ui.main.about

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData

interface AboutMvp {

    /* View level */
    interface IView : Mvp.IView {
        fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean)
        fun setContent(mustacheItem: BaseMustacheData)
    }

    /* Presentation level */
    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(category: Category?)
    }
}
