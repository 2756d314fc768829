/*
 * Contract for the correction list screen: the view receives lists and navigation requests, and
 * the presenter receives the category to load and row taps.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AnnalsCorrectionListMvp {

    interface IView : Mvp.IView {
        fun setCorrectionItemList(itemList: List<Post?>?)

        fun launchCorrectionDetailsScreen(
            annalsCategoryId: String?,
            correctionCategoryTitle: String?,
            correction: Post?,
            parentCategory : Category?
        )
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(category: Category?)
        /**
         * The post is non-null because only a bound row reports a tap.
         */
        fun onCorrectionItemClicked(correction: Post)
    }
}
