/*
 * Defines the contract between the profiling intro dialog and its presenter. The view asks the
 * presenter to load content and reports validation clicks. The presenter answers by rendering the
 * content, setting dismissability and buttons, or starting full or single-step profiling.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

internal interface EditProfilingStepIntroMvp {

    interface IView : Mvp.IView {
        fun launchProfiling(dismissable: Boolean)
        fun launchProfilingStep(profilingStep: String, dismissable: Boolean)
        fun displayContent(htmlContent: SimpleMustacheData)
        fun setDismissable(isDismissable: Boolean)
        fun setLayoutButtons(confirmButtonLabel: String?, dismissButtonLabel: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onValidateButtonClicked()
        fun loadContent()
    }
}
