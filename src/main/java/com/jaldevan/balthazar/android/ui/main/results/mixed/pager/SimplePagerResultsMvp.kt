/*
 * Contract between the pager fragment and its presenter: load requests go one way, category lists
 * come back.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed.pager

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SimplePagerResultsMvp{

    interface IView : Mvp.IView {
        fun displayForCategories(contentCategoriesList:List<Category>)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadCategories()
    }
}
