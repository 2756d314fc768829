/*
 * Hosts the debug screens. On creation it closes itself at once unless DebugModeManager allows
 * debug mode. Otherwise it loads its layout and places a DebugLightFragment in fragment_container,
 * and it adds a DebugMoreOptionsFragment in fragment_container_2 only when full debugging is also
 * allowed.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

class DebugOptionsActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val debugModeManager = DebugModeManager.getInstance(this)
        if (!debugModeManager.isDebugModeAllowed()) {
            // We should not be on this page or debug mode feature has been disabled
            finish()
            // Returning here skips setContentView, so the finishing activity never builds its
            // layout or fragments.
            return
        }

        setContentView(R.layout.activity_debug_options)
        // Fragments are added only on first creation; on recreation the fragment manager restores
        // the earlier ones rather than replacing them with new instances.
        if (savedInstanceState == null) {
            val fragment = DebugLightFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()

            if (DebugModeManager.getInstance(this).isFullDebuggingAllowed()) {
                val moreOptionsFragment = DebugMoreOptionsFragment.newInstance()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_2, moreOptionsFragment)
                    .commit()
            }
        }
    }

    /**
     * This screen has no presenter, so none is created.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }

    companion object {

        /**
         * Launches the activity with an explicit intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugOptionsActivity::class.java))
        }
    }
}
