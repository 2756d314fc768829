/*
 * Contract between the oral-subject dialog and its presenter: the presenter receives the chosen
 * group and the view shows one subject string.
 */
package com.jaldevan.balthazar.android.ui.oral.video.subject

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface OralSubjectChoiceMvp {

    interface IView : Mvp.IView {
        fun displaySubject(text: String)
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun onSubjectGroupSelected(checkedId: Int, subjects0List: Array<String>, subject1List: Array<String>, subject2List: Array<String>)
    }
}
