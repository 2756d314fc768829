/*
 * Deprecated alias of MvpFragment that adds no members of its own.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

@Deprecated(message = "Use BaseFragment if not in MVP / Use MvpFragment directly if using MVP")
abstract class BaseMvpFragment<T : Mvp.IPresenter<*>> : MvpFragment<T>()
