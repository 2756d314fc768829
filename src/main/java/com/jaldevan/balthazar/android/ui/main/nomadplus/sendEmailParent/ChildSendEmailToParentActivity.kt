/*
 * Hosts the child-to-parent email screen inside a single fragment container. Callers build the
 * launch intent with the companion factory, onCreate reads those extras back, hands them to the
 * fragment and picks the toolbar title from the solo flag. The fragment reports a successful send
 * through the listener interface, which closes the activity.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class ChildSendEmailToParentActivity : BaseFragmentActivity(), ChildSendEmailToParentFragment.ChildSendEmailToParentFragmentListener {

    private lateinit var binding: ActivitySingleFragmentBinding

    companion object {
        const val EXTRA_FOR_TEMPLATE_SOLO = "EXTRA_FOR_TEMPLATE_SOLO"
        const val EXTRA_SOURCE_LOCATION = "EXTRA_SOURCE_LOCATION"

        /**
         * A null sourceLocation is still stored as an extra, so getStringExtra later returns null
         * for it.
         */
        fun getStartingIntent(context: Context, forTemplateSolo: Boolean, sourceLocation: String?): Intent {
            val intent = Intent(context, ChildSendEmailToParentActivity::class.java)
            intent.putExtra(EXTRA_FOR_TEMPLATE_SOLO, forTemplateSolo)
            intent.putExtra(EXTRA_SOURCE_LOCATION, sourceLocation)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra or a null intent both fall back to false, which selects the family menu
        // title below.
        val forTemplateSolo = intent?.getBooleanExtra(EXTRA_FOR_TEMPLATE_SOLO, false) ?: false
        val sourceLocation = intent?.getStringExtra(EXTRA_SOURCE_LOCATION)

        // The fragment is added with replace on the first onCreate only; after recreation it is
        // restored from saved state by the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.jaldevan.balthazar.android.R.id.fragment_container,
                    ChildSendEmailToParentFragment.newInstance(forTemplateSolo, sourceLocation)
                )
                .commit()
        }

        // The solo template has its own toolbar title
        if (forTemplateSolo) {
            setupToolbar(getLabel(com.jaldevan.jaldevan.R.string.family_childParentInvitation_solo_title))
        } else {
            setupToolbar(getLabel(com.jaldevan.jaldevan.R.string.menuScreen_familyCell_title))
        }
    }

    override fun isConnectedActivity(): Boolean = true

    /**
     * Called by the fragment through the listener after a successful send; finishing closes this
     * screen together with its fragment.
     */
    override fun onEmailSentWithSuccess() {
        finish()
    }
}
