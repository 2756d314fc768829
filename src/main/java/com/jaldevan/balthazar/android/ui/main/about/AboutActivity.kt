/*
 * Hosts an AboutFragment under a custom toolbar for one Category passed in the starting intent.
 * getStartingIntent packs the category as a parcelable extra. onCreate reads the category's title
 * for the toolbar and, on first creation only, hands the same extra to a new fragment. Back
 * presses go first to a BalthazarWebView with id content_web_view, if one is on screen, so the
 * page can consume them before the activity closes.
 */
package com.jaldevan.balthazar.android.ui.main.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView

class AboutActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    private lateinit var toolbarTitle: String
    private lateinit var binding: ActivitySingleFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing intent, extra or title leaves the title empty rather than failing, and this
        // must run before setupToolbar reads the lateinit field.
        toolbarTitle = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)?.title ?: ""
        setupToolbar()
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            AboutFragment.newInstance(intent?.getParcelableExtra(EXTRA_CATEGORY))?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, it).commit()
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        // The built-in title is hidden because the text is shown in the separate
        // activityToolbarTitle view.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.activityToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        binding.activityToolbarTitle.text = toolbarTitle
        // Only the right padding changes, set to the navigation icon dimension, so the title keeps
        // clear of the same width the up icon takes on the left.
        binding.activityToolbarTitle
            .setPadding(
                binding.activityToolbarTitle.paddingLeft,
                binding.activityToolbarTitle.paddingTop,
                resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon),
                binding.activityToolbarTitle.paddingBottom
            )
    }

    override fun onBackPressed() {
        findViewById<View>(R.id.content_web_view)?.let {
            if (it is BalthazarWebView) {
                // The web view returns true when it handled the press itself, and only a false
                // result lets the activity go back.
                if (!it.onBackPressed()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } ?: run {
            super.onBackPressed()
        }
    }

    /**
     * No presenter at activity level; the hosted fragment creates its own.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? = null

    override fun isConnectedActivity(): Boolean = true

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun getStartingIntent(context: Context, category: Category): Intent {
            return Intent(context, AboutActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, category)
            }
        }
    }
}
