/*
 * Holds a user's new level, experience points and whether that level is the maximum.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

class GamingUserLevelChangedUIState(val newUserLevel :Int,
                                    val newUserXP :Int,
                                    val isLevelMax :Boolean)
