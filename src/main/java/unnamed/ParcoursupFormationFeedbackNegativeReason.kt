/*
 * Lists the negative feedback reasons for a formation as FeedBackNegativeReason values, each
 * pairing a fixed apiValue string with an isOtherReason flag.
 */
package unnamed

enum class ParcoursupFormationFeedbackNegativeReason(override val apiValue: String,
                                                     override val isOtherReason: Boolean = false): FeedBackNegativeReason {

    ACCESS_RATE_NOT_UNDERSTOOD(apiValue = "accessRateNotUnderstood"),
    CHARTS_NOT_UNDERSTOOD(apiValue = "chartsNotUnderstood"),
    /**
     * The apiValue here is "informationMeaningNotClear", not a copy of the constant name.
     */
    INFORMATION_NOT_CLEAR(apiValue = "informationMeaningNotClear"),
    CONTENT_NOT_FOUND(apiValue = "contentNotFound"),
    POSITIONING_NOT_CLEAR(apiValue = "positioningNotClear"),
    USAGE_FOR_CHOICES_NOT_CLEAR(apiValue = "usageForChoicesNotClear"),
    TOO_MUCH_INFORMATION(apiValue = "tooMuchInformation"),
    /**
     * Only OTHER sets isOtherReason to true; all others keep the default false.
     */
    OTHER(apiValue = "other", isOtherReason = true);

}
