package com.jaldevan.balthazar.android.appEvents.service

/**
 * Content id used when an event has no content.
 */
private const val ID_NONE = "noContentId"

private const val PARAM_LEVEL_OF_EDUCATION = "LevelOfEducation"
private const val PARAM_CURRENT_DEGREE = "CurrentDegree"
private const val PARAM_WORKING_SESSION_ID = "WorkingSessionId"
