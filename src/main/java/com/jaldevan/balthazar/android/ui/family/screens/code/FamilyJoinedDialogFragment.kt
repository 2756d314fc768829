/*
 * Builds the family-joined dialog from an inflated layout, tints the title and OK button with the
 * theme's alternate color, and plays a confetti burst. onCreateDialog assigns every lateinit view
 * that onStart and the click listeners use, so it must run first; the fragment lifecycle gives
 * that order. onStart passes the container and icon to animateIcon.
 * startConfettiAnimationWithDelay starts the foreground confetti view with the configuration built
 * by explode. Pressing OK requests two navigations in order and closes the dialog.
 */
package com.jaldevan.balthazar.android.ui.family.screens.code

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.IAnimatedIconDialogFragment
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.family.R
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.xml.KonfettiView
import java.util.concurrent.TimeUnit

class FamilyJoinedDialogFragment: BaseDialogFragment(), IAnimatedIconDialogFragment {

    private lateinit var container: ViewGroup
    private lateinit var viewConfettiForeground: KonfettiView

    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView
    private lateinit var btnOk: TextView
    private lateinit var btnClose: View

    /**
     * Parsed once, on first access in onCreateDialog. Color.parseColor throws
     * IllegalArgumentException if the theme manager returns a string it cannot parse.
     */
    private val colorGaming: Int by lazy {
        Color.parseColor(AppThemeManager.getAlternateColorCode())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_family_joined, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        // The cast throws if the activity is null, because a null result cannot be cast to
        // ViewGroup. Every view below is looked up in this inflated tree.
        val content = activity?.layoutInflater?.inflate(R.layout.dialog_family_joined, null) as ViewGroup
        container = content.findViewById<ViewGroup>(R.id.container)!!
        viewConfettiForeground = content.findViewById<KonfettiView>(R.id.view_confetti_foreground)!!
        imgIcon = content.findViewById<ImageView>(R.id.icon)!!
        txtTitle = content.findViewById<TextView>(R.id.txt_title)!!
        txtTitle.setTextColor(colorGaming)
        txtSubtitle = content.findViewById<TextView>(R.id.txt_subtitle)!!
        btnClose = content.findViewById<View>(R.id.btn_close)!!
        btnClose.visibility = View.VISIBLE
        // Dismissing while allowing state loss avoids an exception if the click arrives after the
        // host has saved its state.
        btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        btnOk = content.findViewById<TextView>(R.id.btn_ok)!!
        btnOk.backgroundTintList = ColorStateList.valueOf(colorGaming)

        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setView(content)
        dialog?.setCanceledOnTouchOutside(true)
        return alertDialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        // Replaces the default window background, so only what the inflated layout draws is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        btnOk.setOnClickListener { onButtonClicked() }
        animateIcon(container, imgIcon)
    }

    private fun onButtonClicked() {
        // Navigation requests go out in this order, CourseAndQuiz first and then Library, before
        // the dialog dismisses itself.
        navigateTo(NavigableDestination.CourseAndQuiz())
        navigateTo(NavigableDestination.Library)
        dismissAllowingStateLoss()
    }

    override fun startConfettiAnimationWithDelay(delayMs: Long) {
        viewConfettiForeground.start(explode(delayMs))
    }

    private fun explode(delayMs: Long): List<Party> {
        val colors: List<Int> = listOf(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF)
        // A single emitter that releases at most 100 particles, spread over 1500 ms.
        val timeBasedEmitterConfig = Emitter(duration = 1500L, TimeUnit.MILLISECONDS).max(100)
        return listOf(
            Party(
                position = Position.Relative(0.5, 0.23),
                colors = colors,
                emitter = timeBasedEmitterConfig,
                spread = 360,
                speed = 0f,
                maxSpeed = 30f,
                damping = 0.9f,
                delay = delayMs.toInt()
            )
        )
    }

    companion object {
        fun newInstance() = FamilyJoinedDialogFragment()
    }
}
