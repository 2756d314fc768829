/*
 * Builds a configurable alert dialog from fragment arguments. The companion factories pack the
 * title, message, button texts, layout and dismissable flag into a Bundle, and onCreateDialog
 * reads them back, inflates the chosen layout and wires its buttons. Button clicks are reported
 * through a listener set with setListener. A layout that contains a progress view keeps the dialog
 * open after the positive button, so callers can drive showProgress and hideProgress themselves.
 * Dismissal is also passed on to an optional external dismiss listener.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.CustomBulletSpan

import timber.log.Timber

class BigDialogFragment : DialogFragment() {
    private var mListener: BigDialogFragmentListener? = null
    private var title: String? = null
    private var message: CharSequence? = null
    private var confirmButtonText: String? = null
    private var negativeButtonText: String? = null
    private var progress: View? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Default layout, also used whenever the arguments carry no positive layout id.
     */
    private var layout: Int = R.layout.dialog_big
    /**
     * Set to true when the inflated layout contains a progress view; it suppresses the automatic
     * dismiss after the positive button.
     */
    private var doNotDismissAfterValidation: Boolean = false
    private var isDismissable: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val args = arguments
        if (args != null) {
            // The factories skip empty strings, so an absent key makes these fields null rather
            // than empty.
            title = args.getString(TITLE_BUNDLE_KEY)
            message = args.getCharSequence(MESSAGE_BUNDLE_KEY)
            confirmButtonText = args.getString(CONFIRM_BUTTON_TEXT_BUNDLE_KEY)
            negativeButtonText = args.getString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, null)
            // Reads 0 when no layout was stored; the check below then falls back to dialog_big.
            layout = args.getInt(LAYOUT_BUNDLE_KEY, 0)
            isDismissable = args.getBoolean(DISMISSABLE_BUNDLE_KEY, false)
        }

        // The fragment's cancelable flag follows the dismissable flag from the arguments.
        setCancelable(isDismissable)

        if (layout < 1) {
            layout = R.layout.dialog_big
        }
        // Inflated with no parent because the AlertDialog hosts the view.
        val layout_base_modal = requireActivity().layoutInflater.inflate(layout, null) as ViewGroup

        val txtTitle = layout_base_modal.findViewById<TextView>(R.id.txt_title)
        // The title view is optional; it is hidden when the title is null or empty.
        if (txtTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                txtTitle.text = title
            } else {
                txtTitle.visibility = View.GONE
            }
        }

        val txtMessage = layout_base_modal.findViewById<TextView>(R.id.txt_message)
        // Only the dialog_rgpd layout gets bullet spans. Every other layout shows the message as a
        // plain spannable text.
        if (R.layout.dialog_rgpd == layout) {
            // Each line of the message gets its own bullet
            val mSSBuilder = SpannableStringBuilder(message)
            // Splits on newlines only, so each line, including an empty one, gets a bullet.
            val sentences = message.toString().split("\n").toTypedArray()
            for (sentence in sentences) {
                showBullet(mSSBuilder, message.toString(), sentence)
            }
            // Every layout used with this dialog must contain txt_message and btn_ok, or these
            // non-null assertions throw.
            txtMessage!!.text = mSSBuilder
        } else {
            txtMessage!!.setText(message, TextView.BufferType.SPANNABLE)
        }

        val btnOk = layout_base_modal.findViewById<TextView>(R.id.btn_ok)
        // The button is hidden only for an empty, non-null text. A null text, which is what an
        // absent key gives, leaves it visible with no text.
        if (confirmButtonText != null && confirmButtonText!!.isEmpty()) {
            btnOk!!.visibility = View.GONE
        } else {
            btnOk!!.text = confirmButtonText
            btnOk!!.setOnClickListener {
                // Always reports false for the checkbox argument.
                mListener?.onPositiveButtonClicked(false)
                // Progress layouts stay open so the caller decides when to dismiss.
                if (!doNotDismissAfterValidation) {
                    dismissAllowingStateLoss()
                }
            }
        }

        val btnCancel = layout_base_modal.findViewById<View>(R.id.btn_cancel)
        // btn_cancel may be any View; its text is set only when it is a TextView.
        if (btnCancel is TextView) {
            btnCancel.text = negativeButtonText
        }
        // The button is hidden when the text is null or empty.
        if (negativeButtonText == null || negativeButtonText != null && negativeButtonText!!.isEmpty()) {
            btnCancel!!.visibility = View.GONE
        } else {
            btnCancel!!.setOnClickListener {
                mListener?.onNegativeButtonClicked(false)
                dismissAllowingStateLoss()
            }
        }

        val btnSupport = layout_base_modal.findViewById<TextView>(R.id.btn_support)
        // The support button is optional; when present it navigates to the support email
        // destination and closes the dialog.
        if (btnSupport != null) {
            btnSupport.setOnClickListener {
                navigateTo(NavigableDestination.SupportEmail)
                dismissAllowingStateLoss()
            }
        }

        progress = layout_base_modal.findViewById(R.id.layout_progressBar)
        if (progress != null) {
            doNotDismissAfterValidation = true
        }

        // Any exception while recoloring is logged, and the dialog is still built.
        try {
            // Only the default layout gets the alternate colour on its secondary buttons.
            if (R.layout.dialog_big == layout) {
                listOf(btnCancel, btnSupport)
                    .mapNotNull { button -> button as? TextView }
                    .forEach { button ->
                        button.setTextColor(AppThemeManager.getAlternateColor())
                    }
            }
        } catch (exception: Exception) {
            Timber.e("Could not re-color buttons")
        }

        // The cancelable flag is applied to the builder, the created dialog and outside touches
        // alike, so a non-dismissable dialog cannot be closed by back or by tapping outside.
        builder.setCancelable(isDismissable)
        builder.setView(layout_base_modal)
        val alertDialog = builder.create()
        alertDialog.setCancelable(isDismissable)
        alertDialog.setCanceledOnTouchOutside(isDismissable)

        return alertDialog
    }

    /**
     * Places a one-character bullet span at the first case-sensitive occurrence of the line in the
     * full text. For example, "A.\nB." gives spans 0..1 and 3..4. A repeated line therefore lands
     * on its first occurrence, and an empty line lands at index 0.
     */
    private fun showBullet(mSSBuilder: SpannableStringBuilder, mText: String, stringToBullet: String) {
        mSSBuilder.setSpan(
            CustomBulletSpan(60, ContextCompat.getColor(requireContext(), R.color.defaultTextColor)),
            mText.indexOf(stringToBullet, 0, false),
            mText.indexOf(stringToBullet, 0, false) + ".".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Has an effect only after onCreateDialog has found a progress view; otherwise it does
     * nothing.
     */
    fun showProgress() {
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progress?.visibility = View.GONE
    }

    /**
     * Held in a plain field, not in the arguments.
     */
    fun setListener(mListener: BigDialogFragmentListener?) {
        this.mListener = mListener
    }

    /**
     * The external dismiss listener runs after the framework's dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * Both callbacks receive false from this class.
     */
    interface BigDialogFragmentListener {
        fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean)
        fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean)
    }

    companion object {
        private const val TITLE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.title"
        private const val MESSAGE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.message"
        private const val CONFIRM_BUTTON_TEXT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.confirmButtonText"
        private const val NEGATIVE_BUTTON_TEXT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.negativeButtonText"
        private const val LAYOUT_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.layout"
        private const val DISMISSABLE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.isDismissable"


        /**
         * Uses the dialog_simple layout, makes the dialog dismissable and passes no negative
         * button, so the cancel button is hidden.
         */
        fun newInstanceSimple(title: String? = null, message: CharSequence?, confirmButtonText: String?): BigDialogFragment {
            return newInstance(
                title,
                message,
                confirmButtonText,
                negativeButtonText = null,
                layoutResId = R.layout.dialog_simple,
                isDismissable = true
            )
        }

        fun newInstanceSimple(
            title: String?,
            message: CharSequence?,
            confirmButtonText: String?,
            negativeButtonText: String?
        ): BigDialogFragment {
            return newInstance(
                title,
                message,
                confirmButtonText,
                negativeButtonText,
                layoutResId = R.layout.dialog_simple,
                isDismissable = true
            )
        }

        /**
         * Empty texts and non-positive layout ids are left out of the Bundle, so onCreateDialog
         * sees null and 0 and falls back to its defaults. The dismissable flag is always stored.
         */
        @JvmStatic
        fun newInstance(title: String?, message: CharSequence?, confirmButtonText: String?,
                        negativeButtonText: String?, @LayoutRes layoutResId: Int = 0, isDismissable: Boolean = false): BigDialogFragment {

            val bundle = Bundle()
            if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(title)) {
                bundle.putString(TITLE_BUNDLE_KEY, title)
            }
            if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(message)) {
                bundle.putCharSequence(MESSAGE_BUNDLE_KEY, message)
            }
            if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(confirmButtonText)) {
                bundle.putString(CONFIRM_BUTTON_TEXT_BUNDLE_KEY, confirmButtonText)
            }
            if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(negativeButtonText)) {
                bundle.putString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, negativeButtonText)
            }

            if (layoutResId > 0) {
                bundle.putInt(LAYOUT_BUNDLE_KEY, layoutResId)
            }

            bundle.putBoolean(DISMISSABLE_BUNDLE_KEY, isDismissable)

            return BigDialogFragment().apply { arguments = bundle }
        }

    }
}
