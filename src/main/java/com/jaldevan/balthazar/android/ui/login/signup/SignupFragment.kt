package com.jaldevan.balthazar.android.ui.login.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.io.Serializable

class SignupFragment: BaseMvvmFragment(), LoginFragment {

    companion object {
        fun newInstance(accessType: Serializable?, prefillWithReferralCode: String? = null, prefillWithFamilyCode: String? = null, prefillWithFirstName: String? = null, prefillWithGiftCode: String?): SignupFragment {
            val retFragment = SignupFragment()
            val args = Bundle()
            args.putSerializable("accessType", accessType)
            args.putString("referralCode", prefillWithReferralCode)
            args.putString("familyCode", prefillWithFamilyCode)
            args.putString("firstName", prefillWithFirstName)
            args.putString("giftCode", prefillWithGiftCode)

            retFragment.arguments = args
            return retFragment
        }

        fun newInstance(userId: String?, provider: String?, accessType: Serializable?): SignupFragment {
            val retFragment = SignupFragment()
            val args = Bundle()
            args.putSerializable("accessType", accessType)
            args.putSerializable("userId", userId ?: "")
            args.putSerializable("provider", provider ?: "")
            retFragment.arguments = args
            return retFragment
        }
    }

    private var activityInterface: LoginFragmentActivityInterface? = null

    private val viewModel : SignupViewModel by viewModels {
        LoginViewModelsFactory(
            context
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposing with the view tree lifecycle keeps the composition alive across fragment
        // transactions that keep the view, and releases it when the fragment's view is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        init {
            SignupScreen(
                viewModel = viewModel,
                processNextStep = {
                    loadData()
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading only on a fresh create relies on the viewModels-scoped SignupViewModel keeping
        // its form across configuration changes; reloading here would reset what the user entered.
        if (savedInstanceState == null) {
            loadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFragmentActivityInterface) {
            activityInterface = context
        } else {
            // The host activity must implement LoginFragmentActivityInterface; failing early here
            // avoids silent no-ops on title and button calls later.
            throw ClassCastException(
                context.toString().plus(" must implement LoginFragmentActivityInterface")
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment holds no reference to the activity.
        activityInterface = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()
    }

    private fun loadData() {
        val userId = arguments?.getString("userId")
        val provider = arguments?.getString("provider")
        // A safe cast yields null when the argument is missing or is some other Serializable, and
        // the form loads without an access type.
        val accessType = (arguments?.getSerializable("accessType")) as? MemberAccessType
        // The userId argument is only written by the second newInstance, which stores "" for a
        // null id, so any fragment built that way takes this branch even without a real id.
        if (userId != null) {
            viewModel.loadSignupForm(userId, provider ?: "", accessType)
        } else {
            val referralCode = arguments?.getString("referralCode")
            val familyCode = arguments?.getString("familyCode")
            val firstName = arguments?.getString("firstName")
            val giftCode = arguments?.getString("giftCode")
            viewModel.loadSignupForm(accessType, referralCode, familyCode, firstName, giftCode)
        }
    }

    override fun handleBackEvent(): Boolean {
        // Returning false leaves back handling to the host.
        return false
    }

    override fun onValidateButtonClicked() {

    }
}
