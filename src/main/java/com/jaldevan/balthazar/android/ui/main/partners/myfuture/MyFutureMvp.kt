/*
 * Pairs the screen's view and presenter contracts: the presenter loads the root box or a chosen
 * box, and the view shows the resulting list, progress, error or empty-box message and opens the
 * pages the presenter asks for.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface MyFutureMvp {

    interface IView: Mvp.IView {
        fun refreshAgendaAndRequestsButtons(displayAgendaButton: Boolean, displayRequestsButton: Boolean)
        fun openAgendaPage()
        fun openSponsorContactedPage()
        fun displayList(items: List<Any>)
        fun displayProgressBar()
        fun hideProgressBar()
        fun displayErrorView()
        fun launchSponsorInfoPage(item: MyFutureSponsor, sponsorInfos: List<MyFutureSponsor>, position: Int)
        fun launchDeeplink(deeplink: String)
        fun openMyFutureBoxPage(box: MyFutureBox)
        fun openLibraryBook(libraryBook: LibraryBook)
        fun displayEmptyBoxMessage(emptyMessage: String)
    }

    /**
     * The presenter also takes item taps through MyFutureItemPresenter, so the presenter itself
     * can be handed to list items as their click handler.
     */
    interface IPresenter: Mvp.IPresenter<IView>, MyFutureItemPresenter {
        fun checkAgendaAndRequestsAvailability()
        fun onAgendaClicked()
        fun onSponsorContactedClicked()
        fun loadRootBox()
        fun loadDataForBox(myFutureBox: MyFutureBox)
        fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)
    }

}
