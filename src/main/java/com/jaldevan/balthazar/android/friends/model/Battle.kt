/*
 * Immutable data classes describe a timed battle: its status, content of disciplines, chapters and
 * exercise items, and results and challengers held in String-keyed maps. Every field except the
 * ids and duration has a default, so partial data still builds an instance, and the nested Status
 * enum maps raw API strings to a value.
 */
package com.jaldevan.balthazar.android.friends.model

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import java.util.Date

data class Battle(val id: String,
                  val durationInMinutes: Long,
                  val endDate: Date? = null,
                  val initiatorMemberId: String? = null,
                  val libraryBookId: String? = null,
                  val status: Status? = null,
                  val content: Content? = null,
                  val results: Map<String, Result> = emptyMap(),
                  val challengers: Map<String, Challenger> = emptyMap()) {


    data class Challenger(val id: String,
                          val name: String? = null,
                          val levelOfEducation: String? = null,
                          val avatarMediaId: String? = null)


    data class Content(val disciplines: List<Discipline> = emptyList(),
                       val exerciseItems: List<ExerciseItem> = emptyList()) {

        data class Discipline(val id: String,
                              val title: String? = null,
                              val mediaIcon: String? = null,
                              val chapters: List<Chapter> = emptyList())


        data class Chapter(val id: String,
                           val title: String? = null)


        data class ExerciseItem(val id: String,
                                val exerciseId: String,
                                val chapterId: String? = null,
                                val disciplineId: String? = null)
    }


    /**
     * Points is a Float while maxPoints is an Int, and both default to zero, so an empty result
     * reads as 0 of 0.
     */
    data class Result(val status: Status? = null,
                      val points: Float = 0f,
                      val maxPoints: Int = 0,
                      val progressionsByItem: Map<String, ExerciseItemMemberProgression> = emptyMap())


    enum class Status(val apiValue: String?) {
        UNKNOWN(null),
        IN_PROGRESS("inProgress"),
        FINISHED("finished");

        companion object {
            /**
             * Matching is exact and case-sensitive: "finished" gives FINISHED, null matches
             * UNKNOWN's null apiValue, and any unmatched string such as "Finished" also falls back
             * to UNKNOWN, so this never returns null.
             */
            fun fromApiValue(apiValue: String?): Status {
                return values().firstOrNull { it.apiValue == apiValue }
                        ?: UNKNOWN
            }
        }
    }
}
