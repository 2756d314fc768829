/*
 * Subclasses supply the background colour and call subscribeObservers. After that, a posted
 * sign-in result opens profiling or the main screen, and sign-in errors open a dialog. The sheet
 * flags and the bottom padding are Compose states that the subclass's content reads. The protected
 * launchers open the sign-up, forgotten-password and web pages.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.jaldevan.R

/**
 * Welcome screen with the sign-up and sign-in bottom sheets: it owns the sign-in view model, the
 * sheets' visibility and the navigation that follows a sign-in.
 */
abstract class AbstractWelcomeFragment : BaseMvvmFragment() {

    /**
     * Built lazily on first read with a factory that needs the fragment's context, so it cannot be
     * read before the fragment is attached.
     */
    protected val signinViewModel: SigninViewModel by viewModels { LoginViewModelsFactory(requireContext()) }

    /**
     * Height of the navigation bar, in pixels, kept clear under the sheets' content.
     */
    protected val bottomPadding: MutableFloatState = mutableFloatStateOf(0f)

    /**
     * The show methods set these to true; nothing here sets them back to false.
     */
    protected val showBottomSheetSignUp: MutableState<Boolean> = mutableStateOf(false)
    protected val showBottomSheetSignIn: MutableState<Boolean> = mutableStateOf(false)

    abstract fun getBackgroundColor(): Int

    /**
     * Open, unlike showSignInBottomSheet, so subclasses can start sign-up differently.
     */
    open fun showSignUpBottomSheet() {
        showBottomSheetSignUp.value = true
    }

    fun showSignInBottomSheet() {
        showBottomSheetSignIn.value = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refreshed on every insets dispatch; for example, a 48-pixel navigation bar gives 48f.
        // The insets are returned unchanged so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            bottomPadding.floatValue = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom.toFloat()
            insets
        }
    }

    /**
     * Nothing here calls this, so subclasses must. The fragment is the lifecycle owner, so updates
     * stop when it is destroyed.
     */
    protected fun subscribeObservers() {
        subscribeCommonObservers(signinViewModel)

        signinViewModel.postedFormDataState.observe(this) { dataState ->
            if (dataState is DataState.Completed) {
                onSigninDataSent(dataState.result)
            }
        }

        signinViewModel.uiMutableState.observe(this) { uiState ->
            if (uiState is SigninViewModel.UiState.Error) {
                displayError(ErrorUtils.getErrorMessage(context, uiState.error))
                // Resetting the state stops the same error from showing again when LiveData
                // redelivers its last value, for example after a rotation.
                signinViewModel.resetUiMutable()
            }
        }
    }

    /**
     * A successful sign-in carries whether profiling is still required: true opens profiling,
     * false the main screen.
     */
    private fun onSigninDataSent(result: NetworkResult<Boolean>?) {
        if (result is NetworkResult.Success) {
            if (result.value == true) {
                startActivity(LoginActivity.getProfilingStartingIntent(context))
            } else {
                startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
            }
        } else if (result is NetworkResult.GenericError) {
            displaySigninError(result.error)
        }
    }

    private fun displaySigninError(error: Error?) {
        displayError(ErrorUtils.getErrorMessage(context, error))
        signinViewModel.onPostDataErrorDialogDismissed()
    }

    private fun displayError(message: String?) {
        // Each call adds a new dialog under the same tag on the parent fragment manager.
        SimpleDialogFragment.newInstance(
            getLabel(R.string.common_errorView_title_text),
            message
        ).show(parentFragmentManager, "SimpleDialogFragment")
    }

    protected fun launchSignupScreen(accessType: MemberAccessType? = null) {
        navigateTo(NavigableDestination.Signup(forAccessType = accessType))
    }

    protected fun launchForgottenPasswordScreen(email: String) {
        navigateTo(NavigableDestination.ForgottenPassword(email))
    }

    protected fun launchWebViewScreen(url: String) {
        WebviewFullScreenActivity.start(context, url, "")
    }

    protected fun displayCredentialManagerError(error: Throwable) {
        // The dialog receives the throwable's localized message, which may be null.
        displayError(error.localizedMessage)
    }
}
