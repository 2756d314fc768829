package com.jaldevan.balthazar.android.ui.gaming.dialogs

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment

class GamingStreakChangedDialogFragment : BaseDialogFragment() {

    companion object {
        private const val EXTRA_STREAK = "EXTRA_STREAK"

        fun newInstance(newUserStreak: Int): GamingStreakChangedDialogFragment {
            val fragment = GamingStreakChangedDialogFragment()
            val args = Bundle()
            args.putInt(EXTRA_STREAK, newUserStreak)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposing the composition with the view tree lifecycle ties it to the dialog's view,
            // so it is released when the fragment's view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // Zero, a negative streak or missing arguments all fall through to dismissal, so the
        // dialog never shows an empty or meaningless streak.
        val streak = arguments?.getInt(EXTRA_STREAK, 0) ?: 0
        if (streak > 0) {
            (view as? ComposeView)?.init(Color.Transparent) {
                DialogGamingStreakChanged(
                    streak = streak,
                    onDialogClosed = {
                        dismissAllowingStateLoss()
                    }
                )
            }
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The full-transparent style lets the composable draw edge to edge with no dialog frame.
     */
    override fun getTheme(): Int {
        return R.style.DialogFullTransparent
    }
}
