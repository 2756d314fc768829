/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.jaldevan.balthazar.android.ui.core.events

class DisplayNameAndAvatarDialogClosedEvent {
}
