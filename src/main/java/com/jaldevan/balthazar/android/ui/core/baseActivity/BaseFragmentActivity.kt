/*
 * Gives activities a shared toolbar setup: the layout's toolbar becomes the support action bar,
 * with an up arrow that finishes the activity, and a separate title view shows the given text.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jaldevan.balthazar.android.R
import com.jaldevan.jaldevan.R as AppR

abstract class BaseFragmentActivity : BaseActivity() {

    fun setupToolbar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        // This must run before the supportActionBar calls below, which otherwise act on whatever
        // action bar was set earlier.
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener { supportFinishAfterTransition() }

        findViewById<TextView>(R.id.activity_toolbar_title)?.let { textView ->
            textView.text = title
            textView.setPadding(
                textView.paddingLeft,
                textView.paddingTop,
                resources.getDimensionPixelSize(AppR.dimen.toolbar_navigation_icon_big),
                textView.paddingBottom
            )
        }
    }

    override fun isConnectedActivity() = true
}
