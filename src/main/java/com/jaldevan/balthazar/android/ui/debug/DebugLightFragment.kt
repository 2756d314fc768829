/*
 * Builds a debug screen that binds each widget of its inflated layout either to a setting kept by
 * DebugModeManager or to an action on a service taken from ServiceProvider. onCreateView inflates
 * the binding, then onViewCreated fetches the DebugModeManager and runs initDebugOptions, which
 * calls the region helpers one after another. Every helper reads binding, so they only work
 * between onCreateView and onDestroyView. Toggles copy their stored state into the widget and
 * write user changes back through DebugModeManager. Environment changes (the ADAM URL spinner and
 * the Fenteno radio group) end with a dialog that asks for an app restart.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentDebugLightBinding
import com.jaldevan.balthazar.android.gamification.database.RankingFileContentStorageModel
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusSubscriptionsManageActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.launch

/**
 * Implements SimpleDialogFragmentListener so the sync confirmation dialog opened by
 * displayConnectionNeededWarningDialog can report its button clicks back to this fragment.
 */
class DebugLightFragment : Fragment(), SimpleDialogFragmentListener {

    /**
     * Holds the view binding only while the view exists: it is set in onCreateView and cleared in
     * onDestroyView, so the fragment keeps no reference to a destroyed view hierarchy.
     */
    private var _binding: FragmentDebugLightBinding? = null
    /**
     * Force-unwraps _binding, so any read before onCreateView or after onDestroyView throws a
     * NullPointerException. The listeners below also read it when they fire.
     */
    private val binding: FragmentDebugLightBinding
        get() = _binding!!

    /**
     * Assigned in onViewCreated before initDebugOptions runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var debugModeManager: DebugModeManager
    /**
     * Makes the spinner ignore the first onItemSelected callback, which comes from setting the
     * adapter and selection in code rather than from the user. initEnvironmentSpinner resets it to
     * false each time it rebuilds the spinner.
     */
    private var spinnerUrlInitialized = false

