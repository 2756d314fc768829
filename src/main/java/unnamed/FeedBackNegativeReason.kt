/*
 * Shared shape of negative-feedback reasons: an API string plus an other-reason flag.
 */
package unnamed

sealed interface FeedBackNegativeReason {
    val apiValue: String
    val isOtherReason: Boolean
}
