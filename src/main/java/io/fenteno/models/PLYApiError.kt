// Stand-in for the purchase SDK's core (missing from the first commit): the model that PLYApiErrorJsonAdapter reads and
// writes (fields as the adapter names them).
package io.fenteno.models

class PLYApiError(
    val code: String? = null,
    val messages: Array<String>? = null,
)
