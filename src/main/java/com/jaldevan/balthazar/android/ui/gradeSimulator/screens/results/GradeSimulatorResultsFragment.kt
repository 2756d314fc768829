package com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeSimulatorViewModelsFactory

class GradeSimulatorResultsFragment : BaseComposeMainFragment() {

    private var fragmentListener: GradeSimulatorResultsFragmentListener? = null
    private val viewModel: GradeSimulatorResultsViewModel by viewModels { GradeSimulatorViewModelsFactory() }

    // region Fragment Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentWithTitle(viewModel, null) {
            GradeSimulatorResultScreen(viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is GradeSimulatorResultsFragmentListener) {
            fragmentListener = activity as GradeSimulatorResultsFragmentListener
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }
    // endregion

    // region Fragment View Lifecycle
    override fun onStart() {
        super.onStart()

        val data = SharedSessionBundle.tempData
        if (data is ApiGradeSimulatorResult) {
            viewModel.loadData(data, arguments?.getString(EXTRA_ID))
        }
    }
    // endregion

    // region Listener
    interface GradeSimulatorResultsFragmentListener {
        fun retrySimulation(formId: String?)
    }
    // endregion

    companion object {

        private const val EXTRA_ID = "EXTRA_ID"

        fun newInstance(formId: String?, result: ApiGradeSimulatorResult): GradeSimulatorResultsFragment {
            SharedSessionBundle.tempData = result
            val fragment = GradeSimulatorResultsFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, formId)
            fragment.arguments = bundle
            return fragment
        }

    }

}
