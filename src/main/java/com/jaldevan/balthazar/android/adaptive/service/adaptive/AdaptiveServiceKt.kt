/*
 * Holds a file-private id string and fixes the JVM class name.
 */
@file:JvmName("AdaptiveServiceKt")

package com.jaldevan.balthazar.android.adaptive.service.adaptive

private const val ADAPTIVE_CONTENT_LIBRARY_BOOK_ID_IN_DATABASE = "adaptive"
