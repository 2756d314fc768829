/*
 * Contract between the older sponsors grid screen and its presenter. The presenter loads all
 * sponsors or one box's sponsors and pushes the list and the progress state to the view. The view
 * reports which rows are visible, and the presenter asks it to open a partner's details.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * The older grid of sponsors grouped by domain (or by MyFuture box).
 */
interface SponsorsByDomainGridMvp {

    interface IView : Mvp.IView {
        /**
         * The list is typed Any because box headers and sponsors are mixed in one list.
         */
        fun displayList(itemList: ArrayList<Any>)
        fun toggleProgressBar(show: Boolean)
        fun launchPartnerDetailsScreen(sponsorWithMedias: SponsorWithMedias?, position: Int)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadAllSponsors()
        fun loadDataForBox(box: MyFutureBox)
        /**
         * Stops the load in progress so its result is never delivered.
         */
        fun releaseSubscription()
        /**
         * Both positions are inclusive adapter positions into the last displayed list.
         */
        fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)
    }
}
