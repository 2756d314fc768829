/*
 * Shows the free library in a single fragment container, with a toolbar, a progress bar and an
 * error view. On creation it asks the presenter to load the library. The presenter answers through
 * displayFreeLibrary, displayError and toggleProgressBar, and the root fragment it shows depends
 * on the app flavor. The selection mode in the starting intent sets the navigation icon and
 * decides what back does once the back stack is empty: member mode asks to log out, and any other
 * mode resets the free library mode and finishes with RESULT_CANCELED. Child fragments navigate
 * through the replaceContentFragment overloads, which all go through one transaction helper.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.IMainActivity
import com.jaldevan.balthazar.android.ui.main.ISynchronizationView
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.NomadPlusLibraryBoxContentFragment

class NomadPlusFreeLibraryActivity: BaseMvpActivity<NomadPlusFreeLibraryMvp.IPresenter>(),
        NomadPlusFreeLibraryMvp.IView,
        SimpleDialogFragmentListener,
        IMainActivity, ISynchronizationView, ColorableContext {

    companion object {

        /**
         * Keys for the intent extras. The enum mode is stored as a Serializable extra and read
         * back with getSerializableExtra in onCreate, in the back stack listener and in
         * onBackPressed.
         */
        private const val EXTRA_FREE_LIBRARY_SELECTION_MODE = "EXTRA_FREE_LIBRARY_SELECTION_MODE"
        private const val EXTRA_FREE_LIBRARY_DESCRIPTION = "EXTRA_FREE_LIBRARY_DESCRIPTION"

        /**
         * Passed to the logout dialog so that onPositiveButtonClicked can tell its confirmation
         * apart from other dialogs.
         */
        private const val REQUEST_CODE_LOGOUT = 20

        /**
         * A null or empty overrideBoxDescription leaves the loaded root box description as it is.
         * A non-empty one replaces it in displayFreeLibrary, except in the school flavor.
         */
        fun getStartingIntent(context: Context, freeLibrarySelectionMode: LibrarySelectionMode, overrideBoxDescription: String? = null): Intent {
            val intent = Intent(context, NomadPlusFreeLibraryActivity::class.java)
            intent.putExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE, freeLibrarySelectionMode)
            intent.putExtra(EXTRA_FREE_LIBRARY_DESCRIPTION, overrideBoxDescription)
            return intent
        }
    }

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding
    /**
     * Computed once, on first access, from the theme's alternate color code.
     */
    override val customColorCode: String? by lazy { initCustomColor(null, AppThemeManager.getAlternateColorCode()) }


    /**
     * The presenter gets the library service and the user login service from the service provider.
     */
    override fun createPresenter(): NomadPlusFreeLibraryMvp.IPresenter {
        return NomadPlusFreeLibraryPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.USER_LOGIN))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.activityToolbar)
        binding.activityToolbar.run {
            // Sets the left padding to zero and the right padding to the width of a big navigation
            // icon, keeping the current top and bottom padding.
            setPadding(0, paddingTop, resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.toolbar_navigation_icon_big),
                binding.activityToolbar.paddingBottom)
            // The navigation icon acts exactly like back: it pops a pushed fragment, or at the
            // root it shows the logout dialog or finishes.
            setNavigationOnClickListener { onBackPressed() }
        }

        // Sets toolbar icon based on the activation mode
        if (LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == intent?.getSerializableExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE)) {
            binding.activityToolbar.setNavigationIcon(com.jaldevan.balthazar.android.R.drawable.ic_power_settings_new_white_24dp)
        } else {
            binding.activityToolbar.setNavigationIcon(com.jaldevan.balthazar.android.R.drawable.ic_arrow_back_white_24dp)
        }
        // Pushed fragments turn on the home and up display. When the stack is empty again, the
        // mode-specific icon is set again so the root level looks the same as it did at creation.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                supportActionBar?.setDisplayShowHomeEnabled(false)
                // Sets toolbar icon based on the activation mode
                if (LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == intent?.getSerializableExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE)) {
                    binding.activityToolbar.setNavigationIcon(com.jaldevan.balthazar.android.R.drawable.ic_power_settings_new_white_24dp)
                } else {
                    binding.activityToolbar.setNavigationIcon(com.jaldevan.balthazar.android.R.drawable.ic_arrow_back_white_24dp)
                }
            }
        }

        // The result comes back asynchronously through displayFreeLibrary or displayError.
        presenter?.loadFreeLibrary()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The settings menu is inflated only when debug mode is allowed. Otherwise the menu stays
        // empty.
        if (DebugModeManager.getInstance(this).isDebugModeAllowed()) {
            menuInflater.inflate(R.menu.menu_settings, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                DebugOptionsActivity.start(this)
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Popping comes first, so the logout and finish paths run only at the root. For example, with
     * one box pushed, the first back pops it and a second back in member mode opens the logout
     * dialog.
     */
    override fun onBackPressed() {

        if(supportFragmentManager.backStackEntryCount>0){
            supportFragmentManager.popBackStack()
            return
        }

        if (LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == intent?.getSerializableExtra(EXTRA_FREE_LIBRARY_SELECTION_MODE)) {
            displayLogoutWarningDialog()
        } else {
            // The mode is reset before finishing, so the caller sees the screen cancelled with the
            // free library mode already cleared.
            presenter?.resetFreeLibraryMode()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The chosen fragment replaces the container without being added to the back stack, so it
     * becomes the root that back never pops. commitAllowingStateLoss lets this run even after
     * state has been saved.
     */
    override fun displayFreeLibrary(rootBox: LibraryBox) {
        binding.contentErrorView.visibility = View.GONE
        var fragment: Fragment
        // In the school flavor rootBox is not used; the library fragment is shown under the tab
        // title.
        if(FlavorUtils.isAppNomadSchool()){
            fragment = NomadPlusLibraryFragment.newInstance()

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()

            setupToolbar(getLabel(com.jaldevan.jaldevan.R.string.tab_nomadplus_title), true)

        }else{
            var overrideBoxDescription: String? = intent?.getStringExtra(EXTRA_FREE_LIBRARY_DESCRIPTION)
            // A non-empty override changes rootBox itself before the box content fragment is
            // created from it.
            if (overrideBoxDescription != null && overrideBoxDescription.isNotEmpty()) {
                rootBox.freeLibraryDescription = overrideBoxDescription
                fragment = NomadPlusLibraryBoxContentFragment.newInstance(rootBox)
            } else {
                fragment = NomadPlusLibraryBoxContentFragment.newInstance(rootBox)
            }

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()

            setupToolbar(rootBox.title, true)

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the shared session temp data. Code that reads it after this activity is destroyed
        // gets null.
        SharedSessionBundle.tempData = null
    }

    override fun toggleProgressBar(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun displayError(error: Error?) {
        binding.contentErrorView.setErrorIcon(com.jaldevan.balthazar.android.R.drawable.sad)
        // Retry calls loadFreeLibrary again. The error view stays visible until displayFreeLibrary
        // hides it.
        binding.contentErrorView.setErrorButtonListener(getLabel(com.jaldevan.jaldevan.R.string.common_alert_retryButton_text), object : ErrorView.ErrorButtonListener {
            override fun onErrorButtonClicked() {
                presenter?.loadFreeLibrary()
            }
        })
        binding.contentErrorView.setErrorTitle(getLabel(com.jaldevan.jaldevan.R.string.nomadplus_library_noResult_title_text))
        binding.contentErrorView.setErrorText(getLabel(com.jaldevan.jaldevan.R.string.nomadplus_library_noResult_description_text))
        binding.contentErrorView.visibility = View.VISIBLE
    }

    /**
     * Only the toolbar's own title view is written.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        binding.activityToolbarTitle.text = toolbarTitle
    }

    /**
     * The dialog carries REQUEST_CODE_LOGOUT, so its yes button is handled in
     * onPositiveButtonClicked.
     */
    private fun displayLogoutWarningDialog(){
        val fragment = SimpleDialogFragment.newInstance(null,
                getLabel(com.jaldevan.jaldevan.R.string.profileUserScreen_logout_warning_popup_message),
                getLabel(com.jaldevan.jaldevan.R.string.common_alert_yesButton_text),
                getLabel(com.jaldevan.jaldevan.R.string.common_alert_cancelButton_text),
                REQUEST_CODE_LOGOUT)
        fragment.show(supportFragmentManager, "SimpleDialogFragment")
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        // For logout, the free library mode is reset before the presenter handles the
        // confirmation. Any other request code goes to the base class.
        if(REQUEST_CODE_LOGOUT == requestCode){
            presenter?.resetFreeLibraryMode()
            presenter?.onConfirmLogoutWarningDialog()
            return
        }
        super.onPositiveButtonClicked(dialog, requestCode)
    }

    override fun launchWelcomeScreen(){
        WelcomeActivity.start(this, true)
    }

    override fun setDisplayUpArrow(displayUpArrow: Boolean) {
        // EMPTY
    }

    override fun setupSearchIcon(allowed: Boolean) {
        // EMPTY
    }

    override fun displayAppBarLayout(show: Boolean) {
        // EMPTY
    }

    /**
     * When addToBackStack is true, fragmentTag is used as the back stack entry name rather than as
     * the fragment tag. A later back pops the entry and restores the previous fragment, and the
     * back stack listener shows the up display.
     */
    private fun internalReplaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, resetBackStack: Boolean) {
        val transaction = supportFragmentManager
            .beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        if(addToBackStack){
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Synchronization progress and visibility are handled by the base activity's dialog helpers.
     */
    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        displaySynchronizationDialogProgress(progressPercentage)
    }

    override fun displaySynchronizationDialog() {
        toggleSynchronizationDialog(true)
    }

    override fun hideSynchronizationDialog() {
        toggleSynchronizationDialog(false)
    }

    override fun displayShareApplicationDialog() {
        // EMPTY
    }

    override fun onLogoutButtonClicked() {
        // EMPTY
    }

    override fun retrySynchronization() {
        // EMPTY
    }

    /**
     * None of the overloads uses displayBackArrow; the up display follows the back stack listener
     * instead.
     */
    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, null, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, fragmentTag, addToBackStack, false)
    }

    /**
     * Both flags are fixed to true for the base activity.
     */
    override fun isConnectedActivity(): Boolean = true

    override fun isHighPriorityActivity(): Boolean = true
}
