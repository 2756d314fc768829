/*
 * Abstract base for text-based form fields, built on a ConstraintLayout. Every constructor calls
 * initView, which reads two end-margin sizes, inflates the plain text layout into this view and
 * binds valueEditText. Subclasses can override initView to inflate their own layout instead.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx

abstract class BalthazarFormFieldAbstractTextType : ConstraintLayout, BalthazarFormFieldView {

    /**
     * Assigned in initView; a subclass that overrides initView must assign it too, or the first
     * access throws.
     */
    lateinit var valueEditText: TextView
    protected var regularLabelTextColor: Int = 0
    /**
     * End margin for the value view when the required marker drawable is shown;
     * paddinRightWithoutDrawable is the margin when it is not.
     */
    protected var paddingRightWithDrawable: Int = 0
    protected var paddinRightWithoutDrawable: Int = 0

    var onValueChangedListener: OnValueChangedListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    /**
     * Runs from the superclass constructor, so it runs before any subclass property initializers.
     */
    open protected fun initView(context: Context) {
        paddingRightWithDrawable = context.getResources().getDimensionPixelSize(R.dimen.form_field_margin_end_required)
        paddinRightWithoutDrawable = context.getResources().getDimensionPixelSize(R.dimen.form_field_margin_end_notrequired)
        LayoutInflater.from(context).inflate(R.layout.view_form_field_text, this, true)
        valueEditText = findViewById(R.id.form_field_text_edittext)!!
    }

    /**
     * Sets a 2 dp stroke, red when in error and pale grey otherwise. Does nothing unless the
     * background is a GradientDrawable.
     */
    protected fun setBorderColorForErrorState(inError: Boolean) {
        if (inError) {
            (background as? GradientDrawable)?.setStroke(2.getAsPx(), ContextCompat.getColor(context, R.color.colorRedButton))
        } else {
            (background as? GradientDrawable)?.setStroke(2.getAsPx(), ContextCompat.getColor(context, R.color.pale_grey))
        }
    }

}
