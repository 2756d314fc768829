/*
 * Shows a dialog confirming that a child turned on sharing results with the family. `newInstance`
 * stores the child's name and member id in the fragment arguments. `onCreateDialog` builds an
 * `AlertDialog` from `dialog_family_joined`, binds the views and fills in title, subtitle and
 * button text, tinting the title and OK button with the theme's alternate color. `onStart` later
 * uses those bound views. `onStart` makes the window background transparent, wires the OK button
 * and starts the icon animation. The OK button opens the child's member details when an id exists,
 * otherwise the family main screen, and then dismisses.
 */
package com.jaldevan.balthazar.android.ui.family.screens.parent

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
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.IAnimatedIconDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.family.R
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.xml.KonfettiView
import com.jaldevan.balthazar.android.ui.core.R as CoreR

internal class FamilyChildActivatedShareResultsDialogFragment: BaseDialogFragment(), IAnimatedIconDialogFragment {

    companion object{
        private const val EXTRA_CHILD_NAME = "EXTRA_CHILD_NAME"
        private const val EXTRA_CHILD_MEMBER_ID = "EXTRA_CHILD_MEMBER_ID"

        /**
         * Both values may be null. Keeping them in the argument bundle lets the fragment read them
         * back after it is recreated.
         */
        fun newInstance(childName: String?, childMemberId: String?): FamilyChildActivatedShareResultsDialogFragment {
            val fragment = FamilyChildActivatedShareResultsDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_CHILD_NAME, childName)
            args.putString(EXTRA_CHILD_MEMBER_ID, childMemberId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * These are assigned only in `onCreateDialog`. `onStart` and `startConfettiAnimationWithDelay`
     * read them, so calling either before the dialog is built throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var container: ViewGroup
    private lateinit var viewConfettiForeground: KonfettiView
    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView
    private lateinit var btnClose: View
    private lateinit var btnOk: TextView

    /**
     * The color is parsed once, on first use in `onCreateDialog`. `Color.parseColor` throws
     * `IllegalArgumentException` if the theme's color code can't be parsed.
     */
    private val colorGaming by lazy {
        Color.parseColor(AppThemeManager.getAlternateColorCode())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_family_joined, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireContext())
        // The layout is inflated with no parent because the `AlertDialog` hosts it. This needs an
        // attached activity, since a null result cannot be cast to `ViewGroup`.
        val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_family_joined, null) as ViewGroup
        container = dialogView.findViewById<ViewGroup>(R.id.container)!!
        viewConfettiForeground = dialogView.findViewById<KonfettiView>(R.id.view_confetti_foreground)!!

        imgIcon = dialogView.findViewById<ImageView>(R.id.icon)!!
        imgIcon.setImageResource(CoreR.drawable.ic_family_results)
        imgIcon.scaleType = ImageView.ScaleType.FIT_CENTER

        txtTitle = dialogView.findViewById<TextView>(R.id.txt_title)!!
        txtTitle.setTextColor(colorGaming)
        // Only the top padding is cleared; the left, right and bottom padding are kept.
        txtTitle.setPadding(txtTitle.paddingLeft, 0, txtTitle.paddingRight, txtTitle.paddingBottom)
        txtTitle.text = getLabel(CoreR.string.family_popin_sharedResultsWithFamilyEnabled_title)

        txtSubtitle = dialogView.findViewById<TextView>(R.id.txt_subtitle)!!
        val args = arguments
        // A missing name becomes an empty string, so the description label still receives its
        // format argument.
        val childName = args?.getString(EXTRA_CHILD_NAME) ?: ""
        txtSubtitle.text = getLabel(CoreR.string.family_popin_sharedResultsWithFamilyEnabled_description, childName)

        btnClose = dialogView.findViewById<View>(R.id.btn_close)!!
        btnClose.visibility = View.VISIBLE
        // `dismissAllowingStateLoss` lets the close succeed even after the host's state has been
        // saved.
        btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        btnOk = dialogView.findViewById<TextView>(R.id.btn_ok)!!
        // The button uses the same alternate color as the title.
        btnOk.backgroundTintList = ColorStateList.valueOf(colorGaming)
        btnOk.text = getLabel(CoreR.string.family_popin_sharedResultsWithFamilyEnabled_button)

        builder.setCancelable(true)
        builder.setView(dialogView)

        dialog?.setCanceledOnTouchOutside(true)

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Dropping the default window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Listeners and the icon animation are set on every start, after `onCreateDialog` has
        // bound `btnOk`, `container` and `imgIcon`.
        btnOk.setOnClickListener { onButtonClicked() }
        animateIcon(container, imgIcon)
    }


    private fun onButtonClicked(){
        val childMemberId = arguments?.getString(EXTRA_CHILD_MEMBER_ID)
        // Null and empty ids both take the first branch. For example, an id of "" navigates to
        // `Main(false, FAMILY)`, while "42" opens the details for member "42".
        if(childMemberId.isNullOrEmpty()){
            navigateTo(NavigableDestination.Main(false, ContentType.FAMILY))
        }else{
            navigateTo(NavigableDestination.FamilyMemberDetails(childMemberId))
        }
        dismissAllowingStateLoss()
    }

    override fun startConfettiAnimationWithDelay(delayMs: Long) {
        // The configured party is handed to the foreground confetti view, which starts it after
        // the given delay.
        viewConfettiForeground.start(explode(delayMs))
    }

    private fun explode(delayMs: Long): List<Party> {
        val colors = listOf(
            0xfce18a,
            0xff726d,
            0xf4306d,
            0xb48def
        )
        // The emitter runs for 1500 ms, and its output is capped with `max(100)`.
        val emitterConfig = Emitter(duration = 1500, TimeUnit.MILLISECONDS).max(100)
        // A single party bursts from the horizontal center at 23% of the view's height. It spreads
        // 360 degrees with speeds up to 30 and damping 0.9. The delay is narrowed from `Long` to
        // `Int`, so 500L becomes 500.
        return listOf(
            Party(
                speed = 0f,
                maxSpeed = 30f,
                damping = 0.9f,
                spread = 360,
                colors = colors,
                emitter = emitterConfig,
                position = Position.Relative(0.5, 0.23),
                delay = delayMs.toInt()
            )
        )
    }




}
