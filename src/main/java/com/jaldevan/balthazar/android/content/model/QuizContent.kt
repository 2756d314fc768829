/*
 * An interface for content that can be told which Category holds it.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.model.content.Content

interface QuizContent : Content {

    fun setParentCategory(parentCategory: Category?)

}
