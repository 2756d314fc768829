/*
 * Shows the welcome screen over a muted, looping background video. The view binding is inflated in
 * onCreateView and cleared in onDestroyView, so it may only be used between those calls. Video
 * setup is queued on the video view, and its size is corrected once the media is prepared. The
 * Compose WelcomeView receives the sign-in view model and routes each button to a navigation
 * method inherited from the base fragment.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.databinding.FragmentWelcomeVideoBinding
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R
import timber.log.Timber

/**
 * Welcome fragment playing a looping background video behind the welcome compose view
 */
class WelcomeVideoFragment : AbstractWelcomeFragment() {

    override fun getBackgroundColor(): Int = -0x1000000

    private var _binding: FragmentWelcomeVideoBinding? = null
    /**
     * Non-null access, valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWelcomeVideoBinding.inflate(inflater, container, false)
        val root = binding.root
        // Posted to the view's queue so setup runs after inflation, once the view is attached.
        binding.videoView.post { this.initVideo() }
        subscribeObservers()

        binding.welcomeComposeContainer.setContent {
            AppTheme {
                WelcomeView(
                    signinViewModel = signinViewModel,
                    bottomPadding = bottomPadding.value.toInt(),
                    showBottomSheetSignUp = showBottomSheetSignUp,
                    showBottomSheetSignIn = showBottomSheetSignIn,
                    onSignUpButtonClicked = { launchSignupScreen() },
                    onForgottenPassword = { email ->
                        launchForgottenPasswordScreen(email)
                    },
                    onShowWebView = { url -> launchWebViewScreen(url) },
                    onGoogleConnect = {
                        signinViewModel.trySignInWithGoogle { error ->
                            displayCredentialManagerError(error)
                        }
                    }
                )
            }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // The status bar is recoloured only for the unique-app flavour; any failure is logged
            // instead of crashing the screen.
            if (FlavorUtils.isAppUnique()) {
                activity?.window?.statusBarColor = requireActivity().getColor(R.color.nomad_blue)
            }
        } catch (e: Exception) {
            Timber.e("Could not change status bar color")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initVideo() {
        try {
            // Builds an android.resource URI from the package name and the raw resource id looked
            // up by the flavour's video filename.
            val uri = Uri.parse("android.resource://" + activity?.packageName + "/" +
                    resources.getIdentifier(FlavorUtils.getWelcomeVideoFilename(), "raw", activity?.packageName))
            binding.videoView.setVideoURI(uri)

            binding.videoView.setOnPreparedListener { mediaPlayer ->
                val screenRatio = binding.videoView.width / binding.videoView.height.toFloat()
                val videoRatio = mediaPlayer.videoWidth / mediaPlayer.videoHeight.toFloat()
                // A ratio of 1 or more means the video is wider than the view. For example, a 16:9
                // video in a 9:16 view gives about 3.16, so the width is stretched; a smaller
                // ratio stretches the height by its inverse.
                val scaleRatio = videoRatio / screenRatio

                if (scaleRatio >= 1f) {
                    binding.videoView.scaleX = scaleRatio
                } else {
                    binding.videoView.scaleY = 1f / scaleRatio
                }

                mediaPlayer.isLooping = true
                // Muting both channels keeps the background video silent.
                mediaPlayer.setVolume(0f, 0f)
            }

            binding.videoView.start()

        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
