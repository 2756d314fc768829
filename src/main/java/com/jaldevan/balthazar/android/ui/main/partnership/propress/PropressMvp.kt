/*
 * Pairs the kiosk screen with its presenter: the presenter loads data and tells the view which URL
 * to load.
 */
package com.jaldevan.balthazar.android.ui.main.partnership.propress

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface PropressMvp {

    interface IView : Mvp.IView {
        fun loadPage(url: String, memberToken : String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData()
    }
}
