/*
 * Request body keys used by LoginNetworkService, both to build bodies and to pick which
 * registration values get lowercased.
 */
@file:JvmName("LoginNetworkServiceKt")

package com.jaldevan.balthazar.user.network

const val FIELD_EMAIL = "email"
const val FIELD_IDENTIFIER = "identifier"
const val FIELD_CONFIRM_IDENTIFIER = "confirmsIdentifier"
const val FIELD_PASSWORD = "password"
