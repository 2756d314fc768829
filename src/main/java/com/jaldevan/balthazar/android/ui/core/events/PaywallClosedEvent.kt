package com.jaldevan.balthazar.android.ui.core.events

/**
 * Carries no data. Receiving it only means the paywall was closed.
 */
class PaywallClosedEvent {
	//Nothing to pass here.
}
