package com.jaldevan.balthazar.android.ui.main.practice.quiz

/**
 * The value 5 is used only as a constant for this file.
 */
private const val QUESTIONS_LIMIT = 5
