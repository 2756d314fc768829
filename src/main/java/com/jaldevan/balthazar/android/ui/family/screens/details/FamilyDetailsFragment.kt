package com.jaldevan.balthazar.android.ui.family.screens.details

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.family.screens.FamilyActivity
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

class FamilyDetailsFragment : BaseComposeMainFragment() {

    /**
     * The view model is scoped to this fragment and survives configuration changes.
     */
    private val viewModel: FamilyDetailsViewModel by viewModels { FamilyViewModelsFactory() }

    interface FamilyDetailsFragmentListener{
        fun onFamilyLeft()
    }

    private var listener: FamilyDetailsFragmentListener? = null

    companion object {
        fun newInstance(): FamilyDetailsFragment {
            return FamilyDetailsFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentWithTitle(viewModel, getLabel(R.string.tab_family)) {
            FamilyDetailsScreen(viewModel, onLeaveFamily = {
                listener?.onFamilyLeft()
            })
        }

        // The alternate color is applied only when hosted outside FamilyActivity. Any other host
        // must implement ColorableContext, or no recoloring happens.
        if(activity !is FamilyActivity){
            val activity = activity
            (activity as? ColorableContext)?.changeCustomColorCode(AppThemeManager.getAlternateColorCode())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is looked up in this order: activity, then parent fragment, then grandparent,
        // and the first match wins. If none matches, the listener stays null and leaving the
        // family notifies nobody.
        if(activity is FamilyDetailsFragmentListener){
            listener = activity as FamilyDetailsFragmentListener
        }else if(parentFragment is FamilyDetailsFragmentListener){
            listener = parentFragment as FamilyDetailsFragmentListener
        }else if(parentFragment?.parentFragment is FamilyDetailsFragmentListener){
            listener = parentFragment?.parentFragment as FamilyDetailsFragmentListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener stops a detached fragment from calling back into a host it no
        // longer belongs to.
        listener = null
    }

    override fun onResume() {
        super.onResume()

        // Data is reloaded on every resume, not only on creation, so returning to this screen
        // refreshes it.
        viewModel.loadData()
    }
}
