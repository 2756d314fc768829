/*
 * Pairs a call's result value with its response time and response code, both defaulting to 0.
 */
package com.jaldevan.balthazar.android.core.network

data class CallResponse<T>(
    val value: T,
    val responseTime: Long = 0,
    val responseCode: Int = 0
)
