/*
 * Fragment where a child types a parent's email address, has it checked by the view model, and
 * sends it. Each edit calls checkEmail, and emailValidState then enables the validate button and
 * may show a format error. The button sends the text, the template flag and the source location to
 * the view model. postParentEmailState then shows progress, an error dialog, or a confirmation
 * dialog. Dismissing the confirmation dialog notifies the listener found in onAttach. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.databinding.FragmentChildSendEmailParentBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusViewModelsFactory
import timber.log.Timber
import com.jaldevan.jaldevan.R as SharedR

class ChildSendEmailToParentFragment : BaseMvvmFragment(), TextWatcher, TextView.OnEditorActionListener {

    interface ChildSendEmailToParentFragmentListener {
        fun onEmailSentWithSuccess()
    }

    private var _binding: FragmentChildSendEmailParentBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private var listener: ChildSendEmailToParentFragmentListener? = null

    /**
     * The view model is scoped to this fragment and built by NomadPlusViewModelsFactory on first
     * access.
     */
    private val viewModel: ChildSendEmailToParentViewModel by viewModels {
        NomadPlusViewModelsFactory()
    }

    /**
     * Read from the arguments in onViewCreated and passed to the view model on each validate
     * click.
     */
    private var forTemplateSolo = false

    // Region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscriptions run once per fragment instance, here in onCreate, before any view has been
        // created.
        subscribeCommonObservers(viewModel)
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChildSendEmailParentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Try to find listener
        listener = when {
            // The search order is host activity, then parent fragment, then grandparent fragment.
            // If none of them implements the interface, the previous value is kept, which is null
            // on a first attach, and the success callback is then never delivered.
            activity is ChildSendEmailToParentFragmentListener -> {
                activity as ChildSendEmailToParentFragmentListener
            }
            parentFragment is ChildSendEmailToParentFragmentListener -> {
                parentFragment as ChildSendEmailToParentFragmentListener
            }
            parentFragment?.parentFragment is ChildSendEmailToParentFragmentListener -> {
                parentFragment?.parentFragment as? ChildSendEmailToParentFragmentListener
            }
            else -> {
                listener
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find source location & if we are in template mode
        forTemplateSolo = arguments?.getBoolean(EXTRA_TEMPLATE_SOLO, false) ?: false
        // This literal key must match the one written in newInstance. The value may be null and is
        // captured by the click lambda below.
        val sourceLocation =
            arguments?.getString("EXTRA_SOURCE_LOCATION")

        // Customize according to context (soloTemplate or family)
        if (forTemplateSolo) {
            // In solo mode the scroll view's content is stretched to fill its height.
            binding.scrollView.isFillViewport = true
        } else {
            val chevronFamily = view.findViewById<View>(R.id.stub_family)
            // A ViewStub can be inflated only once, so inflate runs only while the id still
            // resolves to the stub itself.
            if (chevronFamily is ViewStub) {
                chevronFamily.inflate()
            }
        }

        // Textview email setup
        colorFieldBorder(SharedR.color.colorRedError)
        binding.editEmail.apply {
            addTextChangedListener(this@ChildSendEmailToParentFragment)
            setOnEditorActionListener(this@ChildSendEmailToParentFragment)
            // Make sure the user does not display everything in 1 line
            maxLines = 10
            // Together with maxLines, this wraps a long address over up to 10 lines instead of
            // scrolling sideways.
            setHorizontallyScrolling(false)

            // Closing the keyboard triggers the same strict check as the Done key.
            editTextKeyboardListener = object : EditTextKeyboardListener {
                override fun onKeyboardClosed() {
                    onEditTextEmailFocusLost()
                }
            }
        }

        // Init button
        binding.btnValidate.isEnabled = false
        // The button starts disabled and is only enabled by emailValidState. The text is read at
        // click time and may be null.
        binding.btnValidate.setOnClickListener {
            viewModel.onValidateButtonClicked(
                binding.editEmail.text?.toString(),
                forTemplateSolo,
                sourceLocation
            )
        }
    }

    // End Region Lifecycle

    private fun subscribeObservers() {
        // The format error appears whenever emailChecked is true, without looking at isValid.
        // beforeTextChanged hides it again on the next edit.
        viewModel.emailValidState.observe(this) { (isValid, emailChecked) ->
            // Toggle button state
            toggleValidateButtonState(isValid)

            // Display email format error if needed
            if (emailChecked) {
                displayEmailFormatError()
            }
        }

        viewModel.postParentEmailState.observe(this) {
            // Loading shows the spinner, while Failure and Success hide it before showing a
            // dialog. Any other state leaves the screen unchanged.
            when (it) {
                RemoteDataState.Loading -> showProgress()
                is RemoteDataState.Failure -> displayInviteError(it.error)
                is RemoteDataState.Success -> displayConfirmationSuccess()
                else -> {}
            }
        }
    }

    private fun toggleValidateButtonState(enable: Boolean) {
        binding.btnValidate.isEnabled = enable
    }

    private fun displayEmailFormatError() {
        binding.formFieldTextError.apply {
            this.setText(SharedR.string.form_error_email_message_text)
            visibility = View.VISIBLE
        }

        colorFieldBorder(SharedR.color.colorRedError)
    }

    private fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun displayInviteError(error: Error?) {
        binding.progressBar.visibility = View.GONE

        // FragmentManager.show can throw once the state has been saved. The exception is logged
        // and dropped, so the user sees no dialog, but the spinner is already hidden.
        try {
            BigDialogFragment.newInstanceSimple(
                title = getLabel(SharedR.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, error),
                confirmButtonText = getLabel(SharedR.string.common_alert_OkButton_text)
            ).show(childFragmentManager, "error-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying error dialog")
        }
    }

    private fun displayConfirmationSuccess() {
        binding.progressBar.visibility = View.GONE

        val dialogFragment = BigDialogFragment.newInstanceSimple(
            title = null,
            message = getLabel(SharedR.string.family_childParentInvitation_validation),
            confirmButtonText = getLabel(SharedR.string.common_alert_OkButton_text)
        )
        // The listener fires only when the user dismisses the confirmation dialog, not when
        // Success arrives. If show fails below, it never fires.
        dialogFragment.setDismissListener {
            listener?.onEmailSentWithSuccess()
        }

        try {
            dialogFragment.show(childFragmentManager, "confirm-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying confirmation dialog")
        }
    }


    // region Edit Text Listeners

    override fun afterTextChanged(editable: Editable?) {
        // Each edit re-validates with the second argument false, while the keyboard-close and Done
        // paths pass true.
        viewModel.checkEmail(editable?.toString(), false)

        // Update color
        if (editable != null && editable.toString().isNotEmpty()) {
            colorFieldBorder(SharedR.color.pale_grey)
        } else {
            colorFieldBorder(SharedR.color.colorRedError)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Any pending format error is hidden before each edit.
        binding.formFieldTextError.visibility = View.GONE
    }

    override fun onEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Catch IME_ACTION_DONE
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning false lets the default IME handling of the Done action still run after the
            // check.
            onEditTextEmailFocusLost()
        }

        // For other events
        return false
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty on purpose
    }

    // end Region Edit Text Listeners


    private fun onEditTextEmailFocusLost() {
        val currentContent = binding.editEmail.text?.toString()
        // A null or empty field skips the strict check, so this path never shows the format error
        // for an empty field.
        if (currentContent != null && currentContent.isNotEmpty()) {
            viewModel.checkEmail(currentContent, true)
        }
    }

    private fun colorFieldBorder(@ColorRes colorRes: Int) {
        // No-op
    }


    companion object {
        /**
         * Key shared by newInstance and onViewCreated. The source location key is a separate
         * literal repeated in both places.
         */
        private const val EXTRA_TEMPLATE_SOLO = "EXTRA_TEMPLATE_SOLO"

        /**
         * Sets EXTRA_TEMPLATE_SOLO to [forTemplateSolo]; the family chevron stub is only inflated
         * in onViewCreated when it is false.
         */
        fun newInstance(forTemplateSolo: Boolean, sourceLocation: String?)
                : ChildSendEmailToParentFragment {
            // Values are stored in the arguments Bundle, so they are still there when the fragment
            // is recreated.
            val instance = ChildSendEmailToParentFragment()

            val args = Bundle().apply {
                putBoolean(EXTRA_TEMPLATE_SOLO, forTemplateSolo)
                putString("EXTRA_SOURCE_LOCATION", sourceLocation)
            }
            instance.arguments = args

            return instance
        }
    }
}
