package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel

@Deprecated("Replaced by HomeHybridFragment")
class HomeComposeFragment : BaseMvvmMainFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Stores the title in the arguments bundle rather than a field, so it survives the
         * fragment being recreated by the system; a null title is kept as null.
         */
        fun newInstance(title: String?): HomeComposeFragment {
            val fragment = HomeComposeFragment()
            fragment.arguments = bundleOf(EXTRA_TITLE to title)
            return fragment
        }
    }

    // Two separate ViewModels: home content and displayed disciplines
    private val viewModel: HomeViewModel by viewModels { CoachingViewModelsFactory() }
    private val disciplinesViewModel: DisciplineListViewModel by viewModels { CourseAndQuizViewModelsFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The Compose content reads both ViewModels directly.
        return ComposeView(context).apply {
            init {
                HomeScreen(viewModel, disciplinesViewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or null title falls back to an empty toolbar title.
        val title = arguments?.getString(EXTRA_TITLE) ?: ""
        setupToolbar(title, false, null)
    }

    override fun onResume() {
        super.onResume()
        // Reload data each time the screen is resumed
        viewModel.loadData(5, TabletUtils.isTablet(requireContext()))
        disciplinesViewModel.loadDisplayHomeDisciplines()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ads are released with the view, not the fragment, because the ViewModel outlives the
        // view across back-stack transitions.
        viewModel.releaseAds()
    }
}
