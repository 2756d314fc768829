/*
 * Hosts a Compose lambda inside a fragment. newInstance stores the background colour in the
 * arguments bundle as an ARGB int and keeps the lambda in a plain field. onCreate reads the colour
 * back, and onCreateView builds a ComposeView that draws the lambda over that colour. Only the
 * colour travels through the bundle: the lambda lives in this instance's field alone and is
 * dropped in onDestroy.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.ui.core.baseActivity.init

import timber.log.Timber

class ComposableWrapperFragment : Fragment() {

    private var contentComposable: (@Composable () -> Unit)? = null
    private var screenBackgroundColor: Color = Color.White

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            kotlin.runCatching {
                // Reads the int written by toArgb in newInstance; any exception raised here falls
                // through to the white fallback below.
                screenBackgroundColor = Color(arguments.getInt(EXTRA_SCREEN_BACKGROUND_COLOR))
            }.onFailure {
                Timber.e("Impossible to parse Exercise background color")
                screenBackgroundColor = Color.White
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        composeView.init(
            surfaceBackgroundColor = screenBackgroundColor
        ) {
            // When the field is null, as after onDestroy or for an instance not built through
            // newInstance, nothing is drawn beyond the background surface.
            contentComposable?.invoke()
        }
        return composeView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference so this fragment no longer keeps the lambda, or anything it
        // captures, once it is destroyed.
        contentComposable = null
    }

    companion object {
        private const val EXTRA_SCREEN_BACKGROUND_COLOR = "EXTRA_SCREEN_BACKGROUND_COLOR"
        fun newInstance(screenBackgroundColor: Color, contentComposable: @Composable () -> Unit): ComposableWrapperFragment {
            val fragment = ComposableWrapperFragment()
            val args = Bundle()
            args.putInt(EXTRA_SCREEN_BACKGROUND_COLOR, screenBackgroundColor.toArgb())
            fragment.arguments = args
            fragment.contentComposable = contentComposable
            return fragment
        }
    }

}
