/*
 * Draws a Separator model as a line. After the base ChildView setup, the thickness sets one
 * dimension and the style's width or height sets the other. Only an explicit isHorizontal of false
 * gives a vertical line; null or true both take the horizontal branch.
 */
package io.fenteno.views.template.children

import android.content.Context
import android.view.ViewGroup
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.template.models.Separator
import java.lang.reflect.Type

internal class SeparatorView(context: Context): ChildView<Separator>(context) {
    override val context: Context = context

    override val view: Sep = Sep(context)

    override fun setup(component: Separator, parent: Type) {
        super.setup(component, parent)

        val thickness = component.style().thickness

        // Vertical case: thickness sets the width, px(1) when unset, and a missing style height
        // falls back to MATCH_PARENT.
        if (component.isHorizontal == false) {
            val width = if (thickness != null) px(thickness) else px(1)
            val height = if (component.style().height != null) view.computeHeight(component.style().height, ViewGroup.LayoutParams.MATCH_PARENT) else ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = ViewGroup.LayoutParams(width, height)
        } else {
            val width = if (component.style().width != null) view.computeWidth(component.style().width, ViewGroup.LayoutParams.MATCH_PARENT) else ViewGroup.LayoutParams.MATCH_PARENT
            val height = if (thickness != null) px(thickness) else px(1)
            view.layoutParams = ViewGroup.LayoutParams(width, height)
        }
        // With no color, the view keeps its default background.
        component.style().color?.let {
            view.setBackgroundColor(it.parseColor())
        }
    }
}
