package com.jaldevan.balthazar.android.content.progressionsV2

// Keys

const val SURVEY_QUESTION_TYPE = "type"
