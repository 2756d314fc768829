/*
 * Declares the contract between the annals screen and its presenter. The view exposes display
 * toggles for the pager, tabs, error state, title and share menu. The presenter receives the
 * category and the user's page, share and close events.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AnnalOrEssentialMvp {

    interface IView: Mvp.IView, ISharingView {

        fun fillViewPager(viewPagerItemList: List<AnnalsPagerItem>?)

        fun hideTabLayout()

        fun hideContentView()

        fun displayErrorView()

        fun hideErrorView()

        fun setToolbarTitle(title: String?)

        fun displayToolbarMenu()

        fun hideToolbarMenu()

        fun finishScreen()

    }

    interface ITrainingAnnalsPresenter: Mvp.IPresenter<IView> {

        fun loadCategoryById(categoryId: String?)

        fun onPageSelected(itemPosition: Int)

        /**
         * The activity calls this instead of loadCategoryById when the category is already at
         * hand.
         */
        fun onCategoryReady(category: Category?)

        fun onShareButtonClicked()

        fun onCloseToolbarButtonClicked()

    }

}
