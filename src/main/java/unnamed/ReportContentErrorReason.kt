/*
 * Lists the reasons for reporting a content error as FeedBackNegativeReason values, each with an
 * apiValue string and an isOtherReason flag.
 */
package unnamed

enum class ReportContentErrorReason(override val apiValue: String,
                                    override val isOtherReason: Boolean = false): FeedBackNegativeReason {

    WRONG_CORRECT_ANSWER(apiValue = "wrongCorrectAnswer"),
    UNREADABLE_IMAGE_OR_TABLE(apiValue = "unreadableImageOrTable"),
    MISSING_EXPLANATION_DETAILS(apiValue = "missingExplanationDetails"),
    MISSING_COURSE_AUDIO(apiValue = "missingCourseAudio"),
    ALREADY_ASKED_EXERCISE_ITEM(apiValue = "alreadyAskedExerciseItem"),
    CONTENT_ERROR(apiValue = "contentError"),
    FORMULA_ERROR(apiValue = "formulaError"),
    /**
     * Only OTHER is flagged as the other reason. Its apiValue "other" matches the parcoursup
     * enum's, so the string alone does not show which enum it came from.
     */
    OTHER(apiValue = "other", isOtherReason = true)

}
