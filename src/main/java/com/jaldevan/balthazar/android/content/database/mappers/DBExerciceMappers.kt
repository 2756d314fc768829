/*
 * Separator used to join an item's type, id and optional discipline field id in stored exercise
 * entries.
 */
package com.jaldevan.balthazar.android.content.database.mappers

internal const val DB_EXERCISE_ITEM_IDS_SEPARATOR = ":"
