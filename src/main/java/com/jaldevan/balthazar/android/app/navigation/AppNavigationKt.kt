/*
 * Exposes AppNavigation's navigation as extension functions on Activity, Fragment and Context and
 * as plain functions taking the origin first. Every function only delegates, passing the origin
 * with its static type. The overload chosen is the one for the declared type, and doStartActivity
 * then checks the runtime type.
 */
@file:JvmName("AppNavigationKt")

package com.jaldevan.balthazar.android.app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

fun Activity.navigateTo(
    destination: NavigableDestination,
    intentFlags: Int? = null
) = AppNavigation.navigateTo(this, destination, intentFlags)

fun Fragment.navigateTo(
    destination: NavigableDestination,
    intentFlags: Int? = null
) = AppNavigation.navigateTo(this, destination, intentFlags)

fun Context.navigateTo(
    destination: NavigableDestination,
    intentFlags: Int? = null
) = AppNavigation.navigateTo(this, destination, intentFlags)

/**
 * Returns null when no provider knows the destination.
 */
fun Context.getStartingIntentForDestination(
    destination: NavigableDestination,
    intentFlags: Int? = null
): Intent? = AppNavigation.getStartingIntentForDestination(this, destination, intentFlags)

/**
 * The same navigation written as a plain call with the origin first: navigateTo(this, destination).
 */
@JvmName("navigateFromActivity")
fun navigateTo(
    fromActivity: Activity,
    destination: NavigableDestination,
    intentFlags: Int? = null
) = AppNavigation.navigateTo(fromActivity, destination, intentFlags)

/**
 * The extension functions already compile to static navigateTo methods with these same JVM
 * parameters. The distinct JvmName values avoid that clash and give Java callers separate names.
 */
@JvmName("navigateFromFragment")
fun navigateTo(
    fromFragment: Fragment,
    destination: NavigableDestination,
    intentFlags: Int? = null
) = AppNavigation.navigateTo(fromFragment, destination, intentFlags)

@JvmName("navigateFromContext")
fun navigateTo(
    fromContext: Context,
    destination: NavigableDestination,
    intentFlags: Int? = null
) = AppNavigation.navigateTo(fromContext, destination, intentFlags)
