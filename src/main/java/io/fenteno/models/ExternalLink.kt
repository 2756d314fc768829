// Stand-in for the purchase SDK's core (missing from the first commit): the model that ExternalLinkJsonAdapter reads and
// writes (fields as the adapter names them).
package io.fenteno.models

data class ExternalLink(
    val url: String? = null,
    val title: String,
)
