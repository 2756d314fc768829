/*
 * Holds a top-level constant with a kiosk authentication address.
 */
package com.jaldevan.balthazar.android.ui.main.partnership.propress

const val PROPRESS_URL_OLD_KO = "http://kiosk.example/auth.php"
