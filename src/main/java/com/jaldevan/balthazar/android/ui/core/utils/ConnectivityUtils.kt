/*
 * Returns false for a null context or when no ConnectivityManager is available. Otherwise it
 * returns true only if an active network exists and reports itself connected.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is connected to a network.
 */
object ConnectivityUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isOnline(context: Context?): Boolean {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
