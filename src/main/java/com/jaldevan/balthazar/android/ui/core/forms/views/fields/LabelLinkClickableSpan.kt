/*
 * A clickable span that passes a tap on a link label to a StaticTextView with its stored post id,
 * and draws the label underlined in the theme's lighter main color.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import java.lang.ref.WeakReference

class LabelLinkClickableSpan(view: StaticTextView, private val postIdToOpen: String) : ClickableSpan() {

    /**
     * Held weakly so the span does not keep the view alive; once the view is collected, taps do
     * nothing.
     */
    private val viewWeak: WeakReference<StaticTextView> = WeakReference(view)

    override fun onClick(widget: View) {
        viewWeak.get()?.onLabelLinkClicked(postIdToOpen)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        try {
            if (viewWeak.get() is View) {
                ds.color = AppThemeManager.getLighterMainColor()
            }
        } catch (ex: Exception) {
            ds.color = Color.parseColor("#f66929")
        }
    }

}
