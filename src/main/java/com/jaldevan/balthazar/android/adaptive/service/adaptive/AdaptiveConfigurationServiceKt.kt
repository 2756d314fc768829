/*
 * Profile field names for the adaptive parameters map and its version key.
 */
@file:JvmName("AdaptiveConfigurationServiceKt")

package com.jaldevan.balthazar.android.adaptive.service.adaptive

const val PROFILE_FIELD_ADAPTIVE_PARAMETERS = "adaptiveParameters"

const val PROFILE_FIELD_ADAPTIVE_PARAMETERS_MODEL_VERSION = "version"
