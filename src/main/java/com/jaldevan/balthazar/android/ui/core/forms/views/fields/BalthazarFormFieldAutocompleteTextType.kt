/*
 * Form field with autocomplete: the user types into valueEditText and a RecyclerView below it
 * lists matching options to pick from. Typing goes through the TextWatcher to afterTextChanged,
 * which drops any current selection, shows the list and filters it through the adapter. Tapping a
 * row reaches onOptionSelected through the presenter, which stores the option, writes its title
 * into the text, hides the list and notifies onValueChangedListener. selectedOption is the only
 * source of getValue, so text typed without picking an option produces no value.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.autocomplete.BalthazarFormFieldAutocompletePresenter
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerAdapter
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerMvp
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import timber.log.Timber

class BalthazarFormFieldAutocompleteTextType : BalthazarFormFieldAbstractTextType, BalthazarFormSelectListPickerMvp.IView,
        TextView.OnEditorActionListener, TextWatcher {

    private var txtLabel: TextView? = null
    private var txtError: TextView? = null
    private var optionsRecyclerView: RecyclerView? = null
    private var dividerOptions: View? = null

    /**
     * Created and attached in initView, attached again on every window attach and detached on
     * every window detach.
     */
    private lateinit var presenter: BalthazarFormSelectListPickerMvp.IPresenter
    private lateinit var adapter: BalthazarFormSelectListPickerAdapter

    /**
     * The committed choice. It is cleared by any text edit once the watcher is registered, and set
     * by setValue or onOptionSelected.
     */
    private var selectedOption: FormFieldOption? = null

    /**
     * Assigning a list pushes it to both the presenter and the adapter, so options must be set
     * after initView has created them.
     */
    var options: List<FormFieldOption>? = null
        set(options) {
            field = options
            onOptionsSet()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    /**
     * Does not call super, so this layout replaces the base text layout. It also sets up the
     * presenter and adapter before they are used.
     */
    override fun initView(context: Context) {
        presenter = BalthazarFormFieldAutocompletePresenter()
        presenter.attachView(this)

        paddingRightWithDrawable = context.getResources().getDimensionPixelSize(R.dimen.form_field_margin_end_required)
        paddinRightWithoutDrawable = context.getResources().getDimensionPixelSize(R.dimen.form_field_margin_end_notrequired)
        LayoutInflater.from(context).inflate(R.layout.view_form_field_autocomplete, this, true)
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)

        txtLabel = findViewById<TextView>(R.id.form_field_text_label)
        txtError = findViewById<TextView>(R.id.form_field_text_error)
        valueEditText = findViewById<TextView>(R.id.form_field_text_edittext)!!
        optionsRecyclerView = findViewById<RecyclerView>(R.id.form_select_list_picker_recycler_view)
        dividerOptions = findViewById<View>(R.id.divider)

        setupRecyclerView()
        // A tap anywhere on the field runs the focus-gained logic, which may open the full option
        // list. It does not request focus on the text view itself.
        setOnClickListener { onFocusChange(this, true) }
        valueEditText.setOnFocusChangeListener(OnFocusChangeListener { v, hasFocus -> onFocusChange(v, hasFocus) })
        (valueEditText as EditText).setOnEditorActionListener(this)
    }

    private fun setupRecyclerView() {
        adapter = BalthazarFormSelectListPickerAdapter(presenter, 0, 0)
        optionsRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        optionsRecyclerView?.adapter = adapter
    }

    private fun focusEditText() {
        valueEditText.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(valueEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * When focus is gained with no selection and empty text, the full option list opens. When
     * focus is lost, the list is hidden and the keyboard is closed. The listener is told about
     * both cases.
     */
    private fun onFocusChange(v: View, hasFocus: Boolean) {
        onValueChangedListener?.onFocusChanged(this, hasFocus)
        if(hasFocus && selectedOption == null && valueEditText.text.isEmpty()){
            afterTextChanged(null)
        }
        if (!hasFocus) {
            showOptions(false)
            valueEditText.clearFocus()
            UIUtils.closeKeyboard(valueEditText)
        }
    }

    /**
     * Acts only when the context is an Activity with a scroll_view. The scroll runs 100 ms later,
     * to this view's top plus 50 dp; with top = 400 px and 2 px per dp, that is 500 px. Any
     * exception is logged, not rethrown.
     */
    private fun scrollForFocus() {
        try {
            val activity = context as? Activity
            val scrollView = activity?.findViewById<ScrollView>(R.id.scroll_view)
            scrollView?.apply {
                // scroll so that this field is visible, a bit below its top
                postDelayed({
                    smoothScrollTo(0, this@BalthazarFormFieldAutocompleteTextType.top +
                            UIUtils.dpToPx(this@BalthazarFormFieldAutocompleteTextType.context, 50))
                }, 100)
            }
        } catch (e: Exception) {
            Timber.e("Could not scroll to focus on this field")
        }
    }

    // TextView.OnEditorActionListener
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false in every case lets the default editor action still run, for example
        // moving focus on NEXT, after the keyboard is closed.
        if (actionId == EditorInfo.IME_ACTION_DONE || EditorInfo.IME_ACTION_NEXT == actionId) {
            UIUtils.closeKeyboard(valueEditText)
            return false
        }
        return false
    }

    /**
     * Should be used when options are set so :
     * - Initial options are displayed
     * - Autocomplete field is allowed
     */
    private fun onOptionsSet() {
        presenter.setOptionsToDisplay(options, false)
        presenter.setAutocomplete(true)

        // Initial display (to the recycler view if initial options are displayable)
        adapter.setItemList(options?.toMutableList())
    }

    override fun getValue(): FormFieldValue<*>? {
        if (selectedOption != null) {
            return FormFieldValueString(selectedOption!!.value)
        }
        return null
    }

    /**
     * The watcher is removed first, so setText in updateValueText does not trigger
     * afterTextChanged, which would clear the selection it just set. Options are matched by value,
     * and the first match wins. A null value, a non-String value, null options or no match leaves
     * the current selection unchanged. Text changes are only listened to once this has been
     * called.
     */
    override fun setValue(valueToSet: FormFieldValue<*>?) {
        valueEditText.removeTextChangedListener(this)
        if (valueToSet != null && valueToSet.value is String) {
            val valueToSetId = valueToSet.value as String
            val currentOptions = options
            if (currentOptions != null) {
                for (option in currentOptions) {
                    if (valueToSetId == option.value) {
                        selectedOption = option
                        updateValueText(option)
                        setItemList(options)
                        break
                    }
                }
            }
        }
        // from now on user can change the value, so listen to text changes
        valueEditText.addTextChangedListener(this)
    }

    fun setRequired(required: Boolean) {
        // The margin is changed on the existing params object in place.
        val params = valueEditText.layoutParams as ConstraintLayout.LayoutParams
        if (required) {
            val drawableRequired = ContextCompat.getDrawable(context, R.drawable.required)
            // The marker drawable is tinted with the theme's lighter main color before it is
            // placed at the end of the text.
            DrawableCompat.setTint(drawableRequired!!, AppThemeManager.getLighterMainColor())
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRequired, null)
            params.rightMargin = paddingRightWithDrawable
        } else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            params.rightMargin = paddinRightWithoutDrawable
        }
    }

    fun setLabel(label: String) {
        txtLabel?.setText(label)
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // If the error view is absent, the border colour is not updated either.
        txtError?.apply {
            if (isInError) {
                visibility = View.VISIBLE
                text = errorMessage
            } else {
                text = ""
                visibility = View.GONE
            }
            setBorderColorForErrorState(isInError)
        }
    }

    // TextWatcher
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Any edit drops the committed selection first. Non-empty text is then filtered through the
     * adapter; empty text restores the full list.
     */
    override fun afterTextChanged(s: Editable?) {
        clearValue()
        // display the options list with filter
        showOptions(true)
        if (s != null && s.length > 0) {
            adapter.filter?.filter(s)
        } else {
            setItemList(options)
        }
        scrollForFocus()
    }

    private fun clearValue() {
        // The listener is notified only when a selection actually existed, so a run of keystrokes
        // sends one empty value, not one per key.
        if (selectedOption != null) {
            selectedOption = null
            onValueChangedListener?.onValueChanged(this, FormFieldValueString(""))
        }
    }

    // BalthazarFormSelectListPickerMvp.IView
    override fun setItemList(optionsToDisplay: List<FormFieldOption>?) {
        // The current selection is passed along with the list so the adapter knows which option is
        // selected.
        adapter.setItemList(optionsToDisplay, selectedOption)
    }

    override fun displayAutocompleteEditText() {}

    override fun hideAutocompleteEditText() {}

    override fun finishScreen() {}

    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        // A null option is ignored.
        optionSelected?.let {
            // When the watcher is registered, this setText runs afterTextChanged, which clears
            // selectedOption and shows the list. The steps below then hide the list and set the
            // selection again. Example: with A selected, picking B makes the listener receive an
            // empty value and then B's value.
            updateValueText(it)
            adapter.setItemList(options, it)

            showOptions(false)

            selectedOption = it

            val valueToSend = FormFieldValueString(it.value)
            onValueChangedListener?.onValueChanged(this, valueToSend)
            // Treated as focus loss: the listener is told, the list stays hidden and the keyboard
            // closes.
            onFocusChange(this, false)
        }
    }

    private fun updateValueText(optionSelected: FormFieldOption?) {
        optionSelected?.let {
            valueEditText.setText(it.title)
            (valueEditText as? EditText)?.apply {
                // Puts the cursor after the last character of the title.
                setSelection(valueEditText.text.length)
            }
        }
    }

    /**
     * The list and its divider are always shown or hidden together.
     */
    private fun showOptions(show: Boolean) {
        if (show) {
            optionsRecyclerView?.visibility = VISIBLE
            dividerOptions?.visibility = VISIBLE
        } else {
            optionsRecyclerView?.visibility = GONE
            dividerOptions?.visibility = GONE
        }
    }

}
