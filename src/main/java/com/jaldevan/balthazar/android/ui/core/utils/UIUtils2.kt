package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.jaldevan.balthazar.android.ui.core.views.CustomTypefaceSpan
import java.util.Locale
import timber.log.Timber

fun Int.formatted(): String {
    // Uses the default locale's grouping separator, e.g. 12345 becomes "12,345" in an English
    // locale.
    return String.format(Locale.getDefault(), "%,d", this)
}


/**
 * Returns 0 when the context is null or no WindowManager is available.
 */
fun getScreenWidth(context: Context?): Int {
    if (context == null) {
        return 0
    }

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    if (windowManager != null) {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }
    return 0
}

fun getSpannableStringWithFont(context: Context?, fontResId: Int, text: String?): SpannableString {
    // Throws if the context is null or the font cannot be loaded; the span covers the whole text.
    val font = ResourcesCompat.getFont(context!!, fontResId)
    val span = CustomTypefaceSpan(font!!)
    val spannable = SpannableString(text)
    spannable.setSpan(span, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * Styles only the first occurrence of subtext; if it is not found, the text is set unstyled.
 */
fun applyFontAndColorAndSizeTextView(view: TextView?, fulltext: String, subtext: String, fontResId: Int, relativeFontSize: Float, color: Int) {
    if (view != null) {
        // SPANNABLE buffer type makes getText() return a Spannable that can take spans afterwards.
        view.setText(fulltext, TextView.BufferType.SPANNABLE)
        val str = view.getText() as Spannable
        val font = ResourcesCompat.getFont(view.context, fontResId)
        val startIndex: Int = fulltext.indexOf(subtext)

        if ((startIndex >= 0) && (startIndex + subtext.length <= fulltext.length)) {
            str.setSpan(CustomTypefaceSpan(font!!), startIndex, startIndex + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(ForegroundColorSpan(color), startIndex, startIndex + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(RelativeSizeSpan(relativeFontSize), startIndex, startIndex + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * Colors only the first occurrence of subtext; nothing is colored if it is absent.
 */
fun colorTextView(view: TextView, fulltext: String, subtext: String, color: Int) {
    view.setText(fulltext, TextView.BufferType.SPANNABLE)
    val str = view.getText() as Spannable
    val startIndex: Int = fulltext.indexOf(subtext)

    if ((startIndex >= 0) && (startIndex + subtext.length <= fulltext.length)) {
        str.setSpan(ForegroundColorSpan(color), startIndex, startIndex + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun dpToPx(context: Context?, dp: Float): Int {
    if (context == null) {
        return 0
    }
    val sizeDp = dp
    // Scales by the logical density; for example 10dp at density 2 gives 20px.
    val scale = context.resources.displayMetrics.density
    return Math.round(sizeDp * scale)
}

/**
 * Must be called from a composable since it reads LocalDensity.
 */
@Composable
fun pxToDp(pixelSize: Int): Dp {
    val density = LocalDensity.current
    return with(density) { pixelSize.toDp() }
}

/**
 * Setting a background can replace the view's padding with the drawable's, so the padding is saved
 * and restored.
 */
fun setViewBackground(view: View, drawableBackground: Drawable?) {
    // Get the current padding values
    val paddingLeft = view.paddingLeft
    val paddingTop = view.paddingTop
    val paddingRight = view.paddingRight
    val paddingBottom = view.paddingBottom

    // Set the background drawable
    view.background = drawableBackground

    // Apply the saved padding values back to the view
    view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

/**
 * Failures are only logged, so callers never see an exception.
 */
fun closeKeyboard(view: View) {
    try {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (e: Exception) {
        Timber.e("Could not force close Keyboard")
    }
}

fun forceOpenKeyboard(view: View) {
    try {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    } catch (e: Exception) {
        Timber.e("Could not force open Keyboard")
    }
}

/**
 * Links the view's start edge to the other view's start edge with no margin; other constraints are
 * kept by cloning.
 */
fun changeLeftConstraint(constraintLayout: ConstraintLayout?, viewId: Int, viewIdForLeft: Int) {
    if (constraintLayout == null) return

    val constraintSet = ConstraintSet()
    constraintSet.clone(constraintLayout)
    constraintSet.connect(
            viewId,
            ConstraintSet.START,
            viewIdForLeft,
            ConstraintSet.START,
            0
    )

    constraintSet.applyTo(constraintLayout)
}

fun removeLeftConstraint(constraintLayout: ConstraintLayout?, viewId: Int) {
    if (constraintLayout == null) return

    val constraintSet = ConstraintSet()
    constraintSet.clone(constraintLayout)
    constraintSet.clear(
            viewId,
            ConstraintSet.START
    )

    constraintSet.applyTo(constraintLayout)
}

/**
 * The context parameter is not used; behaves the same as the two-argument overload.
 */
fun setViewBackground(context: Context?, view: View, drawableBackground: Drawable?) {
    // Get the current padding values
    val paddingLeft = view.paddingLeft
    val paddingTop = view.paddingTop
    val paddingRight = view.paddingRight
    val paddingBottom = view.paddingBottom

    // Set the background drawable
    view.background = drawableBackground

    // Apply the saved padding values back to the view
    view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}
