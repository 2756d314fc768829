package com.jaldevan.balthazar.android.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseHandler
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityLoginBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp.IPresenter
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordFragment
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepFragment
import com.jaldevan.balthazar.android.ui.login.signin.SigninFragment
import com.jaldevan.balthazar.android.ui.login.signup.SignupFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit.EditUserDataForLeadConfirmationFragment
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserFragment
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import timber.log.Timber

class LoginActivity : BaseMvpActivity<IPresenter<*>>(), LoginFragmentActivityInterface, NomadPlusPurchaseContext {




    companion object {
        const val FRAGMENT_TYPE_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType"

        /**
         * These values travel as the FRAGMENT_TYPE_EXTRA_KEY int extra and pick the initial
         * fragment in onCreate; each value must stay unique, and any unknown value opens sign-in.
         */
        private const val SIGNIN_FRAGMENT = 0
        private const val SIGNUP_CHOICE_FRAGMENT = 1
        private const val SIGNUP_CHOICE_FRAGMENT_FROM_WEBVIEW = 10
        private const val PROFILING_FRAGMENT_AFTER_SIGNUP = 4
        const val PROFILING_FRAGMENT = 2
        private const val EDIT_PROFILING_FRAGMENT = 3
        private const val PROFILING_FRAGMENT_FORGOTTEN_PASSWORD = 6
        private const val REFRESH_PROFILING_ALL_STEPS_FRAGMENT = 5
        private const val EDIT_PROFILING_FOR_LEAD_CONFIRMATION = 9
        private const val FORCE_REFRESH_PROFILING_FRAGMENT_BY_STEP = 8
        private const val EDIT_PROFILING_FRAGMENT_BY_STEP = 7
        private const val EDIT_USER_FRAGMENT = 11

        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_WITH_EMAIL_NOT_DELIVERABLE = "emailNotDeliverable"

        const val EXTRA_REFERRAL_CODE = "referralCode"
        const val EXTRA_FAMILY_CODE = "familyCode"
        const val EXTRA_EMAIL = "email"
        const val EXTRA_GIFTCODE = "giftCode"
        const val EXTRA_FIRSTNAME = "firstName"
        const val EXTRA_DISMISSABLE = "EXTRA_DIMISSABLE"
        const val EXTRA_ACCESS_TYPE = "accessType"
        const val EXTRA_USER_ID = "userId"
        const val EXTRA_PROVIDER = "provider"

        fun getSigninStartingIntent(context: Context?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNIN_FRAGMENT)
            return intent
        }

