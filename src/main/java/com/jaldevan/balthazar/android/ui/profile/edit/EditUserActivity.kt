/*
 * Hosts the edit-profile fragment in a single-fragment layout under a toolbar whose title is drawn
 * by a separate text view, not the action bar's own title. onCreate inflates the binding, loads
 * the default title, configures the toolbar, and adds the fragment only on first creation, passing
 * it two boolean flags read from the starting intent. The companion builders each set at most one
 * of those flags. Hosted content can later change the title and up arrow through the
 * IToolbarActivity overload, which shares the toolbarTitle field with the private setup.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp.IPresenter
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity
import kotlin.jvm.JvmStatic

/**
 * Activity that displays edit user profile
 */
class   EditUserActivity : BaseMvpActivity<IPresenter<*>>(), IToolbarActivity {

    private lateinit var binding: ActivitySingleFragmentBinding
    /**
     * Holds the latest title; both setupToolbar methods write it, and the private one copies it
     * into the title view.
     */
    private var toolbarTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        toolbarTitle = getLabel(this, com.jaldevan.jaldevan.R.string.editUserProfileScreen_title_text)
        setupToolbar()
        // After recreation the fragment manager restores the existing fragment, so the transaction
        // runs only when there is no saved state and does not replace it with a fresh instance.
        if (savedInstanceState == null) {
            // A missing extra, or a null intent, gives false; an intent from
            // getStartingIntentFromFiters yields fromProfiling=false and fromFilters=true.
            val fromProfiling = intent?.getBooleanExtra(EXTRA_FROM_PROFILING, false) ?: false
            val fromFilters = intent?.getBooleanExtra(EXTRA_FROM_FITERS, false) ?: false
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, EditUserFragment.newInstance(fromProfiling, fromFilters)).commit()
        }
    }

    override fun isConnectedActivity() = false

    companion object {
        private const val EXTRA_FROM_PROFILING = "EXTRA_FROM_PROFILING"
        private const val EXTRA_FROM_FITERS = "EXTRA_FROM_FITERS"

        fun getStartingIntent(context: Context, editMode: Boolean) =  Intent(context, EditUserActivity::class.java)

        /**
         * Builds the intent when user is updated from profiling
         * @param context used to start the activity
         */
        @JvmStatic
        fun getStartingIntentFromProfiling(context: Context): Intent {
            val intent = Intent(context, EditUserActivity::class.java)
            intent.putExtra(EXTRA_FROM_PROFILING, true)
            return intent
        }

        /**
         * Builds the intent when user is updated from profiling filters
         * @param context used to start the activity
         */
        fun getStartingIntentFromFiters(context: Context): Intent {
            val intent = Intent(context, EditUserActivity::class.java)
            intent.putExtra(EXTRA_FROM_FITERS, true)
            return intent
        }
    }

    private fun setupToolbar() {
        // The !! throws if the inflated layout has no activity_toolbar view.
        findViewById<Toolbar>(R.id.activity_toolbar)!!.run {
            setSupportActionBar(this)
            supportActionBar?.let {
                // The action bar's own title is hidden because activityToolbarTitle shows the text
                // instead.
                it.setDisplayShowTitleEnabled(false)
                it.setDisplayHomeAsUpEnabled(true)
            }
            setNavigationOnClickListener {
                // The navigation icon finishes this activity, running any exit transition, rather
                // than navigating to a parent.
                supportFinishAfterTransition()
            }
        }
        binding.activityToolbarTitle.text = toolbarTitle
        // Add right padding equal to Home as Up indicator icon width
        binding.activityToolbarTitle.setPadding(binding.activityToolbarTitle.paddingLeft, binding.activityToolbarTitle.paddingTop,
                resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon), binding.activityToolbarTitle.paddingBottom)
    }

    /**
     * Updates the title view only when the action bar exists, which holds once the private setup
     * has run in onCreate; the field is updated in every case.
     */
    override fun setupToolbar(toolbarTitle: String, displayUpArrow: Boolean) {
        this.toolbarTitle = toolbarTitle
        supportActionBar?.run {
            binding.activityToolbarTitle.text = toolbarTitle
            setDisplayHomeAsUpEnabled(displayUpArrow)
        }
    }

    /**
     * A null presenter means this activity carries no MVP logic of its own.
     */
    override fun createPresenter(): IPresenter<*>? = null
}
