@file:JvmName("BalthazarWebViewKt")

package com.jaldevan.balthazar.android.ui.core.webview

/**
 * Base URL for pages loaded after setJaldeVanAsBaseUrl.
 */
internal const val NOMAD_EDUCATION_BASE_URL = "https://learning-platform.example"
private const val DEBUG_REMOTE = false
