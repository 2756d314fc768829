/*
 * Declares an IProgressionsV2Provider extension that reads and writes ExerciseMemberProgression
 * values for a member, either one at a time or as a String-keyed map.
 */
package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDExerciseProgressionsManager : IProgressionsV2Provider {
    fun getExerciseProgression(exerciseId: String?, memberId: String?) : ExerciseMemberProgression?
    fun getAllExerciseProgressionsByExerciseId(memberId: String?) : Map<String, ExerciseMemberProgression>
    /**
     * The first parameter carries the progression object itself, not a String id.
     */
    fun updateExerciseProgression(exerciseId: ExerciseMemberProgression, memberId: String?)
}
