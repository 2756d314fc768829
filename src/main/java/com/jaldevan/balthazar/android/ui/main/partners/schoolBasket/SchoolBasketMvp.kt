/*
 * Declares the contract between the sponsor-selection screen and its presenter. The presenter
 * loads the data, tracks which cards are visible, takes the validated selection and runs the
 * school-contact confirmation. The view only renders what it is told: the card list, an error
 * state, progress, a sponsor-id options menu, dialogs and closing.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.util.SparseArray
import android.view.View

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter

interface SchoolBasketMvp {

    interface IView: Mvp.IView {

        /**
         * Cards are typed as Any, so the view has to handle every item type the presenter mixes
         * into one list.
         */
        fun displayList(cards: List<Any>)

        fun displayErrorView()

        fun toggleProgressBar(display: Boolean)

        /**
         * The anchor view defaults to null, so callers can omit it when there is no view to attach
         * the options to.
         */
        fun showSponsorIdsOptions(item: SponsorWithMedias, position: Int, anchorView: View? = null)

        fun setSponsorSelected(position: Int, item: SponsorWithMedias?, sponsorId: SponsorId?)

        fun closeScreen()

        fun showConfirmContactDialog()

        fun showProgressSchoolContactAcceptance()

        fun onSponsorSelectionSent()

    }

    interface IPresenter: Mvp.IPresenter<IView>, MyFutureItemPresenter {

        fun loadData()

        fun onItemsVisible(firstItem: Int, lastItem: Int)

        fun onCloseClicked()

        /**
         * Both maps are nullable, so implementations must handle the case where nothing was
         * selected.
         */
        fun onSelectionValidated(selectedSponsorIds: Map<String, SponsorId>?, selectedSponsorWithMedias: SparseArray<SponsorWithMedias>?)

        fun onConfirmSchoolContactButtonClicked()

        fun onConfirmSchoolContactCanceled()

        fun onSchoolContactAccepted()
    }
}
