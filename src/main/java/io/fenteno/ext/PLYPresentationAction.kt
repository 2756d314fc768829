// Stand-in for the purchase SDK's core (missing from the first commit): paywall actions the app intercepts.
package io.fenteno.ext

enum class PLYPresentationAction {
    OPEN_PRESENTATION
}
