/*
 * Provides an error panel with an icon, a title, a description and a retry button, built from the
 * view_error layout inside this ConstraintLayout. Every constructor calls initView, which inflates
 * the layout, finds the child views and wires the button click to the stored ErrorButtonListener.
 * Callers fill the panel through the setters. The String and resource setters for the description
 * hide it when there is nothing to show. Setting a listener also decides whether the button is
 * visible.
 */
package com.jaldevan.balthazar.android.ui.core.views.errors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class ErrorView : ConstraintLayout {

    interface ErrorButtonListener {
        fun onErrorButtonClicked()
    }

    /**
     * This field is read when a click happens, not when the click handler is set up. A later call
     * to setErrorButtonListener therefore takes effect without re-registering the handler.
     */
    private var errorButtonListener: ErrorButtonListener? = null
    private var iconImageView: MediaImageView? = null
    private var titleTextView : TextView? = null
    private var errorTextView: TextView? = null
    private var retryButton: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int, @StyleRes defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing attachToRoot as true adds the layout's views as children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true)
        retryButton?.visibility = View.GONE
        iconImageView = findViewById(R.id.error_icon_imageview)
        titleTextView = findViewById(R.id.error_title_textview)
        errorTextView = findViewById(R.id.error_description_textview)
        retryButton = findViewById(R.id.error_retry_button)
        retryButton?.setOnClickListener {
            // If no listener is set, the click does nothing.
            errorButtonListener?.onErrorButtonClicked()
        }
    }

    fun setErrorIconMediaId(mediaId: String?) {
        // Any drawable set earlier is cleared before the media id is passed to the MediaImageView.
        iconImageView?.setImageResource(0)
        iconImageView?.setMediaId(mediaId)
    }


    fun setErrorIcon(@DrawableRes iconDrawableResId: Int) {
        iconImageView?.setImageResource(iconDrawableResId)
    }

    fun setErrorIcon(iconBitmap: Bitmap?) {
        iconImageView?.setImageBitmap(iconBitmap)
    }

    fun setErrorIconColorRes(@ColorRes color: Int) {
        // MULTIPLY tints the icon: white areas take the given colour, and black areas stay black.
        iconImageView?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, color),
            PorterDuff.Mode.MULTIPLY
        )
    }

    fun setErrorTitle(errorTitle: String?) {
        // When TextUtils.isEmpty reports the title empty, the title view is set to GONE so it
        // takes no space.
        if (!TextUtils.isEmpty(errorTitle)) {
            titleTextView?.visibility = View.VISIBLE
            titleTextView?.text = errorTitle
        }
        else {
            titleTextView?.visibility = View.GONE
        }
    }

    fun setErrorTitle(@StringRes errorTitle : Int) {
        // The resource overload always shows the title and does not check for an empty value.
        titleTextView?.visibility = View.VISIBLE
        titleTextView?.setText(errorTitle)
    }

    fun setErrorTitleColor(@ColorInt errorTitleTextColor: Int) {
        titleTextView?.setTextColor(errorTitleTextColor)
    }

    fun setErrorTitleColorRes(@ColorRes errorTextColor: Int) {
        titleTextView?.setTextColor(ContextCompat.getColor(context, errorTextColor))
    }

    fun setErrorText(errorText: String?) {
        if (TextUtils.isEmpty(errorText)) {
            errorTextView?.visibility = View.GONE
        }
        else {
            errorTextView?.visibility = View.VISIBLE
            errorTextView?.text = errorText
        }
    }

    fun setErrorText(@StringRes errorText : Int) {
        // Resource ids of zero or below are treated as "no text" and hide the description.
        if (errorText <= 0) {
            errorTextView?.visibility = View.GONE
        }
        else
        {
            errorTextView?.visibility = View.VISIBLE
            errorTextView?.setText(errorText)
        }
    }

    fun setErrorTextColor(@ColorInt errorTextColor: Int) {
        errorTextView?.setTextColor(errorTextColor)
    }

    fun setErrorTextColorRes(@ColorRes errorTextColor: Int) {
        errorTextView?.setTextColor(ContextCompat.getColor(context, errorTextColor))
    }

    fun setErrorButtonListener(listener: ErrorButtonListener?) {
        // Passing null as the text makes the button label fall back to common_retry_action_title.
        setErrorButtonListener(null, listener)
    }

    fun setErrorButtonTextRes(@StringRes buttonText : Int) {
        // This changes only the label; the button's visibility is left as it was.
        retryButton!!.setText(buttonText)
    }

    /**
     * An empty text restores the default retry label. The listener alone decides visibility. For
     * example, ("Reload", l) shows a button labelled "Reload"; a later (null, null) resets the
     * label and hides the button.
     */
    fun setErrorButtonListener(errorButtonText: String?, listener: ErrorButtonListener?) {
        if (TextUtils.isEmpty(errorButtonText)) {
            retryButton?.setText(R.string.common_retry_action_title)
        }
        else {
            retryButton?.text = errorButtonText
        }

        this.errorButtonListener = listener
        if (listener == null) {
            retryButton?.visibility = View.GONE
        }
        else {
            retryButton?.visibility = View.VISIBLE
        }
    }

    fun hideErrorButton() {
        // The listener is kept, so a later call to setErrorButtonListener with a non-null listener
        // shows the button again.
        retryButton?.visibility = View.GONE
    }

    fun setErrorButtonEnabled(enabled: Boolean) {
        // A disabled button stays visible, but Android does not deliver clicks to it, so the
        // listener is not called.
        retryButton?.isEnabled = enabled
    }

}
