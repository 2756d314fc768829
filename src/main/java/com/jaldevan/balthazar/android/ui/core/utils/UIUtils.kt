/*
 * Groups stateless Android view helpers. They convert between dp, sp and pixels using display
 * metrics, and they style the first occurrence of a substring in a TextView with spans. They also
 * tint compound and standalone drawables, move ConstraintLayout anchors, and read theme
 * attributes, screen size and WebView package details. The substring helpers share one pattern:
 * find subtext with indexOf, then add a span only when it is found, so a missing subtext leaves
 * plain text. The constraint helpers clone the layout's current ConstraintSet, change one or two
 * anchors and apply it back, so all other constraints stay. The top-level functions after the
 * object repeat several of its methods; only the object's two constants are shared.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.util.Pair
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat

import com.jaldevan.jaldevan.R
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.views.CustomTypefaceSpan
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedUnderlineSpan

import java.util.Locale
import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * Provide UI utilities
 *
 */

object UIUtils {

    /**
     * Package names that getWebviewInfo looks up by hand on API levels where WebView cannot report
     * its own provider.
     */
    const val COM_GOOGLE_ANDROID_WEBVIEW = "com.google.android.webview"
    const val COM_ANDROID_CHROME = "com.android.chrome"

    /**
     * Returns (package name, version name) of the WebView in use. On API 26+ it asks
     * WebView.getCurrentWebViewPackage; on 24–25 it looks up COM_ANDROID_CHROME; below that it
     * looks up COM_GOOGLE_ANDROID_WEBVIEW.
     */
    fun getWebviewInfo(context: Context): Pair<String, String> {
        // Returned when no branch returns, for example when getCurrentWebViewPackage gives null or
        // a lookup throws.
        val defaultWebviewInfo = Pair("Unknown webview", "?")

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val webView = WebView.getCurrentWebViewPackage()

                webView?.let {
                    return Pair(webView.packageName, webView.versionName)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val webviewInfo = context.packageManager.getPackageInfo(COM_ANDROID_CHROME, 0)

                webviewInfo?.let {
                    return Pair(COM_ANDROID_CHROME, webviewInfo.versionName)
                }
            } else {
                val webviewInfo = context.packageManager.getPackageInfo(COM_GOOGLE_ANDROID_WEBVIEW, 0)

                webviewInfo?.let {
                    return Pair(COM_GOOGLE_ANDROID_WEBVIEW, webviewInfo.versionName)
                }
            }
        } catch (ex: Exception) {
            Timber.e("Could not get webview information")
        }

