/*
 * Maps each kind of screen content to the HTML template file that loadMustacheTemplate reads from
 * the "MathJax/" asset folder. Several entries share a file; COURSE and MATHJAX_DEFAULT both
 * render template_math.html.
 */
package com.jaldevan.balthazar.android.ui.core.webview

/**
 * The file name is bare; the folder prefix is added only when the template is loaded.
 */
enum class BalthazarWebViewTemplate(val htmlFileName: String) {
    MATHJAX_DEFAULT("template_math.html"),
    COURSE("template_math.html"),
    COURSE_POST("template_course_post.html"),
    EXERCISE_ITEM_MULTICHOICE("template_exercise_quiz.html"),
    EXERCISE_ITEM_PAIRING("template_exercise_pairing.html"),
    EXERCISE_ITEM_FLASHCARD("template_exercise_flashcard.html"),
    EXERCISE_ITEM_STATEMENT("template_exercise_statement.html"),
    EXERCISE_CORRECTION("template_exercise_correction.html"),
    DEFAULT_IMG("template_default_img.html"),
    EVENT_DETAILS("template_default.html"),
    LIBRARY_ITEM_CONTENT("template_library.html"),
    SPONSOR_DETAIL_INFOS_FORMATTED("template_sponsor_info_formatted.html"),
    SPONSOR_DETAIL_INFOS("template_sponsor_info.html"),
    SINGLE_POST("template_default.html"),
    COURSE_NO_TITLE("template_math_no_title.html"),
    STATIC_TEXT("template_staticText.html"),
    QUIZ_WORDING("template_math_no_title.html"),
    QUIZ_QUESTIONS_AND_ANSWERS("template_quiz_questions_answers.html"),
    /**
     * QUESTION, QUESTION_CHOICES, QUESTION_EXPLANATION and EXERCISE_ITEM_MULTICHOICE all load the
     * same quiz template.
     */
    QUESTION("template_exercise_quiz.html"),
    QUESTION_WORDING("template_math_no_title.html"),
    QUESTION_CHOICES("template_exercise_quiz.html"),
    QUESTION_EXPLANATION("template_exercise_quiz.html"),
    PRACTICE_DYNAMIC_EXERCICE_LINK("template_practice_link.html")
}
