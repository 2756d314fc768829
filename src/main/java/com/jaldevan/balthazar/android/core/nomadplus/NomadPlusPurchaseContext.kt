/*
 * Exposes the Android Context and LifecycleOwner that a purchase flow runs against.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import androidx.lifecycle.LifecycleOwner

interface NomadPlusPurchaseContext {

    val context : Context

    val lifecycleOwner : LifecycleOwner

}
