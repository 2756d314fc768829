/*
 * Hosts a single fragment under a toolbar, choosing the fragment by the title passed through
 * getStartingIntent. onCreate reads the title, sets up the toolbar with it and asks getFragment
 * for a matching fragment; no presenter is created. The toolbar's up arrow finishes the activity.
 */
package com.jaldevan.balthazar.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.favorites.FavoritesFragment
import com.jaldevan.balthazar.android.ui.profile.avatar.AvatarPickerFragment
import com.jaldevan.jaldevan.R

class SimpleFragmentActivity: BaseMvpActivity<Mvp.IPresenter<*>>() {

    private lateinit var binding: ActivitySingleFragmentBinding

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(context: Context, title: String): Intent {
            val intent = Intent(context, SimpleFragmentActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null intent or a missing extra yields an empty title, which is shown as-is and still
        // passed to getFragment.
        val toolbarTitle = intent?.getStringExtra(EXTRA_TITLE).orEmpty()

        setupToolbar(toolbarTitle)

        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            getFragment(toolbarTitle)?.let {
                supportFragmentManager.beginTransaction()
                    .replace(com.jaldevan.balthazar.android.R.id.fragment_container, it)
                    .commit()
            }
        }
    }

    private fun setupToolbar(toolbarTitle: String) {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.apply {
            // remove default title
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        // supportFinishAfterTransition finishes after any shared-element return transition instead
        // of closing at once.
        binding.activityToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        binding.activityToolbarTitle.text = toolbarTitle
        // Only the right padding changes, set to the navigation icon dimension; left, top and
        // bottom keep their current values.
        binding.activityToolbarTitle.setPadding(binding.activityToolbarTitle.paddingLeft,
                binding.activityToolbarTitle.paddingTop,
                resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon),
                binding.activityToolbarTitle.paddingBottom)
    }

    private fun getFragment(title: String): Fragment? {
        // The title is compared with localized labels, so callers must pass the exact text
        // getLabel returns. For example, a title equal to getLabel(favoritesScreen_navBar_title)
        // gives FavoritesFragment, and any unmatched title returns null, leaving the container
        // empty.
        return when (title) {
            getLabel(R.string.editUserProfileAvatarScreen_title_text) -> {
                AvatarPickerFragment.newInstance()
            }
            getLabel(R.string.favoritesScreen_navBar_title) -> {
                FavoritesFragment.newInstance()
            }
            else -> null
        }
    }

}
