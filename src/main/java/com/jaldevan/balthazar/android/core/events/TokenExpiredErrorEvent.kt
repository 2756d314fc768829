/*
 * Marker class with no members; unlike the other events, it does not extend BaseEvent.
 */
package com.jaldevan.balthazar.android.core.events

class TokenExpiredErrorEvent
