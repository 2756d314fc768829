/*
 * Hosts one fragment under a custom toolbar. onCreate inflates the binding, sets up the toolbar
 * and its title, then puts a new ProfileAndSecondaryMenuFragment into the fragment container.
 * Every toolbar helper reads the binding, so none of them can run before onCreate has assigned it.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

@Deprecated("Use MyAccountActivity instead")
class ProfileAndSecondaryMenuActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    /**
     * This is assigned in onCreate before any toolbar call. As a lateinit property, reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding : ActivitySingleFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar is configured before its title text is written. Both views belong to the
        // binding inflated above.
        setupToolbar()
        setupToolbarTitle(getLabel(R.string.profileUserScreen_title_text))

        // replace() removes whatever fragment the container already holds, so only this one is
        // shown.
        val fragment = ProfileAndSecondaryMenuFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.fragment_container, fragment)
                .commit()
    }

    /**
     * Returning null leaves this activity without a presenter of its own.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity() = true

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        val actionBar = supportActionBar
        // The built-in title is hidden because the text is shown in the separate
        // activityToolbarTitle view.
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Tapping the back arrow finishes the activity, running any shared-element return
        // transition.
        binding.activityToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }

        //add right padding so title is centered regarding home as up
        binding.activityToolbarTitle.setPadding(
                binding.activityToolbarTitle.paddingLeft,
                binding.activityToolbarTitle.paddingTop,
                resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon),
                binding.activityToolbarTitle.paddingBottom
        )
    }

    fun setupToolbarTitle(title: String?) {
        binding.activityToolbarTitle.text = title
    }

    companion object {
        /**
         * Callers start the screen with this intent, which carries no extras.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ProfileAndSecondaryMenuActivity::class.java)
        }
    }

}
