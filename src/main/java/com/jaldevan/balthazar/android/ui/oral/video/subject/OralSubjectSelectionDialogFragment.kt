package com.jaldevan.balthazar.android.ui.oral.video.subject

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils

/**
 * Dialog that shows a random subject for the selected group. The caller learns of the outcome only
 * through the listener set with setListener.
 */
class OralSubjectSelectionDialogFragment : MvpDialogFragment<OralSubjectChoiceMvp.IPresenter>(), OralSubjectChoiceMvp.IView {

    // ====================================================================================================
    // CLASS PROPERTIES
    // ====================================================================================================

    private var listener: OralSubjectSelectionDialogFragmentListener? = null

    private lateinit var groupSubject: ViewGroup
    private var txtSubject: TextView? = null
    private var placeholder: View? = null

    interface OralSubjectSelectionDialogFragmentListener {
        fun onValidated()
        fun onDialogDismissed()
    }

    // ====================================================================================================
    // STATIC FACTORY METHOD
    // ====================================================================================================

    companion object {
        /**
         * Both durations are in milliseconds and are passed to AnimateUtils.
         */
        const val DISAPPEAR_ANIMATION_DURATION = 300
        const val REVEAL_ANIMATION_DURATION = 1000

        fun newInstance(): OralSubjectSelectionDialogFragment {
            val fragment = OralSubjectSelectionDialogFragment()
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }

    // ====================================================================================================
    // LIFECYCLE EVENTS
    // ====================================================================================================

    override fun createPresenter(): OralSubjectChoiceMvp.IPresenter {
        return OralSubjectChoicePresenter(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_Width80)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Width80)
        val dialogView = requireActivity().layoutInflater.inflate(R.layout.dialog_oral_subject, null) as ViewGroup

        // CLOSE BUTTON
        (dialogView.findViewById<View>(R.id.btn_close)!!).setOnClickListener { v -> dismissDialog() }

        // GROUP CHOICES
        (dialogView.findViewById<RadioGroup>(R.id.group_choices)!!).setOnCheckedChangeListener { group, checkedId ->
            presenter.onSubjectGroupSelected(checkedId,
                    resources.getStringArray(com.jaldevan.jaldevan.R.array.nomadplus_oralTraining_videoRecorder_reflexion),
                    resources.getStringArray(com.jaldevan.jaldevan.R.array.nomadplus_oralTraining_videoRecorder_fond),
                    resources.getStringArray(com.jaldevan.jaldevan.R.array.nomadplus_oralTraining_videoRecorder_random))
        }

        // VALIDATE BUTTON
        (dialogView.findViewById<View>(R.id.btn_validate)!!).setOnClickListener { view ->
            listener?.onValidated()
            // Allowing state loss lets validation close the dialog even after the host has saved
            // its state.
            dismissAllowingStateLoss()
        }

        groupSubject = dialogView.findViewById<ViewGroup>(R.id.group_subject)!!
        txtSubject = dialogView.findViewById<TextView>(R.id.txt_subject)!!

        placeholder = dialogView.findViewById<View>(R.id.txt_placeholder)!!

        // CONTENT
        (dialogView.findViewById<TextView>(R.id.txt_intro)!!).text = getLabel(com.jaldevan.jaldevan.R.string.nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text)

        (placeholder as TextView).text = "\uD83D\uDDE3\uFE0F"

        // The builder and the dialog both turn off back-button cancel. Touching outside still
        // cancels, which reaches onCancel.
        builder.setCancelable(false)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCancelable(false)
        // An outside touch cancels the dialog, so onCancel reports it as dismissed.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancel is routed to onDialogDismissed, just as the close button is.
        listener?.onDialogDismissed()
    }

    // ====================================================================================================
    // PUBLIC FUNCTIONS
    // ====================================================================================================

    fun dismissDialog() {
        // The listener is notified before the dismiss, so the callback runs while the fragment is
        // still attached.
        listener?.onDialogDismissed()
        dismissAllowingStateLoss()
    }

    fun setListener(listener: OralSubjectSelectionDialogFragmentListener) {
        this.listener = listener
    }

    // ====================================================================================================
    // MVP OVERRIDE FUNCTIONS
    // ====================================================================================================

    override fun displaySubject(text: String) {
        txtSubject?.setText(text)
        if (placeholder?.visibility == View.VISIBLE)
            // The placeholder fades out only on the first pick, while it is still visible. Later
            // picks just replay the reveal of the subject group.
            AnimateUtils.exitRevealAnimation(placeholder, DISAPPEAR_ANIMATION_DURATION, 0)
        AnimateUtils.enterRevealAnimate(groupSubject, REVEAL_ANIMATION_DURATION, 0, true)
    }

}
