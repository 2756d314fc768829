/*
 * Holds per-state styles keyed by ComponentState.value and picks one for the current state,
 * falling back to the normal entry, then DefaultStyle.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import io.fenteno.ext.ComponentState

abstract class Styled {

    @Json(name = "styles") var styles: Map<String, Style>? = null

    var state: ComponentState = ComponentState.normal

    fun defaultStyle() : Style {
        return styles?.get(ComponentState.normal.value) ?: DefaultStyle()
    }

    fun hasState(state: ComponentState): Boolean {
        return styles?.get(state.value) != null
    }

    open fun style(): Style {
        return styles?.get(state.value) ?: defaultStyle()
    }
}
