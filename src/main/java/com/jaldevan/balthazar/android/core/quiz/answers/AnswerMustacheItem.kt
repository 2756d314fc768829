/*
 * One choice's text plus an extra CSS class, empty by default.
 */
package com.jaldevan.balthazar.android.core.quiz.answers

data class AnswerMustacheItem(val content:String?, val additionalClassCSS:String = "")
