package com.jaldevan.balthazar.android.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment

class EditUserFragment : BaseMvvmFragment() {

    companion object {
        const val EXTRA_FROM_PROFILING = "EXTRA_FROM_PROFILING"
        const val EXTRA_FROM_FITERS = "EXTRA_FROM_FITERS"

        /**
         * Flags go into the arguments Bundle rather than constructor fields, so the fragment
         * system restores them when it recreates the fragment.
         */
        fun newInstance(isFromProfiling: Boolean, isFromFiters: Boolean): EditUserFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_FROM_PROFILING, isFromProfiling)
            args.putBoolean(EXTRA_FROM_FITERS, isFromFiters)
            val fragment = EditUserFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        init {
            // Falls back to false when arguments are null or lack the profiling key.
            EditUserDataScreen(
                isFromProfiling = arguments?.getBoolean(EXTRA_FROM_PROFILING, false) ?: false
            )
        }
    }

}
