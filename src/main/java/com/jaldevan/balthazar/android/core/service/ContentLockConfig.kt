/*
 * Pairs an optional lock value with a trial count that defaults to 1.
 */
package com.jaldevan.balthazar.android.core.service

data class ContentLockConfig(val lockContentValue: String?,
                             val trialCount: Int = 1 //set 1 by default
)
