/*
 * Shows the customer CGU popin as a Compose screen inside a fragment. The discipline id given to
 * newInstance travels in the arguments bundle and is passed to the view model's loadData on each
 * start. When the screen reports validation, the fragment forwards it to the listener set by the
 * caller.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class CustomerCGUDialogFragment : BaseFragment() {

    private val viewModel : CustomerCGUViewModel by viewModels(factoryProducer = {
        CourseAndQuizViewModelsFactory()
    })

    companion object {
        private const val EXTRA_DISCIPLINE_ID = "EXTRA_DISCIPLINE_ID"

        // A null discipline id is stored as is and reaches loadData as null.
        fun newInstance(disciplineId: String?) : CustomerCGUDialogFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_DISCIPLINE_ID, disciplineId)
            val fragment = CustomerCGUDialogFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Not kept in the arguments, so after the system recreates the fragment it stays null until
     * set again, and validation then goes nowhere.
     */
    var listener: CustomerCGUDialogFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            this.init {

                CustomerCGUDialogScreen(model = viewModel, onCGUValidated = {
                    listener?.onCGUValidated()
                })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the fragment loads the data again.
        viewModel.loadData(
            disciplineId = arguments?.getString(EXTRA_DISCIPLINE_ID)
        )
    }
}
