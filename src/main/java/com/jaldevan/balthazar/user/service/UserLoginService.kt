package com.jaldevan.balthazar.user.service

/**
 * Login returns this status code when the profiling data does not match.
 */
const val ERROR_CODE_PROFILING_MISMATCH = 409
