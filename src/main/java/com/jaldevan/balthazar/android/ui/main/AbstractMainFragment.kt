package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * The MVP fragment shown in the main screen's content container, under the name its fragments use:
 * it is [BaseMvpMainFragment] (activity listener, toolbar set-up, scroll listener).
 */
abstract class AbstractMainFragment<T : Mvp.IPresenter<*>> : BaseMvpMainFragment<T>()
