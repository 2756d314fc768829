/*
 * Content that can also be given a parent category, or have it cleared with null.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Content

interface QuizContent : Content {
    fun setParentCategory(parentCategory: Category?)
}
