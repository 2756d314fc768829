/*
 * Shows a dialog with a level count and a star count and a close control. newInstance packs both
 * numbers into the fragment arguments, and onCreateDialog reads them back into the inflated layout
 * and wraps it in an AlertDialog. onCreateView then makes the window background transparent, so
 * only the layout's own drawing shows around the content.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager

class AdventureProgressionDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_LEVEL = "EXTRA_LEVEL"
        private const val EXTRA_STARS = "EXTRA_STARS"

        /**
         * The values travel in the arguments bundle rather than in fields, so the fragment still
         * has them when it is recreated.
         */
        fun newInstance(level: Int, stars: Int): AdventureProgressionDialogFragment {
            val args = Bundle().apply {
                putInt(EXTRA_LEVEL, level)
                putInt(EXTRA_STARS, stars)
            }
            return AdventureProgressionDialogFragment().apply { arguments = args }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog_MinWidth)

        val view: ViewGroup = activity?.layoutInflater?.inflate(com.jaldevan.balthazar.android.R.layout.dialog_adventure_progression, null) as ViewGroup
        val txt_levels = view.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_levels)
        val txt_strs = view.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_stars)

        // A missing key reads as 0, so the text shows "0".
        txt_levels?.text = arguments?.getInt(EXTRA_LEVEL, 0).toString()
        txt_strs?.text = arguments?.getInt(EXTRA_STARS, 0).toString()

        view.findViewById<View>(com.jaldevan.balthazar.android.R.id.ic_close)?.setOnClickListener {
            MediaPlayerManager.getInstance(requireContext())?.playClickSound()
            // Dismissing while allowing state loss lets the close tap succeed even after the host
            // has saved its state.
            dismissAllowingStateLoss()
        }

        builder.setCancelable(false)
        builder.setView(view)

        val dialog = builder.create()

        // This call on the built dialog overrides the builder's setCancelable(false), so both the
        // back key and a touch outside dismiss it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
