// Stand-in for the purchase SDK's core (missing from the first commit): the model that PLYConditionsJsonAdapter reads and
// writes (fields as the adapter names them).
package io.fenteno.models

data class PLYConditions(
    val terms: String? = null,
)
