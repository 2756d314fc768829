/*
 * Bundles the arguments used to open an exercise screen into one Parcelable value, so it can be
 * put in an Android Bundle or Intent. Every field defaults to null or false, so a caller sets only
 * the fields its mode needs.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Parcel
import android.os.Parcelable

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.TrainingType

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExerciseScreenParams(
        val mode: ExerciseMode? = null,
        val exerciseId: String? = null,
        val parentCategory: Category? = null,
        val inParentTestMode: Boolean = false,
        val sponsorInfoId: String? = null,
        val sponsorInfoColorCode: String? = null,
        val trainingType: TrainingType? = null,
        val forLibraryBookId: String? = null,
        val challengeId: String? = null,
        val challengePreviousBadgeObtained: Int? = null,
        val battleId: String? = null,
        val exerciseWasJustFinished: Boolean = false
) : Parcelable
