/*
 * Holds one story page's title, description and drawable id; the texts default to null and the id
 * to 0.
 */
package com.jaldevan.balthazar.android.ui.main.adventure.story

import androidx.annotation.DrawableRes

data class StoryItem(var title: String? = null, var description: String? = null, @DrawableRes var resIconId: Int = 0)
