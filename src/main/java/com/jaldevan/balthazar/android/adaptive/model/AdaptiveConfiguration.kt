package com.jaldevan.balthazar.android.adaptive.model

/**
 * Holds the weights and thresholds for adaptive scoring; nothing here checks that
 * gradeThresholdsHigh stays >= educationLevel or that educationLevel stays within 2.0 to 5.0, so
 * callers must keep those ranges. Both time constants may be null.
 */
data class AdaptiveConfiguration(
    val wPedago: Float,
    val wHist: Float,
    val wNew: Float,
    val timeConstant1: Float?,
    val timeConstant2: Float?,
    /**
     * r_m coefficient, de-correlation coefficient between pedago level and forgetting level.
     * 0.0 if level pedago and forgetting are de-correlated
     * 1.0 if they are exactly the same
     */
    val decayRate: Float,
    /**
     * Personalized d_m, educational level of the student between 2.0 (lowest level be think possible)
     * and 5.0 (highest level there is to improve)
     */
    val educationLevel: Float,
    /**
     * g (high), the grade when adapted score is equals to d_m, must be >= d_m
     */
    val gradeThresholdsHigh: Float,
    /**
     * g (low), the grade when adapted score is equals to 1 / e^h
     */
    val gradeThresholdsLow: Float,
    /**
     * A string representing the version
     */
    val version: String?,
    /**
     * A boolean to know if we should used the fallback to irt
     */
    val irtSwitchEnabled: Boolean,
)
