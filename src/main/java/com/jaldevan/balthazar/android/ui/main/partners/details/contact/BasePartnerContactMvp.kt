package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * The school contact part shared by the older (MVP) partner pages: the RGPD consent dialog asked
 * before a lead is sent, and the lead sent / already sent messages. BasePartnerContactFragment
 * implements the view side.
 */
interface BasePartnerContactMvp {

    interface IView : Mvp.IView {
        fun showMustAcceptSchoolContactDialog(sourceType: SponsorLeadEngagmentType?)
        fun showProgressSchoolContactAcceptance()
        fun showLeadSentConfirmationDialog()
        fun showLeadAlreadySentMessage(sourceType: SponsorLeadEngagmentType?)
    }

    interface IPresenter<V : IView> : Mvp.IPresenter<V> {
        fun onConfirmContactButtonClicked()
        fun onConfirmContactCanceled()
        fun onSchoolContactAccepted()
        fun onSchoolContactAcceptanceFailedWithNetworkError()
        fun onShowLeadSentConfirmationDialogDismissed()
    }
}
