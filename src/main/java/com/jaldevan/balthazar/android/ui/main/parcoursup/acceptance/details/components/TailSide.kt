/*
 * Names two sides, LEFT and RIGHT, for use within this module.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

internal enum class TailSide { LEFT, RIGHT }
