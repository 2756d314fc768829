/*
 * Declares a package-level compile-time constant of 10 for the challenge quiz question count.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

const val CHALLENGE_QUIZ_QUESTIONS_COUNT = 10
