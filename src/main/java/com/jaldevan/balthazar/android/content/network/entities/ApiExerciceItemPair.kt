package com.jaldevan.balthazar.android.content.network.entities


/**
 * One pair of a pairing exercise item: a question and its answer, both in HTML.
 */
class ApiExerciceItemPair {
    var id: String? = null
    var questionHtml: String? = null
    var answerHtml: String? = null
}
