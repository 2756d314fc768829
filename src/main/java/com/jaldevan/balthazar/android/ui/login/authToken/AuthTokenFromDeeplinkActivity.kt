/*
 * Handles an auth-token deeplink by passing the token and an optional family member id from the
 * URI to AuthTokenViewModel, then reacting to its postAuthTokenState. onCreate inflates the layout
 * and subscribes the observer, the first onStart may show a welcome fragment before processing the
 * launch intent, and onNewIntent processes later intents. Loading shows the progress bar, Failure
 * hides it and shows an error dialog, and Success consumes the pending deeplink event and opens
 * Main before finishing. The companion builds the intent that starts this activity in a cleared
 * task.
 */
package com.jaldevan.balthazar.android.ui.login.authToken

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.welcome.AbstractWelcomeFragment
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.jaldevan.R as NomadR
import timber.log.Timber

/**
 * Activity starting the logging process with an authToken
 */
class AuthTokenFromDeeplinkActivity : BaseActivity() {

    /**
     * Assigned in onCreate, which runs before onStart and before any observer callback reads it.
     */
    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding
    /**
     * Created lazily on first access, which happens in subscribeObservers, with a factory built
     * from baseContext.
     */
    private val viewModel: AuthTokenViewModel by viewModels { LoginViewModelsFactory(baseContext) }
    /**
     * A plain field, so a recreated activity starts again with false and handles its intent once
     * more.
     */
    private var startHandled = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Subscribing here with the activity as owner means the states triggered by handleDeeplink
        // in onStart are delivered once the activity is started.
        subscribeObservers()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, before the early return, so the tint is reapplied each time the
        // activity becomes visible.
        binding.progressBar.tint(Color.WHITE)
        if (startHandled) return

        //Display welcome screen
        if (intent != null && !intent.getBooleanExtra(EXTRA_FROM_WELCOME_SCREEN, false)) {
            // A missing extra reads as false, so a URI opened from outside shows the welcome
            // fragment, while an intent built with fromWelcomeScreen = true skips it.
            val welcomeFragment = FlavorUtils.getWelcomeFragment(this)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, welcomeFragment)
                .commitAllowingStateLoss()
            // The translucent theme and hidden toolbar apply only when both the fragment is an
            // AbstractWelcomeFragment and FlavorUtils.isAppUnique() returns true.
            if (welcomeFragment is AbstractWelcomeFragment) {
                //Welcome fragment
                if(FlavorUtils.isAppUnique()) {
                    setTheme(R.style.AppTheme_Translucent)
                    // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges and is
                    // set only on API 30 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        )
                    }
                    binding.activityToolbar.visibility = View.GONE
                }
            }
        }
        // Runs on the first onStart only; later deeplinks arrive through onNewIntent.
        startHandled = true
        handleDeeplink(intent)
    }

    /**
     * The new intent is stored with setIntent, so the Success branch reads the query from it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleDeeplink(intent)
    }

    /**
     * A null intent or one without data gives a null URI, and both extracted values are passed on
     * even when null, leaving the ViewModel to choose between login and the welcome destination.
     */
    private fun handleDeeplink(intent: Intent?) {
        val data = intent?.data
        val authTokenSegment = getString(NomadR.string.app_deeplink_auth_token_segment)
        // The result is not returned here; it reaches the activity through postAuthTokenState.
        viewModel.processDeeplink(
            tokenFromDeeplink = IntentUtils.getIdFromDeeplinkUri(data, authTokenSegment),
            familySourceMemberId = DeeplinkUtils.findQueryValue(data?.toString(), "familySourceMemberId")
        )
    }


    //region Observers

    private fun subscribeObservers() {

        viewModel.postAuthTokenState.observe(this) { dataState ->
            when (dataState) {
                RemoteDataState.Loading -> {
                    toggleProgress(true)
                }
                is RemoteDataState.Failure -> {
                    toggleProgress(false)
                    displayTokenError(dataState.error)
                }
                is RemoteDataState.Success -> {
                    // Consumed before navigating, so the same deeplink event is not replayed once
                    // Main opens.
                    DeeplinkUtils.consumePendingDeeplinkAppEvent()

                    // With selectedUserContent in the query, Main opens on the course and quiz tab
                    // with that value as the selected content; otherwise the plain main screen is launched.
                    val selectedUserContentId = DeeplinkUtils.findQueryValue(intent?.data?.toString(), "selectedUserContent")
                    if (selectedUserContentId != null) {
                        redirectToSelectedUserContent(selectedUserContentId)
                    } else {
                        redirectToMainScreen()
                    }
                }
                else -> {}
            }
        }
    }

    //endregion


    //region UI

    private fun toggleProgress(progressDisplayed: Boolean) {
        // GONE removes the bar from layout instead of only hiding it.
        binding.progressBar.visibility = if(progressDisplayed) View.VISIBLE else View.GONE
    }

    private fun redirectToMainScreen() {
        // finish removes this activity so Back from the new screen does not return to the token
        // screen.
        launchMainScreenAsNewNavigation()
        finish()
    }

    private fun redirectToSelectedUserContent(selectedUserContent: String) {
        // asNewNavigation = true starts Main as a fresh navigation, and this activity is then
        // finished.
        navigateTo(this, NavigableDestination.Main(asNewNavigation = true, targetTabContentType = ContentType.COURSE_AND_QUIZ , selectedContentId = selectedUserContent))
        finish()
    }


    private fun displayTokenError(error: Error?) {
        val errorMessage = ErrorUtils.getErrorMessage(this, error)
        val fragment = BigDialogFragment.newInstance(
            title = getString(NomadR.string.common_errorView_title_text),
            message = errorMessage,
            confirmButtonText = getString(NomadR.string.common_alert_OkButton_text),
            null,
            layoutResId = NomadR.layout.dialog_simple
        )

        // show can throw, for example when the activity state has already been saved; in that case
        // the error is only logged and no dialog appears.
        try {
            fragment.show(supportFragmentManager, "dialog_error")
        } catch (exception: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    //endregion

    override fun isConnectedActivity(): Boolean = false


    companion object {

        private const val EXTRA_FROM_WELCOME_SCREEN = "EXTRA_FROM_WELCOME_SCREEN"

        /**
         * context may be null and is passed straight to the Intent constructor; fromWelcomeScreen
         * is stored under the extra read in onStart.
         */
        fun getSignInStartingIntent(context: Context?, intentData: Uri, fromWelcomeScreen: Boolean): Intent {
            val intent = Intent(context, AuthTokenFromDeeplinkActivity::class.java)
            intent.data = intentData
            intent.putExtra(EXTRA_FROM_WELCOME_SCREEN, fromWelcomeScreen)
            // Assigning flags replaces any earlier ones, so the activity always starts as the root
            // of a new, cleared task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }

}
