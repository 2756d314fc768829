package com.jaldevan.balthazar.android.core.datasources

/**
 * Synchronisation of the member's own (dynamic) data: progressions, favorites, stats, app events.
 */
interface IDynamicContentSynchronizationDatasource : IDatasource
