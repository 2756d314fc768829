/*
 * Hosts the external-app form screen. It inflates a layout that holds a fragment container and
 * sets the toolbar title from a string resource. On a fresh start it places
 * ExternalAppFormFragment in that container. Callers launch it with the intent from
 * getStartingIntent.
 */
package com.jaldevan.balthazar.android.ui.form

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.databinding.ActivityExternalAppFormBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.jaldevan.R

class ExternalAppFormActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivityExternalAppFormBinding

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, ExternalAppFormActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityExternalAppFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.setupToolbar(getString(R.string.lateSignUpScreen_navbar_title))
        // After recreation the fragment manager restores the existing fragment itself, so
        // replacing only on a null bundle avoids adding a second instance.
        if (savedInstanceState == null) {
            replaceContainerFragment(ExternalAppFormFragment.newInstance(), addToBackStack = false, animated = false)
        }
    }

    private fun replaceContainerFragment(fragment: androidx.fragment.app.Fragment, addToBackStack: Boolean, animated: Boolean) {
        supportFragmentManager.beginTransaction().run {
            if (animated) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            replace(com.jaldevan.balthazar.android.R.id.form_fragment_container, fragment)
            if (addToBackStack) addToBackStack(null)
            // Unlike commit, this does not throw when called after state is saved; in that case
            // the transaction may be lost on restore.
            commitAllowingStateLoss()
        }
    }
}
