@file:JvmName("AIServiceKt")

package com.jaldevan.balthazar.android.ai.service

/**
 * Fixed 24-character hex id for the AI chapters content.
 */
const val MONGO_ID_AI_CHAPTERS = "000000000000000000000020"

/** 417, which java.net.HttpURLConnection does not name. */
internal const val HTTP_EXPECTATION_FAILED = 417
