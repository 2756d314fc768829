/*
 * Shows coaching statistics as pages of bar charts, one page per result, switched by day, week and
 * month buttons. Observers are attached once in onCreate, and the view model reloads on every
 * resume. Each completed load replaces the pager's adapter with one built from the new result
 * list, then jumps to the page of the checked button. Every page selection, whether from a button
 * or from that jump, reports the position back to the view model. Button order and result order
 * share indices: 0 day, 1 week, 2 month.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.charts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.databinding.FragmentCoachingStatsChartsBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory

class CoachingStatsChartsFragment : BaseMvvmFragment() {

    private var _binding: FragmentCoachingStatsChartsBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The factory gives the view model no arguments, so the fragment itself carries no state for
     * it.
     */
    private val viewModel: CoachingStatsChartsViewModel by viewModels { CoachingViewModelsFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCoachingStatsChartsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing here, not in onViewCreated, adds the observer once per fragment instance,
        // tied to the fragment's lifecycle rather than the view's.
        subscribeObservers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCharts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the screen rebuilds the adapter on the page of
        // the checked button.
        viewModel.loadData()
    }

    private fun subscribeObservers() {
        // Only Completed and Loading are handled. A Completed result of null is treated as an
        // empty list, which leaves the current charts in place.
        viewModel.coachingDataState.observe(this) { dataState ->
            when (dataState) {
                is DataState.Completed -> {
                    displayCharts(dataState.result.orEmpty())
                }
                is DataState.Loading -> {
                    // Nothing to do while loading
                }
            }
        }
    }

    private fun initCharts() {
        // Week starts checked, which matches the default page index 1 in displayCharts.
        binding.btnWeek.isChecked = true
        binding.btnDay.isChecked = false
        binding.btnMonth.isChecked = false

        // The three buttons act as one exclusive group: each click selects its page index and
        // unchecks the other two.
        binding.btnDay.setOnClickListener {
            // ViewPager limits the index to the page count, so with fewer than three results a
            // later button lands on the last page.
            binding.viewpagerBarCharts.currentItem = 0
            binding.btnWeek.isChecked = false
            binding.btnMonth.isChecked = false
            binding.btnDay.isChecked = true
        }
        binding.btnWeek.setOnClickListener {
            binding.viewpagerBarCharts.currentItem = 1
            binding.btnWeek.isChecked = true
            binding.btnMonth.isChecked = false
            binding.btnDay.isChecked = false
        }
        binding.btnMonth.setOnClickListener {
            binding.viewpagerBarCharts.currentItem = 2
            binding.btnWeek.isChecked = false
            binding.btnMonth.isChecked = true
            binding.btnDay.isChecked = false
        }

        // Swiping is set to NONE, so the buttons set the page rather than drag gestures.
        binding.viewpagerBarCharts.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.NONE)
        binding.viewpagerBarCharts.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // None
            }

            override fun onPageSelected(position: Int) {
                // Also fires when displayCharts moves to the checked button's page, so the view
                // model is told the period on a reload.
                viewModel.onChartPeriodSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // None
            }

        })
    }

    private fun displayCharts(results: List<CoachingStatsResult>) {
        // Returns early when the fragment is detached, because the adapter below needs
        // requireContext.
        if (context == null) return

        // An empty result set keeps the previous adapter and page rather than clearing the pager.
        if (results.isNotEmpty()) {
            binding.viewpagerBarCharts.let { viewPager ->
                viewPager.adapter = ChartsPagerAdapter(
                    context = requireContext(),
                    fm = childFragmentManager,
                    results = results
                )

                // Page 1 is the week chart, matching btnWeek being checked first in initCharts;
                // every new result set shows the page of the currently checked button.
                viewPager.currentItem = when {
                    binding.btnDay.isChecked -> 0
                    binding.btnMonth.isChecked -> 2
                    else -> 1
                }

                viewPager.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps each position directly to results[position]. The page count is the size of the list it
     * was built with.
     */
    private class ChartsPagerAdapter(
        context: Context,
        fm: FragmentManager,
        private val results: List<CoachingStatsResult>
    ) :
        FragmentStatePagerAdapter(fm) {

        private val context: Context = context.applicationContext

        override fun getItem(position: Int): Fragment {
            // Builds a new page fragment for a position; the state adapter can create it again
            // after it has been destroyed.
            return CoachingChartPagerFragment.newInstance(results[position])
        }

        override fun getCount(): Int {
            return results.count()
        }
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts from the same state.
         */
        fun newInstance(): CoachingStatsChartsFragment {
            return CoachingStatsChartsFragment()
        }
    }
}
