/*
 * Event type signalling that app synchronization was invalidated; it carries no data.
 */
package com.jaldevan.balthazar.android.core.events

class AppSynchronizationInvalidated: BaseEvent() {
}
