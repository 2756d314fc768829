/*
 * Hosts any composable inside a Fragment so it can be added through fragment transactions.
 * newInstance stores the background colour as an ARGB int in the arguments bundle and keeps the
 * composable lambda in a field. onCreate reads the colour back, onCreateView builds a ComposeView
 * with it, and onDestroy drops the lambda. Only the colour is in the bundle, so a fragment the
 * system recreates from its arguments gets the colour back but no content.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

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

    companion object {
        private const val EXTRA_SCREEN_BACKGROUND_COLOR = "EXTRA_SCREEN_BACKGROUND_COLOR"
        /**
         * toArgb turns the colour into an Int so it can go in the Bundle. The lambda is set
         * directly on the new instance.
         */
        fun newInstance(screenBackgroundColor: Color, contentComposable: @Composable () -> Unit) : ComposableWrapperFragment {
            val fragment = ComposableWrapperFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_SCREEN_BACKGROUND_COLOR, screenBackgroundColor.toArgb())
            fragment.arguments = bundle
            fragment.contentComposable = contentComposable
            return fragment
        }
    }

    private var screenBackgroundColor = Color.White
    private var contentComposable : @Composable (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the colour stays White. If the bundle lacks the key, getInt returns 0,
        // which becomes fully transparent black instead of White.
        arguments?.let {
            try {
                val backgroundColor = it.getInt(EXTRA_SCREEN_BACKGROUND_COLOR)
                screenBackgroundColor = Color(backgroundColor)
            } catch (ex: Exception) {
                Timber.e("Impossible to parse Exercise background color")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // The field is read when the content composes, so if it is null nothing is drawn.
        composeView.init(screenBackgroundColor) {
            contentComposable?.invoke()
        }
        return composeView
    }

    /**
     * Clearing the lambda releases anything it captured once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        contentComposable = null
    }
}
