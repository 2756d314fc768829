/*
 * Moshi model of a battle read from JSON, holding its identifiers, status and timing, its content,
 * and results and challengers kept in maps keyed by strings. Every property is a nullable var with
 * a default. The generated adapters build instances through these defaults, so a field missing
 * from the JSON keeps its default value. A field given as an explicit null is set to null.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiBattle(
    var id: String? = null,
    var durationInMinutes: Long? = null,
    var endDate: String? = null,
    var initiatorMemberId: String? = null,
    var libraryBookId: String? = null,
    var status: String? = null,
    var content: ApiContent? = null,
    var results: Map<String, ApiResult>? = emptyMap(),
    var challengers: Map<String, ApiChallenger>? = emptyMap(),
) {

    @JsonClass(generateAdapter = true)
    class ApiChallenger(
        var id: String? = null,
        var name: String? = null,
        var levelOfEducation: String? = null,
        var avatarMediaId: String? = null,
    )

    /**
     * When their fields are absent, points and maxPoints default to zero and
     * progressionsByExerciseItem defaults to an empty map, not to null.
     */
    @JsonClass(generateAdapter = true)
    class ApiResult(
        var status: String? = null,
        var points: Float? = 0f,
        var maxPoints: Int? = 0,
        var progressionsByExerciseItem: Map<String, Any>? = emptyMap(),
    )

    /**
     * Content is two flat lists. Exercise items refer to their chapter and discipline only by id
     * strings and are not nested under them.
     */
    @JsonClass(generateAdapter = true)
    class ApiContent(
        var disciplines: List<ApiDiscipline>? = null,
        var exerciseItems: List<ApiExerciseItem>? = null
    ) {

        @JsonClass(generateAdapter = true)
        class ApiDiscipline(
            var id: String? = null,
            var title: String? = null,
            var mediaIcon: String? = null,
            var chapters: List<ApiChapter>? = null
        )

        @JsonClass(generateAdapter = true)
        class ApiChapter(
            var id: String? = null,
            var title: String? = null
        )

        @JsonClass(generateAdapter = true)
        class ApiExerciseItem(
            var id: String? = null,
            var exerciseId: String? = null,
            var chapterId: String? = null,
            var disciplineId: String? = null
        )
    }

}
