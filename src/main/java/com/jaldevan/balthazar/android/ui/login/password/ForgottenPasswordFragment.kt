/*
 * Collects an email address for a forgotten-password request, while the host activity owns the
 * validate button and its progress indicator. Every edit of the field asks the view model whether
 * the form is valid, and the answer enables or disables the host's button. A click passes the
 * email to the view model, whose posted state is observed from onCreate. Loading shows progress;
 * the first Completed result hides it and shows a success or error dialog. A saved flag stops a
 * result that is delivered again after recreation from being shown twice.
 */
package com.jaldevan.balthazar.android.ui.login.password

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentForgottenPasswordBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory

class ForgottenPasswordFragment : BaseMvvmFragment(), LoginFragment, SimpleDialogFragmentListener {

    companion object {

        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        private const val STATE_COMPLETED_HANDLED = "STATE_COMPLETED_HANDLED"

        /**
         * The email may be null; onViewCreated later prefills the field with it, or with an empty
         * string.
         */
        fun newInstance(email: String?): ForgottenPasswordFragment {
            val emailUpdateFragment = ForgottenPasswordFragment()
            val args = Bundle()
            args.putString(EXTRA_EMAIL, email)
            emailUpdateFragment.arguments = args

            return emailUpdateFragment
        }

    }

    private var activityInterface: LoginFragmentActivityInterface? = null

    private var _binding: FragmentForgottenPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the fragment rather than its view, so a request in progress and its last posted
     * state outlive view recreation.
     */
    private val viewModel: ForgottenPasswordViewModel by viewModels {
        LoginViewModelsFactory(requireContext())
    }

    var emailEditText: EditText? = null

    /**
     * LiveData hands its latest value to a newly registered observer, so without this flag a
     * recreated fragment would show the same Completed dialog again.
     */
    private var completedStateHandled = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here at attach time, before any
        // button or progress call is made.
        activityInterface =
            context as? LoginFragmentActivityInterface ?: throw ClassCastException(
                "$context must implement LoginFragmentActivityInterface"
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForgottenPasswordBinding.inflate(inflater, container, false)
        val view = binding.root
        DebugModeManager.getInstance(requireContext()).initUnlockableForView(binding.icon, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before subscribing, so the state that is delivered again is checked against the
        // flag as it was saved, not against false.
        completedStateHandled = savedInstanceState?.getBoolean(STATE_COMPLETED_HANDLED) ?: false
        // Registered with the fragment as owner in onCreate, so one observer exists per fragment
        // instance and survives view recreation.
        subscribeObservers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_COMPLETED_HANDLED, completedStateHandled)
    }

    override fun onDetach() {
        super.onDetach()
        this.activityInterface = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityInterface?.displayValidateButton()

        emailEditText = view.findViewById(R.id.txt_edit)
        emailEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val email = s?.toString() ?: ""
                setValidateButtonEnabled(viewModel.isFormValid(email))
            }
        })

        // Set after the watcher is attached, so a prefilled email goes through isFormValid at once
        // and the button starts in the right state.
        emailEditText?.setText(arguments?.getString(EXTRA_EMAIL) ?: "")
    }


    override fun onValidateButtonClicked() {
        // Does nothing if the field was never found, so no request is posted without a view.
        emailEditText?.let {
            UIUtils.closeKeyboard(it)
            viewModel.onEmailValidated(it.text.toString())
        }
    }

    private fun setValidateButtonEnabled(enabled: Boolean) {
        activityInterface?.setValidateButtonEnabled(enabled)
    }

    private fun subscribeObservers() {
        viewModel.postedFormDataState.observe(this) { state ->
            when (state) {
                is DataState.Loading -> {
                    // Each new request clears the flag, so its own Completed result gets handled
                    // once.
                    completedStateHandled = false
                    displayProgressbarDialog()
                }

                is DataState.Completed -> {
                    // For example, Loading then Completed shows one dialog; after a rotation the
                    // same Completed arrives with the flag true and is ignored.
                    if (!completedStateHandled) {
                        completedStateHandled = true
                        onDataSent(state)
                    }
                }
            }
        }
    }

    private fun onDataSent(state: DataState.Completed<NetworkResult<Unit>>) {
        // The host learns whether the request succeeded, and progress is hidden before any dialog
        // appears.
        hideProgressbarDialog(state.result is NetworkResult.Success)
        // Other NetworkResult types fall through to the empty branch, so the progress is hidden
        // but no dialog is shown.
        when (state.result) {
            is NetworkResult.Success -> {
                AnalyticsUtils.trackSuccessfullySubmitPasswordForgotten(ServiceProvider.getCoreService(
                    FeatureCore.ANALYTICS) as IAnalyticsManager)
                displaySuccessMessage()
            }

            is NetworkResult.GenericError -> {
                displayError(state.result.error)
            }
            else -> {}
        }
    }

    private fun displayProgressbarDialog() {
        activityInterface?.showValidateProgress()
    }

    private fun hideProgressbarDialog(success: Boolean) {
        activityInterface?.hideValidateProgress(success)
    }

    private fun displaySuccessMessage() {
        SimpleDialogFragment.newInstance(getLabel(com.jaldevan.jaldevan.R.string.signInForgotPasswordScreen_popupSuccess_text)).apply {
            // The target fragment lets the success dialog route its button clicks back to this
            // fragment's listener methods.
            setTargetFragment(this@ForgottenPasswordFragment, 0)
        }.show(parentFragmentManager, "SimpleDialogFragment")
    }

    private fun displayError(error: Error?) {
        SimpleDialogFragment.newInstance(getLabel(com.jaldevan.jaldevan.R.string.common_errorView_title_text),
            ErrorUtils.getErrorMessage(context, error)).show(parentFragmentManager, "SimpleDialogFragment")
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        // Confirming leaves this screen through the activity's back handling.
        onForgottenPasswordMessageConfirmed()
    }

    /**
     * Intentionally empty; this flow has nothing to do on a negative click.
     */
    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
    }

    private fun onForgottenPasswordMessageConfirmed() {
        activity?.onBackPressed()
    }

    override fun handleBackEvent(): Boolean {
        // Returning false leaves the back event to the host's default handling.
        return false
    }

}
