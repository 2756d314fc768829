// Stand-in for the purchase SDK's core (missing from the first commit): the model that PLYApiErrorResponseJsonAdapter reads and
// writes (fields as the adapter names them).
package io.fenteno.models

data class PLYApiErrorResponse(
    val error: PLYApiError? = null,
)
