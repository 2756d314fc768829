/*
 * Deprecated alias that adds nothing to MvpActivity and keeps the same presenter type bound.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.mvp.MvpActivity

@Deprecated("Use BaseActivity instead in MVVM page / or MvpActivity if Activity still using MVP")
abstract class BaseMvpActivity<T : Mvp.IPresenter<*>> : MvpActivity<T>()
