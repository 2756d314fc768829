package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import com.jaldevan.balthazar.android.databinding.FragmentWelcomeNewBinding
import com.jaldevan.balthazar.android.ui.core.compose.theme.CottonWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

class WelcomeNewFragment : AbstractWelcomeFragment() {

    /**
     * Throws IllegalStateException if read before onCreateView or after _binding is cleared,
     * instead of failing later with a null dereference.
     */
    private val binding get() = checkNotNull(_binding)
    private var _binding: FragmentWelcomeNewBinding? = null

    /**
     * Compose state read by WelcomeNewView; setting it to true from showSignUpBottomSheet shows
     * the account-type sheet.
     */
    private val showBottomSheetAccountType: MutableState<Boolean> = mutableStateOf(false)

    override fun getBackgroundColor(): Int {
        return CottonWhite.toArgb()
    }

    override fun showSignUpBottomSheet() {
        showBottomSheetAccountType.value = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelcomeNewBinding.inflate(inflater, container, false)
        val root = binding.root

        // Observers are registered before setContent, so the composable reads state that is
        // already subscribed.
        subscribeObservers()

        binding.welcomeComposeContainer.setContent {
            AppTheme {
                // Captured once for this composition; the callbacks below still read
                // signinViewModel itself when they run.
                val currentSignupViewModel = signinViewModel
                WelcomeNewView(
                    signinViewModel = currentSignupViewModel,
                    bottomPadding = bottomPadding.value.toInt(),
                    showBottomSheetSignUp = showBottomSheetSignUp,
                    showBottomSheetSignIn = showBottomSheetSignIn,
                    showBottomSheetAccountType = showBottomSheetAccountType,
                    onCreateAccountStudentTapped = {
                        launchSignupScreen(signinViewModel.forceAccessType)
                    },
                    onForgotPasswordTapped = {
                        launchForgottenPasswordScreen(it)
                    },
                    onUrlTapped = { url ->
                        launchWebViewScreen(url)
                    },
                    onGoogleSignInTapped = {
                        signinViewModel.trySignInWithGoogle { error ->
                            displayCredentialManagerError(error)
                        }
                    }
                )
            }
        }

        // The root is returned only after the compose content has been set.
        return root
    }
}
