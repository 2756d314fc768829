/*
 * Runs the email/password sign-in screen inside a host activity. It feeds each edit of the two
 * form fields to SigninViewModel, which stores the value and reports whether the host's validate
 * button may be enabled. The host must implement LoginFragmentActivityInterface, which supplies
 * the title, the validate button, the progress indicator and fragment replacement, and it calls
 * onValidateButtonClicked to start the login. Observers are registered in onCreate, before the
 * fields are set up in onViewCreated. A completed Success result opens the profiling or main
 * screen, and a GenericError opens an error dialog.
 */
package com.jaldevan.balthazar.android.ui.login.signin

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentSigninBinding
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnValueChangedListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.jaldevan.R

class SigninFragment : BaseMvvmFragment(), LoginFragment {

    private var _binding: FragmentSigninBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment and created lazily on first access, so requireContext only runs once
     * the fragment is attached.
     */
    private val viewModel: SigninViewModel by viewModels { LoginViewModelsFactory(requireContext()) }

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?. so calls made while
     * detached do nothing.
     */
    private var activityInterface: LoginFragmentActivityInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSigninBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself, not its view, is the lifecycle owner, so the observer is registered
        // once per fragment instance even if the view is recreated.
        subscribeObservers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEditTexts()
    }

    override fun onDetach() {
        super.onDetach()
        activityInterface = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFragmentActivityInterface) {
            activityInterface = context
        } else {
            // Attaching to a host without the interface fails immediately instead of silently
            // losing title, button and navigation calls.
            throw ClassCastException("$context must implement LoginFragmentActivityInterface")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after attach, so activityInterface is normally set here; the host gets the screen
        // title and shows its validate button.
        activityInterface?.setActivityTitle(getLabel(R.string.signInScreen_navbar_title))
        activityInterface?.displayValidateButton()
    }

    /*
       ---------------
       Fields edittext
       ---------------
   */

    private fun initEditTexts() {

        binding.btnForgottenPassword.setOnClickListener {
            onForgottenPasswordButtonClicked()
        }

        // email field
        binding.signinEmailEdittext.apply {
            setLabel(getLabel(R.string.signInScreen_email_label_text))
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

            onValueChangedListener = object : OnValueChangedListener {
                override fun onFocusChanged(v: View, hasFocus: Boolean) {}

                // Each change goes to the view model, which stores the text, clears the
                // saved-credential flag and returns true only when both fields are non-blank; a
                // null string is treated as empty.
                override fun onValueChanged(v: View, newValue: FormFieldValue<*>) {
                    if (newValue is FormFieldValueString) {
                        val enabled = viewModel.onEmailEditTextChanged(newValue.value ?: "")
                        setValidateButtonEnabled(enabled)
                    }
                }
            }
        }

        // The last email used is read from shared preferences; an empty result means none is
        // stored and the field is left as is.
        val defaultEmail = viewModel.getDefaultEmail()
        if (defaultEmail.isNotEmpty()) {
            binding.signinEmailEdittext.setValue(FormFieldValueString(defaultEmail))
        }
        // Reading the field back keeps the view model's email in step with the field whether or
        // not setValue fired the listener; the returned validity is discarded, so the button state
        // is not set here.
        val email = binding.signinEmailEdittext.getValue().value
        if (email is String) {
            viewModel.onEmailEditTextChanged(email)
        }

        // password field
        binding.signinPasswordEdittext.apply {
            setLabel(getLabel(R.string.signInScreen_password_label_text))
            setOnValueChangedListener(object : OnValueChangedListener {
                override fun onFocusChanged(v: View, hasFocus: Boolean) {}

                override fun onValueChanged(v: View, newValue: FormFieldValue<*>) {
                    if (newValue is FormFieldValueString) {
                        val enabled = viewModel.onPasswordEditTextChanged(newValue.value ?: "")
                        setValidateButtonEnabled(enabled)
                    }
                }
            })
        }
        // Same sync for the password; its validity result is also ignored here.
        val password = binding.signinPasswordEdittext.getValue().value
        if (password is String) {
            viewModel.onPasswordEditTextChanged(password)
        }
    }

    private fun onForgottenPasswordButtonClicked() {
        // The current email, possibly empty, is forwarded so the forgotten-password screen can
        // start with it; a non-String value opens nothing.
        val email = binding.signinEmailEdittext.getValue().value
        if (email is String) {
            launchForgottenPasswordScreen(email)
        }
    }

    private fun launchForgottenPasswordScreen(email: String) {
        activityInterface?.replaceContainerFragment(ForgottenPasswordFragment.newInstance(email), true, true)
    }

    private fun setValidateButtonEnabled(enabled: Boolean) {
        activityInterface?.setValidateButtonEnabled(enabled)
    }

    private fun displayLoginProgressBar() {
        activityInterface?.showValidateProgress()
    }

    private fun hideLoginProgressBar(success: Boolean) {
        activityInterface?.hideValidateProgress(success)
    }

    /*
        --------------------------
        View model observers
        --------------------------
    */

    private fun subscribeObservers() {

        // Loading shows the host's progress indicator and Completed hands the result on; any other
        // state, including the null posted after an error dialog is dismissed, is ignored.
        viewModel.postedFormDataState.observe(this) {
            when(it) {
                is DataState.Loading -> {
                    displayLoginProgressBar()
                }
                is DataState.Completed -> {
                    onDataSent(it.result)
                }
                else -> {}
            }
        }
    }

    /*
        ----------------------
        On Validate button
        ----------------------
    */

    override fun onValidateButtonClicked() {
        // The keyboard is closed before the request so it does not cover the progress or the error
        // dialog.
        UIUtils.closeKeyboard(binding.signinEmailEdittext)
        viewModel.onFormValidated()
    }

    private fun onDataSent(result: NetworkResult<Boolean>?) {
        // The host learns whether the attempt succeeded; only a Success result counts, so a
        // GenericError or a null result passes false.
        val success = (result is NetworkResult.Success)
        hideLoginProgressBar(success)

        if (result is NetworkResult.Success) {
            // The view model posts true when the user's profiling has not been submitted, so true
            // opens profiling and false opens the main screen.
            when (result.value) {
                true -> {
                    // Profiling is required
                    launchProfilingScreen()
                }
                false -> {
                    // Everything is ok. Launch main screen.
                    launchMainScreen()
                }
            }
        } else if (result is NetworkResult.GenericError) {
            // Only GenericError shows a dialog; any other result just hides the progress.
            displayLoginError(result.error)
        }
    }

    private fun displayLoginError(error: Error?) {
        // context is null while detached, and ErrorUtils receives it as is.
        val errorMessage = ErrorUtils.getErrorMessage(context, error)

        val dialog = SimpleDialogFragment.newInstance(
                getLabel(R.string.common_errorView_title_text),
                errorMessage)
        dialog.show(parentFragmentManager, "SimpleDialogFragment")
    }

    private fun launchMainScreen() {
        // The intent comes from MainActivity for a fresh navigation to its home screen.
        val intent = MainActivity.getHomeStartingIntentAsNewNavigation(context)
        startActivity(intent)
    }

    private fun launchProfilingScreen() {
        val intent = LoginActivity.getProfilingStartingIntent(context)
        startActivity(intent)
    }

    override fun handleBackEvent(): Boolean {
        // Returning false leaves the back event to the caller.
        return false
    }

    companion object {
        fun newInstance() = SigninFragment()
    }

}
