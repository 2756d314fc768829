/*
 * Successful event that records whether the logout follows an account deletion.
 */
package com.jaldevan.balthazar.android.core.events

class LogoutEvent(val afterDeleteAccount: Boolean) : BaseEvent()
