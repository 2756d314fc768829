package com.jaldevan.balthazar.android.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

/**
 * The MVP fragment shown in the main screen's content container, under the name its fragments use:
 * it is [BaseMvpMainFragment] (activity listener, toolbar set-up, scroll listener). Its older
 * screens are main views too (IMainFragmentView): they open content in the main container.
 */
abstract class AbstractMainFragment<T : Mvp.IPresenter<*>> : BaseMvpMainFragment<T>() {

    open fun getAppContext(): Context = requireContext()

    open fun replaceMenuContentFragment(fragment: Fragment, menuCategory: Category?) {
        activityListener?.replaceContentFragment(fragment, true)
    }

    open fun displayShareApplicationDialog() {
        val activity = activity ?: return
        displayShareDialog(SharingType.APPLICATION, null, null, activity.packageManager.getApplicationLabel(activity.applicationInfo).toString())
    }
}
