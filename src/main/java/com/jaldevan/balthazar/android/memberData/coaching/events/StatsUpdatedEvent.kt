/*
 * Empty class with no fields or behaviour; only its type carries meaning.
 */
package com.jaldevan.balthazar.android.memberData.coaching.events

class StatsUpdatedEvent()
