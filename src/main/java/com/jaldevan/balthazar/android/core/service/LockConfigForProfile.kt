/*
 * Groups one Boolean per content kind for a profile's lock configuration, covering exercises,
 * courses, videos, PDF kinds and practice.
 */
package com.jaldevan.balthazar.android.core.service

/**
 * As a data class, its equality and copy cover all sixteen flags.
 */
internal data class LockConfigForProfile(
    val exerciseQuiz: Boolean,
    val exercisePairing: Boolean,
    val exerciseFlashcard: Boolean,
    val exerciseFillBlank: Boolean,
    
    val course: Boolean,
    val courseVideo: Boolean,
    val postsVideosOnDemand: Boolean,
    
    val essentials: Boolean,
    val annals: Boolean,
    val contentPDF: Boolean,
    val practiceAnnalPDF: Boolean,
    val explicationLineairePDF: Boolean,
    val expressCorrectionPDF: Boolean,
    
    val practice: Boolean,
    val dimensionTest: Boolean,
    val result: Boolean
)
