/*
 * Reads the eye drawables at construction, falling back to built-in eye icons, then starts with
 * the password masked. showPassword and setRequired both refresh through updateDrawables, which
 * sets the start mark and the end eye together, so neither call erases the other's drawable.
 * onTouchEvent toggles visibility when a touch lifts over the end drawable.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText

/**
 * A password field with an eye at its end: touching the eye shows or hides the password. The
 * eye drawables come from the drawable_show / drawable_hide attributes.
 */
class ShowHidePasswordEditText : ThemedTextInputEditText {

    private var drawableShow: Drawable? = null
    private var drawableHide: Drawable? = null
    private var requiredDrawable: Drawable? = null
    /**
     * This flag chooses the end icon: drawableHide while the password is visible, drawableShow
     * while it is masked.
     */
    private var isPasswordVisible = false

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowHidePasswordEditText)
        try {
            drawableShow = typedArray.getDrawable(R.styleable.ShowHidePasswordEditText_drawable_show)
                ?: ContextCompat.getDrawable(context, R.drawable.ic_eye_24dp)
            drawableHide = typedArray.getDrawable(R.styleable.ShowHidePasswordEditText_drawable_hide)
                ?: ContextCompat.getDrawable(context, R.drawable.ic_eye_off_24dp)
        } finally {
            typedArray.recycle()
        }
        // Setting inputType here applies the password variation whatever the XML declared.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        showPassword(false)
    }

    private fun showPassword(visible: Boolean) {
        isPasswordVisible = visible
        // Changing the transformation method moves the cursor. The saved selection end is
        // restored, clamped to the text length, and skipped when it is -1 (no selection).
        val selection = selectionEnd
        transformationMethod = if (visible) null else PasswordTransformationMethod.getInstance()
        if (selection >= 0) setSelection(selection.coerceAtMost(text?.length ?: 0))
        updateDrawables()
    }

    private fun updateDrawables() {
        setCompoundDrawablesWithIntrinsicBounds(requiredDrawable, null, if (isPasswordVisible) drawableHide else drawableShow, null)
    }

    /**
     * A required field shows the required mark at its start.
     */
    fun setRequired(required: Boolean) {
        requiredDrawable = if (required) {
            // mutate keeps the tint from changing other users of the same drawable.
            ContextCompat.getDrawable(context, R.drawable.required)?.mutate()?.also {
                DrawableCompat.setTint(it, AppThemeManager.getLighterMainColor())
            }
        } else {
            null
        }
        updateDrawables()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the end (right) drawable, in left, top, right, bottom order.
        val eye = compoundDrawables[2]
        if (eye != null && event.action == MotionEvent.ACTION_UP
            && event.x >= width - paddingRight - eye.bounds.width()) {
            showPassword(!isPasswordVisible)
            // Returning true consumes the release, so the field does not also handle it as a
            // normal tap.
            return true
        }
        return super.onTouchEvent(event)
    }
}
