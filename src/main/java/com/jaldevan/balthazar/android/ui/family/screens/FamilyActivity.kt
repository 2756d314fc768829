/*
 * Hosts the family screen. It builds launch intents, optionally carrying an invitation code extra,
 * and inflates a single-fragment layout. It then sets the toolbar title and places a
 * FamilyFragment that receives that code. In onCreate the content view is set before the toolbar
 * lookup, and the fragment transaction comes last.
 */
package com.jaldevan.balthazar.android.ui.family.screens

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

class FamilyActivity : BaseActivity(), ColorableContext {

    /**
     * Computed once on first access; it passes no primary color and the theme manager's alternate
     * color code to initCustomColor.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(null, AppThemeManager.getAlternateColorCode())
    }
    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * Read from the launching intent in onCreate; it stays null when the activity was started
     * through getStartingIntent.
     */
    private var invitationCode: String? = null
    private lateinit var binding: ActivitySingleFragmentBinding

    companion object {
        const val EXTRA_INVITATION_CODE = "EXTRA_INVITATION_CODE"

        fun getStartingIntent(context: Context) : Intent {
            return Intent(context, FamilyActivity::class.java)
        }

        /**
         * A null code still adds the extra, so getStringExtra later returns null, exactly as when
         * no extra is present.
         */
        fun getStartingIntentFromInvitation(context: Context, invitationCode: String?) : Intent {
            val intent = getStartingIntent(context)
            intent.putExtra(EXTRA_INVITATION_CODE, invitationCode)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view must be set before setupToolbar, because that method finds the toolbar
        // and title views by id in it.
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(getLabel(R.string.tab_family))

        // family invitation code
        invitationCode = intent?.getStringExtra(EXTRA_INVITATION_CODE)

        // Runs on every onCreate, including recreation from saved state, so a new FamilyFragment
        // replaces any restored one in the container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, FamilyFragment.newInstance(invitationCode))
                .commit()
    }


    /**
     * Sets up the toolbar and its title
     */
    private fun setupToolbar(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The built-in title is hidden because the title is shown in the separate
            // activity_toolbar_title TextView.
            actionBar.setDisplayShowTitleEnabled(false)
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The navigation icon finishes the activity, running any shared-element return transition.
        toolbar?.setNavigationOnClickListener { supportFinishAfterTransition() }
        val toolbarText = findViewById<TextView?>(R.id.activity_toolbar_title)
        // The right padding is set to the big navigation icon size to balance the icon on the
        // left, which centers the text; the other paddings are kept.
        if (toolbarText != null) {
            toolbarText.text = title

            // we center the toolbar text using padding
            toolbarText.setPadding(toolbarText.paddingLeft, toolbarText.paddingTop,
                    resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big),
                    toolbarText.paddingBottom)
        }
    }
}
