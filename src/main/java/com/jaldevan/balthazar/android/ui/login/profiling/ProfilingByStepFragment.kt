package com.jaldevan.balthazar.android.ui.login.profiling

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R

/**
 * Profiling wizard shown during login; also reopened in edit mode to change or force-refresh
 * answers, where back navigation may close the activity instead of warning about logout.
 */
class ProfilingByStepFragment: BaseMvvmFragment(), LoginFragment, SimpleDialogFragmentListener {

    companion object {
        private const val EXTRA_FOR_EDIT = "EXTRA_FOR_EDIT"
        private const val EXTRA_IS_DISMISSABLE = "EXTRA_IS_DISMISSABLE"
        /**
         * Value is either "all" (from newInstanceForForceRefreshAll) or a single step name; absent
         * means normal profiling.
         */
        const val EXTRA_FORCE_REFRESH_PROFILING = "EXTRA_FORCE_REFRESH_PROFILING"
        const val EXTRA_FAMILY_REFRESH_PROFILING_ID = "EXTRA_FAMILY_REFRESH_PROFILING_ID"
        const val EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID = "EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID"

        private const val REQUEST_CODE_LOGOUT_WARNING_DIALOG = 100

        fun newInstance(): ProfilingByStepFragment {
            return ProfilingByStepFragment()
        }

        /**
         * Edit mode lets back on the first step finish the activity when dismissable, instead of
         * showing the logout warning.
         */
        fun newInstanceForEdit(isDismissable: Boolean = true): ProfilingByStepFragment {
            return ProfilingByStepFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_EDIT, true)
                    putBoolean(EXTRA_IS_DISMISSABLE, isDismissable)
                }
            }
        }

        /**
         * Defaults to not dismissable, so back on the first step does nothing unless the view
         * model handles it.
         */
        fun newInstanceForForceRefreshAll(isDismissable: Boolean = false): ProfilingByStepFragment {
            return ProfilingByStepFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_EDIT, true)
                    putBoolean(EXTRA_IS_DISMISSABLE, isDismissable)
                    putString(EXTRA_FORCE_REFRESH_PROFILING, "all")
                }
            }
        }

        /**
         * No dismissable flag is stored, so onCreateView reads the default of true.
         */
        fun newInstanceForForceRefreshStep(step: String, profilingId: String?, placeholderId: String?): ProfilingByStepFragment {
            return ProfilingByStepFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_EDIT, true)
                    putString(EXTRA_FAMILY_REFRESH_PROFILING_ID, profilingId)
                    putString(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID, placeholderId)
                    putString(EXTRA_FORCE_REFRESH_PROFILING, step)
                }
            }
        }
    }

    /**
     * The factory needs a context, so the view model must not be touched before the fragment is
     * attached.
     */
    private val viewModel: ProfilingByStepViewModel by viewModels{
        LoginViewModelsFactory(requireContext())
    }

    private var activityInterface: LoginFragmentActivityInterface? = null
    private var inEditMode: Boolean = false
    private var isDismissable: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val view = ComposeView(context)
        view.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Arguments are read here, not in onCreate, so the flags are set before the screen and
        // handleBackEvent use them.
        view.init {
            inEditMode = arguments?.getBoolean(EXTRA_FOR_EDIT, false) ?: false
            isDismissable = arguments?.getBoolean(EXTRA_IS_DISMISSABLE, true) ?: true
            val forceRefreshProfiling = arguments?.getString(EXTRA_FORCE_REFRESH_PROFILING)
            val familyRefreshProfilingId = arguments?.getString(EXTRA_FAMILY_REFRESH_PROFILING_ID)
            val familyRefreshPlaceholderId = arguments?.getString(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID)

            ProfilingByStepScreen(
                viewModel = viewModel,
                forceRefreshProfiling = forceRefreshProfiling,
                familyRefreshProfilingId = familyRefreshProfilingId,
                familyRefreshPlaceHolderId = familyRefreshPlaceholderId,
                isDismissable = isDismissable,
                inEditMode = inEditMode
            )
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment as owner, not the view lifecycle, so they survive view
        // recreation and are registered once.
        subscribeCommonObservers(viewModel)
        subscribeObservers()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? LoginFragmentActivityInterface)?.let { activityInterface ->
            this.activityInterface = activityInterface
        }

        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()
    }

    private fun subscribeObservers() {
        // Lets the view model trigger the same path as a hardware back press.
        viewModel.forceBackState.observe(this) { hasFinished ->
            if (hasFinished == true) {
                handleBackEvent()
            }
        }
    }

    // ------ Finish

    private fun finishScreen() {
        val activity = activity ?: return
        activity.finish()
    }



    // ------ Dialog

    private fun displayLogoutWarningDialog() {

        val dialog = SimpleDialogFragment.newInstance(
            title = null,
            message = getLabel(R.string.profileUserScreen_logout_warning_popup_message),
            labelPositiveButton = getLabel(R.string.common_alert_yesButton_text),
            labelNegativeButton = getLabel(R.string.common_alert_cancelButton_text),
            requestCode = REQUEST_CODE_LOGOUT_WARNING_DIALOG
        )
        // The target fragment is how the dialog routes button clicks back to
        // onPositiveButtonClicked with this request code.
        dialog.setTargetFragment(this, REQUEST_CODE_LOGOUT_WARNING_DIALOG)
        dialog.show(parentFragmentManager, "SimpleDialogFragment")

    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        // Dismissal happens for any request code; only the logout warning triggers a view model
        // action.
        if (requestCode == REQUEST_CODE_LOGOUT_WARNING_DIALOG) {
            viewModel.onConfirmLogoutWarningDialog()
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
    }

    /**
     * Always returns true, so the back event is consumed here even when nothing visible happens.
     */
    override fun handleBackEvent(): Boolean {
        // goBack returning false means there is no earlier step to return to.
        if (!viewModel.goBack()) {
            // Outside edit mode the user is mid-login, so leaving means logging out and needs
            // confirmation.
            if (!inEditMode) {
                displayLogoutWarningDialog()
            }
            else if (isDismissable) {
                finishScreen()
            }
        }
        return true
    }

    //------ LoginFragment

    override fun onValidateButtonClicked() {
        // nothing to do.
    }

}
