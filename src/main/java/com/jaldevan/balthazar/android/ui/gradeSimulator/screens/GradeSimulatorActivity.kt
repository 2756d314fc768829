/*
 * Hosts the grade simulator in one container, starting with the form fragment for the intent's
 * form id. The two fragment listener callbacks swap between the results fragment and the form
 * fragment. Fragments are tagged so onBackPressed can ask the form fragment whether it consumes
 * the press. The toolbar title's end padding changes with each swap, and shared session temp data
 * is cleared on destroy.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createGradeSimulatorButtonClicked
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.gradeSimulator.R
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ActivityGradeSimulatorBinding
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results.GradeSimulatorResultsFragment

import timber.log.Timber

class GradeSimulatorActivity : BaseActivity(),
    GradeSimulatorFragment.GradeSimulatorFragmentListener,
    GradeSimulatorResultsFragment.GradeSimulatorResultsFragmentListener {

    override fun isConnectedActivity(): Boolean = true

    private lateinit var binding: ActivityGradeSimulatorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGradeSimulatorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // The form fragment is put in place on every onCreate, recreation included. A missing
        // EXTRA_ID passes null as the id.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                GradeSimulatorFragment.newInstance(
                    intent?.getStringExtra("EXTRA_ID")
                ),
                "GradeSimulatorFragment"
            )
            .commit()

        // An app event is recorded each time onCreate runs; the cast expects the APP_EVENTS core
        // service to be an AppEventsService.
        val service = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        service.trackAppEvent(service.createGradeSimulatorButtonClicked())
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        // The up arrow goes through onBackPressed, so the form fragment can intercept it like a
        // hardware back press.
        binding.activityToolbar.setNavigationOnClickListener { onBackPressed() }

        // Only the end padding changes: spacing_small_medium on the form screen, matched in
        // retrySimulation, versus bottom_button_height on the results screen.
        binding.activityToolbarTitle.setPadding(
            binding.activityToolbarTitle.paddingLeft,
            binding.activityToolbarTitle.paddingTop,
            resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.spacing_small_medium),
            binding.activityToolbarTitle.paddingBottom
        )
        binding.activityToolbarTitle.text =
            getLabel(com.jaldevan.balthazar.android.ui.core.R.string.gradeSimulator_title)
    }

    override fun onBackPressed() {

        // With the form fragment present, default back handling runs only when
        // onBackPressedToCloseActivity returns false. Without a fragment under that tag, as on the
        // results screen, it always runs.
        supportFragmentManager.findFragmentByTag("GradeSimulatorFragment")
            ?.let {
                if ((it as? GradeSimulatorFragment)?.onBackPressedToCloseActivity() == false) {
                    super.onBackPressed()
                }
            } ?: kotlin.run { super.onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the temporary data held in SharedSessionBundle once this screen is destroyed.
        SharedSessionBundle.setTempData(null)
    }

    /**
     * Passes formId with the result to the results fragment. commit throws IllegalStateException
     * after the activity has saved its state; the catch logs it and leaves the current screen.
     */
    override fun displayResults(formId: String?, result: ApiGradeSimulatorResult) {
        try {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    GradeSimulatorResultsFragment.newInstance(formId, result),
                    "GradeSimulatorResultsFragment"
                )
                .commit()

            binding.activityToolbarTitle.setPadding(
                binding.activityToolbarTitle.paddingLeft,
                binding.activityToolbarTitle.paddingTop,
                resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.bottom_button_height),
                binding.activityToolbarTitle.paddingBottom
            )
        } catch (exception: Exception) {
            Timber.e("Could not attach GradeSimulatorResultsFragment")
        }
    }

    /**
     * Restores the form under the tag onBackPressed looks up and resets the title padding to the
     * form screen's value.
     */
    override fun retrySimulation(formId: String?) {
        try {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    GradeSimulatorFragment.newInstance(formId),
                    "GradeSimulatorFragment"
                )
                .commit()

            binding.activityToolbarTitle.setPadding(
                binding.activityToolbarTitle.paddingLeft,
                binding.activityToolbarTitle.paddingTop,
                resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.spacing_small_medium),
                binding.activityToolbarTitle.paddingBottom
            )
        } catch (exception: Exception) {
            Timber.e("Could not attach GradeSimulatorFragment")
        }
    }


    companion object {

        fun getStartingIntent(context: Context): Intent =
            Intent(context, GradeSimulatorActivity::class.java)

        /**
         * The key must match the one read in onCreate; a null id reads back as null there.
         */
        fun getStartingIntent(context: Context, gradeSimulatorFormId: String?): Intent =
            getStartingIntent(context).apply {
                putExtra("EXTRA_ID", gradeSimulatorFormId)
            }
    }
}
