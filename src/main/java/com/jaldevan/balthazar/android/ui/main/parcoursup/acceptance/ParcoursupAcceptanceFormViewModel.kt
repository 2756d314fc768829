package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

const val PARCOURSUP_PROFILING_STEP_BASE_ROUTE = "parcoursup/profiling"

/**
 * Argument name that NavigationRouteCollector swaps into the "{stepId}" placeholder.
 */
const val PARCOURSUP_PROFILING_STEP_ROUTE_ARG_STEP_ID = "stepId"
