/*
 * Restyles an existing Snackbar's layout with a given background, hides its built-in message, and
 * inserts an inflated layout that holds the message and an optional icon-only action. makeCustom
 * changes the snackbar in place and returns that same object, so the caller still has to show it.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.snackbar.Snackbar
import com.jaldevan.balthazar.android.R

object CustomSnackbar {

    /**
     * Custom lengths in milliseconds, the unit Snackbar.setDuration takes.
     */
    const val DURATION_LONG = 4000
    const val DURATION_EXTRA_LONG = 8000

    /**
     * Provide custom snackbar.
     * @param activity activity
     * @param snackbar snackbar
     * @param backgroundColor background color
     * @param textColor text color
     * @param actionIconResourceId action icon
     * @param message snack text message
     * @param actionOnClickListener icon onClick listener
     * @return the Snackbar object
     */
    fun makeCustom(
        activity: Activity?, snackbar: Snackbar?, @ColorInt backgroundColor: Int, @ColorInt textColor: Int,
        @DrawableRes actionIconResourceId: Int, message: String?,
        actionOnClickListener: View.OnClickListener?
    ): Snackbar? {
        // The snackbar must not be null: the cast to the non-null layout type throws on null.
        val view = snackbar?.view as Snackbar.SnackbarLayout
        view.setBackgroundColor(backgroundColor)
        view.setPadding(0, 0, 0, 0)
        view.minimumHeight = 0
        // The built-in text is hidden, not removed. With a null activity, the snackbar keeps only
        // its new background and shows no message.
        view.findViewById<View>(R.id.snackbar_text)!!.visibility = View.INVISIBLE
        if (activity != null) {
            val inflater = activity.layoutInflater
            if (inflater != null) {
                // Inflated without a parent, so the layout params of the XML root are not applied
                // when the view is added below.
                val snackView = inflater.inflate(R.layout.layout_snackbar, null)
                if (snackView != null) {
                    val tv = snackView.findViewById<View>(R.id.snackbar_text) as TextView
                    tv.maxLines = 10 // Allow multiline
                    tv.text = message
                    tv.setTextColor(textColor)
                    tv.typeface =
                        ResourcesCompat.getFont(snackView.context, com.jaldevan.jaldevan.R.font.font_medium)
                    // An id of 0 means no action; the action view then keeps whatever visibility
                    // the layout gives it.
                    if (actionIconResourceId != 0) {
                        val imageView = snackView.findViewById<View>(R.id.snackbar_action) as TextView
                        imageView.setCompoundDrawablesWithIntrinsicBounds(0, actionIconResourceId, 0, 0)
                        // A single character at 1 sp leaves the top drawable as the visible
                        // content of the action view.
                        imageView.textSize = 1f
                        imageView.text = "."
                        imageView.setOnClickListener(actionOnClickListener)
                        imageView.visibility = View.VISIBLE
                    }
                    // Index 0 places the custom view before the snackbar's own children.
                    view.addView(snackView, 0)
                }
            }
        }
        return snackbar
    }
}