        return defaultWebviewInfo
    }

    /**
     * Width in pixels of the default display as Display.getSize reports it; 0 for a null context
     * or when the service is not a WindowManager.
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        if (context == null) return 0

        // The safe cast turns an unexpected service type into the 0 result rather than a
        // ClassCastException.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        wm?.let {
            val size = Point()
            it.defaultDisplay.getSize(size)
            return size.x
        }
        return 0
    }

    /**
     * Height counterpart of getScreenWidth, with the same 0 results for a null context or missing
     * WindowManager.
     */
    fun getScreenHeight(context: Context?): Int {
        if (context == null) return 0

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        wm?.let {
            val size = Point()
            it.defaultDisplay.getSize(size)
            return size.y
        }
        return 0
    }

    /**
     * Below Android 6 the emoji ranges U+1F300-1F64F and U+1F680-1F6FF are removed (they didn't
     * draw there); from Android 6 on the text is returned as it is.
     */
    @JvmStatic
    fun removeSmileyFromString(input: String): String =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            /**
             * The ranges are written as UTF-16 surrogate pairs; Java regex reads each pair inside
             * a character class as one code point, so whole emoji are removed rather than lone
             * halves.
             */
            input.replace(Regex("[\uD83C\uDF00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]"), "")
        else input

    /**
     * Hides the soft keyboard for the window the view belongs to; any exception, such as a failed
     * service cast, is logged and swallowed.
     */
    @JvmStatic
    fun closeKeyboard(view: View) {
        try {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (ex: Exception) {
            Timber.e("Could not force close Keyboard")
        }
    }

    /**
     * Reads android:textColor from the given style resource. Index 0 matches the single attribute
     * in set, and 0 (transparent) comes back when the style does not define it.
     */
    fun getTextColorFromStyle(context: Context, styleId: Int): Int {
        val set = intArrayOf(android.R.attr.textColor)

        val ta = context.obtainStyledAttributes(styleId, set)
        val color = ta.getColor(0, 0)
        // The TypedArray must be recycled once the value is read.
        ta.recycle()
        return color
    }

    /**
     * Grows the view's touch area by the dp amounts on each side, so the total width grows by
     * twice horizontalIncreaseDp. For example, 10 dp at density 2 adds 20 px left and 20 px right.
     * The delegate goes on view's direct parent; parentView is only used for posting. A parent
     * holds one TouchDelegate, so a second call for another child of the same parent replaces the
     * first.
     */
    fun increaseTouchArea(parentView: View, view: View, horizontalIncreaseDp: Int, verticalIncreaseDp: Int) {
        parentView.post {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            val outRect = Rect()
            // getHitRect gives the rectangle in the parent's coordinates, which is the space
            // TouchDelegate checks touches in on the parent.
            view.getHitRect(outRect)
            // The dp values are converted to pixels with the display density before they are
            // added to the hit rect.
            outRect.left -= dpToPx(view.context, horizontalIncreaseDp)
            outRect.right += dpToPx(view.context, horizontalIncreaseDp)
            outRect.top -= dpToPx(view.context, verticalIncreaseDp)
            outRect.bottom += dpToPx(view.context, verticalIncreaseDp)
            val touchDelegate = TouchDelegate(outRect, view)
            // Sets the TouchDelegate on the parent view, such that touches
            // within the touch delegate bounds are routed to the child.
            if (View::class.java.isInstance(view.parent)) {
                (view.parent as View).touchDelegate = touchDelegate
            }
        }
    }

    /**
     * Adds or removes CENTER_VERTICAL; nothing happens unless the direct parent is a
     * RelativeLayout, whose children carry RelativeLayout.LayoutParams.
     */
    fun setCenterVerticalInRelativeLayout(view: View, centerVertical: Boolean) {
        if (view.parent is RelativeLayout) {
            val rl = view.layoutParams as RelativeLayout.LayoutParams
            if (centerVertical) {
                rl.addRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                rl.removeRule(RelativeLayout.CENTER_VERTICAL)
            }
        }
    }

    /**
     * Converts with applyDimension and truncates with toInt: 3 dp at density 1.5 gives 4.5 and
     * then 4. A null context gives 0.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int {
        if (context == null) return 0

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
                context.resources.displayMetrics).toInt()

    }

    fun dpToPx(context: Context?, dp: Float): Int {
        if (context == null) return 0

        // Uses the logical density and rounds: 10 dp at density 2 gives 20 px. This can differ
        // from the Int overload, which truncates.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.resources.displayMetrics))
    }

    fun pxToDp(context: Context?, px: Int): Int {
        if (context == null) return 0

        // Inverse of the Float dpToPx using the logical density, rounded: 45 px at density 3 gives 15.
        return Math.round(px / context.resources.displayMetrics.density)
    }

    /**
     * Uses scaledDensity, which includes the user's font scale. The +0.5 before truncation rounds
     * positive values: 14 sp at scaled density 2.625 is 36.75, plus 0.5 is 37.25, giving 37.
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        return (spValue * scaledDensity + 0.5f).toInt()
    }

    /**
     * Setting the text with BufferType.SPANNABLE makes view.text a Spannable, so the span added
     * afterwards changes the text shown. Only the first occurrence is colored, and an empty
     * subtext matches at index 0 with a zero-length span.
     */
    fun colorTextView(view: TextView,
                      fulltext: String,
                      subtext: String,
                      color: Int) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE)

        val str = view.text as Spannable
        val i = fulltext.indexOf(subtext)
        // i >= 0 means indexOf found subtext; the length test then holds for any found match.
        if (i >= 0 && i + subtext.length <= fulltext.length) {
            str.setSpan(ForegroundColorSpan(color), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Same coloring as colorTextView, but it returns a new Spannable instead of changing a view.
     */
    fun createColorSpannableString(fulltext: String,
                                   subtext: String,
                                   color: Int): Spannable {
        val str: Spannable = SpannableString(fulltext)
        val i = fulltext.indexOf(subtext)
        if (i >= 0 && i + subtext.length <= fulltext.length) {
            str.setSpan(ForegroundColorSpan(color), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return str
    }

    /**
     * RelativeSizeSpan multiplies the text size of the matched part: a proportion of 0.5 draws it
     * at half size and 2 at double size.
     */
    fun resizeTextView(view: TextView,
                       fulltext: String,
                       subtext: String,
                       proportion: Float) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE)

        val str = view.text as Spannable
        val i = fulltext.indexOf(subtext)
        if (i >= 0 && i + subtext.length <= fulltext.length) {
            str.setSpan(RelativeSizeSpan(proportion), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Applies the font to the whole text. The !! operators throw NullPointerException for a null
     * context or a null font from ResourcesCompat.getFont.
     */
    fun getSpannableStringWithFont(context: Context?,
                                   fontResourceId: Int,
                                   text: String): SpannableString {

        val myTypeFace = ResourcesCompat.getFont(context!!, fontResourceId)
        val tf = CustomTypefaceSpan(myTypeFace!!)
        val str = SpannableString(text)
        str.setSpan(tf, 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return str
    }

    /**
     * A null textView is a no-op. The font is loaded even when subtext is absent, but myTypeFace!!
     * is only evaluated when a match exists.
     */
    fun applyFontTextView(textView: TextView?,
                          fulltext: String,
                          subtext: String,
                          fontResId: Int) {
        if (textView != null) {
            textView.setText(fulltext, TextView.BufferType.SPANNABLE)

            val str = textView.text as Spannable

            val myTypeFace = ResourcesCompat.getFont(textView.context, fontResId)
            val i = fulltext.indexOf(subtext)
            if (i >= 0 && i + subtext.length <= fulltext.length) {
                str.setSpan(CustomTypefaceSpan(myTypeFace!!), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Puts the drawable before the text. The text is prefixed with two spaces and the ImageSpan
     * covers index 0 to 1, so the first space becomes the image and one space stays before the
     * text.
     */
    fun setLeftDrawableTextView(textView: TextView,
                                text: String,
                                @DrawableRes drawableRes: Int) {

        val ssb = SpannableStringBuilder("  $text")
        val myBigDrawable = ContextCompat.getDrawable(textView.context, drawableRes)!!
        // The bounds run from 4 dp down to the intrinsic height, so the image is laid out in a box
        // 4 dp shorter than its intrinsic height.
        myBigDrawable.setBounds(0, dpToPx(textView.context, 4),
                myBigDrawable.intrinsicWidth, myBigDrawable.intrinsicHeight)

        ssb.setSpan(ImageSpan(myBigDrawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = ssb
        // Each call adds another 4 dp to the right padding, so repeated calls on one view keep
        // widening it.
        textView.setPadding(textView.paddingLeft, textView.paddingTop, textView.paddingRight + dpToPx(textView.context, 4),
                textView.paddingBottom)
    }

    /**
     * Mirror of setLeftDrawableTextView. For text "Go", the builder holds "Go  " and the image
     * span covers index 3 to 4.
     */
    fun setRightDrawableTextView(textView: TextView,
                                 text: String,
                                 @DrawableRes drawableRes: Int) {

        val ssb = SpannableStringBuilder("$text  ")
        val myBigDrawable = ContextCompat.getDrawable(textView.context, drawableRes)!!
        myBigDrawable.setBounds(0, dpToPx(textView.context, 4),
                myBigDrawable.intrinsicWidth, myBigDrawable.intrinsicHeight)
        // The text is followed by two spaces; the image replaces the second one, so a space stays
        // between the text and the drawable.
        ssb.setSpan(ImageSpan(myBigDrawable, DynamicDrawableSpan.ALIGN_BASELINE), text.length + 1, text.length + 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        textView.text = ssb
        textView.setPadding(textView.paddingLeft, textView.paddingTop, textView.paddingRight + dpToPx(textView.context, 4),
                textView.paddingBottom)
    }

    /**
     * Tints the start compound drawable (index 0 of the relative drawables) with the text color of
     * the style passed as colorResId, then sets it back as the start drawable. That call clears
     * the top, end and bottom drawables. mutate gives the drawable its own state, so drawables
     * sharing it keep their color.
     */
    fun colorCompoundDrawableLeft(context: Context, colorResId: Int,
                                  textView: TextView?, mutate: Boolean) {

        // textView!! throws NullPointerException when textView is null; a missing start drawable
        // makes the call a no-op.
        val compoundDrawable = TextViewCompat.getCompoundDrawablesRelative(textView!!)[0]
        if (compoundDrawable != null) {
            if (mutate) {
                compoundDrawable.mutate()
            }
            // The tint is applied through the wrapper from DrawableCompat.wrap, while the original
            // compoundDrawable is what is set back on the view.
            val unwrappedDrawable = DrawableCompat.wrap(compoundDrawable)
            DrawableCompat.setTint(unwrappedDrawable, getTextColorFromStyle(context, colorResId))
            TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawable, null, null, null)
        }
    }

    /**
     * Same as colorCompoundDrawableLeft, but colorResId is a color resource resolved with
     * ContextCompat.getColor; context!! throws on null.
     */
    fun colorCompoundDrawableLeftWithColor(context: Context?, colorResId: Int,
                                           textView: TextView?, mutate: Boolean) {

        val compoundDrawable = TextViewCompat.getCompoundDrawablesRelative(textView!!)[0]
        if (compoundDrawable != null) {
            if (mutate) {
                compoundDrawable.mutate()
            }
            val unwrappedDrawable = DrawableCompat.wrap(compoundDrawable)
            DrawableCompat.setTint(unwrappedDrawable, ContextCompat.getColor(context!!, colorResId))
            TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawable, null, null, null)
        }
    }

    /**
     * Same flow, but it takes an already resolved color int.
     */
    fun colorCompoundDrawableLeftWithColorResolved(context: Context?, colorInt: Int,
                                                   textView: TextView?, mutate: Boolean) {

        val compoundDrawable = TextViewCompat.getCompoundDrawablesRelative(textView!!)[0]
        if (compoundDrawable != null) {
            if (mutate) {
                compoundDrawable.mutate()
            }
            val unwrappedDrawable = DrawableCompat.wrap(compoundDrawable)
            DrawableCompat.setTint(unwrappedDrawable, colorInt)
            TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawable, null, null, null)
        }
    }

    /**
     * Works on index 1, the top drawable, and sets it back as top only, which clears the start,
     * end and bottom drawables.
     */
    fun colorCompoundDrawableTopWithColor(context: Context?, colorInt: Int,
                                          textView: TextView?, mutate: Boolean) {

        val compoundDrawable = TextViewCompat.getCompoundDrawablesRelative(textView!!)[1]
        if (compoundDrawable != null) {
            if (mutate) {
                compoundDrawable.mutate()
            }
            val unwrappedDrawable = DrawableCompat.wrap(compoundDrawable)
            DrawableCompat.setTint(unwrappedDrawable, colorInt)
            TextViewCompat.setCompoundDrawablesRelative(textView, null, compoundDrawable, null, null)
        }
    }

    /**
     * Tints the given drawable in place and returns nothing; a null drawable is a no-op.
     */
    fun tintDrawable(context: Context?, drawable: Drawable?, colorInt: Int, mutate: Boolean) {
        drawable?.let {
            if (mutate) {
                it.mutate()
            }
            val unwrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(unwrappedDrawable, colorInt)
        }

    }

    /**
     * Also gives the drawable square bounds of sizeInPx. setCompoundDrawablesRelative keeps those
     * bounds, unlike the WithIntrinsicBounds variant.
     */
    fun colorCompoundDrawableLeftWithColorAndSize(context: Context?, colorResId: Int,
                                                  textView: TextView?, mutate: Boolean, sizeInPx: Int) {

        val compoundDrawable = TextViewCompat.getCompoundDrawablesRelative(textView!!)[0]
        if (compoundDrawable != null) {
            if (mutate) {
                compoundDrawable.mutate()
            }
            val unwrappedDrawable = DrawableCompat.wrap(compoundDrawable)
            DrawableCompat.setTint(unwrappedDrawable, ContextCompat.getColor(context!!, colorResId))
            compoundDrawable.setBounds(0, 0, sizeInPx, sizeInPx)
            TextViewCompat.setCompoundDrawablesRelative(textView, compoundDrawable, null, null, null)
        }
    }

    /**
     * Underlines the first match with ThemedUnderlineSpan in the color from AppThemeManager. The
     * theme color is only looked up when subtext is found, and the plain text is set either way.
     */
    fun underlineThemedPartialTextView(textView: TextView?,
                                       fulltext: String,
                                       subtext: String) {
        if(textView == null) return

        val str = SpannableString(fulltext)
        val i = fulltext.indexOf(subtext)
        if (i >= 0 && i + subtext.length <= fulltext.length) {
            val color = AppThemeManager.getColorForContext(textView.context)
            str.setSpan(ThemedUnderlineSpan(color), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = str
    }


    /**
     * Underlines the first match with the platform UnderlineSpan, which draws in the text color;
     * the text is set even when subtext is absent.
     */
    fun underlinePartialTextView(view: TextView,
                                 fulltext: String,
                                 subtext: String) {

        val str = SpannableString(fulltext)
        val i = fulltext.indexOf(subtext)
        if (i >= 0 && i + subtext.length <= fulltext.length) {
            str.setSpan(UnderlineSpan(), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = str
    }


    /**
     * Loads the drawable with ContextCompat.getDrawable; context!! throws on a null context.
     */
    fun setViewBackground(context: Context?, view: View, drawableResId: Int) {
        setViewBackground(context, view, ContextCompat.getDrawable(context!!, drawableResId))
    }

    /**
     * Padding is saved and restored because setting a background can replace the view's padding
     * with the drawable's own padding, as a nine-patch does.
     */
    fun setViewBackground(context: Context?, view: View, drawableBackground: Drawable?) {
        val paddingLeft = view.paddingLeft
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingRight
        val paddingBottom = view.paddingBottom
        view.background = drawableBackground
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

    }

    fun setViewForeground(context: Context?, view: View, drawableResId: Int) {
        setViewForeground(context, view, ContextCompat.getDrawable(context!!, drawableResId))
    }

    /**
     * Keeps padding across the foreground change the same way. View.setForeground on views other
     * than FrameLayout takes effect from API 23.
     */
    fun setViewForeground(context: Context?, view: View, drawableBackground: Drawable?) {
        val paddingLeft = view.paddingLeft
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingRight
        val paddingBottom = view.paddingBottom
        view.foreground = drawableBackground
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    // View

    fun getXLocationOnWindow(view: View?): Int {
        if(view == null) return 0

        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0]
        return x
    }

    // Constraint

    fun changedLeftAndRightConstraints(constraintLayout: ConstraintLayout?,
                                       viewId: Int,
                                       idViewToConnectLeft: Int,
                                       idViewToConnectRight: Int) {
        if(constraintLayout == null) return;

        val set = ConstraintSet()
        set.clone(constraintLayout)

        set.connect(viewId, ConstraintSet.START, idViewToConnectLeft, ConstraintSet.START, 0)
        set.connect(viewId, ConstraintSet.END, idViewToConnectRight, ConstraintSet.END, 0)
        set.applyTo(constraintLayout)
    }

    /**
     * Only the START anchor is changed, with zero margin.
     */
    fun changeLeftConstraint(constraintLayout: ConstraintLayout?,
                             viewId: Int,
                             idViewToConnectLeft: Int) {
        if(constraintLayout == null) return;

        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(viewId, ConstraintSet.START, idViewToConnectLeft, ConstraintSet.START, 0)
        set.applyTo(constraintLayout)
    }

    /**
     * Only the END anchor is changed, with zero margin.
     */
    fun changeRightConstraint(constraintLayout: ConstraintLayout?,
                              viewId: Int,
                              idViewToConnectRight: Int) {
        if(constraintLayout == null) return;

        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(viewId, ConstraintSet.END, idViewToConnectRight, ConstraintSet.END, 0)
        set.applyTo(constraintLayout)
    }

    /**
     * Connects view's bottom to the top of viewToCONNECT with no margin. It acts only when the
     * direct parent is a ConstraintLayout and both views have ids; failures are logged.
     */
    fun changeBottomTopOfConstraint(view: View?, viewToCONNECT: View?) {

        if(view == null || viewToCONNECT == null) return
        try{
            val constraintLayout = view.parent as? ConstraintLayout

            constraintLayout?.let {
                val set = ConstraintSet()
                set.clone(constraintLayout)

                set.connect(view.id, ConstraintSet.BOTTOM, viewToCONNECT.id, ConstraintSet.TOP, 0)
                set.applyTo(constraintLayout)

            }
        }catch (ex:Exception){
            Timber.e("Cannot apply constraint")
        }
    }

    /**
     * Clears the bottom anchor of view in its parent ConstraintLayout. A null view yields no
     * layout, so view!! is only reached with a non-null view.
     */
    fun removeBottomConstraint(view: View?) {

        try{
            val constraintLayout = view?.parent as? ConstraintLayout

            constraintLayout?.let {
                val set = ConstraintSet()
                set.clone(constraintLayout)
                set.clear(view!!.id, ConstraintSet.BOTTOM)
                set.applyTo(constraintLayout)
            }
        }catch (ex:Exception){
            Timber.e("Cannot apply constraint")
        }
    }

    /**
     * Resolves the theme's selectable item background to a drawable resource id for
     * setBackgroundResource; the TypedArray is recycled after reading.
     */
    fun getAppCompatSselectableItemBackground(context: Context): Int {
        // The attribute comes from the merged resources' R (com.jaldevan.jaldevan.R), not android.R.
        // It returns 0 when the theme does not set it.
        val array = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val backgroundResource = array.getResourceId(0, 0)
        array.recycle()
        return backgroundResource
    }

    /**
     * Borderless counterpart, also 0 when the theme does not define the attribute.
     */
    fun getAppCompatSselectableItemBackgroundBorderless(context: Context): Int {
        val array = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackgroundBorderless))
        val backgroundResource = array.getResourceId(0, 0)
        array.recycle()
        return backgroundResource
    }

    /**
     * Looks up a drawable id by name at runtime in the app's package; 0 for null inputs or an
     * unknown name.
     */
    fun getDrawableByResourceName(context: Context?, drawableName: String?): Int {
        if(context == null || drawableName == null) return 0

        val resources = context.resources
        return resources.getIdentifier(drawableName, "drawable", context.packageName)
    }

    /**
     * Sets a one-color tint list used for every state, replacing any tint list the background had.
     */
    fun tintBackground(view: View?, colorInt: Int) {
        if(view == null) return

        ViewCompat.setBackgroundTintList(view,  ColorStateList.valueOf(colorInt))
    }

    /**
     * mutate comes first so other users of the same drawable state keep their color. colorResId is
     * passed straight to setTint, so it must already be a color int.
     */
    fun tintDrawableMutate(drawable: Drawable?, colorResId: Int) {
        if(drawable == null) return

        drawable.mutate()

        val unwrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(unwrappedDrawable, colorResId)
    }

    fun getHexColorWithoutTransparencyFromResColor(context: Context?, colorRes: Int):String{
        // The mask drops alpha: 0xFF336699 becomes 0x336699.
        val color = ContextCompat.getColor(context!!, colorRes) and 0xffffff
        return getHexColorWithoutTransparency(color)
    }

    fun getHexColorWithoutTransparency(color: Int):String{
        // padStart keeps leading zeros: 0x0000FF gives "ff", padded to "0000ff", returned as
        // "#0000ff" in lower case.
        val sHexColor = Integer.toHexString(color and 0xffffff).padStart(6, '0')
        return "#$sHexColor"
    }

    /**
     * calculateLuminance gives relative luminance from 0 (black) to 1 (white). Below 0.3 counts as
     * dark, so mid gray 0xFF808080, about 0.216, is dark and white is not.
     */
    fun isBackgroundColorDark(backgroundColor: Int): Boolean {

        val backgroundLuminance = ColorUtils.calculateLuminance(backgroundColor)

        return backgroundLuminance < 0.3
    }

    /**
     * Returns whether the toolbar has an overflow icon. A null color removes the filter; otherwise
     * MULTIPLY scales each icon pixel by the color, so a white icon takes the color exactly.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun colorizeToolbarOverflowButton(toolbar: Toolbar,
                                      toolbarIconsColor: Int?): Boolean {
        val overflowIcon = toolbar.overflowIcon
        if (overflowIcon != null) {
            overflowIcon.colorFilter =
                    if (toolbarIconsColor == null) null
                    else PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY)

            return true
        }
        return false
    }

    /**
     * Screen width in dp divided by the column width, rounded. 1080 px at density 2.625 is about
     * 411 dp; with 180 dp columns that is 2.29 + 0.5, so 2. Any column wider than twice the screen
     * gives 0.
     */
    fun calculateNoOfColumns(context: Context, columnWidthDp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        return (screenWidthDp / columnWidthDp + 0.5).toInt() // +0.5 for correct rounding to int.
    }

    /**
     * Deletes older files tagged "blur", renders view into a PNG with a timestamped name, and
     * loads that file into imageView with a blur transformation. context!! sits outside the try,
     * so a null context throws to the caller, while a null view is caught and logged.
     */
    fun blurView(context: Context?, view: View?, imageView: ImageView?, blurRadius: Int) {

        SharingUtils.deleteOldSharingFile(context!!, "blur")

        try {
            val bitmap = SharingUtils.convertViewToPNGFile(context, view!!, "blur${System.currentTimeMillis()}.png")

            // The spread operator passes the single transformation as the vararg argument.
            imageView?.loadWithFile(imageFile = bitmap, picassoTransformations = *arrayOf(ImageTransformations.blurTransformation(context, blurRadius, 2)))
        } catch (e: Exception) {
            Timber.e("Error blurring view");
        }
    }
}

/**
 * Formats with the default locale's grouping separator: 1234567 gives "1,234,567" in US English
 * and "1.234.567" in German.
 */
fun Int.formatted(): String {
    return String.format(Locale.getDefault(), "%,d", this)
}


/**
 * Top-level copy of UIUtils.getScreenWidth with the same 0 results.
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
    val font = ResourcesCompat.getFont(context!!, fontResId)
    val span = CustomTypefaceSpan(font!!)
    val spannable = SpannableString(text)
    spannable.setSpan(span, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * Gives the first match the font, color and relative size as three spans over the same range. For
 * "Total: 42" with subtext "42", all three cover index 7 to 9.
 */
fun applyFontAndColorAndSizeTextView(view: TextView?, fulltext: String, subtext: String, fontResId: Int, relativeFontSize: Float, color: Int) {
    if (view != null) {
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
 * Top-level copy of UIUtils.colorTextView.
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
 * Must run inside composition, because it reads LocalDensity.current. The result is not rounded to
 * an Int: 90 px at density 3 gives 30.dp, and 100 px gives about 33.3.dp.
 */
@Composable
fun pxToDp(pixelSize: Int): Dp {
    val density = LocalDensity.current
    return with(density) { pixelSize.toDp() }
}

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

fun closeKeyboard(view: View) {
    try {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (e: Exception) {
        Timber.e("Could not force close Keyboard")
    }
}

/**
 * Asks the input method to show the keyboard for view with SHOW_FORCED; failures are logged and
 * swallowed.
 */
fun forceOpenKeyboard(view: View) {
    try {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    } catch (e: Exception) {
        Timber.e("Could not force open Keyboard")
    }
}

/**
 * Top-level copy of UIUtils.changeLeftConstraint; a null layout is a no-op.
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

/**
 * Clears the view's START anchor and writes the cloned set back, keeping all other constraints.
 */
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
