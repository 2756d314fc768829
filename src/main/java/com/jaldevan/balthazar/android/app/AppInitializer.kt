/*
 * Contract for a component that sets itself up from an application Context, which may be null.
 */
package com.jaldevan.balthazar.android.app

import android.content.Context

interface AppInitializer {
    fun initialize(appContext: Context?)
}
