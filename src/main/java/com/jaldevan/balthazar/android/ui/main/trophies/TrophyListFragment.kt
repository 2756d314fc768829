/*
 * Shows the trophies as a list grouped by type, where tapping a trophy opens a details dialog. The
 * presenter is built from the optional trophies feature service. On each start the fragment sets
 * up the recycler view once and asks the presenter to load. The presenter then calls back
 * toggleProgress and displayList, and displayList flattens the grouped map into header and group
 * items for the adapter. The adapter is also given the presenter. The binding is only usable
 * between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleListResponsiveBinding
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.TrophyDetailsDialogFragment
import com.jaldevan.jaldevan.R

class TrophyListFragment : BaseMvpFragment<TrophyListMvp.IPresenter>(), TrophyListMvp.IView {

    private var _binding: FragmentSimpleListResponsiveBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside that window.
     */
    private val binding: FragmentSimpleListResponsiveBinding
        get() = _binding!!

    private var adapter: TrophiesGroupedAdapter? = null

    override fun createPresenter(): TrophyListMvp.IPresenter {
        // The non-null assertion throws if ServiceProvider returns no service for the TROPHIES
        // feature.
        val trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
        return TrophyListPresenter(trophyService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSimpleListResponsiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is set up only once per view, before reloading.
        if (binding.listRecyclerview.adapter == null) initRecyclerView(binding.listRecyclerview)
        presenter?.loadTrophies()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment stops holding views once its view is destroyed.
        _binding = null
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.spacing_large)
        recyclerView.addItemDecoration(ListPaddingDecoration(requireContext(), 0, horizontalPadding))

        // The adapter receives the presenter, which is the same instance that loads the list.
        adapter = TrophiesGroupedAdapter(presenter)
        recyclerView.adapter = adapter
    }

    override fun openDetails(trophy: Trophy) {
        TrophyDetailsDialogFragment
            .newInstance(trophy.id)
            .show(childFragmentManager, DetailsTag)
    }

    override fun toggleProgress(show: Boolean) {
        binding.listProgressbar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun displayList(trophiesByType: Map<String, List<Trophy>>) {

        // Flatten into a type header followed by its trophies sorted by order
        val trophies = mutableListOf<Any>()
        // Type keys are sorted so groups appear in a stable alphabetical order whatever the map's
        // order, e.g. keys "Silver", "Gold" put "Gold" first.
        trophiesByType.keys.sorted().forEach { type ->
            val filteredTrophies = trophiesByType[type]?.sortedBy {
                it.order
            }
            // Null or empty groups are skipped, so a header never appears without trophies under
            // it.
            if (!filteredTrophies.isNullOrEmpty()) {
                trophies.add(type)
                // Each group adds two items, the type string as a header and then a Pair holding
                // the sorted list, e.g. {"B": [t2, t1]} with t1.order < t2.order gives ["B",
                // Pair("", [t1, t2])].
                trophies.add(Pair("", filteredTrophies))
            }
        }

        adapter?.setItemList(trophies)
        // The whole list is replaced, so the adapter is refreshed entirely.
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(): TrophyListFragment {
            return TrophyListFragment()
        }

        private const val DetailsTag = "details"
    }

}
