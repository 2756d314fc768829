// Stand-in for the purchase SDK's core (missing from the first commit): outcome of a paywall.
package io.fenteno.ext

enum class PLYProductViewResult {
    PURCHASED, CANCELLED, RESTORED
}
