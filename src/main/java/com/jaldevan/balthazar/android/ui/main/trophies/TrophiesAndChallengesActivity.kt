/*
 * Hosts a screen that shows a trophy list, a challenge list, or both, with two toggle buttons to
 * switch between them. onCreate inflates the layout and asks the presenter to load the tabs. The
 * presenter answers through displayTabs, which sets the title, shows or hides the buttons and
 * picks the first fragment. The two display methods swap the fragment in the single container and
 * keep the buttons' checked states opposite. The binding is set in onCreate before loadTabs runs,
 * so every presenter callback finds the views ready.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityTrophyOrChallengeListBinding
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeListFragment

class TrophiesAndChallengesActivity : BaseMvpActivity<TrophiesAndChallengesMvp.IPresenter>(), TrophiesAndChallengesMvp.IView{

    companion object {
        /**
         * Opens the screen on the trophy list when both lists are available.
         */
        fun getStartingIntent(context: Context) : Intent {
            return Intent(context, TrophiesAndChallengesActivity::class.java)
        }
        /**
         * Marks the intent so the challenge list is shown first when both lists are available; the
         * flag has no effect when only one list exists.
         */
        fun getStartingIntentForChallenge(context: Context) : Intent {
            return Intent(context, TrophiesAndChallengesActivity::class.java).apply {
                putExtra(EXTRA_FOR_CHALLENGE, true)
            }
        }
        private const val EXTRA_FOR_CHALLENGE = "EXTRA_FOR_CHALLENGE"
    }

    /**
     * Assigned in onCreate before the presenter is asked for tabs, so displayTabs and
     * toggleProgress can use it.
     */
    private lateinit var binding : ActivityTrophyOrChallengeListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTrophyOrChallengeListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Init toolbar
        initToolbar(binding.activityToolbar)

        // Load tabs, which then displays the fragment
        presenter?.loadTabs()

    }

    override fun isConnectedActivity() = true

    override fun createPresenter(): TrophiesAndChallengesMvp.IPresenter {
        // Both feature services are required to build the presenter, which judges each list's
        // availability from them.
        val trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
        val challengeService = ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
        return TrophiesAndChallengesPresenter(trophyService, challengeService)
    }

    /**
     * Called by the presenter once the counts are known. For example, trophies true and challenges
     * false sets the trophy title, hides both buttons and shows the trophy list. Both false leaves
     * the title untouched, hides the buttons and shows no fragment.
     */
    override fun displayTabs(trophiesAvailable: Boolean, challengesAvailable: Boolean) {
        // Set toolbar title
        if (trophiesAvailable && challengesAvailable) {
            binding.activityToolbarTitle.text = getLabel(com.jaldevan.jaldevan.R.string.trophiesAndChallenges_title)
        } else if (trophiesAvailable) {
            binding.activityToolbarTitle.text = getLabel(com.jaldevan.jaldevan.R.string.trophyList_title)
        } else if (challengesAvailable) {
            binding.activityToolbarTitle.text = getLabel(com.jaldevan.jaldevan.R.string.challengeList_title)
        }

        // Display tabs depending on availability
        if (trophiesAvailable && challengesAvailable) {
            // Listeners are attached only when both lists exist, because the buttons are hidden
            // otherwise.
            binding.btnChallenges.visibility = View.VISIBLE
            binding.btnTrophy.visibility = View.VISIBLE
            binding.btnChallenges.setOnClickListener { displayChallengesFragment() }
            binding.btnTrophy.setOnClickListener { displayTrophiesFragment() }
        } else {
            binding.btnChallenges.visibility = View.GONE
            binding.btnTrophy.visibility = View.GONE
        }

        // Select the fragment to display, unless one was restored with the activity
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) != null) {
            // Keep the restored fragment and its tab selection
        } else if (trophiesAvailable && challengesAvailable) {
            // Defaults to false, so a plain starting intent opens on trophies.
            val forChallenge = intent.getBooleanExtra(EXTRA_FOR_CHALLENGE, false)
            when {
                forChallenge -> displayChallengesFragment()
                else -> displayTrophiesFragment()
            }
        } else if (trophiesAvailable) {
            displayTrophiesFragment()
        } else if (challengesAvailable) {
            displayChallengesFragment()
        }

    }

    override fun toggleProgress(isLoading: Boolean) {
        // Driven by the presenter around its background count query.
        binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun displayTrophiesFragment() {
        // The presenter's result may arrive after the activity has started finishing; no
        // transaction is started then.
        if (!isFinishing) {
            val fragment = TrophyListFragment.newInstance()
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment, "TrophyListFragment")
                    .commitAllowingStateLoss()
            // The checked states are set here rather than left to the click, so the buttons also
            // match when the fragment is chosen in code.
            binding.btnTrophy.isChecked = true
            binding.btnChallenges.isChecked = false
        }
    }

    private fun displayChallengesFragment() {
        if (!isFinishing) {
            val fragment = ChallengeListFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ChallengeListFragment")
                .commitAllowingStateLoss()
            // Mirrors the trophy case so exactly one button stays checked.
            binding.btnTrophy.isChecked = false
            binding.btnChallenges.isChecked = true
        }
    }


}