    /**
     * Resolved from ServiceProvider on first use and cast. Only the feature-flag checks in the
     * search and school-basket helpers read it.
     */
    private val userSessionManager: UserSessionManager by lazy { ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager}
    ///////////////////////////////////////////////////////////////////////
    // region Views lifecycle
    ///////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentDebugLightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fetched before initDebugOptions because nearly every init step reads or writes settings
        // through this instance.
        debugModeManager = DebugModeManager.getInstance(requireContext())
        initDebugOptions(view)
    }
    // endregion Views lifecycle

    private fun initDebugOptions(view: View){
        binding.txtBuild.text = "Version 9.17.0 (1154)"
        // The sync button does not synchronize directly. It opens a confirmation dialog, and only
        // the positive answer (onPositiveButtonClicked) invalidates the last synchronization and
        // relaunches the home screen.
        binding.btnSync.setOnClickListener {
            displayConnectionNeededWarningDialog()
        }
        initEnvironmentSpinner()
        initFentenoEnvinronnements()
        // The profiling button is shown only when the flavor supplies no auto-login credentials.
        // It opens LoginActivity with its forced-refresh profiling intent, passing true.
        if(FlavorUtils.getAutoLoginCredentials() == null) {
            binding.btnProfiling.visibility = View.VISIBLE
            binding.btnProfiling.setOnClickListener {
                startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(context, true))
            }
        } else {
            binding.btnProfiling.visibility = View.GONE
        }
        // Here the stored value is applied before the listener is attached, so setting isChecked
        // writes nothing back.
        binding.switchDarkMode.isChecked = debugModeManager.isDarkModeEnabled()
        binding.switchDarkMode.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setDarkModeEnabled(isChecked)
        }
        initLibraryBookSearch()
        // For this checkbox and the ones that follow, the listener is attached before the stored
        // value is applied. A stored true therefore fires the listener once and writes the same
        // true back. A stored false leaves the default unchecked state unchanged and fires
        // nothing.
        binding.checkboxQuizReadOnly.visibility = View.VISIBLE
        binding.checkboxQuizReadOnly.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setIsQuizReadOnlyModeEnabled(isChecked)
        }
        binding.checkboxQuizReadOnly.isChecked = debugModeManager.isQuizReadOnlyModeEnabled()
        binding.checkboxCheatMode.visibility = View.VISIBLE
        binding.checkboxCheatMode.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setCheatModeEnabled(isChecked)
        }
        binding.checkboxCheatMode.isChecked = debugModeManager.isCheatModeEnabled()
        binding.checkboxScreenshotMode.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setScreenshotModeEnabled(isChecked)
        }
        binding.checkboxScreenshotMode.isChecked = debugModeManager.isScreenshotModeEnabled()
        // Any exception from building or sending the logs is printed and swallowed, so a failure
        // leaves the screen running.
        binding.btnLogs.setOnClickListener {
            try {
                val logInfoService = DebugLogInfoService(getString(R.string.app_name), emptyList())
                logInfoService.sendLogs(requireContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initSubscriptionForceSwitch()
        initSchoolBasketAndLeadsButtons()
        initSponsorInfoSearch()

        // The apps-event toggle exists only for flavors where FlavorUtils.sendAppsEvents() returns
        // true. Otherwise it is hidden.
        if(FlavorUtils.sendAppsEvents()) {
            binding.checkboxSyncAppsEvents.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.setDebugSendAppsEventEnabled(isChecked)
            }
            binding.checkboxSyncAppsEvents.isChecked = debugModeManager.isDebugSendAppsEventEnabled()
        } else {
            binding.checkboxSyncAppsEvents.visibility = View.GONE
        }
        initPrintFilesOptions()
        // Shown only for these two flavors. For every other flavor the button keeps the visibility
        // its layout declares.
        if(FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()) {
            binding.btnMixedForm.visibility = View.VISIBLE
            binding.btnMixedForm.setOnClickListener {
                navigateTo(NavigableDestination.ExternalAppForm)
            }
        }
        // The push service is optional and is cast to a nullable type. When it is absent,
        // deviceInstallationId is null, and the string template below renders it as the text
        // "null".
        val pushNotificationService = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
        val deviceInstallationId = pushNotificationService?.getDeviceInstallationId()
        binding.btnBatch.text = "Batch Installation ID : $deviceInstallationId"
        binding.btnBatch.setOnClickListener {
            startActivity(IntentUtils.createShareIntent(deviceInstallationId))
        }

        // TextUtils.isEmpty treats null and "" alike, so the install data line appears only when a
        // non-empty value is stored.
        val appsflyerData = SharedPreferencesUtils.getInstance(requireContext()).getAppsflyerInstallData()
        if (!TextUtils.isEmpty(appsflyerData)) {
            binding.txtAppsflyerInstallData.visibility = View.VISIBLE
            binding.txtAppsflyerInstallData.text = "Apps Flyer Install data : $appsflyerData"
        }
        listPurchasePages()

        // Both conditions must hold. `== true` makes a missing adaptive service count the same as
        // a locked one, which hides the checkbox.
        if(FlavorUtils.isAppUnique() && (ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?)?.isAdaptiveUnlockedForMember() == true) {
            binding.checkboxAdaptive.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.setDebugAdaptiveEnabled(isChecked)
            }
            binding.checkboxAdaptive.isChecked = debugModeManager.isDebugAdaptiveEnabled()
        } else {
            binding.checkboxAdaptive.visibility = View.GONE
        }

        // Runs in lifecycleScope, so the coroutine is cancelled if the fragment's lifecycle ends.
        // After logout, the welcome screen is started and the hosting activity is finished. If the
        // fragment is no longer attached, activity?.finish() is skipped, and requireContext()
        // throws.
        binding.btnLogout.setOnClickListener {
            lifecycleScope.launch {
                val loginService = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
                loginService.logout(afterDeleteAccount = false, callLogoutPost = false)
                WelcomeActivity.start(requireContext(), true)
                activity?.finish()
            }
        }

        binding.btnDownloadLibrarybook.setOnClickListener {
            startActivity(Intent(context, DebugLibraryBookMediaFileActivity::class.java))
        }

        binding.checkboxStagingIndicator.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setDisabledStagingIndicator(isChecked)
        }
        binding.checkboxStagingIndicator.isChecked = debugModeManager.isDisabledStagingIndicator()

        binding.checkboxDisableAds.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setAdsDisabled(isChecked)
        }
        binding.checkboxDisableAds.isChecked = debugModeManager.isAdsDisabled()

        // This is a click listener, not a checked-change listener, so every tap triggers it
        // whatever the checkbox state. The last background synchronization is invalidated before
        // startBackgroundSynchronizationIfNeeded is called with the library's user content to
        // sync.
        binding.checkboxForceBackgroundSync.setOnClickListener {
            val synchronizationService = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
            synchronizationService.invalidateLastBackgroundSynchronization()
            synchronizationService.startBackgroundSynchronizationIfNeeded((ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService).getUserContentToSync(), null)
        }

        // The stored value is set before the listener is attached, so initializing the checkbox
        // writes nothing back.
        binding.checkboxCoachingMultiplier.isChecked = debugModeManager.isDebugCoachingOptionsMultiplierEnabled()
        binding.checkboxCoachingMultiplier.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setDebugCoachingOptionsMultiplierEnabled(isChecked)
        }
    }

    /**
     * Sets up the forced-subscription switch. Its order matters: the switch is first checked from
     * isUserSubscribed, and only then is the listener attached, so the initial sync does not call
     * testForceSubscription. The label then reflects whether forcing is currently active.
     */
    private fun initSubscriptionForceSwitch() {
        val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as NomadPlusSubscriptionManager

        nomadPlusManager.isNomadPlusPurchasable()
        binding.groupNomadplus.visibility = View.VISIBLE

        binding.switchNomadPlus.isChecked = nomadPlusManager.isUserSubscribed()
        initSwitchNomadPlusCheckedChangeListener(nomadPlusManager)
        refreshSubscriptionForcedText(nomadPlusManager, nomadPlusManager.isSubscriptionForcedForTesting())
        // Reset clears the forcing, then detaches the listener while the switch is re-synced to
        // the real subscription state. Without the detach, the programmatic isChecked change would
        // immediately force a subscription again. The label is refreshed with false because the
        // reset has just cleared the forcing.
        binding.btnResetForceNomadPlus.setOnClickListener {
            nomadPlusManager.resetForceSubcription()
            binding.switchNomadPlus.setOnCheckedChangeListener(null)
            binding.switchNomadPlus.isChecked = nomadPlusManager.isUserSubscribed()
            initSwitchNomadPlusCheckedChangeListener(nomadPlusManager)
            refreshSubscriptionForcedText(nomadPlusManager, false)
        }
    }

    /**
     * Each user toggle forces the subscription to the switch's new state, then reads
     * isSubscriptionForcedForTesting back to choose the label.
     */
    private fun initSwitchNomadPlusCheckedChangeListener(nomadPlusManager: NomadPlusSubscriptionManager) {
        binding.switchNomadPlus.setOnCheckedChangeListener { buttonView, isChecked ->
            nomadPlusManager.testForceSubscription(isChecked)
            refreshSubscriptionForcedText(nomadPlusManager, isSubscriptionForcedForTesting = nomadPlusManager.isSubscriptionForcedForTesting())
        }
    }

    /**
     * Two label states. When forcing is active, the label turns magenta, shows the current state,
     * and reveals the reset button; for example, forced and subscribed gives "ÉTAT actuellement
     * FORCÉ : Abonné". When forcing is inactive, the default label and text color come back and
     * the reset button is hidden.
     */
    private fun refreshSubscriptionForcedText(nomadPlusManager: NomadPlusSubscriptionManager, isSubscriptionForcedForTesting: Boolean) {
        if (isSubscriptionForcedForTesting) {
            val userSubscriptionState = if (nomadPlusManager.isUserSubscribed()) "Abonné" else "Désabonné"
            binding.switchNomadPlus.text = "ÉTAT actuellement FORCÉ : $userSubscriptionState"
            binding.switchNomadPlus.setTextColor(Color.MAGENTA)
            binding.btnResetForceNomadPlus.visibility = View.VISIBLE
        } else {
            binding.switchNomadPlus.text = "Forcer abonnement(s) (Nomad+, CRPE...)"
            binding.switchNomadPlus.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText))
            binding.btnResetForceNomadPlus.visibility = View.GONE
        }
    }

    /**
     * Adds one button per storage model to groupFiles, in this order: app configuration, user,
     * ranking.
     */
    private fun initPrintFilesOptions() {
        addPrintFileContentButton(FileContentStorageModel.APP_CONFIGURATION)
        addPrintFileContentButton(FileContentStorageModel.USER)
        addPrintFileContentButton(RankingFileContentStorageModel.RANKING_DEFAULT)
    }

    private fun addPrintFileContentButton(fileContentStorageModel: IFileContentStorageModel) {
        val button = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small)
        button.setPadding(padding, padding, padding, padding)
        // The label is "/" plus the storage file name with every ".json" removed. For example, a
        // file named "ranking.json" shows as "/ranking".
        button.text = "/${fileContentStorageModel.storageFileName().replace(".json", "")}"
        button.setOnClickListener {
            DebugFileContentActivity.start(requireContext(), fileContentStorageModel)
        }
        binding.groupFiles.addView(button)
    }

    private fun listPurchasePages() {
        // The placement title and button appear only when the placement id resource is non-empty.
        // The button opens the purchase screen with source "debug_menu" and a null third argument.
        val defaultPlyPlacementId = resources.getString(R.string.fenteno_placement_id)
        if(defaultPlyPlacementId.isNotEmpty()) {
            binding.txtTitlePurchase.visibility = View.VISIBLE
            binding.btnPlyPlacement.visibility = View.VISIBLE
            binding.btnPlyPlacement.setOnClickListener {
                startActivity(NomadPlusPurchaseActivity.getStartingIntentForPlacementId(requireContext(),"debug_menu", null))
            }
        }

        binding.groupPurchasePages.visibility = View.VISIBLE

        // The product id resource is read as a bracketed, comma-separated list. For example, "[a,
        // b]" becomes "a, b", which splits and trims into buttons for "a" and "b". An empty value
        // or the literal text "null" falls back to the single product id resource, and that
        // fallback is used only if it is non-empty.
        var listProductIds = getString(R.string.fenteno_product_ids)
        if (listProductIds.isNotEmpty() && "null" != listProductIds) {
            listProductIds = listProductIds.removePrefix("[").removeSuffix("]")
            listProductIds.split(",").forEach {
                addPurchasePageButton(it.trim())
            }
        } else if(!TextUtils.isEmpty(getString(R.string.fenteno_product_id))) {
            addPurchasePageButton(getString(R.string.fenteno_product_id))
        }

        // This subscription-management button is always appended after any product buttons, so it
        // is the last entry in groupPurchasePages.
        val button = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small)
        button.setPadding(padding, padding, padding, padding)
        button.setText(com.jaldevan.jaldevan.R.string.menuScreen_subscriptionsNomadPlusCell_title)
        button.setOnClickListener {
            startActivity(NomadPlusSubscriptionsManageActivity.getStartingIntent(requireContext()))
        }
        binding.groupPurchasePages.addView(button)
    }

    private fun addPurchasePageButton(productId: String) {
        val button = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small)
        button.setPadding(padding, padding, padding, padding)
        button.text = "Page Fenteno : $productId"
        button.setOnClickListener {
            // Each button opens the purchase screen for the product id it was built with. The
            // lambda captures productId per button.
            startActivity(NomadPlusPurchaseActivity.getStartingIntent(requireContext(), productId))
        }
        binding.groupPurchasePages.addView(button)
    }

    ///////////////////////////////////////////////////////////////////////
    // region
    ///////////////////////////////////////////////////////////////////////
    private fun displayConnectionNeededWarningDialog() {
        // The same WARNING_REQUEST_CODE is passed to the dialog and to setTargetFragment. The
        // target link is what lets the dialog route its button clicks back to this fragment's
        // listener methods.
        val dialogFragment = SimpleDialogFragment.newInstance(
            title = getString(com.jaldevan.jaldevan.R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            message = getString(com.jaldevan.jaldevan.R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            positiveButtonText = getString(com.jaldevan.jaldevan.R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            negativeButtonText = getString(com.jaldevan.jaldevan.R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            requestCode = WARNING_REQUEST_CODE
        )
        dialogFragment.setTargetFragment(this, WARNING_REQUEST_CODE)
        dialogFragment.show(requireFragmentManager(), "SimpleDialogFragment")
    }
    /**
     * Both handlers ignore requestCode. The positive answer dismisses the dialog, invalidates the
     * recorded last synchronization, and only then starts the home screen as a new navigation.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService).invalidateLastSynchronization()

        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
    }
    // endregion

    // region change ADAM environnement manuel
    private fun initEnvironmentSpinner() {
        // The spinner lists three fixed environments plus a custom entry. Selection works by
        // index: positions below ADAM_ENV_URLS.size map directly to ADAM_ENV_URLS[pos], and the
        // position equal to ADAM_ENV_URLS.size is the custom entry.
        binding.spinnerUrl.visibility = View.VISIBLE
        val currentAdamUrl = debugModeManager.getAdamEnvironmentUrl()
        var spinnerData: List<String?>?
        spinnerData = if (!currentAdamUrl.isNullOrEmpty() && !DebugModeManager.ADAM_ENV_URLS.contains(currentAdamUrl)) {
            listOf("STAGING", "PREPROD", "PROD", "CUSTOM : $currentAdamUrl")
        } else {
            listOf("STAGING", "PREPROD", "PROD", "CUSTOM (à définir)")
        }
        val adapter = ArrayAdapter<String?>(requireContext(), android.R.layout.simple_spinner_item, spinnerData)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerUrl.adapter = adapter;
        // Reset on every rebuild, so the callback triggered by the setSelection below is ignored
        // rather than treated as a user choice.
        spinnerUrlInitialized = false
        // Example: a stored URL equal to ADAM_ENV_URLS[1] selects position 1. An empty or unknown
        // URL gives indexOf -1, which selects the custom entry.
        val currentUrlListIndex = DebugModeManager.ADAM_ENV_URLS.indexOf(currentAdamUrl)
        if (currentUrlListIndex >= 0) {
            binding.spinnerUrl.setSelection(currentUrlListIndex)

        } else {
            binding.spinnerUrl.setSelection(DebugModeManager.ADAM_ENV_URLS.size)
        }
        binding.spinnerUrl.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // The first callback after a rebuild only arms the flag. Later callbacks are user
                // picks. A known environment is stored, the spinner is rebuilt (which re-disarms
                // the flag), and the restart warning is shown. The custom entry opens the URL
                // dialog instead.
                if (spinnerUrlInitialized) {
                    if (pos < DebugModeManager.ADAM_ENV_URLS.size) {
                        try {
                            DebugModeManager.getInstance(requireContext()).setAdamEnvinronmentUrl(DebugModeManager.ADAM_ENV_URLS[pos])
                            initEnvironmentSpinner()
                            showWarningMustRelaunchApp()
                        } catch (e: Exception) {
                        }

                    } else {
                        openChangeEnvUrlDialog()
                    }
                } else {
                    spinnerUrlInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }


    private fun openChangeEnvUrlDialog() {
        // Asks for a custom base URL. A value without a trailing slash gets one appended, so "abc"
        // is stored as "abc/". An empty value changes nothing and does not rebuild the spinner.
        val dialog = EditValueDialogFragment.newInstance("ADAM BASE URL", "Définir url personnalisée :")
        dialog.setListener(object : EditValueDialogFragmentListener {
            override fun onValueValidated(value: String) {
                if (!value.isNullOrEmpty()) {
                    if(!value.endsWith("/")) {
                        debugModeManager.setAdamEnvinronmentUrl("$value/")
                    } else {
                        debugModeManager.setAdamEnvinronmentUrl(value)
                    }
                    initEnvironmentSpinner()
                    showWarningMustRelaunchApp()
                }
            }

            // Cancelling rebuilds the spinner, which moves the selection back to the stored URL's
            // entry and re-arms the first-callback guard.
            override fun onCanceled() {
                initEnvironmentSpinner()
            }
        })
        dialog.show(childFragmentManager, "dialog-env")
    }
    // endregion

    // region Fenteno Gesture Manager
    private fun initFentenoEnvinronnements() {
        // The Fenteno environment choice only appears when a staging key is configured. Staging
        // counts as active only when the stored key equals that staging key exactly.
        if(!TextUtils.isEmpty(FENTENO_KEY_STAGING)) {
            binding.radioGroupPly.visibility = View.VISIBLE
            // Both radio buttons are set before the listener is attached, so restoring the stored
            // state does not trigger an override.
            val isStagingEnvEnable = debugModeManager.getFentenoKey() == FENTENO_KEY_STAGING
            binding.radioPlyStaging.isChecked = isStagingEnvEnable
            binding.radioPlyProd.isChecked = !isStagingEnvEnable

            // The staging radio id passes true. Any other checked id, such as the prod radio,
            // passes false. Every change also shows the restart warning.
            binding.radioGroupPly.setOnCheckedChangeListener { radioGroup, resId ->
                debugModeManager.overrideFentenoEnvironnement(resId == R.id.radio_ply_staging)
                showWarningMustRelaunchApp()
            }
        }
    }
    // endregion

    private fun showWarningMustRelaunchApp() {
        // Informational only: it is shown through childFragmentManager with no target or request
        // code.
        val dialog = SimpleDialogFragment.newInstance("ATTENTION", "Killer et relancer l'application pour que le changement soit pris en compte.")
        dialog.show(childFragmentManager, "SimpleDialogFragment")
    }

    // region school baskets & Leads
    private fun initSchoolBasketAndLeadsButtons() {
        // The four flags are checked independently. Either school-basket flag shows the shared
        // txtTitleMyfuture title, as does MY_FUTURE in initSponsorInfoSearch.
        if(userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET)) {
            binding.txtTitleMyfuture.visibility = View.VISIBLE
            binding.btnSchoolBasket.visibility = View.VISIBLE
            binding.btnSchoolBasket.setOnClickListener {
                navigateTo(NavigableDestination.SchoolBasket())
            }
        }
        if(userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET_POST_PROFILING)) {
            binding.txtTitleMyfuture.visibility = View.VISIBLE
            binding.btnSchoolBasketProfiling.visibility = View.VISIBLE
            binding.btnSchoolBasketProfiling.setOnClickListener {
                navigateTo(NavigableDestination.ProfilingSchoolBasket)
            }
        }
        if(userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)) {
            binding.checkboxLeads.visibility = View.VISIBLE
            // The listener is attached before the stored value is applied, so a stored true is
            // written back once during setup. The same applies to the Parcoursup checkbox below.
            binding.checkboxLeads.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.setSponsorinfoForceLeadButtonsDisplayed(isChecked)
            }
            binding.checkboxLeads.isChecked = debugModeManager.isSponsorinfoForceLeadButtonsDisplayed()
        }
        if(userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.PARCOURSUP_DATA)) {
            binding.checkboxParcoursupWithoutRgpd.visibility = View.VISIBLE
            binding.checkboxParcoursupWithoutRgpd.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.setParcoursupAccessWithoutRGPD(isChecked)
            }
            binding.checkboxParcoursupWithoutRgpd.isChecked = debugModeManager.isParcoursupAccessWithoutRGPDAllowed()
        }
    }
    // endregion

    // region all sponsor infos
    private fun initSponsorInfoSearch() {
        // Sponsor-info search appears only with the MY_FUTURE flag. Its suggestion adapter is
        // built lazily each time the field gains focus, from a fresh map of name to sponsor info.
        // If the business service is absent, no adapter is set.
        if(userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)) {
            binding.txtTitleMyfuture.visibility = View.VISIBLE
            binding.autoCompleteSponsorinfo.visibility = View.VISIBLE
            binding.autoCompleteSponsorinfo.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    (ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?)?.let { bizService ->
                        val titlesWithSponsorInfo = bizService.getAllSponsorInfosByNames()
                        binding.autoCompleteSponsorinfo.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, titlesWithSponsorInfo.keys.toList()))
                        // The current field text is looked up in the map captured at focus time.
                        // Only a match with a non-null id clears the field, closes the keyboard,
                        // and navigates to that sponsor info page.
                        binding.autoCompleteSponsorinfo.setOnItemClickListener { _, _, _, _ ->
                            binding.autoCompleteSponsorinfo.text?.let { title ->
                                val sponsorInfoId = titlesWithSponsorInfo[title.toString()]?.id
                                if (sponsorInfoId != null) {
                                    binding.autoCompleteSponsorinfo.setText("")
                                    UIUtils.closeKeyboard(binding.autoCompleteSponsorinfo)
                                    navigateTo(NavigableDestination.SponsorInfoPageById(sponsorInfoId))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // endregion

    private fun initLibraryBookSearch() {
        // Same pattern as the sponsor search. The map of title to book is rebuilt on each focus
        // gain, and the cast to a nullable LibraryService skips everything when no service is
        // returned.
        if(userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)) {
            binding.autoCompleteLibrarybook.visibility = View.VISIBLE
            binding.autoCompleteLibrarybook.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService?)?.let { service ->
                        val titlesWithBooks = service.getAllLibraryBooksByTitle()
                        binding.autoCompleteLibrarybook.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, titlesWithBooks.keys.toList()))
                        binding.autoCompleteLibrarybook.setOnItemClickListener { _, _, _, _ ->
                            binding.autoCompleteLibrarybook.text?.let { title ->
                                val book = titlesWithBooks[title.toString()]
                                if (book != null) {
                                    binding.autoCompleteLibrarybook.setText("")
                                    UIUtils.closeKeyboard(binding.autoCompleteLibrarybook)
                                    navigateTo(NavigableDestination.LibraryBookFromOutsideOfLibrary(book))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // region Companion
    ///////////////////////////////////////////////////////////////////////
    companion object {
        /**
         * Shared by the sync confirmation dialog and its setTargetFragment call.
         */
        const val WARNING_REQUEST_CODE = 10
        /**
         * Compared against the key stored in DebugModeManager to decide which Fenteno radio starts
         * checked. The radio group is shown only when this constant is non-empty.
         */
        private const val FENTENO_KEY_STAGING = "YOUR_FENTENO_STAGING_KEY"
        /**
         * Creates the fragment with an empty arguments Bundle. Nothing in this class reads the
         * arguments.
         */
        fun newInstance(): DebugLightFragment {
            val args = Bundle()
            val fragment = DebugLightFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
