package com.jaldevan.balthazar.android.ui.core.mvp

/**
 * The base MVP contract: a screen (view) and the presenter that drives it. Each screen's own Mvp
 * interface extends these two.
 */
interface Mvp {

    interface IView

    interface IPresenter<V : IView?> {
        fun attachView(view: V)
        fun detachView()
    }
}
