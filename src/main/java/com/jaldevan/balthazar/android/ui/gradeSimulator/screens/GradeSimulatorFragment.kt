/*
 * Drives the grade simulator screen as the view half of an MVP pair. It builds its presenter from
 * the service provider, asks it to load the form on every start, flattens the form into the
 * adapter's mixed item list, and forwards button, menu, back-press and dialog events to the
 * presenter. The presenter answers through the IView methods to show the form, progress, errors,
 * totals and results. The binding is valid only between onCreateView and onDestroyView, while the
 * foreground listener stays registered from onViewCreated until onDestroy.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.service.GradeSimulatorService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.gradeSimulator.R
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.FragmentGradeSimulatorBinding

import timber.log.Timber

class GradeSimulatorFragment : BaseMvpMainFragment<GradeSimulatorMvp.IPresenter>(), GradeSimulatorMvp.IView, ForegroundLifecycleCallback.Listener, SimpleDialogFragmentListener {

    /**
     * Implemented by the host activity. onAttach keeps a reference only when the activity
     * implements it; otherwise displayResultsPage does nothing.
     */
    interface GradeSimulatorFragmentListener {
        fun displayResults(formId: String?, result: ApiGradeSimulatorResult)
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        /**
         * Used both as the dialog's request code and as the target-fragment request code for the
         * quit confirmation.
         */
        const val REQUEST_CODE_CONFIRM_QUIT = 109

        /**
         * A null id is stored as null in the arguments, and loadData then receives null.
         */
        fun newInstance(gradeSimulatorFormId: String?): GradeSimulatorFragment {
            val fragment = GradeSimulatorFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, gradeSimulatorFormId)
            fragment.setArguments(bundle)

            return fragment
        }
    }

    //region ----------------------------------------- Properties -----------------------------------------
    private var _binding: FragmentGradeSimulatorBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    private var adapter: GradeSimulatorAdapter? = null
    private var fragmentListener: GradeSimulatorFragmentListener? = null
    //endregion

    //region ----------------------------------------- Lifecycle -----------------------------------------
    override fun createPresenter(): GradeSimulatorMvp.IPresenter {
        // The casts throw if the provider returns a different type for a feature key.
        return GradeSimulatorPresenter(ServiceProvider.getOptionalFeatureService<GradeSimulatorService>(FeatureOptional.GRADE_SIMULATOR) as GradeSimulatorService,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu is never invoked and the save item does not
        // appear.
        setHasOptionsMenu(true)
        _binding = FragmentGradeSimulatorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is GradeSimulatorFragmentListener) {
            fragmentListener = activity as GradeSimulatorFragmentListener?
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Validate starts disabled and is enabled only when the presenter calls
        // setButtonValidateEnabled(true).
        binding.btnValidate.isEnabled = false
        binding.btnValidate.setOnClickListener {
            presenter?.onValidateButtonClicked()
        }

        initRecyclerView(binding.listRecyclerview)
        // Registered here but removed only in onDestroy, so background events keep reaching the
        // presenter while the view is torn down and recreated.
        ForegroundLifecycleCallback.get(activity?.application).addListener(this)
    }

    override fun onDestroy() {
        ForegroundLifecycleCallback.get(activity?.application).removeListener(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the form is reloaded each time the fragment comes back into
        // view.
        presenter?.loadData(arguments?.getString(EXTRA_ID))
    }
    //endregion

    //region ----------------------------------------- Views -----------------------------------------
    private fun initRecyclerView(recyclerView: RecyclerView) {

        // The adapter gets the presenter so subsection rows can call back into it.
        adapter =  GradeSimulatorAdapter(presenter)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListPaddingDecoration(requireContext(), 0, 20))
    }
    //endregion

    //region ----------------------------------------- Menu -----------------------------------------
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_grade_simulator, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only the save item is handled here; every other item goes to the default handling.
        if (R.id.common_save == item.itemId) {
            presenter?.onSaveButtonClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    //endregion

    //region ----------------------------------------- Mvp.IView -----------------------------------------
    override fun displayForm(form: ApiGradeSimulatorForm) {
        // Each display hides any previous error and disables Validate again until the presenter
        // re-enables it.
        binding.listErrorview.visibility = View.GONE
        binding.btnValidate.isEnabled = false
        binding.btnValidate.text = form.validateButtonLabel ?: getLabel(com.jaldevan.balthazar.android.ui.core.R.string.common_validate)
        binding.btnValidate.visibility = View.VISIBLE

        // Example: a section titled "A" with subsections s1 and s2, displayTotal false and
        // s2.color = c, gives ["A", s1, s2, SectionFooter(c)]; if the form has a footerLabel, the
        // form itself is appended last.
        val itemsList = mutableListOf<Any>()
        for (section in form.sections) {
            // When the title is null but a column label is set, " " is added so that a String item
            // still exists and the adapter shows a title row carrying the column headers.
            if (!section.title.isNullOrEmpty() ||
                    !form.coeffColumnLabel.isNullOrEmpty() ||
                    !form.scoreColumnLabel.isNullOrEmpty()) {
                //if the section has a title or has a title for coeff or score columns
                itemsList.add(section.title ?: " ")
            }

            for (subSection in section.subSections) {
                itemsList.add(subSection)
            }

            // The section object itself becomes a total row. Otherwise a footer takes the last
            // subsection's color, which is null when the section has no subsections.
            itemsList.add(when {
                section.displayTotal -> section
                else -> {
                    val color = section.subSections.lastOrNull()?.color
                    SectionFooter(color)
                }
            })
        }

        if (!form.footerLabel.isNullOrEmpty()) {
            itemsList.add(form)
        }

        adapter?.setItemList(itemsList, form.coeffColumnLabel, form.scoreColumnLabel)
    }

    override fun refreshSectionsTotal() {
        // Posting defers the refresh to the view's message queue, so it runs after the current
        // call returns instead of inside it.
        binding.listRecyclerview.post { adapter?.refreshSectionTotal() }
    }

    override fun toggleValidationError(displayValidationError: Boolean) {
        if (displayValidationError) {
            binding.txtError.text = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.gradeSimulator_error_invalid_values)
            binding.txtError.visibility = View.VISIBLE
        } else {
            binding.txtError.visibility = View.GONE
        }
    }

    override fun closePage() {
        // Finishes the whole activity, not just this fragment.
        activity?.let {
            it.finish()
        }
    }

    override fun displayResultsPage(formId: String?, result: ApiGradeSimulatorResult) {
        fragmentListener?.displayResults(formId, result)
    }

    override fun displaySaveConfirmation() {
        Toast.makeText(requireContext(), getLabel(com.jaldevan.balthazar.android.ui.core.R.string.common_save_succes_message), Toast.LENGTH_SHORT).show()
    }

    override fun displayFormError(error: Error?) {
        binding.listErrorview.setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
        binding.listErrorview.setErrorButtonTextRes(com.jaldevan.balthazar.android.ui.core.R.string.common_alert_retryButton_text)
        binding.listErrorview.setErrorButtonListener(object: ErrorView.ErrorButtonListener {
            override fun onErrorButtonClicked() {
                presenter?.loadData(arguments?.getString(EXTRA_ID))
            }
        })
        binding.listErrorview.visibility = View.VISIBLE
    }

    override fun toggleProgress(isLoading: Boolean) {
        binding.listProgressbar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onBecameBackground() {
        presenter?.onFragmentBackground()
    }

    override fun onBecameForeground() {
       //NOP
    }

    /**
     * The presenter calls this to enable or disable Validate after each change.
     */
    override fun setButtonValidateEnabled(enabled: Boolean) {
        binding.btnValidate.isEnabled = enabled
    }
    //endregion

    //region ----------------------------------------- Dialogs -----------------------------------------
    override fun displayError(error: Error?) {
        // requireContext and requireFragmentManager throw when the fragment is detached; that case
        // and any show failure are logged, and no dialog appears.
        try {
            val dialogFragment = SimpleDialogFragment.newInstance(message = ErrorUtils.getErrorMessage(requireContext(), error))
            dialogFragment.show(requireFragmentManager(), "SimpleDialogFragment")
        } catch (e: Exception) {
           Timber.e("Could not display error dialog")
        }
    }

    /**
     * Returning true tells the caller the back press was consumed. That happens whenever there are
     * changes to save, even if the dialog failed or there was no fragment manager. Without a
     * presenter, or with nothing to save, it returns false.
     */
    fun onBackPressedToCloseActivity(): Boolean {
        presenter?.let {
            if (it.areModificationsToSave()) {
                try {
                    val dialogFragment = SimpleDialogFragment.newInstance(title = null,
                            message = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.gradeSimulator_quit_confirm_message),
                            positiveButtonText = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.common_save),
                            negativeButtonText = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.common_alert_noButton_text),
                            requestCode = REQUEST_CODE_CONFIRM_QUIT)
                    // The target fragment lets the dialog deliver its button clicks to
                    // onPositiveButtonClicked and onNegativeButtonClicked here.
                    dialogFragment.setTargetFragment(this, REQUEST_CODE_CONFIRM_QUIT)
                    fragmentManager?.let { fragmentManager ->
                        dialogFragment.show(fragmentManager, "SimpleDialogFragment")
                    }
                } catch (e: Exception) {
                    Timber.e("Could not display confirm save dialog")
                }
                return true
            }
        }
        return false
    }

    /**
     * The request code is not checked, so a positive click from any dialog aimed at this fragment
     * triggers save-on-quit.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        presenter?.onConfirmSaveOnQuitClicked()
    }

    /**
     * Declining to save closes the activity and drops the unsaved changes.
     */
    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        activity?.finish()
    }
    //endregion
}
