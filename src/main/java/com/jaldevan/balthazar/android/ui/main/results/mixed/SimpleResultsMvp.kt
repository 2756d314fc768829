/*
 * Contract between the results screen and its presenter. The view calls `loadData`, and the
 * presenter drives the view through progress, list, empty-state and result callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SimpleResultsMvp {

    interface IView: Mvp.IView {
        fun displayProgressBar()
        fun hideProgressBar()
        fun hideContentList()
        fun displayContentList()
        fun displayEmptyView(contentType: ContentType)
        /**
         * `resultContentType` is passed on unchanged to the rows.
         */
        fun displayResults(items: ArrayList<CategoryMemberProgression>, resultContentType: ContentType)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadData(contentType: ContentType)
    }

}
