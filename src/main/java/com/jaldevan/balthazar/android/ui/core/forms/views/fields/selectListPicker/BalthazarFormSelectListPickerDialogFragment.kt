/*
 * Shows a full-screen dialog that lets the user pick one option, or several, from a list of form
 * field options, with optional type-ahead filtering. newInstance packs the options and settings
 * into the arguments, onCreate reads them back, and onViewCreated builds the views and hands the
 * options and autocomplete flag to the presenter; list content and selection events come back
 * through the IView overrides. A single choice is reported and the dialog closed at once, while
 * multiple choice waits for the validate button and can lock the list once a maximum is reached.
 * Every closing path reports the current selection through the listener's onClosed and then drops
 * the listener.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Filterable
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration

import java.lang.ref.WeakReference

import timber.log.Timber

class BalthazarFormSelectListPickerDialogFragment : MvpDialogFragment<BalthazarFormSelectListPickerMvp.IPresenter>(), BalthazarFormSelectListPickerMvp.IView {

    private var searchEditText: EditText? = null
    private var optionsRecyclerView: RecyclerView? = null
    private var progressBar: View? = null
    private var btnValidate: View? = null
    private var txtEmpty: TextView? = null

    private var adapter: BalthazarFormSelectListPickerAdapter? = null
    /**
     * Receives confirmed choices through onOptionSelected and the final selection through
     * onClosed; it is nulled after the first onClosed, so later dismiss paths report nothing.
     */
    var listener: BalthazarFormSelectListPickerDialogFragmentListener? = null
    private var isMultipleChoice: Boolean = false
    private var autocomplete = false
    private var autocompleteMinCharacters: Int = 0
    /**
     * Zero or less means no limit; see checkMaxChoices.
     */
    private var maxChoicesCount: Int = 0
    private var placeholder: String? = null
    private var optionsToDisplay: List<FormFieldOption>? = null
    private var preSelectedOptionsList: List<FormFieldOption>? = null
    /**
     * Stays null until a choice is confirmed, and is then reported as an empty list on close.
     */
    private var selection: List<FormFieldOption>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options key is required and a missing one fails fast; the preselected key is
        // optional, so preSelectedOptionsList can be null.
        arguments.let {
            if (it == null || !it.containsKey(OPTIONS_TO_DISPLAY_BUNDLE_KEY)) {
                throw IllegalArgumentException("Fragment must be created with a list of options.")
            }
            optionsToDisplay = it.getParcelableArrayList<FormFieldOption>(OPTIONS_TO_DISPLAY_BUNDLE_KEY)
            autocomplete = it.getBoolean(IS_AUTO_COMPLETE_BUNDLE_KEY, false)
            autocompleteMinCharacters = it.getInt(AUTO_COMPLETE_MIN_CHAR_BUNDLE_KEY, 0)
            placeholder = it.getString(PLACEHOLDER_BUNDLE_KEY, "")
            isMultipleChoice = it.getBoolean(MULTIPLE_CHOICE_BUNDLE_KEY, false)
            maxChoicesCount = it.getInt(MAX_CHOICES_BUNDLE_KEY, 1)
            preSelectedOptionsList = it.getParcelableArrayList<FormFieldOption>(ALREADY_SELECTED_OPTIONS)
        }

        // Together with the full-size layout in onStart, this makes the dialog fill the screen
        // without a frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0)
    }

    override fun createPresenter(): BalthazarFormSelectListPickerMvp.IPresenter {
        return BalthazarFormSelectListPickerPresenter()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            this.window?.let {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                it.setWindowAnimations(R.style.DialogAnimationFade)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_form_select_list_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchEditText = view.findViewById(R.id.form_select_list_picker_search_edittext)
        optionsRecyclerView = view.findViewById(R.id.form_select_list_picker_recycler_view)
        progressBar = view.findViewById(R.id.list_progressbar)
        btnValidate = view.findViewById(R.id.btn_validate)
        txtEmpty = view.findViewById(R.id.txt_empty)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorApp))
        setupToolbar(view)
        setupRecyclerView()

        // Setup multiple choice
        if (isMultipleChoice) {
            // In multiple choice the validate button starts disabled and is enabled by
            // refreshValidateButton once something is selected.
            btnValidate?.visibility = View.VISIBLE
            btnValidate?.isEnabled = false
            btnValidate?.setOnClickListener { onValidateButtonClicked() }
        }

        // Setup SearchEditText
        searchEditText?.postDelayed({
            // requireContext throws if the fragment was detached during the 200 ms delay; the
            // catch only logs it.
            try {
                searchEditText?.requestFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)

                // In single choice with a character threshold, the one preselected title is put
                // back in the search box, with the cursor at the end, so filtering starts from
                // that text.
                if (!isMultipleChoice && autocompleteMinCharacters > 0 && preSelectedOptionsList?.size == 1) {
                    searchEditText?.setText(preSelectedOptionsList?.firstOrNull()?.title ?: "")
                    searchEditText?.setSelection(searchEditText?.length() ?: 0)
                }
            }
            catch (ex: Exception) {
                Timber.e("Error requesting focus")
            }
        }, 200)

        presenter?.setOptionsToDisplay(optionsToDisplay, isMultipleChoice)
        presenter?.setAutocomplete(autocomplete)

        // Setup onDismiss (cancel)
        dialog?.setOnDismissListener {
            // This, dismiss and dismissAllowingStateLoss all report onClosed; whichever runs first
            // nulls the listener, so the callback fires once.
            onDismiss(it)
            listener?.onClosed(selection.orEmpty())
            listener = null
        }
    }

    override fun setItemList(optionsToDisplay: List<FormFieldOption>?) {

        if (optionsToDisplay != null && optionsToDisplay.isNotEmpty()) {
            // The progress bar shown in setupRecyclerView is hidden only when a non-empty list
            // arrives, so it stays visible on an empty one.
            progressBar?.visibility = View.GONE
        }

        if (isMultipleChoice) {
            // Only multiple choice restores the preselected options, passed as a mutable copy;
            // single choice starts with nothing selected.
            adapter?.setItemList(optionsToDisplay ?: emptyList(), preSelectedOptionsList?.toMutableList())
            // validate btn
            refreshValidateButton()
            // max options button disabled
            checkMaxChoices()
        }
        else {
            adapter?.setItemList(optionsToDisplay?.toMutableList())
        }

        adapter?.notifyDataSetChanged()
    }

    override fun finishScreen() {

        // The keyboard opened in onViewCreated is closed before the dialog goes away.
        searchEditText?.let { editText ->
            UIUtils.closeKeyboard(editText)
        }

        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        listener?.onClosed(selection.orEmpty())
        listener = null
    }

    override fun dismiss() {
        super.dismiss()
        listener?.onClosed(selection.orEmpty())
        listener = null
    }

    override fun displayAutocompleteEditText() {
        searchEditText?.hint = placeholder
        searchEditText?.visibility = View.VISIBLE

        // The watcher filters the adapter on each edit; posting an empty text afterwards triggers
        // a first filter pass with an empty query.
        searchEditText?.addTextChangedListener(SearchTextWatcher(adapter))

        searchEditText?.post { searchEditText?.setText("") }
    }

    override fun hideAutocompleteEditText() {
        searchEditText?.visibility = View.GONE
    }

    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        // A null option returns before anything changes, so no item is refreshed and the dialog
        // stays open.
        adapter?.onOptionSelected(optionSelected ?: return, selected)
        adapter?.notifyItemChanged(position)

        // A single choice is confirmed at once: the listener gets a one-item list, then
        // finishScreen dismisses, which also reports the same list through onClosed.
        if (!isMultipleChoice) {
            selection = listOfNotNull(optionSelected)
            listener?.onOptionSelected(selection!!)
            finishScreen()
        }
        else {
            // validate btn
            refreshValidateButton()
        }

        // max options button disabled
        checkMaxChoices()
    }

    /**
     * With maxChoicesCount 3, a third selection disables the remaining options, and deselecting
     * back to 2 enables all of them again; single choice always enables all.
     */
    private fun checkMaxChoices() {
        if (isMultipleChoice && maxChoicesCount > 0 && (adapter?.getSelectedOptions()?.size ?: 0) >= maxChoicesCount) {
            adapter?.disableOptionsMaxReached()
        }
        else {
            adapter?.enableAll()
        }
    }

    private fun refreshValidateButton() {
        // A null adapter counts as no selection, so the button stays disabled.
        btnValidate?.isEnabled = adapter?.getSelectedOptions()?.isNotEmpty() == true
    }

    private fun onValidateButtonClicked() {
        // Confirms the adapter's selected options as the final selection, or an empty list if
        // there is no adapter.
        selection = adapter?.getSelectedOptions() ?: emptyList()
        listener?.onOptionSelected(selection!!)
        finishScreen()
    }

    private fun setupToolbar(root: View) {

        val toolbar: Toolbar = root.findViewById(R.id.form_select_list_picker_toolbar)!!
        toolbar.setBackgroundColor(AppThemeManager.getLighterMainColor())
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        // Back navigation closes without confirming, so onClosed gets whatever selection already
        // exists, usually empty.
        toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }
    }

    private fun setupRecyclerView() {

        // Setup Recycler view
        adapter = BalthazarFormSelectListPickerAdapter(presenter, autocompleteMinCharacters, maxChoicesCount)
        optionsRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        optionsRecyclerView?.adapter = adapter

        // Setup separator
        optionsRecyclerView?.addItemDecoration(DividerItemDecoration(requireContext(), com.jaldevan.jaldevan.R.drawable.divider_grey_light, false, true))

        // The bar signals that a non-empty option list is still on its way to the adapter;
        // setItemList and setOptionsList hide it.
        if (optionsToDisplay?.isNotEmpty() == true) {
            // Show the progress bar until the options are set in the list
            progressBar?.visibility = View.VISIBLE
        }

        // Show or hide the empty text when the list content changes
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                super.onChanged()

                try {
                    // The empty text only applies in autocomplete mode and when the layout has
                    // that view.
                    if (txtEmpty == null || !autocomplete) {
                        return
                    }

                    // Zero results count as empty only once loading is over, meaning no progress
                    // bar or a hidden one.
                    if (adapter?.getResultsCount() == 0
                        && (progressBar == null || progressBar?.visibility != View.VISIBLE)) {
                        // Too few characters typed shows the start prompt, with the placeholder
                        // appended after " :" when one is set; otherwise the no-result text is
                        // shown.
                        if (adapter?.isNotEnoughCharactersForFiltering() == true) {
                            if (!placeholder.isNullOrEmpty()) {
                                txtEmpty?.text = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_list_autocomplete_start_text) + " :" + placeholder
                            }
                            else {
                                txtEmpty?.text = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_list_autocomplete_start_text)
                            }
                        }
                        else {
                            txtEmpty?.text = getLabel(com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_list_autocomplete_noresult_text)
                        }

                        txtEmpty?.visibility = View.VISIBLE
                    }
                    else {
                        txtEmpty?.visibility = View.GONE
                    }
                }
                catch (ex: Exception) {
                    Timber.e("Error filtering data")
                }

            }
        })
    }

    /**
     * Replaces the options after the dialog is already showing, and clears the search text so the
     * watcher filters the new list with an empty query.
     */
    fun setOptionsList(optionsToDisplay: List<FormFieldOption>) {
        try {
            progressBar?.visibility = View.GONE
            adapter?.refreshItemList(optionsToDisplay)
            adapter?.notifyDataSetChanged()
            // Reset the search
            searchEditText?.setText("")
        }
        catch (ex: Exception) {
            // Calls that run before the views exist are caught and only logged.
            Timber.e("Could not refresh options list after creating dialog")
        }
    }

    /**
     * Forwards each edit of the search box to the adapter's filter.
     */
    private class SearchTextWatcher(adapter: Filterable?) : TextWatcher {

        /**
         * The adapter is held weakly, so once it has been collected, typing does nothing.
         */
        private val adapterWeak: WeakReference<Filterable?> = WeakReference(adapter)

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            val adapter = adapterWeak.get()
            adapter?.filter?.filter(s)
        }
    }


    companion object {
        const val TAG = "BalthazarFormSelectListPickerDialogFragment"

        /**
         * Each key is prefixed with the full class name so it cannot clash with other entries in
         * the arguments.
         */
        private const val OPTIONS_TO_DISPLAY_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.optionsToDisplay"
        private const val IS_AUTO_COMPLETE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.autocomplete"
        private const val AUTO_COMPLETE_MIN_CHAR_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.autcompleteMinCharacters"
        private const val PLACEHOLDER_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.placeholder"
        private const val MULTIPLE_CHOICE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.multipleChoice"
        private const val MAX_CHOICES_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.maxChoices"
        private const val ALREADY_SELECTED_OPTIONS = "com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment.preselectedOptions"

        fun newInstance(optionsToDisplay: List<FormFieldOption>, autocomplete: Boolean, autocompleteMinCharacters: Int, placeholder: String?, multipleChoice: Boolean, maxChoices: Int, selectedOptionsList: List<FormFieldOption>?): DialogFragment {
            val args = Bundle()
            // The lists are copied into ArrayList because Bundle stores parcelable lists only in
            // that form.
            args.putParcelableArrayList(OPTIONS_TO_DISPLAY_BUNDLE_KEY, ArrayList(optionsToDisplay))
            args.putBoolean(IS_AUTO_COMPLETE_BUNDLE_KEY, autocomplete)
            args.putInt(AUTO_COMPLETE_MIN_CHAR_BUNDLE_KEY, autocompleteMinCharacters)
            args.putString(PLACEHOLDER_BUNDLE_KEY, placeholder)
            args.putBoolean(MULTIPLE_CHOICE_BUNDLE_KEY, multipleChoice)
            args.putInt(MAX_CHOICES_BUNDLE_KEY, maxChoices)

            // A null preselection writes no entry, so onCreate reads null for it.
            selectedOptionsList?.let {
                args.putParcelableArrayList(ALREADY_SELECTED_OPTIONS, ArrayList(it))
            }
            val fragment = BalthazarFormSelectListPickerDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
