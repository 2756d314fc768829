/*
 * Sizes an empty Space view from a Spacer model after the base ChildView setup, so it only takes
 * up room in its parent.
 */
package io.fenteno.views.template.children

import android.content.Context
import android.view.ViewGroup
import android.widget.Space
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.template.models.Spacer
import java.lang.reflect.Type

internal class SpaceView(context: Context): ChildView<Spacer>(context) {
    override val context: Context = context

    override val view: Space = Space(context)

    override fun setup(component: Spacer, parent: Type) {
        super.setup(component, parent)

        // A set size wins over width and height and is used for both dimensions, so width and
        // height are ignored whenever size is present.
        val width = if (component.style().size != null) view.computeWidth(component.style().size) else view.computeWidth(component.style().width)
        val height = if (component.style().size != null) view.computeHeight(component.style().size) else view.computeHeight(component.style().height)

        view.layoutParams = ViewGroup.LayoutParams(width, height)
    }
}
