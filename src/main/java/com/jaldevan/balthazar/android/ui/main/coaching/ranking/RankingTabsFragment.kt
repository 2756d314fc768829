/*
 * Shows one checkable tab per ranking type loaded by the view model, and hosts a child
 * RankingFragment for the selected type. The observer is registered in onCreate, and onViewCreated
 * starts the load, choosing customer mode when a sponsor id argument is present. The observer
 * toggles the loader and then builds the tabs or shows an error. displayTabs fills tabViews in the
 * same order as the type list and preselects a tab; clicks swap the child fragment.
 * customerSponsorId and defaultTypeForDisplay are set from arguments before loading, and later
 * read when tabs are built.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentRankingTabsBinding
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingType
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle

class RankingTabsFragment : BaseMvvmFragment(), IContentScreen {

    private val viewModel: RankingTabsViewModel by viewModels { RankingViewModelsFactory() }

    private var _binding: FragmentRankingTabsBinding? = null
    /**
     * Non-null accessor valid only between onCreateView and onDestroyView; using it outside that
     * window throws.
     */
    private val binding: FragmentRankingTabsBinding get() = _binding!!

    /**
     * Kept in the same order as the ranking type list, so an index here matches an index in
     * typesAvailable; the click handler and preselection both rely on this.
     */
    private val tabViews = ArrayList<CheckedTextView>()

    private var defaultTypeForDisplay: String? = null  // for custom coaching
    private var customerSponsorId: String? = null  // for custom coaching

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here with the fragment as lifecycle owner, so the observer is added once per
        // fragment instance rather than once per view.
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRankingTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Receives arguments from previous fragment
        customerSponsorId = this.arguments?.getString("EXTRA_CUSTOMER_SPONSOR_ID")
        // An empty sponsor id counts as absent, so the plain loadTabs path runs and
        // defaultTypeForDisplay stays null.
        if (!customerSponsorId.isNullOrEmpty()) {
            // If we have a customer sponsor id -> init view in CUSTOM COACHING mode.
            defaultTypeForDisplay = this.arguments?.getString("EXTRA_DEFAULT_TYPE_FOR_DISPLAY")
            viewModel.loadTabsForCustomer(defaultTypeForDisplay.orEmpty(), customerSponsorId)
        } else {
            viewModel.loadTabs()
        }
    }

    private fun subscribeObservers() {
        // Ranking types available: observe
        viewModel.rankingTypesDataState.observe(this, { dataState ->
            when (dataState) {
                is DataState.Loading -> toggleLoading(true)
                is DataState.Completed -> {
                    toggleLoading(false)
                    // Only Success and GenericError change the content; any other result just
                    // hides the loader.
                    when (val result = dataState.result) {
                        is NetworkResult.Success -> {
                            displayTabs(result.value)
                        }
                        is NetworkResult.GenericError -> {
                            displayError(result.error)
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    private fun displayError(error: com.jaldevan.balthazar.android.core.model.error.Error?) {
        // INVISIBLE keeps the content's layout space while the error view is shown.
        binding.contentContainer.visibility = View.INVISIBLE
        binding.errorView.also {
            it.setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
            it.visibility = View.VISIBLE
        }
    }

    private fun toggleLoading(isLoading: Boolean) {
        binding.loaderView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun displayTabs(typesAvailable: List<ApiRankingType>?) {
        binding.contentContainer.visibility = View.VISIBLE

        // Both the container and the list are cleared, so a repeated Success does not duplicate
        // tabs and indices stay aligned.
        binding.groupTabs.removeAllViews()
        tabViews.clear()

        typesAvailable?.forEachIndexed {index, type ->

            // Display UI
            val tabView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_ranking_tab, binding.groupTabs, false) as CheckedTextView
            tabView.text = type.label
            binding.groupTabs.addView(tabView)
            tabViews.add(tabView)

            // On click
            tabView.setOnClickListener {
                tabView.isChecked = true
                // Single choice is done by hand: the clicked tab is checked and every other index
                // is unchecked.
                tabViews.forEachIndexed { i, view -> if (i != index) view.isChecked = false }
                // A user click passes reloadRanking true, while preselection passes false.
                displayRankingFragment(type, true)
            }
        }

        // Preselect the wanted tab
        if (defaultTypeForDisplay != null) {
            // With type names [A, B, C] and a default of "B", the index is 1, so tab 1 is checked
            // and B is shown. A default of "Z" or a null list gives -1, which falls back to the
            // first tab.
            val requestedIndex = typesAvailable?.indexOfFirst { it.name == defaultTypeForDisplay } ?: -1
            if (requestedIndex >= 0) {
                tabViews.getOrNull(requestedIndex)?.isChecked = true
                typesAvailable?.getOrNull(requestedIndex)?.also { t ->
                    displayRankingFragment(t, false)
                }
            } else {
                preselectFirstTab(typesAvailable)
            }
        } else {
            preselectFirstTab(typesAvailable)
        }
    }

    private fun preselectFirstTab(typesAvailable: List<ApiRankingType>?) {
        // With an empty or null list, nothing is checked and no child fragment is added.
        tabViews.firstOrNull()?.isChecked = true
        typesAvailable?.firstOrNull()?.also { t ->
            displayRankingFragment(t, false)
        }
    }

    private fun displayRankingFragment(
        rankingType: ApiRankingType,
        reloadRanking: Boolean
    ) {

        activity?.also {
            // Returns without a transaction once the host activity is finishing.
            if (it.isFinishing) {
                return
            }
        }

        val rankingFragment =
            RankingFragment.newInstance(rankingType, reloadRanking, customerSponsorId)
        // replace keeps one RankingFragment in the container. commitAllowingStateLoss lets this
        // run after state is saved, though the transaction may then be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, rankingFragment)
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears temporary data in bundle if necessary.
        if (SharedSessionBundle.tempData is ApiRankingData) {
            SharedSessionBundle.tempData = null
        }
    }

    companion object {

        /**
         * Sets only the discipline id, so onViewCreated finds no sponsor id and takes the standard
         * loading path.
         */
        fun newInstance(fromDisciplineId: String? = null): RankingTabsFragment {
            return RankingTabsFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_DISCIPLINE_ID", fromDisciplineId)
                }
            }
        }

        fun newInstance(
            customerRankingType: String?, customerSponsorId: String?, customColor: String?
        ): RankingTabsFragment {
            return RankingTabsFragment().apply {
                // onViewCreated reads the sponsor id and default type; a non-empty sponsor id
                // switches the screen to customer mode.
                arguments = Bundle().apply {
                    putString("EXTRA_CUSTOM_COLOR_CODE", customColor)
                    putString("EXTRA_DEFAULT_TYPE_FOR_DISPLAY", customerRankingType)
                    putString("EXTRA_CUSTOMER_SPONSOR_ID", customerSponsorId)
                }
            }
        }
    }
}
