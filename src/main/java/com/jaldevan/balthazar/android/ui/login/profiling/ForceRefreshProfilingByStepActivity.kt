/*
 * Hosts a single ProfilingByStepFragment for a forced profiling refresh step and implements the
 * host callbacks of LoginFragmentActivityInterface, so the fragment drives the activity's validate
 * button. Callers build the launching intent with one of the companion factories. init reads the
 * extras into fields, installs the fragment unless the system is restoring it, and sets up the
 * close and validate listeners. onNewIntent repeats init with the new intent, which replaces the
 * fragment. Navigation requests from the fragment are ignored, so the user stays on this one step,
 * and the back key only reaches the fragment when the activity is dismissable.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivityForceRefreshProfilingByStepBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepFragment.Companion.EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepFragment.Companion.EXTRA_FAMILY_REFRESH_PROFILING_ID
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepFragment.Companion.EXTRA_FORCE_REFRESH_PROFILING

class ForceRefreshProfilingByStepActivity : BaseActivity(), LoginFragmentActivityInterface {

    private lateinit var binding: ActivityForceRefreshProfilingByStepBinding

    private var isDismissable = false
    private var profilingStep: String? = null
    private var profilingId: String? = null
    private var placeholderId: String? = null
    /**
     * True only while init runs from onCreate with saved state, so a call from onNewIntent always
     * installs a fresh fragment.
     */
    private var isRecreating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityForceRefreshProfilingByStepBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager restores the fragment, so init keeps it and only sets
        // the fields and click listeners again.
        isRecreating = null != savedInstanceState
        init()
        isRecreating = false

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
    }

    private fun init() {
        // A missing extra defaults to false, which makes the step mandatory: there is no close
        // button, touching outside does not dismiss, and back is ignored.
        isDismissable = intent.getBooleanExtra(EXTRA_IS_DISMISSABLE, false)
        profilingStep = intent?.getStringExtra(EXTRA_FORCE_REFRESH_PROFILING)
        profilingId = intent?.getStringExtra(EXTRA_FAMILY_REFRESH_PROFILING_ID)
        placeholderId = intent?.getStringExtra(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (!isRecreating) {
            // Replacing rather than adding keeps one fragment in the container when init runs
            // again, and both IDs are null for intents built by getStartingIntent.
            fragmentTransaction.replace(R.id.fragment_container, ProfilingByStepFragment.newInstanceForForceRefreshStep(profilingStep!!, profilingId, placeholderId)).commit()
        }

        setFinishOnTouchOutside(isDismissable)

        if (isDismissable) {
            binding.btnClose.visibility = View.VISIBLE
            binding.btnClose.setOnClickListener {
                finish()
            }
        }

        // Listeners are set on every init, including after recreation, because the inflated views
        // are new each time.
        binding.btnValidate.setOnClickListener {
            onValidateButtonClicked()
        }
    }

    private fun onValidateButtonClicked() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment that is not a LoginFragment, or an empty container, ignores the click.
        if (currentFragment is LoginFragment) {
            currentFragment.onValidateButtonClicked()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before init, because init reads its extras from intent and would
        // otherwise reuse the old ones.
        setIntent(intent)
        init()
    }

    override fun onBackPressed() {
        // The activity itself is never closed by the back key, only the fragment may handle it
        if (isDismissable) {
            handleBackInFragment()
        }
    }

    /**
     * Gives the current LoginFragment the chance to consume back and returns its answer, or false
     * when another fragment or none is shown.
     */
    private fun handleBackInFragment(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (currentFragment is LoginFragment) {
            return (currentFragment as LoginFragment).handleBackEvent()
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.btnValidate.release()
    }

    override fun setValidateButtonEnabled(enabled: Boolean) {
        binding.btnValidate.isEnabled = enabled
    }

    override fun displayValidateButton() {
        binding.btnValidate.visibility = View.VISIBLE
    }

    override fun hideValidateButton() {
        binding.btnValidate.visibility = View.GONE
    }

    override fun hideValidateProgress(successful: Boolean) {
        binding.btnValidate.stopProgressAsChecked(successful)
    }

    override fun showValidateProgress() {
        binding.btnValidate.startProgress()
    }

    override fun resetValidateButtonState() {
        binding.btnValidate.resetState()
    }

    override fun setActivityTitle(title: String?) {
        // Skip
    }

    override fun replaceContainerFragment(fragment: Fragment, addToBackStack: Boolean, animated: Boolean) {
        // Skip do not move to other pages just stay on one fragment.
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {

        /**
         * Only this key belongs to the activity, while the three step extras are shared with
         * ProfilingByStepFragment.
         */
        private const val EXTRA_IS_DISMISSABLE = "EXTRA_IS_DISMISSABLE"

        /**
         * Build Intent of this activity used to create a profiling refresh by step named `formStepName`.
         */
        fun getStartingIntent(context: Context, formStepName: String, isDismissable: Boolean): Intent {
            // No profiling or placeholder ID is put here, so init reads both as null.
            return Intent(context, ForceRefreshProfilingByStepActivity::class.java).apply {
                putExtra(EXTRA_FORCE_REFRESH_PROFILING, formStepName)
                putExtra(EXTRA_IS_DISMISSABLE, isDismissable)
            }
        }

        /**
         * Build Intent of this activity used to create a profiling refresh by step named `formStepName`
         * for a given profiling ID.
         */
        fun getFamilyRefreshProfilingIntent(context: Context,
                                            formStepName: String,
                                            profilingId: String,
                                            placeholderId: String?,
                                            mandatory: Boolean): Intent {
            return Intent(context, ForceRefreshProfilingByStepActivity::class.java).apply {
                putExtra(EXTRA_FORCE_REFRESH_PROFILING, formStepName)
                putExtra(EXTRA_FAMILY_REFRESH_PROFILING_ID, profilingId)
                putExtra(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID, placeholderId)
                // mandatory is inverted here: with mandatory=true, isDismissable is false and the
                // popup has no close button.
                putExtra(EXTRA_IS_DISMISSABLE, !mandatory)
            }
        }

    }

}
