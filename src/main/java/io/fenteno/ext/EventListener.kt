// Stand-in for the purchase SDK's core (missing from the first commit): receiver of the SDK's events.
package io.fenteno.ext

interface EventListener {
    fun onEvent(event: PLYEvent)
}
