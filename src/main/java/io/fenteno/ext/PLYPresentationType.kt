// Stand-in for the purchase SDK's core (missing from the first commit): kind of a fetched presentation.
package io.fenteno.ext

enum class PLYPresentationType {
    NORMAL, FALLBACK
}
