/*
 * Marker event with no properties; only its type carries meaning.
 */
package com.jaldevan.balthazar.android.nomadplus.events

class NomadPlusMenuAvailabilityChanged
