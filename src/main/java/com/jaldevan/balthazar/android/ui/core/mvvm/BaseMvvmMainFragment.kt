/*
 * Combines BaseMvvmFragment with IMainFragment and holds the activity and scroll listeners the
 * interface declares. Both supertypes provide onAttach and onDetach, so each override calls the
 * two by qualified super.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnFragmentScrollListener
import com.jaldevan.balthazar.android.ui.core.baseFragment.IMainFragment
import com.jaldevan.balthazar.android.ui.main.IMainActivity

abstract class BaseMvvmMainFragment : BaseMvvmFragment(), IMainFragment {

    override var activityListener: IMainActivity? = null
    override var scrollListener: OnFragmentScrollListener? = null

    override fun getContext(): Context? = super.getContext()

    override fun onAttach(context: Context) {
        super<BaseMvvmFragment>.onAttach(context)
        super<IMainFragment>.onAttach(context)
    }

    override fun onDetach() {
        // The fragment's own detach runs before the interface hook, in the same order as attach.
        super<BaseMvvmFragment>.onDetach()
        super<IMainFragment>.onDetach()
    }
}
