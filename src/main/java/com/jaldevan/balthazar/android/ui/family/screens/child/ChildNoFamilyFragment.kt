/*
 * Shows the family onboarding screen to a child who has no family. It passes along any invitation
 * code it was created with. Creating a family and joining one both call the same host callback,
 * `onFamilyJoined`. The host is found when the fragment attaches and is released when it detaches.
 */
package com.jaldevan.balthazar.android.ui.family.screens.child

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory
import com.jaldevan.balthazar.android.ui.family.screens.onboarding.FamilyOnboardingScreen
import com.jaldevan.balthazar.android.ui.family.screens.onboarding.FamilyOnboardingViewModel

class ChildNoFamilyFragment : BaseComposeMainFragment() {

    companion object {

        /**
         * The code is stored in the fragment arguments so it survives re-creation. The key must
         * match the one read in `onViewCreated`, and a null code is stored as null.
         */
        fun newInstance(invitationCode: String?): ChildNoFamilyFragment {
            val fragment = ChildNoFamilyFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_INVITATION_CODE", invitationCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface ChildNoFamilyFragmentListener {
        fun onFamilyJoined()
    }

    /**
     * This is null while detached or when no host implements the interface. In that case the
     * screen's callbacks do nothing.
     */
    private var listener: ChildNoFamilyFragmentListener? = null

    /**
     * The view model is scoped to this fragment, and the factory lambda runs only when the view
     * model is first created.
     */
    private val viewModel: FamilyOnboardingViewModel by viewModels {
        FamilyViewModelsFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val invitationCode = arguments?.getString("EXTRA_INVITATION_CODE", null)
        setContentWithTitle(viewModel, getLabel(R.string.tab_family)) {
            FamilyOnboardingScreen(viewModel,
                invitationCode = invitationCode,
                isParent = false,
                onNewFamilyCreated = { listener?.onFamilyJoined() },
                onFamilyJoined = { listener?.onFamilyJoined() }
            )
        }
    }

    /**
     * The lookup checks the activity, then the parent fragment, then that fragment's parent. The
     * first one that implements the listener is used.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is ChildNoFamilyFragmentListener) {
            this.listener = activity as ChildNoFamilyFragmentListener
        } else if (parentFragment is ChildNoFamilyFragmentListener) {
            this.listener = parentFragment as ChildNoFamilyFragmentListener
        } else if (parentFragment?.parentFragment is ChildNoFamilyFragmentListener) {
            this.listener = parentFragment?.parentFragment as ChildNoFamilyFragmentListener?
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference stops the detached fragment from calling back into, or keeping
        // hold of, its old host.
        this.listener = null
    }

}
