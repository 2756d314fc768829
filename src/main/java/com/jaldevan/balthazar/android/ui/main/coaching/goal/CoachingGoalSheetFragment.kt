/*
 * Shows a bottom sheet where the user picks one coaching objective from a radio list and saves it
 * through CoachingGoalViewModel. Observers are attached in onCreate, and the options are reloaded
 * on every onResume. The view model's dataState rebuilds the radio buttons, while postDataState
 * drives the progress bar and then either shows an error dialog or closes the sheet. Closing
 * notifies the listener before dismissing, and onDestroyView clears both the binding and the
 * listener.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.goal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.SheetCoachingGoalBinding
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCenteredImageRadioButton
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import timber.log.Timber

class CoachingGoalSheetFragment: BottomSheetDialogFragment(), RadioGroup.OnCheckedChangeListener {

    private val viewModel: CoachingGoalViewModel by viewModels { CoachingViewModelsFactory() }
    private var _binding: SheetCoachingGoalBinding? = null
    /**
     * Throws if read outside the window between onCreateView and onDestroyView, since _binding is
     * null there.
     */
    private val binding get() = _binding!!

    /**
     * Set by the host and cleared in onDestroyView, so the sheet keeps no reference to it once its
     * view is gone.
     */
    var listener: CoachingGoalSheetFragmentListener? = null


    override fun getTheme() = R.style.BottomSheetDialogTheme


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SheetCoachingGoalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers use the fragment itself as lifecycle owner, so they are registered once
        // per fragment instance rather than once per view.
        subscribeObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Once laid out, open the sheet fully and close it when the user collapses it
        try {
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // Removes itself first so the sheet setup runs only on the first layout
                        // pass.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val dialog = dialog as BottomSheetDialog
                        val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet!!)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        // With a peek height of 0, a collapsed sheet shows nothing, so the
                        // callback below treats STATE_COLLAPSED as a dismissal.
                        behavior.peekHeight = 0
                        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                // This also notifies the listener when the user drags the sheet
                                // down without saving.
                                if(newState == BottomSheetBehavior.STATE_COLLAPSED) closeSheet()
                            }
                            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                        })
                    } catch (e: Exception) {
                        Timber.e("Could not fix BottomSheetDialog height")
                    }
                }
            })
        } catch (e: Exception) {
            Timber.e("Could not fix BottomSheetDialog height")
        }

        binding.btnValidate.setOnClickListener { onSaveButtonClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Because loading happens here, returning to the sheet refreshes the options each time.
        viewModel.loadData()
    }

    private fun subscribeObservers() {
        viewModel.dataState.observe(this, Observer { result ->
            when(result) {
                is DataState.Loading -> {}
                is DataState.Completed -> setCoachingObjectivesOptions(result.result.orEmpty())
            }
        })
        viewModel.postDataState.observe(this, Observer { result ->
            when(result) {
                is DataState.Loading -> toggleProgress(true)
                is DataState.Completed -> {
                    toggleProgress(false)
                    val errorResult = result.result
                    // Only GenericError counts as a failure; any other result closes the sheet and
                    // notifies the listener.
                    if(errorResult is NetworkResult.GenericError) displayError(errorResult.error) else closeSheet()
                }
            }
        })
    }


    /* UI */

    internal fun closeSheet() {
        listener?.onObjectiveChanged()
        // Allows the sheet to close even when the fragment's state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun onSaveButtonClicked() {
        // Passes the checked button id, which is the objective's index in the list, or -1 when
        // nothing is checked.
        viewModel.saveSelection(binding.radioGroup.checkedRadioButtonId)
    }

    private fun setCoachingObjectivesOptions(objectives: List<CoachingObjective>) {
        val selectedObjective = viewModel.getUserCoachingObjective()
        binding.radioGroup.clearCheck()
        binding.radioGroup.removeAllViews()
        // Each button's id is its index, so ids map back to list positions; for example, the third
        // objective gets id 2.
        for ((id, objective) in objectives.withIndex()) {
            val radioButton = LayoutInflater.from(context).inflate(R.layout.item_coaching_goal_radio, binding.radioGroup, false) as ThemedCenteredImageRadioButton
            radioButton.text = objective.label
            // A match on either value or id is enough to pre-check the user's current objective.
            val isChecked = selectedObjective != null && (selectedObjective.value == objective.value || selectedObjective.id == objective.id)
            radioButton.isChecked = isChecked
            radioButton.id = id
            binding.radioGroup.addView(radioButton)
        }
        // Save is enabled only if the current objective was found and pre-checked; -1 means
        // nothing is checked.
        binding.btnValidate.isEnabled = binding.radioGroup.checkedRadioButtonId != -1
        binding.radioGroup.setOnCheckedChangeListener(this)
    }

    private fun displayError(error: Error?) {
        val dialogFragment = SimpleDialogFragment.newInstance(
            getLabel(com.jaldevan.jaldevan.R.string.common_errorView_title_text),
            ErrorUtils.getErrorMessage(context, error)
        )
        // requireFragmentManager throws if the fragment is no longer attached.
        dialogFragment.show(requireFragmentManager(), "SimpleDialogFragment")
    }

    private fun toggleProgress(isLoading: Boolean) {
        if(isLoading) {
            binding.progressBarGoal.visibility = View.VISIBLE
            binding.btnValidate.isEnabled = false
        } else {
            binding.progressBarGoal.visibility = View.GONE
            // Once the request completes, the save button becomes enabled again regardless of the
            // current selection.
            binding.btnValidate.isEnabled = true
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // -1 is RadioGroup's value for no selection, for example right after clearCheck.
        binding.btnValidate.isEnabled = checkedId != -1
    }


}
