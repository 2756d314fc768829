package com.jaldevan.balthazar.user.service

/**
 * A response with this status code means profiling is complete.
 */
const val PROFILING_FINISHED_RESPONSE_CODE = 202
const val PROFILING_RECAP_STEP_FAKE_ID = "recap"
const val PROFILING_NOMAD_PLUS_CAMPAIGN_3EME = "nomadplus3eme"
