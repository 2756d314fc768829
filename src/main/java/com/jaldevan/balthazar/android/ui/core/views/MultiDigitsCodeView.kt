/*
 * Shows a code as a row of one-character cells, which are either editable EditTexts or read-only
 * TextViews. Editable cells are kept in editTextList, and their joined text is the code. Every
 * cell shares this view as a TextWatcher, which trims a cell to one character, spreads a full code
 * typed into one cell over all the cells, and tells the listener whether the code is complete.
 * Non-final cells also move focus to the next cell once they hold one character. Read-only cells
 * stay out of editTextList and copy the code to the clipboard when the row is clicked.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.closeKeyboard
import com.jaldevan.balthazar.android.ui.core.utils.setViewBackground
import timber.log.Timber

class MultiDigitsCodeView : LinearLayout, TextWatcher {

    interface MultiDigitsCodeViewListener {
        fun onCodeCompleted(code: String)
        fun onCodeIncomplete()
    }

    /**
     * The listener receives onCodeCompleted when every cell is filled and onCodeIncomplete
     * otherwise, both from afterTextChanged.
     */
    var listener: MultiDigitsCodeViewListener? = null

    private val editTextList: MutableList<EditText> = mutableListOf()

    /**
     * This flag picks the small cell layout in addDigit, so it only affects cells built after it
     * is set.
     */
    private var isSmallAdaptiveDisplay: Boolean = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
    }

    fun setSmallAdaptiveDisplay(isSmallDisplay: Boolean) {
        isSmallAdaptiveDisplay = isSmallDisplay
    }

    fun initAsEditableForLength(length: Int) {
        // The row is rebuilt only when code is empty, meaning there are no editable cells or all
        // of them are blank, so a partly typed code is kept. After a read-only setCode, code is
        // also empty, so this call replaces the read-only cells.
        if (code.isEmpty()) {
            removeAllViews()
            this.editTextList.clear()
            for (i in 0..<length) {
                addDigit(i, length)
            }
            editTextList.firstOrNull()?.requestFocus()
        }
    }

    fun setCode(code: String, readOnly: Boolean) {
        // Existing cells are always discarded and one cell is built per character, so an empty
        // string leaves the row empty.
        removeAllViews()
        this.editTextList.clear()
        val digits = code.asIterable().toList()
        digits.forEachIndexed { index, charValue ->
            if (readOnly) {
                addReadOnlyDigit(index, digits.size).text = charValue.toString()
            } else {
                addDigit(index, digits.size).setText(charValue.toString())
            }
        }
        if (readOnly) {
            // The click listener is set on the whole row and copies the code passed to this call.
            setOnClickListener {
                copyCodeToClipboard(code)
            }
        }
    }

    private fun copyCodeToClipboard(code: String) {
        try {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("", code)
            clipboard.setPrimaryClip(clip)
            // The confirmation toast appears only up to API level 32 (S_V2); higher levels get no
            // toast from this code.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                Toast.makeText(
                    context,
                    context.getString(R.string.referral_code_copied_confirmation_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (exception: Exception) {
            Timber.e("Error copying to clipboard")
        }
    }

    private fun addReadOnlyDigit(position: Int, length: Int): TextView {
        @LayoutRes
        val layoutRes = R.layout.item_code_readonly_text_small
        val textView = LayoutInflater.from(context)
            .inflate(layoutRes, this, false) as TextView
        addView(textView)
        return textView
    }

    private fun addDigit(position: Int, length: Int): EditText {
        @LayoutRes
        val layoutRes =
            if (isSmallAdaptiveDisplay) R.layout.item_code_edittext_small else R.layout.item_family_code_edittext
        val editText = LayoutInflater.from(context)
            .inflate(layoutRes, this, false) as EditText
        // AllCaps is appended to the filters the layout already set instead of replacing them.
        val mutableFilters = editText.filters.toMutableList()
        mutableFilters.add(InputFilter.AllCaps())
        editText.filters = mutableFilters.toTypedArray()
        // Every cell except the last gets the Next action and a watcher that moves focus forward;
        // the last cell gets Done.
        if (position < length - 1) {
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Focus moves only on exactly one character, and a cell at position + 1 that
                    // does not exist yet gives null and no move.
                    if (s?.length == 1) {
                        val nextItem = editTextList.getOrNull(position + 1)
                        nextItem?.requestFocus()
                    }
                }
            })
        } else {
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        editText.hint = "-"
        editText.maxLines = 1
        editText.inputType = InputType.TYPE_CLASS_TEXT
        editText.addTextChangedListener(this)
        // Focused cells get the bordered drawable, with a 1 dp stroke in the theme colour when it
        // is a GradientDrawable, and all other states use the grey drawable. If the first drawable
        // cannot be loaded, the cell keeps its layout background.
        ContextCompat.getDrawable(
            context,
            R.drawable.background_grey_white_border_orange_radius_8dp
        )?.also {
            val color = AppThemeManager.getColorForContext(context)
            if (it is GradientDrawable) {
                it.setStroke(1.getAsPx(), color)
            }
            val stateListDrawable = StateListDrawable()
            stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), it)
            stateListDrawable.addState(
                intArrayOf(),
                ContextCompat.getDrawable(context, R.drawable.grey_white_radius_8dp)
            )
            setViewBackground(editText, stateListDrawable)
        }
        addView(editText)
        editTextList.add(editText)
        return editText
    }

    /**
     * Empty cells add nothing, so code.length equals the cell count only when every cell holds
     * exactly one character.
     */
    val code: String
        get() = editTextList.map { it.text.toString() }.joinToString("")

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        try {
            val text = editable?.toString() ?: ""
            // Only the changed cell's text is seen, with no index. Text shorter than the cell
            // count, or any text when there is at most one cell, is treated as typing into a
            // single cell; anything else is taken as a whole code.
            if (text.length < editTextList.size || editTextList.size <= 1) {
                when {
                    text.length > 1 -> {
                        // Trimming runs afterTextChanged again with one character, and that run
                        // reports completeness. Example: with three cells, "AB" typed into one
                        // cell leaves "A".
                        editable?.delete(1, editable.length)
                    }
                    code.length == editTextList.size -> {
                        listener?.onCodeCompleted(code)
                        closeKeyboard(this)
                    }
                    else -> {
                        listener?.onCodeIncomplete()
                    }
                }
            } else {
                // A full code was typed or pasted into one field: spread it over all fields
                if (text.isEmpty()) return
                // Example: with four cells, "AB12C" pasted into the first gives "AB12", set one
                // character per cell. Each setText runs this watcher again with one character, and
                // the last one finds a code length of 4 and reports completion.
                val effectivePartialCodeMimicInput =
                    text.substring(0, minOf(editTextList.size, text.length))
                effectivePartialCodeMimicInput.toList().forEachIndexed { index: Int, c: Char ->
                    editTextList.getOrNull(index)?.setText(c.toString())
                }
            }
        } catch (exception: Exception) {
            Timber.e("Error in TextWatcher")
        }
    }
}
