/*
 * Shows a full-screen, frameless dialog that lists the sub-field options of one form field option
 * and lets the user tick them. onCreate reads the field, its current value and the option from the
 * arguments. onViewCreated builds the list, then hands those three to the presenter, which pushes
 * back the title and the option items. Row clicks go through the adapter's view holders to the
 * presenter, which toggles the item and calls notifyItemChanged here, and that call also re-checks
 * the validate button. Validating, closing and pressing back all end by dismissing the dialog.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration

class BalthazarFormSubFieldDialogFragment : MvpDialogFragment<BalthazarFormSubFieldMvp.IPresenter>(),
    BalthazarFormSubFieldMvp.IView {

    private var titleTextView: TextView? = null
    private var validateButton: View? = null
    private var optionsRecyclerView: RecyclerView? = null
    private var adapter: BalthazarFormSubFieldAdapter? = null

    private var formField: FormField? = null
    private var formFieldOption: FormFieldOption? = null
    private var formFieldValue: FormFieldValue<*>? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // newInstance writes all three keys even when their values are null, so this check only
        // rejects fragments whose arguments were not built by it; the value key is optional.
        if (args == null
            || !args.containsKey(FORM_FIELD_BUNDLE_KEY)
            || !args.containsKey(FORM_FIELD_OPTION_BUNDLE_KEY)
        ) {
            throw IllegalArgumentException("Fragment must be created with a form field and a form field option.")
        }

        formField = args.getParcelable(FORM_FIELD_BUNDLE_KEY)
        formFieldValue = args.getParcelable(FORM_FIELD_VALUE_BUNDLE_KEY)
        formFieldOption = args.getParcelable(FORM_FIELD_OPTION_BUNDLE_KEY)

        // No frame and theme 0, the default for that style; onStart then stretches the window to
        // full screen.
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun createPresenter(): BalthazarFormSubFieldMvp.IPresenter = BalthazarFormSubFieldPresenter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back is handled here: it posts an empty selection through onCancel, then dismisses, and
        // returning true stops the dialog's own back handling.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                presenter?.onCancel()
                dismissAllowingStateLoss()
                return@OnKeyListener true
            }
            false
        })


        return dialog
    }

    override fun onStart() {
        super.onStart()

        dialog?.apply {
            window?.let { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.setWindowAnimations(R.style.DialogAnimationFade)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_form_subfield, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        validateButton = view.findViewById<View>(R.id.form_subfield_validate_button)!!.apply {
            setOnClickListener { onValidateButtonClicked() }
        }
        optionsRecyclerView = view.findViewById(R.id.form_subfield_options_recyclerview)
        titleTextView = view.findViewById(R.id.form_subfield_title_textview)
        val btnClose = view.findViewById<View>(R.id.btn_close)
        btnClose?.setOnClickListener { onCloseButtonClicked() }

        context?.let { context ->
            view.setBackgroundColor(ContextCompat.getColor(context, com.jaldevan.jaldevan.R.color.colorCardBackgroundOpaque))
        }

        // Order matters: the adapter must exist before setFormInfos, because the shown presenter
        // calls setOptionsList from inside setFormInfos and a null adapter would drop the list;
        // the button check comes last because hasSelectedItems reads the list built there.
        setupRecyclerView()
        presenter?.setFormInfos(formField, formFieldValue, formFieldOption)
        setUpValidateButton()
    }

    override fun setSubFieldTitle(title: String?) {
        titleTextView?.text = title
    }

    override fun setOptionsList(optionList: MutableList<BalthazarFormSubFieldOptionItem>?) {
        adapter?.setItemList(optionList)
    }

    /**
     * Called by the presenter after each toggle; it refreshes that row and re-evaluates the
     * validate button, so ticking the first item of a required sub-field enables the button.
     */
    override fun notifyItemChanged(itemChanged: BalthazarFormSubFieldOptionItem?) {
        adapter?.notifyItemChanged(itemChanged)
        setUpValidateButton()
    }

    override fun finishScreen() {
        dismissAllowingStateLoss()
    }

    // region Private methods
    private fun setUpValidateButton() {
        // Copied to a local so it can be smart-cast to non-null. The button is disabled only when
        // a presenter exists, nothing is ticked and the sub-field is required; a required
        // sub-field with zero ticks stays disabled until one is ticked.
        val presenter = this.presenter
        if (presenter != null && !presenter.hasSelectedItems() && subFieldRequired(formFieldOption)) {
            validateButton?.isEnabled = false
        } else {
            validateButton?.isEnabled = true
        }
    }

    private fun subFieldRequired(options: FormFieldOption?): Boolean {
        // Required when any validation entry of the option's sub-field reports isRequired() as
        // true; a null option, sub-field or validation list, or null entries, give false.
        if (options?.subField?.validation != null) {
            for (validation in options.subField?.validation.orEmpty()) {
                if (validation?.isRequired() == true) return true
            }
        }
        return false
    }

    private fun onValidateButtonClicked() {
        presenter?.onValidateButtonClicked()
    }

    /**
     * Closing submits the current selection exactly as validating does, whereas the back key posts
     * an empty one.
     */
    private fun onCloseButtonClicked() {
        presenter?.onValidateButtonClicked()
    }

    private fun setupRecyclerView() {
        adapter = BalthazarFormSubFieldAdapter(presenter)

        optionsRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@BalthazarFormSubFieldDialogFragment.context, RecyclerView.VERTICAL, false)
            // Qualified because inside apply the bare name refers to the RecyclerView's own
            // adapter property, not the fragment's field.
            adapter = this@BalthazarFormSubFieldDialogFragment.adapter
        }
        optionsRecyclerView?.addItemDecoration(DividerItemDecoration(ContextCompat.getDrawable(requireContext(), com.jaldevan.jaldevan.R.drawable.divider_grey_light), false, false))
    }
    // endregion

    companion object {

        // region Arguments keys definition

        const val TAG = "BalthazarFormSubFieldDialogFragment"

        private const val FORM_FIELD_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment.formField"
        private const val FORM_FIELD_VALUE_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment.formFieldValue"
        private const val FORM_FIELD_OPTION_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield.BalthazarFormSubFieldDialogFragment.formFieldOption"

        @JvmStatic
        fun newInstance(formField: FormField?, formFieldValue: FormFieldValue<*>?, formFieldOption: FormFieldOption?): BalthazarFormSubFieldDialogFragment {
            // putParcelable accepts nulls, so every key is stored even for null arguments, which
            // is why onCreate's containsKey check passes.
            val bundle = Bundle()
            bundle.putParcelable(FORM_FIELD_BUNDLE_KEY, formField)
            bundle.putParcelable(FORM_FIELD_VALUE_BUNDLE_KEY, formFieldValue)
            bundle.putParcelable(FORM_FIELD_OPTION_BUNDLE_KEY, formFieldOption)

            val fragment = BalthazarFormSubFieldDialogFragment()
            fragment.arguments = bundle

            return fragment
        }
        // endregion
    }
}
