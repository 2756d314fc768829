/*
 * Pairs the instructions view and presenter: the presenter's loadData ends by calling the view's
 * setContent with a title and template data.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

interface InstructionsMvp {

    interface IView : Mvp.IView {
        fun setContent(title: String?, create: SimpleMustacheData)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
    }

}
