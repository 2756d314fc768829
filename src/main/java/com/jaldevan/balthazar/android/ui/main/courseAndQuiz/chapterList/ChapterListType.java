package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

/**
 * Which contents an older chapter list shows: the courses, the quizzes or the annals of a discipline.
 */
public enum ChapterListType {
    COURSE,
    QUIZ,
    ANNALS
}
