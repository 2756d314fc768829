/*
 * Combines MvpFragment with IMainFragment and holds the activity and scroll listeners the
 * interface declares. Both supertypes supply onAttach and onDetach, so each override must call the
 * two by qualified super.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnFragmentScrollListener
import com.jaldevan.balthazar.android.ui.core.baseFragment.IMainFragment
import com.jaldevan.balthazar.android.ui.main.IMainActivity

abstract class BaseMvpMainFragment<T : Mvp.IPresenter<*>> : MvpFragment<T>(), IMainFragment {

    override var activityListener: IMainActivity? = null
    override var scrollListener: OnFragmentScrollListener? = null

    override fun getContext(): Context? = super.getContext()

    /**
     * The fragment's own attach runs before the interface hook.
     */
    override fun onAttach(context: Context) {
        super<MvpFragment>.onAttach(context)
        super<IMainFragment>.onAttach(context)
    }

    override fun onDetach() {
        super<MvpFragment>.onDetach()
        super<IMainFragment>.onDetach()
    }
}
