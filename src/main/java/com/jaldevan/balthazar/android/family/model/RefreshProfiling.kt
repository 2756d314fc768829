/*
 * Carries one profiling refresh's step, ids, enforcement date and mandatory flag, all nullable.
 */
package com.jaldevan.balthazar.android.family.model

import java.util.Date

data class RefreshProfiling(
    val step: String?,
    val profilingId: String?,
    val placeholderId: String?,
    val enforcedAt: Date?,
    val mandatory: Boolean?
)
