/*
 * Pairs question HTML with answer HTML under one id; both may be null.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciceItemPair(val id: String,
                            val questionHTML: String?,
                            val answerHTML: String?)
