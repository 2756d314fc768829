/*
 * Holds an x and y pair of floats, compared by value.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

data class AdaptiveThetaXY( val x: Float, val y: Float) {

}
