/*
 * Shows one editable grade for a discipline item in a padded, bordered box, with an optional
 * "/max" label. setGradeSimulatorDiscipline binds an item and fills the field. Each later edit
 * runs through afterTextChanged, which trims the text to two decimals, hands the parsed number or
 * null to listener and recolors the border. The view is its own TextWatcher and detaches itself
 * whenever it writes text, so its own updates are not reported as edits.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx

import java.text.DecimalFormat

import timber.log.Timber

class GradeInputView : ConstraintLayout, TextWatcher {

    var listener: GradeInputViewListener? = null
    /**
     * At most two fraction digits, no trailing zeros, default locale symbols: 7.5 gives "7.5", 3.0
     * gives "3", 2.999 gives "3".
     */
    private val valueFormat = DecimalFormat("#.##")
    private var item: ApiGradeSimulatorDiscipline? = null
    private lateinit var editValue: EditText
    private lateinit var txtMaxValue: TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) {
        removeAllViews()
        // Horizontal padding is spacing_small and vertical padding is half of it by integer
        // division, so 9px gives 9, 4, 9, 4.
        resources.getDimensionPixelSize(R.dimen.spacing_small).let {
            setPadding(it, it / 2, it, it / 2)
        }
        val v =
            LayoutInflater.from(context).inflate(
                com.jaldevan.balthazar.android.ui.gradeSimulator.R.layout.view_grade_simulator_input,
                this,
                true
            )
        editValue = v.findViewById<EditText>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.edit_value)!!
        txtMaxValue = v.findViewById<TextView>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.txt_max_value)!!

        // Tapping anywhere on the box, padding included, focuses the field and asks for the soft
        // keyboard.
        setOnClickListener {
            editValue.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
                editValue,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    fun setGradeSimulatorDiscipline(gradeSimulatorDiscipline: ApiGradeSimulatorDiscipline) {
        // The watcher is detached first so the setText calls in refreshValue are not reported to
        // listener as edits, and is re-attached at the end.
        editValue.removeTextChangedListener(this)
        this.item = gradeSimulatorDiscipline

        // The label shows only when the item asks for it and maxValue is above zero, so 20 shows
        // "/20"; a null or 0 maxValue centers the field instead.
        if (gradeSimulatorDiscipline.displayMaxValue && (item?.maxValue ?: 0) > 0) {
            txtMaxValue.text = "/" + item?.maxValue
            txtMaxValue.visibility = View.VISIBLE
            minWidth = getAsPx(75)
        } else {
            txtMaxValue.visibility = View.GONE
            minWidth = 0
            //Center input
            editValue.minWidth = getAsPx(35)
            editValue.gravity = Gravity.CENTER
        }

        refreshValue()
        editValue.addTextChangedListener(this)
    }

    private fun refreshValue() {
        // With a value, the cursor goes after the formatted text. Without one, the field is
        // emptied and gets a "0" hint for items that display a max.
        when {
            item?.currentValue != null -> {
                val valueText = valueFormat.format(item?.currentValue)
                editValue.setText(valueText)
                editValue.setSelection(valueText.length)
            }
            item?.displayMaxValue == true -> {
                editValue.hint = "0"
                editValue.setText("")
            }
            else -> {
                editValue.setText("")
            }
        }
        refreshBackground()
    }

    private fun refreshBackground() {
        // No current value gives the pale grey border. A value gives the invalid background when
        // the item reports it invalid, and the green border otherwise.
        when {
            item?.currentValue != null -> {
                when (item?.hasInvalidCurrentValue() == true) {
                    true -> setBackgroundResource(R.drawable.bg_invalid_value_radius_8dp)
                    else -> setBackgroundResource(R.drawable.border_green_valid)
                }
            }
            else -> {
                setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)
            }
        }
    }

    private fun getFloatValueFromInput(textInput: String?): Float? {
        // Either separator is accepted, so "12,5" gives 12.5; null, empty or unparsable text such
        // as "-" gives null.
        if (textInput?.isNotEmpty() == true) {
            return textInput.replace(",", ".").toFloatOrNull()
        }
        return null
    }

    override fun afterTextChanged(editable: Editable?) {
        // Detached because the setText below would otherwise re-enter this method.
        editValue.removeTextChangedListener(this)
        var textInput = editable?.toString()
        try {
            // Text ending in "." or "," is left alone so the user can still type the fraction;
            // reformatting "12." would turn it into "12". Likewise "12.0" is kept so "12.05" can be typed.
            if (editable?.isNotEmpty() == true && !editable.endsWith(".") && !editable.endsWith(",") &&
                !editable.toString().matches(Regex(".*[.,]0"))
            ) {
                // "12,50" parses to 12.5 and is rewritten as "12.5". Unparsable text makes format
                // receive null and throw, which the catch logs while textInput keeps the typed
                // text.
                val reformatedInput = valueFormat.format(getFloatValueFromInput(editable.toString()))
                editValue.setText(reformatedInput)
                textInput = reformatedInput
                editValue.setSelection(reformatedInput.length)
            }
        } catch (ex: Exception) {
            Timber.e("Error reformating input to 2 decimals")
        }

        listener?.onValueChanged(getFloatValueFromInput(textInput))
        refreshBackground()
        editValue.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
