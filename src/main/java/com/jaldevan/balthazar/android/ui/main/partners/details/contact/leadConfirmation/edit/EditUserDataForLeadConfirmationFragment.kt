package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init_bi
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface

class EditUserDataForLeadConfirmationFragment: BaseMvvmFragment(), LoginFragment {
    private var activityInterface: LoginFragmentActivityInterface? = null

    companion object {
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val EXTRA_WITH_EMAIL_NOT_DELIVERABLE = "EXTRA_WITH_EMAIL_NOT_DELIVERABLE"

        /**
         * Both values are stored as strings in the arguments bundle so they survive fragment
         * recreation.
         */
        fun newInstance(source: String?, withEmailNotDeliverable: String?): EditUserDataForLeadConfirmationFragment {
            val fragment = EditUserDataForLeadConfirmationFragment()
            val args = Bundle()
            args.putString(EXTRA_SOURCE, source)
            args.putString(EXTRA_WITH_EMAIL_NOT_DELIVERABLE, withEmailNotDeliverable)

            fragment.arguments = args

            return fragment
        }
    }

    /********************************************/
    /*                Overrides                 */
    /********************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition only when the view tree's lifecycle is destroyed, so it
            // survives detach and reattach while the fragment view lives.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            init_bi {
                // Both arguments are read on each composition and may be null when absent from the
                // bundle.
                EditUserDataForLeadConfirmationScreen(source = arguments?.getString(EXTRA_SOURCE), withEmailNotDeliverable = arguments?.getString(EXTRA_WITH_EMAIL_NOT_DELIVERABLE))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The interface is kept only when the host activity implements it; otherwise the title and
        // button calls below do nothing.
        if (activity is LoginFragmentActivityInterface) {
            activityInterface = activity as LoginFragmentActivityInterface
        }
        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()
    }

    override fun handleBackEvent(): Boolean {
        // Returning false leaves back handling to the host.
        return false
    }

    override fun onValidateButtonClicked() {
        // Nothing to do here
    }
}
