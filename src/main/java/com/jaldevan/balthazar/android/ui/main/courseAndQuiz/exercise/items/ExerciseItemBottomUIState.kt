/*
 * Holds the immutable state for the bottom area of an exercise item: which buttons are shown or
 * enabled, plus optional linked statement, its media, hint HTML, audio, an ad with its type, a
 * category and a banner flag. As a data class it gives equality and copy, so an updated state is a
 * new instance.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Only the id and type are required; every Boolean flag defaults to false and every optional
 * content field to null, while showSoundButtonState's null default is a third value apart from
 * true and false.
 */
data class ExerciseItemBottomUIState(
    val exerciseItemId: String,
    val exerciseItemType: ExerciseItemType,
    val showEndExerciseButton: Boolean = false,
    val showNextItemButton: Boolean = false,
    val showPreviousItemButton: Boolean = false,
    val showValidateMultiChoicesButton: Boolean = false,
    val isValidateMultiChoicesButtonEnabled: Boolean = false,
    val showPauseExamButton: Boolean = false,
    val showFlipExplanationButton: Boolean = false,
    val showReportErrorButton: Boolean = false,
    val showSoundButtonState: Boolean? = null,
    val showSetCorrectButton: Boolean = false,
    val showSetIncorrectButton: Boolean = false,
    val showTutoButton: Boolean = false,
    val linkedItemStatement: ExerciseItemStatement? = null,
    val linkedItemStatementMedia: MediaWithFile? = null,
    val hintHTML: String? = null,
    val audioMedia: MediaWithFile? = null,
    val adBanner: INomadAd? = null,
    val adType: AdType? = null,
    val customerBannerCategory: Category? = null,
    val showParentTestModeBanner: Boolean = false
)
