/*
 * Chooser kinds; the confirm action accepts an empty selection only for FORMATION.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

enum class SchoolBasketChooserType {
    CAMPUS,
    FORMATION
}
