/*
 * Turns API child-type strings into enum constants. fromApiValue returns null for null or empty
 * input and the constant whose apiValue matches exactly, with case counted. Any other non-empty
 * string gives Course.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CategoryChildrenType(val apiValue: String) {

    Course ("course"),
    CourseVideo ("course_video"),
    ExerciseQuiz ("quiz"),
    ExercisePairing ("pairing"),
    ExerciseFillBlank ("fill_blank"),
    ExerciseFlashcard ("flashcard"),
    ExerciseMultiTypes ("multi_type_items"),
    Essential ("essential"),
    Annals ("annals"),
    Practice ("practice");

    companion object {

        fun fromApiValue(apiValue: String?): CategoryChildrenType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }

            // The scan follows declaration order, and no two constants share an apiValue, so at
            // most one can match. For example "quiz" gives ExerciseQuiz, while "Quiz" falls
            // through to Course.
            for (value in values()) {
                if (apiValue == value.apiValue) {
                    return value
                }
            }

            // Fallback when the child type provided by the API is not handled in the current app version
            return Course
        }
    }
}
