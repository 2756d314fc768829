/*
 * Hosts the parent welcome screen in a Compose activity with no toolbar, and colours the status
 * bar white on tablets and orange otherwise. The companion factory builds the launch intent so
 * that it replaces any existing task.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.parent

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils

class FamilyWelcomeParentActivity: BaseComposeActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(
                context,
                FamilyWelcomeParentActivity::class.java
            ).apply {
                // CLEAR_TASK only takes effect together with NEW_TASK, and together they empty the
                // existing task before this activity starts.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithoutToolbar(null) { FamilyWelcomeParentScreen() }

        window.statusBarColor = if(TabletUtils.isTablet(this)) {
            Color.WHITE
        } else {
            Color.parseColor("#FD6930")
        }
        // The flag is OR-ed into the existing flags so that they are kept, and the status bar
        // icons are drawn dark.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }
}
