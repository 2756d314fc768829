/*
 * Chooses between a family details page and a no-family page for the current member, driven by the
 * view model's membership state. onCreate registers the observer, and onViewCreated reads the
 * invitation code from the arguments. onResume then calls loadData with that code. The observer
 * swaps the matching child fragment into the child container. Child-fragment callbacks reload the
 * data without a code, and a join sets a flag so the details page is rebuilt.
 */
package com.jaldevan.balthazar.android.ui.family.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.family.screens.child.ChildNoFamilyFragment
import com.jaldevan.balthazar.android.ui.family.screens.details.FamilyDetailsFragment

class FamilyFragment : BaseMvvmMainFragment(),
        FamilyDetailsFragment.FamilyDetailsFragmentListener,
        ChildNoFamilyFragment.ChildNoFamilyFragmentListener
{

    private val viewModel by viewModels<FamilyViewModel> { FamilyViewModelsFactory() }

    // Set by onFamilyJoined and cleared by displayFamilyMembersPage; it forces one rebuild of the
    // details page even when one is already attached.
    private var afterFamilyJoined: Boolean = false

    // Null until onViewCreated reads the arguments; reloads from the listener callbacks pass null
    // instead of this value.
    private var invitationCode : String? = null

    companion object {
        /**
         * The bundle key must match the literal read in onViewCreated.
         */
        fun newInstance(invitationCode: String?) : FamilyFragment {
            val fragment = FamilyFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_INVITATION_CODE", invitationCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_child_fragment, container, false)
    }

    override fun displaySearchIcon(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(getLabel(R.string.tab_family), false)

        // get the family invitation code
        invitationCode = arguments?.getString("EXTRA_INVITATION_CODE", null)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscribeCommonObservers(viewModel)

        // The observer is tied to this fragment's lifecycle; a true value shows members, false
        // shows the no-family page, and null means loading.
        viewModel.isMemberInFamilyState().observe(this) { isMemberInFamilyState ->
            when(isMemberInFamilyState) {
                true -> {
                    // member of family
                    displayFamilyMembersPage()
                }
                false -> {
                    // not member of family
                    displayChildWithoutFamilyPage(invitationCode)
                }
                null -> {
                    // loading: do nothing
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen reloads the data and the observer picks
        // the page again; onViewCreated has already set the code by this point.
        viewModel.loadData(invitationCode)
    }

    private fun displayFamilyMembersPage() {
        val fragmentManager = childFragmentManager
        val fragmentTag = "FamilyDetailsFragment"
        // Reuses an attached details fragment, so a reload with membership unchanged keeps the
        // current page instead of rebuilding it.
        var fragment = fragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null || afterFamilyJoined==true) {
            afterFamilyJoined = false
            fragment = FamilyDetailsFragment.newInstance()
            // commitAllowingStateLoss lets the swap happen even after state has been saved, at the
            // cost of losing this transaction on restore.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragmentTag)
                    .commitAllowingStateLoss()
        }
    }

    private fun displayChildWithoutFamilyPage(invitationCode : String?) {
        val fragmentManager = childFragmentManager
        val fragmentTag = "ChildNoFamilyFragment"
        // Unlike the members page, a new fragment is created for every false state, so each reload
        // replaces it.
        val fragment = ChildNoFamilyFragment.newInstance(invitationCode)
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, fragmentTag)
                .commitAllowingStateLoss()

    }

    // Passes null so the invitation code is not reused after leaving.
    override fun onFamilyLeft() {
        // left family: refresh data
        viewModel.loadData(null)
    }

    override fun onFamilyJoined() {
        // joined family: reset data
        afterFamilyJoined = true
        // The flag is set before reloading so that the next true state replaces the existing
        // details fragment.
        viewModel.loadData(null)
    }

}
