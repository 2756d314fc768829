/*
 * Defines the contract between the correction details screen and its presenter. The view starts
 * with loadPost, and the presenter answers with setCorrectionDetails or finishScreen.
 * onReportContentClicked leads to openEmailToReportContent.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AnnalsCorrectionDetailsMvp {
    interface IView : Mvp.IView {
        fun setCorrectionDetails(title: String?, content: String?)
        fun finishScreen()
        fun openEmailToReportContent(disciplineTitle: String?, annalTitle: String?, correctionCategoryTitle: String?, postTitle: String?, libraryBookTitle: String?, userInfo: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadPost(postId: String?, correctionCategoryTitle: String?, parentCategory: Category?, annalsId: String?)
        fun onActivityBecameBackground()
        fun onActivityBecameForeground()
        fun onReportContentClicked()
    }
}
