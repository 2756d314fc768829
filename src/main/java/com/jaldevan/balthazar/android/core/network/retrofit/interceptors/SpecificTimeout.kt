package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import java.util.concurrent.TimeUnit

/**
 * Sets a custom timeout for a specific retrofit method call
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpecificTimeout(val duration: Int, val unit: TimeUnit)
