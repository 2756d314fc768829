/*
 * Shows a celebration dialog when the user reaches a new gaming level. newInstance packs the
 * level, XP and max-level flag into the arguments. onCreateDialog inflates the layout, binds the
 * views into lateinit fields and tints them with the alternate theme color. onStart then wires the
 * OK button and calls initForLevel, which stamps the level number onto the icon bitmap, fills the
 * subtitle and description, and hands the hidden container to animateIcon. Confetti is started
 * separately through startConfettiAnimationWithDelay, on the foreground confetti view bound in
 * onCreateDialog.
 */
package com.jaldevan.balthazar.android.ui.gaming.dialogs

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.IAnimatedIconDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.applyFontAndColorAndSizeTextView
import com.jaldevan.balthazar.android.ui.core.utils.formatted
import com.jaldevan.balthazar.android.ui.gaming.R as GamingR

import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.xml.KonfettiView

open class GamingLevelChangedDialogFragment: BaseDialogFragment(),
    IAnimatedIconDialogFragment {

    companion object {
        private const val EXTRA_LEVEL = "EXTRA_LEVEL"
        private const val EXTRA_XP = "EXTRA_XP"
        private const val EXTRA_IS_LEVEL_MAX = "EXTRA_IS_LEVEL_MAX"

        /**
         * The arguments are read back in initForLevel under the same keys. isLevelMax only chooses
         * which description string is used.
         */
        fun newInstance(newUserGamingLevel: Int, newUserGamingXP: Int, isLevelMax: Boolean): GamingLevelChangedDialogFragment {
            val fragment = GamingLevelChangedDialogFragment()
            val args = Bundle()
            args.putInt(EXTRA_LEVEL, newUserGamingLevel)
            args.putInt(EXTRA_XP, newUserGamingXP)
            args.putBoolean(EXTRA_IS_LEVEL_MAX, isLevelMax)
            fragment.arguments = args
            return fragment
        }
    }

    protected lateinit var container: ViewGroup
    private lateinit var viewConfettiForeground: KonfettiView

    protected lateinit var imgIcon: ImageView
    protected lateinit var txtTitle: TextView
    protected lateinit var txtSubtitle: TextView
    protected lateinit var txtDescription: TextView
    protected lateinit var btnClose: View
    protected lateinit var btnOk: TextView

    /**
     * Built on first access because requireContext() needs an attached fragment; it is first read
     * from writeTextOnDrawable during onStart. CENTER alignment makes the x passed to drawText the
     * middle of the text, not its left edge.
     */
    protected val textPaint: Paint by lazy {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 23.getAsPx().toFloat()
        paint.typeface = ResourcesCompat.getFont(requireContext(), R.font.font_black)
        paint
    }

    /**
     * Parsed once per instance. Color.parseColor throws IllegalArgumentException if the theme's
     * alternate color code is not a valid color string.
     */
    protected val colorGaming:Int by lazy {
        Color.parseColor(AppThemeManager.alternateColorCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(GamingR.layout.dialog_gaming_level_changed, container, false)
    }

    /**
     * Each findViewById!! throws if its id is absent from the layout. The lateinit fields bound
     * here are read in onStart, which the DialogFragment lifecycle runs after the dialog is
     * created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())

        val layoutView = activity?.layoutInflater?.inflate(GamingR.layout.dialog_gaming_level_changed, null) as ViewGroup

        container = layoutView.findViewById(GamingR.id.container)!!
        viewConfettiForeground = layoutView.findViewById(GamingR.id.view_confetti_foreground)!!

        imgIcon = layoutView.findViewById(GamingR.id.icon)!!

        txtTitle = layoutView.findViewById(GamingR.id.txt_title)!!
        txtTitle.setTextColor(colorGaming)

        txtSubtitle = layoutView.findViewById(GamingR.id.txt_subtitle)!!
        txtDescription = layoutView.findViewById(GamingR.id.txt_description)!!

        btnClose = layoutView.findViewById(GamingR.id.btn_close)!!
        btnClose.visibility = View.VISIBLE
        btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        btnOk = layoutView.findViewById(GamingR.id.btn_ok)!!
        btnOk.backgroundTintList = ColorStateList.valueOf(colorGaming)

        builder.setCancelable(true)
        builder.setView(layoutView)

        dialog?.setCanceledOnTouchOutside(true)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        btnOk.setOnClickListener {
            onButtonClicked()
        }

        initForLevel()
    }

    private fun onButtonClicked() {
        navigateTo(NavigableDestination.GamingLevels)
        dismissAllowingStateLoss()
    }

    /**
     * Runs on every onStart, so the icon and texts are rebuilt and the icon animation restarts
     * each time the dialog becomes visible again.
     */
    private fun initForLevel() {
        container.visibility = View.INVISIBLE

        // getInt returns a non-null Int, so this block runs whenever arguments exist; a missing
        // key gives level 0 instead of skipping the block.
        arguments?.getInt(EXTRA_LEVEL)?.let { newUserGamingLevel ->
            val drawable = writeTextOnDrawable(GamingR.drawable.ic_level_unlocked, newUserGamingLevel.toString())
            imgIcon.setImageBitmap(drawable.bitmap)

            val isLevelMax = arguments?.getBoolean(EXTRA_IS_LEVEL_MAX, false) ?: false
            val txtLevel = getLabel(R.string.gaming_level, newUserGamingLevel)
            val txtDescr = if(isLevelMax) {
                getLabel(R.string.gaming_newLevel_popin_description_lastLevel, txtLevel)
            }
            else {
                getLabel(R.string.gaming_newLevel_popin_description_level, txtLevel)
            }
            // The full description is passed together with the level label, using a bold font, a
            // 1.3 size factor and the aqua marine color.
            applyFontAndColorAndSizeTextView(txtDescription, txtDescr, txtLevel, R.font.font_bold, 1.3f, ContextCompat.getColor(requireContext(), R.color.aqua_marine)
            )
        }

        // As with the level, a missing key yields 0 XP. The value goes through formatted() before
        // it is inserted into the labels.
        arguments?.getInt(EXTRA_XP)?.let { newUserGamingXP ->
            val txtXP = getLabel(R.string.gaming_xp, newUserGamingXP.formatted())
            val txtXP_desc = getLabel(R.string.gaming_newLevel_popin_description_xp_value, txtXP)
            applyFontAndColorAndSizeTextView(txtSubtitle, txtXP_desc, txtXP, R.font.font_bold, 1.2f, colorGaming)
        }

        animateIcon(container, imgIcon)
    }

    private fun writeTextOnDrawable(drawableId: Int, text: String): BitmapDrawable {

        // Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is made for the
        // Canvas to draw on.
        val bm = BitmapFactory.decodeResource(this.resources, drawableId)
        val bitmap = bm.copy(Bitmap.Config.ARGB_8888, true)

        val tCanvas = Canvas(bitmap)
        // For a 200x200 px bitmap, the text is centered at x = 100 plus 4.getAsPx(), with its
        // baseline at y = 200 * 0.73 = 146.
        tCanvas.drawText(text, (bitmap.width / 2f + 4.getAsPx()), bitmap.height * 0.73f, textPaint)

        return BitmapDrawable(bitmap)
    }

    override fun startConfettiAnimationWithDelay(delay: Long) {
        viewConfettiForeground.start(explode(delay))
    }

    /**
     * Produces a single burst, horizontally centered and 23% down the view, spreading in all 360
     * degrees with speeds up to 30 and damping 0.9. The emitter releases at most 100 particles
     * over 1500 ms. The delay is narrowed from Long to Int.
     */
    private fun explode(delay: Long): List<Party> {
        val colors = listOf(
            0xfce18a,
            0xff726d,
            0xf4306d,
            0xb48def
        )
        val timeToLive = 1500L
        val emitterConfig = Emitter(timeToLive, TimeUnit.MILLISECONDS).max(100)

        val localPosition = Position.Relative(0.5, 0.23)

        val party1 = Party(
            spread = 360,
            speed = 0f,
            maxSpeed = 30f,
            damping = 0.9f,
            colors = colors,
            emitter = emitterConfig,
            position = localPosition,
            delay = delay.toInt(),
        )

        return listOf(party1)
    }
}
