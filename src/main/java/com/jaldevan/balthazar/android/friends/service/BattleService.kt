package com.jaldevan.balthazar.android.friends.service

/**
 * Number of exercise items used for a battle.
 */
private const val BATTLE_EXERCISE_ITEMS_COUNT = 10
