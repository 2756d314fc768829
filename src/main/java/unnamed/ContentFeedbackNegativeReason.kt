/*
 * Fixed content-feedback reasons, each with its apiValue string; only OTHER sets isOtherReason,
 * and the rest default to false.
 */
package unnamed

enum class ContentFeedbackNegativeReason(override val apiValue: String, override val isOtherReason: Boolean = false) : FeedBackNegativeReason {
    NOT_PRECISE("notPrecise"),
    MISTAKES("mistakes"),
    TOO_HARD("tooHard"),
    TOO_EASY("tooEasy"),
    NOT_RELEVANT("notRelevant"),
    OTHER("other", isOtherReason = true);
}
