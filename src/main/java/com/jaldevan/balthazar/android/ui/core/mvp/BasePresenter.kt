package com.jaldevan.balthazar.android.ui.core.mvp

/**
 * Holds the attached view; view is null while no view is attached, so presenters call it with ?.
 */
abstract class BasePresenter<V : Mvp.IView> : Mvp.IPresenter<V> {

    @JvmField
    protected var view: V? = null

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }
}
