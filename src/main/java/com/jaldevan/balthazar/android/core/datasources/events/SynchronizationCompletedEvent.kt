package com.jaldevan.balthazar.android.core.datasources.events

/**
 * Posted when a v5 static content synchronisation ends: onlyForceSyncMedias is true or false after
 * a success (whether only the force-synced medias were synchronised), null after a failure.
 */
class SynchronizationCompletedEvent(val onlyForceSyncMedias: Boolean?) {
    val isSuccessful: Boolean
        get() = onlyForceSyncMedias != null
}
