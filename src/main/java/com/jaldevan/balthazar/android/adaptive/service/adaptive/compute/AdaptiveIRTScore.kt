/*
 * Holds a score paired with its maximum, both as Float.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

data class AdaptiveIRTScore(val score: Float, val max: Float)
