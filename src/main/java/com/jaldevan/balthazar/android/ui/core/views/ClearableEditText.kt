/*
 * Wraps an edit field that shows a clear icon at the end of the line whenever it holds text, and
 * empties the text when a tap lands near that icon. init picks the icon and reads the layout
 * direction once. A text watcher then calls showPasswordVisibilityIndicator on each change, which
 * sets or removes the compound drawable. setCompoundDrawables records whichever drawable sits on
 * the end side in drawableEnd, and onTouchEvent hit-tests finger-up events against an area widened
 * around that drawable.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

/**
 * An EditText showing a clear drawable at its end (ic_close_white_24dp)
 * that empties the text when tapped.
 */

class ClearableEditText: AppCompatEditText {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    @DrawableRes
    var drawableClear : Int = 0

    private var drawableEnd: Drawable? = null
    private var bounds: Rect ?= null
    private var required: Boolean = false
    /**
     * Cached by init from the configuration. It decides both which side gets the icon and which
     * edge onTouchEvent tests.
     */
    private var leftToRight: Boolean = true

    private fun isLeftToRight(): Boolean{
        return resources.configuration.layoutDirection != View.LAYOUT_DIRECTION_RTL
    }

    private fun init(attrs: AttributeSet?){
        drawableClear = R.drawable.ic_close_white_24dp
        this.leftToRight = isLeftToRight()

        typeface = ResourcesCompat.getFont(context, com.jaldevan.jaldevan.R.font.font_regular)
        paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG

        // Text set from XML by the super constructor is already present, so the icon state is set
        // once here, before any change fires the watcher.
        showPasswordVisibilityIndicator(!TextUtils.isEmpty(text))
        addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                showPasswordVisibilityIndicator(s.isNotEmpty())
            }

        })
    }


    /**
     * Reached from setCompoundDrawablesWithIntrinsicBounds, so it sees each drawable that
     * showPasswordVisibilityIndicator installs and keeps the one on the end side for hit-testing.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {

        if(leftToRight && right != null)
            drawableEnd = right
        else if(!leftToRight && left != null)
            drawableEnd = left
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (drawableEnd != null) {

                // Enlarged touch area around the clear drawable
                bounds = Rect(drawableEnd!!.bounds)
                // The drawable's own bounds start at its left edge, so widening both sides by 40
                // dp makes the hit width the icon width plus 80 dp. For example, a 24 px icon with
                // dpToPx giving 40 yields a hit width of 104.
                bounds!!.left = bounds!!.left - UIUtils.dpToPx(context, 40)
                bounds!!.right = bounds!!.right + UIUtils.dpToPx(context, 40)
                val x = event.x.toInt()
                if(leftToRight) {
                    // width and x are both view-local, so the test compares x against width minus
                    // the hit width.
                    if (x >= width - bounds!!.width()) {
                        setText("")
                        // Turning the finger-up into a cancel makes the base class drop the
                        // gesture instead of treating it as a click or moving the cursor.
                        event.action = MotionEvent.ACTION_CANCEL
                        return super.onTouchEvent(event)
                    }
                }
                if(!leftToRight) {
                    // In right-to-left layouts the icon sits at the left edge, so the test
                    // mirrors: with a 104 px hit width, any x from 0 to 104 clears the text.
                    if (x <= bounds!!.width()) {
                        setText("")
                        event.action = MotionEvent.ACTION_CANCEL
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }




    /**
     * Show or hide the clear indicator
     * @param show - boolean to show or hide the indicators
     */
    private fun showPasswordVisibilityIndicator(show: Boolean) {
        // Only the end side gets the icon: left when leftToRight is false, right otherwise. A
        // value of 0 means no drawable on that side.
        if(show) {
            this.setCompoundDrawablesWithIntrinsicBounds(
                if (leftToRight) 0 else drawableClear,
                0,
                if (leftToRight) drawableClear else 0,
                0
            )
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        }
    }
}
