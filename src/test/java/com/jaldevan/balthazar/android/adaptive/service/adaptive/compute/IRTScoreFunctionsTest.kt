/*
 * Checks computeIRTScore on four identical coefficient rows. More right answers give a higher
 * score, and all four right give exactly 4. Missing or too short coefficients give null.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class IRTScoreFunctionsTest {
    private val coefs = Array(4) { floatArrayOf(1.5f, 0f, 0.2f) }

    @Test
    fun moreRightAnswersGiveAHigherTheta() {
        val weak = computeIRTScore(coefs, booleanArrayOf(true, false, false, false))!!
        val strong = computeIRTScore(coefs, booleanArrayOf(true, true, true, false))!!
        assertTrue(strong.score > weak.score)
        assertEquals(4f, computeIRTScore(coefs, BooleanArray(4) { true })!!.score, 0f)
    }

    @Test
    fun noCoefficientsOrShortRowsGiveNoScore() {
        assertNull(computeIRTScore(emptyArray(), booleanArrayOf(true)))
        // A row with a single value is too short to score, so null comes back, just as for no rows
        // at all.
        assertNull(computeIRTScore(arrayOf(floatArrayOf(1f)), booleanArrayOf(true)))
    }
}
