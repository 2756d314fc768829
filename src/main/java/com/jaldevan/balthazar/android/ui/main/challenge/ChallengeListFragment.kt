/*
 * Lists challenges grouped by discipline and shows a progress bar while they load. The view model
 * is observed from onCreate with the fragment as lifecycle owner. Each onStart sets up the
 * RecyclerView once per view and then asks the view model to load, so the challenges reload
 * whenever the fragment starts again. A Loading state shows the progress bar, and a Completed
 * state hides it and flattens the result map into headings and challenges for the adapter. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.databinding.FragmentSimpleListResponsiveBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.jaldevan.R

class ChallengeListFragment : BaseMvvmFragment() {

    companion object {
        fun newInstance() = ChallengeListFragment()
    }

    /**
     * The view model is created through ChallengeViewModelsFactory and is scoped to this fragment.
     */
    private val viewModel: ChallengeListViewModel by viewModels { ChallengeViewModelsFactory() }

    private var _binding: FragmentSimpleListResponsiveBinding? = null
    /**
     * This getter throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * A new view brings a RecyclerView with no adapter, so onStart builds a fresh adapter and
     * replaces this one.
     */
    private var adapter: ChallengeListAdapter? = null

    /* region Lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSimpleListResponsiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the list is set up only once per view, before the
        // challenges reload.
        if (binding.listRecyclerview.adapter == null) initRecyclerView(binding.listRecyclerview)
        viewModel.loadChallenges()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means views are not held after the fragment's view is destroyed.
        _binding = null
    }

    /* endregion */

    /* region Observers */

    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)
        viewModel.dataState.observe(this) {
            when (it) {
                DataState.Loading -> {
                    toggleProgress(true)
                }
                is DataState.Completed -> {
                    toggleProgress(false)
                    // A null result is shown as an empty map, which clears the list.
                    displayList(it.result ?: emptyMap())
                }
            }
        }
    }

    /* endregion */

    /* region Init Views */

    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            ListPaddingDecoration(
                requireContext(),
                0,
                resources.getDimensionPixelSize(R.dimen.spacing_large),
            )
        )
        adapter = ChallengeListAdapter(onItemClicked = { viewModel.onChallengeClicked(it) })
        recyclerView.adapter = adapter
    }

    /* endregion */

    /* region Private Methods */

    private fun toggleProgress(isLoading: Boolean) {
        if (isLoading) {
            binding.listProgressbar.visibility = View.VISIBLE
        } else {
            binding.listProgressbar.visibility = View.GONE
        }
    }

    private fun displayList(challengeByDisciplineGroup: Map<String, List<ChallengeWithProgressionUIData>>) {
        val groupByDisciplineList = ArrayList<Any>()
        challengeByDisciplineGroup.forEach { challengeByDiscipline ->
            if (challengeByDiscipline.key.isNotEmpty()) {
                groupByDisciplineList.add(challengeByDiscipline.key)
            }

            challengeByDiscipline.value.forEach {
                groupByDisciplineList.add(it)
            }
        }

        adapter?.setItemList(groupByDisciplineList)
        // The whole list is redrawn because no per-item change information is passed.
        adapter?.notifyDataSetChanged()
    }

    /* endregion */
}
