/*
 * Shows the championship screen. A single-fragment layout hosts ChampionshipFragment under a
 * toolbar that has a custom title and a back arrow, and the screen uses the theme's alternate
 * color. Callers start it with getStartingIntent.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class ChampionshipActivity : BaseActivity(), ColorableContext {

    private lateinit var binding: ActivitySingleFragmentBinding

    /**
     * Lazy, so initCustomColor runs only on the first read, with null and the alternate color code
     * from AppThemeManager.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(null, AppThemeManager.getAlternateColorCode())
    }

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // This must come after setContentView, because setupToolbar looks up the toolbar and title
        // views in the inflated layout.
        setupToolbar(title = getLabel(R.string.championship_title))

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = ChampionshipFragment.newInstance()

        // The savedInstanceState is not checked, so every onCreate, recreation included, puts a
        // new ChampionshipFragment in the container.
        fragmentTransaction
                .replace(R.id.fragment_container, fragment)
                .commit()
    }

    private fun setupToolbar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)

        setSupportActionBar(toolbar)

        // Remove default android title from this activity
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Set up the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The back arrow uses supportFinishAfterTransition, so any shared-element return
        // transition plays before the activity closes.
        toolbar?.setNavigationOnClickListener {
            supportFinishAfterTransition()
        }

        // Set custom title
        val toolbarTitle: TextView? = findViewById(R.id.activity_toolbar_title)
        // If the layout has no title view, the title is silently not shown.
        toolbarTitle?.let {
            it.text = title

            // Margin to balance title, so its centered to the screen
            it.setPadding(
                    it.paddingLeft,
                    it.paddingTop,
                    resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big),
                    it.paddingBottom
            )
        }
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ChampionshipActivity::class.java)
        }
    }
}
