/*
 * A media controller that, whenever it is anchored, adds a fullscreen icon in its top-end corner
 * and forwards taps on it to an optional listener.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import timber.log.Timber

class FullScreenMediaController(var mContext: Context) : MediaController(mContext) {
    private var mListener: OnMediaControllerInteractionListener? = null

    /**
     * The click handler reads mListener at tap time, so it may be set before or after anchoring;
     * when it is null, taps do nothing.
     */
    fun setListener(listener: OnMediaControllerInteractionListener?) {
        mListener = listener
    }

    override fun setAnchorView(view: View) {
        super.setAnchorView(view)
        // A failure while adding the button is only logged, and the controller keeps working
        // without it.
        try {
            // Image button for fullscreen
            val frameParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            frameParams.gravity = Gravity.TOP or Gravity.END
            // Padding on every side widens the tap target beyond the icon.
            val touchPadding = 5
            val pad = UIUtils.dpToPx(mContext, touchPadding)
            val btnFs = ImageView(mContext)
            btnFs.setPadding(pad, pad, pad, pad)
            btnFs.setImageResource(R.drawable.ic_fullscreen_white_24dp)
            btnFs.setOnClickListener { mListener?.onRequestFullScreen() }
            // super.setAnchorView rebuilds the children first, so adding the button afterwards
            // keeps it on top of the controls.
            addView(btnFs, frameParams)
        } catch (e: Exception) {
            Timber.e("Could not add fullscreen button")
        }
    }

    interface OnMediaControllerInteractionListener {
        fun onRequestFullScreen()
    }
}
