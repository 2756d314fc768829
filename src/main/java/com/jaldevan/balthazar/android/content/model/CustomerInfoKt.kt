/*
 * Declares the id prefix that CustomerInfo.isMigratedCustomerInfo checks for migrated entries.
 */
@file:JvmName("CustomerInfoKt")

package com.jaldevan.balthazar.android.content.model

val CUSTOMER_INFO_MIGRATED = "migrated_"
