/*
 * Shows how much study time was recorded for each library book, as text rows built at runtime into
 * a container, using data from the view model's LiveData. The observer is registered in onCreate.
 * Each onResume asks the view model to reload. A Loading state shows the progress bar, and a
 * Completed state hides it and rebuilds every row. The binding is only valid between onCreateView
 * and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.FragmentCoachingStatsDetailsPerLbBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.jaldevan.R as commonR

class CoachingDetailsPerLibraryBookFragment : BaseMvvmFragment() {

    private val viewModel: CoachingDetailsPerLibraryBookViewModel by viewModels {
        CoachingViewModelsFactory()
    }

    private var _binding: FragmentCoachingStatsDetailsPerLbBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView has cleared the backing
     * field.
     */
    private val binding get() = _binding!!

    companion object {
        fun newInstance(): CoachingDetailsPerLibraryBookFragment {
            return CoachingDetailsPerLibraryBookFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCoachingStatsDetailsPerLbBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate adds one observer per fragment instance, not one each time the
        // view is recreated.
        subscribeObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a fresh load, so coming back to this screen refreshes the figures.
        viewModel.loadData()
    }

    private fun subscribeObservers() {
        viewModel.dataState.observe(this) { state ->
            when (state) {
                is DataState.Loading -> toggleProgress(visible = true)
                is DataState.Completed -> {
                    // A null result is drawn as an empty list, which still hides the progress bar.
                    displayList(state.result.orEmpty())
                }
            }
        }
    }

    private fun displayList(studyTimeByLibraryBookMap: Map<String, Long>) {
        toggleProgress(visible = false)
        // Clears the old rows so that repeated loads replace lines instead of adding duplicates.
        binding.groupLines.removeAllViews()
        studyTimeByLibraryBookMap.entries.forEach { mapEntry ->
            val libraryBookName = mapEntry.key
            val studyDurationInSeconds = mapEntry.value
            // The row is inflated without being attached, filled in, and then added. Child 0 holds
            // the name and child 1 the duration, and a child that is not a TextView is left
            // untouched.
            val lineBinding = LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.item_coaching_details_per_lb,
                    binding.groupLines,
                    false
                ) as ViewGroup
            (lineBinding.getChildAt(0) as? TextView)?.apply {
                // The empty key is the view model's bucket for time not tied to any name, so it
                // gets the shared "others" label.
                text = libraryBookName.ifEmpty {
                    getLabel(commonR.string.common_others)
                }
            }
            (lineBinding.getChildAt(1) as? TextView)?.apply {
                text =
                    FormatUtils.getFormattedHoursMinutesForStudyTime(
                        requireContext(),
                        studyDurationInSeconds,
                        60
                    )
            }
            // Rows are added in map iteration order, which keeps the order the view model built.
            binding.groupLines.addView(lineBinding)
        }
    }

    private fun toggleProgress(visible: Boolean) {
        binding.progressBar.isVisible = visible
    }

}
