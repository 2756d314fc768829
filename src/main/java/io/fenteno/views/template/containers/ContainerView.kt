package io.fenteno.views.template.containers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ComponentState
import io.fenteno.views.template.PLYViewController
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.children.LabelView
import io.fenteno.views.template.models.Component
import java.lang.reflect.Type

/**
 * Base class for views that hold child FentenoViews in a ViewGroup. It keeps a list of those
 * children so that label refreshes and state changes reach the whole subtree.
 */
abstract class ContainerView<T : Component>(override val context: Context) : FentenoView<T>(context) {

    abstract val view: ViewGroup
    /**
     * Filled by addChild and, in carousels, by the adapter callback. Both skip entries that are
     * already present.
     */
    var children: MutableList<FentenoView<*>> = mutableListOf()

    fun addChild(child: FentenoView<*>, customView: ViewGroup? = null) {
        // Nested containers are also registered with PLYViewController.
        if(child is ContainerView<*>) {
            PLYViewController.addContainer(child)
        }
        // When customView is given, it is attached instead of the child's own view, yet the child
        // itself is still tracked in children.
        if(customView != null) {
            view.addView(customView)
        } else {
            view.addView(child.getComponentView())
        }
        if (!children.contains(child)) {
            children.add(child)
        }
    }

    override fun getComponentView(): View {
        return view
    }

    override fun setup(component: T, parent: Type) {
        super.setup(component, parent)

        // On TV, clipping is disabled so that focused children can scale past the container's
        // bounds.
        if(context.getDeviceType() == "TV") {
            view.clipChildren = false
            view.clipToPadding =
                false
        }
    }

    /**
     * Recurses through nested containers and calls updateText on every LabelView found; other leaf
     * views are skipped.
     */
    fun updateLabels() {
        for(view in children) {
            if(view is ContainerView<*>) {
                view.updateLabels()
            } else if (view is LabelView) {
                view.updateText()
            }
        }
    }

    /**
     * Applies the state to this view first, then to each direct child. Child containers pass it
     * further down through their own override.
     */
    override fun updateState(state: ComponentState) {
        super.updateState(state)
        for(view in children) {
            view.updateState(state)
        }
    }
}
