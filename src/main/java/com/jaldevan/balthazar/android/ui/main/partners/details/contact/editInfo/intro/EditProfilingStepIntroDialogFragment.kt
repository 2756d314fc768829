/*
 * Shows a non-cancelable intro dialog before a profile-refresh flow. When the dialog starts it
 * asks the presenter for content, and the presenter calls back to render HTML, set whether the
 * dialog can be closed and choose which buttons appear. Either validate or confirm goes back to
 * the presenter, which calls launchProfiling or launchProfilingStep. Those start an activity and
 * dismiss the dialog. The view fields are set in onCreateDialog, which runs before onStart, so the
 * presenter's callbacks find them filled.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingByStepActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager

internal class EditProfilingStepIntroDialogFragment : MvpDialogFragment<EditProfilingStepIntroMvp.IPresenter>(), EditProfilingStepIntroMvp.IView {

    companion object {
        /**
         * The bundle is empty, so a new instance carries no arguments and all its content comes
         * from the presenter.
         */
        fun newInstance(): EditProfilingStepIntroDialogFragment {
            val args = Bundle()
            val fragment = EditProfilingStepIntroDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var btnClose: View? = null
    private var btnValidate: View? = null
    private var confirmButton: AppCompatTextView? = null
    private var dismissButton: AppCompatTextView? = null
    private var webview: BalthazarWebView? = null

    override fun createPresenter(): EditProfilingStepIntroMvp.IPresenter {
        // The result is discarded; the call only throws IllegalStateException if the fragment is
        // not attached yet.
        requireContext()
        // The cast throws ClassCastException if the USER_SESSION service is some other type.
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        return EditProfilingStepIntroPresenter(userSessionManager)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        // It is inflated with no parent because AlertDialog puts the view into its own container
        // through setView.
        val dialogContentView = requireActivity().layoutInflater.inflate(R.layout.dialog_refresh_profiling_intro, null) as ViewGroup
        btnClose = dialogContentView.findViewById(R.id.btn_close)
        btnValidate = dialogContentView.findViewById(R.id.btn_validate)
        confirmButton = dialogContentView.findViewById(R.id.btn_confirm)
        dismissButton = dialogContentView.findViewById(R.id.btn_dismiss)
        // The validate and confirm buttons trigger the same presenter action; setLayoutButtons
        // decides which one is visible.
        btnValidate?.setOnClickListener {
            val presenter: EditProfilingStepIntroMvp.IPresenter? = presenter
            presenter?.onValidateButtonClicked()
        }
        confirmButton?.setOnClickListener {
            val presenter: EditProfilingStepIntroMvp.IPresenter? = presenter
            presenter?.onValidateButtonClicked()
        }
        dismissButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The cast fails if the layout lacks this id or holds another view type there.
        webview = dialogContentView.findViewById<View>(R.id.content_web_view) as BalthazarWebView
        alertDialogBuilder.let {
            // The dialog starts non-cancelable; setDismissable can relax this once the presenter
            // has read the profile.
            it.setCancelable(false)
            it.setView(dialogContentView)
        }
        return alertDialogBuilder.create()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible again, so the profile data is
        // re-read and the callbacks are applied again.
        presenter?.loadContent()
    }

    override fun displayContent(htmlContent: SimpleMustacheData) {
        webview?.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE_NO_TITLE, htmlContent)
    }

    /**
     * When the flow is not dismissable, the host activity is finished too, so leaving profiling
     * does not return to it.
     */
    override fun launchProfiling(dismissable: Boolean) {
        val profilingIntent = LoginActivity.getForceRefreshProfilingStartingIntent(requireContext())
        startActivity(profilingIntent)
        dismissAllowingStateLoss()
        if (!dismissable) {
            activity?.finish()
        }
    }

    /**
     * Unlike launchProfiling, the host activity stays open here; the flag is passed to the step
     * activity instead.
     */
    override fun launchProfilingStep(profilingStep: String, dismissable: Boolean) {
        val context = requireContext()
        val profilingIntent = ForceRefreshProfilingByStepActivity.getStartingIntent(context, profilingStep, dismissable)
        startActivity(profilingIntent)
        dismissAllowingStateLoss()
    }

    /**
     * INVISIBLE keeps the close button's space in the layout. A click listener is only attached
     * when the dialog may be dismissed.
     */
    override fun setDismissable(isDismissable: Boolean) {
        if (isDismissable) {
            btnClose?.visibility = View.VISIBLE
            btnClose?.setOnClickListener {
                dismissAllowingStateLoss()
            }
        } else {
            btnClose?.visibility = View.INVISIBLE
        }
        dialog?.setCancelable(isDismissable)
        dialog?.setCanceledOnTouchOutside(isDismissable)
    }

    /**
     * The cases are: no labels shows only validate; a confirm label alone shows only a labelled
     * confirm; a dismiss label alone shows validate plus a labelled dismiss; both labels show the
     * labelled confirm and dismiss.
     */
    override fun setLayoutButtons(confirmButtonLabel: String?, dismissButtonLabel: String?) {
        when {
            confirmButtonLabel == null && dismissButtonLabel == null -> {
                btnValidate?.visibility = View.VISIBLE
                confirmButton?.visibility = View.GONE
                dismissButton?.visibility = View.GONE
            }
            confirmButtonLabel != null && dismissButtonLabel == null -> {
                btnValidate?.visibility = View.GONE
                confirmButton?.visibility = View.VISIBLE
                dismissButton?.visibility = View.GONE
                confirmButton?.text = confirmButtonLabel
            }
            confirmButtonLabel == null && dismissButtonLabel != null -> {
                btnValidate?.visibility = View.VISIBLE
                confirmButton?.visibility = View.GONE
                dismissButton?.visibility = View.VISIBLE
                dismissButton?.text = dismissButtonLabel
            }
            else -> {
                btnValidate?.visibility = View.GONE
                confirmButton?.visibility = View.VISIBLE
                dismissButton?.visibility = View.VISIBLE
                confirmButton?.text = confirmButtonLabel
                dismissButton?.text = dismissButtonLabel
            }
        }
    }
}
