/*
 * Shows the welcome screen and sends the user to sign-up or sign-in, with layout and click
 * behavior that change when FlavorUtils.isAppGAR() is true. onCreateView inflates the binding,
 * styles the background or logo and wires both buttons. onViewCreated tints the status bar and
 * asks the view model to load its configuration. Click handlers read signupUrl or loginUrl from
 * the view model. A non-empty URL opens a URL intent or a full-screen webview; otherwise sign-up
 * falls back to native navigation, and login retries the configuration and shows an error dialog.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.annotation.ColorInt
import androidx.fragment.app.viewModels
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentWelcomeSimpleBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.jaldevan.R as SharedR
import timber.log.Timber

class WelcomeSimpleFragment : BaseMvvmFragment() {

    private var _binding: FragmentWelcomeSimpleBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!


    /**
     * Created lazily on first access; the factory calls requireContext(), so the first access must
     * happen while the fragment is attached.
     */
    private val viewModel by viewModels<WelcomeViewModel>{ LoginViewModelsFactory(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWelcomeSimpleBinding.inflate(inflater, container, false)
        val view = binding.root

        // Set background
        if (!FlavorUtils.isAppGAR()) {
            // Only non-GAR builds paint the container with the theme's main color; GAR builds keep
            // the layout's own background.
            @ColorInt val mainColor : Int = AppThemeManager.getMainColor()
            view.findViewById<View>(R.id.container)!!.setBackgroundColor(mainColor)
        }

        if (FlavorUtils.isAppGAR()) {
            // The link label is used twice: it is embedded in the footer text, and it is passed
            // again as the substring to underline, so both uses must resolve to the same text.
            UIUtils.underlinePartialTextView(binding.welcomeSignInButton,
                getLabel(SharedR.string.gar_welcome_footer_text, getLabel(SharedR.string.gar_welcome_footer_link_text)),
                getLabel(SharedR.string.gar_welcome_footer_link_text)
            )
            with(view.findViewById<ShapeableImageView>(R.id.img_logo)!!) {
                this.setImageResource(R.drawable.alias_logo_splashscreen)
                // Rebuilds the existing shape model with every corner rounded to 8 converted to
                // pixels, keeping the view's other shape settings.
                this.shapeAppearanceModel = this.shapeAppearanceModel
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 8.asPx.toFloat())
                    .build()
            }

        }

        // Set behaviors
        binding.welcomeSignUpButton.setOnClickListener {
            // In GAR builds the sign-up button starts the URL login, while the sign-in button
            // still goes through onSignInButtonClicked.
            if (!FlavorUtils.isAppGAR()) {
                onSignUpButtonClicked()
            }else{
                onSignInGarButtonClicked()
            }
        }

        binding.welcomeSignInButton.setOnClickListener { onSignInButtonClicked() }

        // Return
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding reference so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A failure here is only logged, so the configuration load on the next step still runs.
        try {
            activity?.window?.statusBarColor = AppThemeManager.getMainColor()
        } catch (exception: Exception) {
            Timber.e("Could not change status bar color")
        }
        // This call starts the configuration that later supplies loginUrl, signupUrl and
        // mustKeepCookies() for the click handlers.
        viewModel.initWithLocalAppConfig(false)
    }

    // User's Action handling
    private fun launchSignupScreen(accessType: MemberAccessType) {
        val intent = LoginActivity.getSignupStartingIntentForAccessType(this.context, accessType)
        startActivity(intent)
    }

    private fun launchLoginUrl(loginUrl: String) {
        // Cookies are kept only when the view model says so. A failure to clear them is logged,
        // and the webview still opens.
        if (!viewModel.mustKeepCookies()) {
            try {
                CookieManager.getInstance().removeAllCookies(null)
            } catch (e: Exception) {
                Timber.e(e, "Error cleaning webviews cookies before login url")
            }
        }
        WebviewFullScreenActivity.start(this.context, loginUrl, "")
    }

    //----------------------------------------------------------------
    // User's Action handling
    //----------------------------------------------------------------

    fun onSignUpButtonClicked() {
        // Notifies the view model before reading signupUrl.
        viewModel.onSignupButtonClicked()
        val url = viewModel.signupUrl
        if (url != null && url.isNotEmpty()) {
            // Here url is smart-cast to String, so Kotlin picks the String? overload below, not
            // the MemberAccessType one.
            launchSignupScreen(url)
        } else {
            navigateTo(NavigableDestination.Signup())
        }
    }

    fun onSignInGarButtonClicked() {
        val loginUrl = viewModel.loginUrl
        if (loginUrl != null && loginUrl.isNotEmpty()) {
            launchLoginUrl(loginUrl)
        } else {
            // No login url available: retry loading the app configuration and show an error
            viewModel.retryAppConfigurationsClicked()
            displayErrorNoAppConfigurations()
        }
    }

    fun onSignInButtonClicked() {
        // The view model chooses between the URL-based webview login and the native LoginActivity
        // sign-in flow.
        if (viewModel.mustLogWithUrl()) {
            val loginUrl = viewModel.loginUrl
            if (loginUrl != null && loginUrl.isNotEmpty()) {
                launchLoginUrl(loginUrl)
            } else {
                // No login url available: retry loading the app configuration and show an error
                viewModel.retryAppConfigurationsClicked()
                displayErrorNoAppConfigurations()
            }
        } else {
            startActivity(LoginActivity.getSigninStartingIntent(requireContext()))
        }
    }

    //----------------------------------------------------------------
    //region Handle Signup with URL
    //----------------------------------------------------------------

    private fun launchSignupScreen(url: String?) {
        // Returns silently on null, empty or whitespace-only URLs, so callers need no separate
        // check.
        if (url.isNullOrBlank()) return
        try {
            // If starting the intent throws, for example when no app can handle the URL, the error
            // is only logged and the user stays on this screen.
            startActivity(IntentUtils.createUrlIntent(redirectUrl = url))
        } catch (exception: Exception) {
            Timber.e("Could not open sign-up url")
        }
    }

    //endregion

    private fun displayErrorNoAppConfigurations() {
        // Picks the message by connectivity: when online, the missing configuration is reported as
        // a web service error; when offline, as no internet.
        val errorMessage = if (ConnectivityUtils.isOnline(requireContext())) {
            getLabel(SharedR.string.common_webserviceError_text)
        } else {
            getLabel(SharedR.string.common_noInternet_text)
        }

        val dialog = BigDialogFragment.newInstanceSimple(
            title = getLabel(SharedR.string.common_errorView_title_text),
            message = errorMessage,
            confirmButtonText = getLabel(SharedR.string.common_alert_OkButton_text)
        )

        // The positive button triggers another configuration retry, on top of the one the caller
        // already made; the negative button only dismisses.
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                viewModel.retryAppConfigurationsClicked()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                dialog.dismissAllowingStateLoss()
            }
        })
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager , "SimpleDialogFragment")
    }


}
