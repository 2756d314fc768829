package com.jaldevan.balthazar.android.core.service

/**
 * Common interface of the [FeatureCore] and [FeatureOptional] enums,
 * used to retrieve services through the [ServiceProvider].
 */
sealed interface Feature
