/*
 * A memberless marker type that both correction items implement, so either can be handled as one
 * type.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

interface IExerciseItemCorrectionMustacheItem
