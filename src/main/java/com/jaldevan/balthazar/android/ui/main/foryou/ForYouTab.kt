/*
 * The two content tabs the For You screen switches between.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

enum class ForYouTab {
    PLANNING,
    FAVORITES
}