        fun getSignupStartingIntent(context: Context?, referralCode: String?, familyCode: String?, firstName: String?, giftCode: String?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNUP_CHOICE_FRAGMENT)
            intent.putExtra(EXTRA_REFERRAL_CODE, referralCode)
            intent.putExtra(EXTRA_FAMILY_CODE, familyCode)
            intent.putExtra(EXTRA_FIRSTNAME, firstName)
            intent.putExtra(EXTRA_GIFTCODE, giftCode)
            return intent
        }

        fun getSignupStartingIntentForAccessType(context: Context?, accessType: MemberAccessType?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNUP_CHOICE_FRAGMENT)
            intent.putExtra(EXTRA_ACCESS_TYPE, accessType)
            return intent
        }

        fun getSignUpStartingIntentWithUserId(context: Context?, userId: String?, provider: String?, forAccessType: MemberAccessType?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNUP_CHOICE_FRAGMENT_FROM_WEBVIEW)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_PROVIDER, provider)
            intent.putExtra(EXTRA_ACCESS_TYPE, forAccessType)
            return intent
        }

        @JvmStatic
        fun getProfilingStartingIntent(context: Context?): Intent {
            // Profiling is started through FlavorUtils, which supplies the intent; it does not set
            // PROFILING_FRAGMENT on this activity directly.
            return FlavorUtils.getProfilingStartingIntent(context)
        }

        @JvmStatic
        fun getFirstProfilingStartingIntent(context: Context?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, PROFILING_FRAGMENT_AFTER_SIGNUP)
            return intent
        }

        @JvmStatic
        fun getEditProfilingStartingIntent(context: Context?, isDismissable: Boolean = true): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, EDIT_PROFILING_FRAGMENT)
            intent.putExtra(EXTRA_DISMISSABLE, isDismissable)
            return intent
        }

        @JvmStatic
        fun getForceRefreshProfilingStartingIntent(context: Context?, isDismissable: Boolean = false): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, REFRESH_PROFILING_ALL_STEPS_FRAGMENT)
            intent.putExtra(EXTRA_DISMISSABLE, isDismissable)
            return intent
        }

        /**
         * The email extra is written only when one is given, so the forgotten-password fragment
         * receives null otherwise.
         */
        fun getForgottenPasswordStartingIntent(context: Context?, email: String? = null): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, PROFILING_FRAGMENT_FORGOTTEN_PASSWORD)
            if (email != null) {
                intent.putExtra(EXTRA_EMAIL, email)
            }
            return intent
        }

        fun getEditLeadUserInformationIntent(context: Context?, source: String?, withEmailNotDeliverable: String?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, EDIT_PROFILING_FOR_LEAD_CONFIRMATION)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_WITH_EMAIL_NOT_DELIVERABLE, withEmailNotDeliverable)
            return intent
        }

        fun getEditUserStartingIntent(context: Context, fromProfiling: Boolean): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, EDIT_USER_FRAGMENT)
            // This key is a literal string rather than a companion constant, so the reader in
            // onCreate must use the exact same text.
            intent.putExtra("EXTRA_FROM_PROFILING", fromProfiling)
            return intent
        }
    }



    override fun getContext(): Context = this
    override fun getLifecycleOwner(): LifecycleOwner = this


    private lateinit var binding: ActivityLoginBinding
    private var fragmentType = 0

    private var purchaseHandler: NomadPlusPurchaseHandler? = null

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun createPresenter(): IPresenter<*>? {
        // No presenter to CREATE
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The purchase handler is built with this activity as both context and lifecycle owner,
        // through the overrides required by NomadPlusPurchaseContext.
        purchaseHandler = NomadPlusPurchaseHandler(getContext(), getLifecycleOwner(), false, false)
        binding.loginValidateButton.setOnClickListener { onValidateButtonClicked() }
        // Only build the initial fragment on a fresh start; after recreation the fragment manager
        // restores the previous fragment, and replacing it here would discard that state.
        if (savedInstanceState == null) {
            // A missing extra falls back to the sign-in screen, and the value is only read on a
            // fresh start: after recreation fragmentType stays 0, so replaceContainerFragment
            // treats the screen as sign-in.
            fragmentType = intent.getIntExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNIN_FRAGMENT)
            val loginFragment: Fragment = when (fragmentType) {
                SIGNUP_CHOICE_FRAGMENT -> {
                    SignupFragment.newInstance(intent.getSerializableExtra(EXTRA_ACCESS_TYPE), intent.getStringExtra(
                        EXTRA_REFERRAL_CODE), intent.getStringExtra(
                        EXTRA_FAMILY_CODE), intent.getStringExtra(
                        EXTRA_FIRSTNAME), intent.getStringExtra(EXTRA_GIFTCODE))
                }

                PROFILING_FRAGMENT -> ProfilingByStepFragment.newInstance()
                // The edit flow defaults to dismissable and the force-refresh flow to not
                // dismissable, matching the defaults of the intent builders that set these extras.
                EDIT_PROFILING_FRAGMENT -> ProfilingByStepFragment.newInstanceForEdit(intent?.getBooleanExtra(EXTRA_DISMISSABLE, true) == true)
                REFRESH_PROFILING_ALL_STEPS_FRAGMENT -> ProfilingByStepFragment.newInstanceForForceRefreshAll(intent?.getBooleanExtra(EXTRA_DISMISSABLE, false) == true)
                PROFILING_FRAGMENT_AFTER_SIGNUP -> ProfilingByStepFragment.newInstance()
                PROFILING_FRAGMENT_FORGOTTEN_PASSWORD -> ForgottenPasswordFragment.newInstance(intent.getStringExtra(EXTRA_EMAIL))
                // This value and FORCE_REFRESH_PROFILING_FRAGMENT_BY_STEP build the same fragments
                // as EDIT_PROFILING_FRAGMENT and REFRESH_PROFILING_ALL_STEPS_FRAGMENT, so either
                // value can be sent.
                EDIT_PROFILING_FRAGMENT_BY_STEP -> ProfilingByStepFragment.newInstanceForEdit(
                    intent?.getBooleanExtra(EXTRA_DISMISSABLE, true) == true)
                FORCE_REFRESH_PROFILING_FRAGMENT_BY_STEP -> ProfilingByStepFragment.newInstanceForForceRefreshAll(
                    intent?.getBooleanExtra(EXTRA_DISMISSABLE, false) == true)
                EDIT_PROFILING_FOR_LEAD_CONFIRMATION -> EditUserDataForLeadConfirmationFragment.newInstance(intent?.getStringExtra(EXTRA_SOURCE), intent?.getStringExtra(
                    EXTRA_WITH_EMAIL_NOT_DELIVERABLE))
                // The same SignupFragment is used here, but it is built from the user id and
                // provider passed in, not from referral or gift codes.
                SIGNUP_CHOICE_FRAGMENT_FROM_WEBVIEW -> {
                    val userId = intent.getStringExtra(EXTRA_USER_ID)
                    val provider = intent.getStringExtra(EXTRA_PROVIDER)
                    val accessType = intent.getSerializableExtra(EXTRA_ACCESS_TYPE)
                    SignupFragment.newInstance(userId, provider, accessType)
                }
                EDIT_USER_FRAGMENT -> {
                    EditUserFragment.newInstance(
                        intent.getBooleanExtra("EXTRA_FROM_PROFILING", false),
                        false
                    )
                }
                else -> SigninFragment.newInstance()
            }
            replaceContainerFragment(loginFragment,
                addToBackStack = false,
                animated = false)
        }

        initToolbar()
    }

    override fun onResume() {
        super.onResume()
        // In light mode the status bar is made white with dark icons; this runs on every resume so
        // it is applied again after returning from other screens. Dark mode keeps the theme's
        // colours.
        if (!AppThemeManager.isInDarkMode()) {
            window.statusBarColor = Color.WHITE
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onBackPressed() {
        // The current LoginFragment gets first chance at the back event; the default back
        // behaviour runs only when it returns false.
        val handled = handleBackInFragment()
        if (!handled) {
            super.onBackPressed()
        }
        // The shared validate button is reset on every back press, whether the fragment consumed
        // the event or the activity handled it.
        binding.loginValidateButton.resetState()
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The settings menu is inflated only when debug mode is allowed; returning true still
        // shows the, possibly empty, options menu.
        if (DebugModeManager.getInstance(this).isDebugModeAllowed()){
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_settings, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                DebugOptionsActivity.start(this)
                // Returning false after opening debug options reports the item as not consumed.
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initToolbar() {
        setSupportActionBar(binding.loginToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.loginToolbar.setNavigationOnClickListener { onUpNavigationClicked() }
    }

    private fun onValidateButtonClicked() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.login_fragment_container)
        // Only fragments implementing LoginFragment react to the validate button; clicks with any
        // other fragment in the container are ignored.
        if (currentFragment is LoginFragment) {
            currentFragment.onValidateButtonClicked()
        }
    }

    override fun setActivityTitle(title: String?) {
        val emptyTitle = TextUtils.isEmpty(title)
        // An empty title shows the logo in place of text only when the flavor enables it;
        // otherwise the given text is set, even if empty, and any drawable is cleared.
        if (emptyTitle && FlavorUtils.showToolbarLogo()) {
            binding.activityToolbarTitle.text = ""
            binding.activityToolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.logo_nomad_baseline_blanc, 0, 0, 0)
        } else {
            binding.activityToolbarTitle.text = title
            binding.activityToolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        // A failure while checking the staging indicator is logged and swallowed, so it never
        // prevents the title from being shown.
        try {
            if (DebugModeManager.getInstance(this).displayStagingIndicator()) {
                // This assignment replaces all existing paint flags with the underline flag rather
                // than adding to them.
                binding.activityToolbarTitle.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            }
        } catch (e: Exception) {
            Timber.e("Error underlining Toolbar title for Staging")
        }
    }

    override fun replaceContainerFragment(fragment: Fragment, addToBackStack: Boolean, animated: Boolean) {
        // Any progress or checked state from the previous fragment's validation is cleared before
        // the new fragment takes over the shared button.
        binding.loginValidateButton.resetState()
        val transaction = supportFragmentManager.beginTransaction()
        if (animated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        }
        transaction.replace(R.id.login_fragment_container, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        // Allowing state loss lets a replacement requested after onSaveInstanceState go through
        // instead of throwing, at the cost of it being lost if the activity is then recreated.
        transaction.commitAllowingStateLoss()
        // The validate button is forced visible only for the sign-in flow; other flows rely on
        // their fragments calling displayValidateButton or hideValidateButton themselves.
        if (fragmentType == SIGNIN_FRAGMENT) {
            displayValidateButton()
        }
    }

    override fun setValidateButtonEnabled(enabled: Boolean) {
        binding.loginValidateButton.isEnabled = enabled
    }

    override fun displayValidateButton() {
        binding.loginValidateButton.visibility = View.VISIBLE
    }

    override fun hideValidateButton() {
        binding.loginValidateButton.visibility = View.GONE
    }

    override fun resetValidateButtonState() {
        binding.loginValidateButton.resetState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The validate button's resources are released when the activity is destroyed; the button
        // must not be used after this.
        binding.loginValidateButton.release()
    }

    override fun hideValidateProgress(successful: Boolean) {
        binding.loginValidateButton.stopProgressAsChecked(successful)
    }

    override fun showValidateProgress() {
        binding.loginValidateButton.startProgress()
    }

    private fun onUpNavigationClicked() {
        val fragmentManager = supportFragmentManager
        // Up navigation follows the same order as back: the fragment first, then the back stack,
        // and the activity finishes only when the stack is empty.
        val handled = handleBackInFragment()
        if (!handled) {
            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    private fun handleBackInFragment(): Boolean {
        var handled = false
        val currentFragment = supportFragmentManager.findFragmentById(R.id.login_fragment_container)
        if (currentFragment is LoginFragment) {
            handled = currentFragment.handleBackEvent()
        }
        return handled
    }

    /**
     * The navigation icon switches between a power icon and a back arrow; the click still goes
     * through onUpNavigationClicked either way.
     */
    fun refreshNavigationIcon(showLogout: Boolean) {
        if (showLogout) {
            binding.loginToolbar.setNavigationIcon(R.drawable.ic_power_settings_new_white_24dp)
        } else {
            binding.loginToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Any Throwable raised while dispatching a key event is logged and reported as not
        // handled, so it does not crash the activity.
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: Throwable) {
            Timber.e("Error on dispatchKeyEvent")
            false
        }
    }


}
