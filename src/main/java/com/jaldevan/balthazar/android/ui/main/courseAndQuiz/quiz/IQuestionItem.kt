package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

/**
 * An item of the quiz's question pager: a question, the quiz's wording page or an ad page.
 */
interface IQuestionItem
