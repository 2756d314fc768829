/*
 * Holds four optional sharing texts in a parcelable data class, so it can travel in Intents or
 * Bundles, next to three fixed angle-bracket marker strings.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

const val CUSTOMER_SHARING_TEXT_PLACEHOLDER_QUIZ_NAME:String = "<quizName>"
const val CUSTOMER_SHARING_TEXT_PLACEHOLDER_CHAPTER_NAME:String = "<chapterName>"
const val CUSTOMER_SHARING_TEXT_PLACEHOLDER_QUIZ_GRADE:String = "<quizGrade>"

@Parcelize
data class CustomerSharingTexts(val content: String?,
                                val quizResultFriends: String?,
                                val quizResultParents: String?,
                                val quizResultClassmates: String?): Parcelable
