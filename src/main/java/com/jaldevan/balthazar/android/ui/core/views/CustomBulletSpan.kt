package com.jaldevan.balthazar.android.ui.core.views

/**
 * Bullet dimensions in pixels before any density scaling.
 */
private const val BULLET_RADIUS = 3
private const val STANDARD_GAP_WIDTH = 2
