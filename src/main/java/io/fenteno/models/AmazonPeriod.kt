// Stand-in for the purchase SDK's core (missing from the first commit): the model that AmazonPeriodJsonAdapter reads and
// writes (fields as the adapter names them).
package io.fenteno.models

data class AmazonPeriod(
    val period: String? = null,
)
