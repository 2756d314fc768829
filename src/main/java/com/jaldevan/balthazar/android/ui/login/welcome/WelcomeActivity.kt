/*
 * Hosts the welcome screen. On creation it gets its fragment from FlavorUtils, may ask that
 * fragment to open a sign-in or sign-up bottom sheet based on intent extras, tints the container
 * with the fragment's colour and swaps the fragment in. The companion builds the launch intents;
 * the sign-in and sign-up variants always clear the task.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity

class WelcomeActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment: Fragment = FlavorUtils.getWelcomeFragment(this)
        val isA = fragment is AbstractWelcomeFragment
        // Sign-in takes precedence: if both extras are set and the fragment is an
        // AbstractWelcomeFragment, only the sign-in sheet is requested. These calls run before the
        // transaction, so the fragment receives them before it is attached.
        if (isA && intent.getBooleanExtra(EXTRA_SHOW_SIGNIN, false)) {
            fragment.showSignInBottomSheet()
        } else if (fragment is WelcomeNewFragment && intent.getBooleanExtra(EXTRA_SHOW_SIGNUP, false)) {
            fragment.showSignUpBottomSheet()
        }
        this.setContentView(R.layout.activity_welcome)

        // This must come after setContentView, because findViewById returns null until the layout
        // is inflated; in that case the safe call skips the tint.
        if (isA) {
            findViewById<View>(R.id.fragment_container)?.setBackgroundColor(
                fragment.getBackgroundColor()
            )
        }
        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // then the change may be lost when the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    private fun openDebugOptions(
        activity: WelcomeActivity,
        view: View
    ) {
        DebugOptionsActivity.start(activity)
    }

    companion object {
        private const val EXTRA_SHOW_SIGNIN = "EXTRA_SHOW_SIGNIN"
        private const val EXTRA_SHOW_SIGNUP = "EXTRA_SHOW_SIGNUP"

        @JvmStatic
        fun start(context: Context, startNewTask: Boolean) {
            context.startActivity(getStartingIntent(context, startNewTask))
        }

        @JvmStatic
        fun getStartingIntent(context: Context?, startNewTask: Boolean): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            if (startNewTask) {
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
                // and NEW_TASK is also required when the context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            return intent
        }

        fun getStartingIntentForSignIn(context: Context): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(EXTRA_SHOW_SIGNIN, true)
            return intent
        }


        fun getStartingIntentForSignUp(context: Context): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(EXTRA_SHOW_SIGNUP, true)
            return intent
        }
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }
}
