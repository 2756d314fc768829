/*
 * Declares a deprecated interface with no members of its own, which exposes only
 * IProgressionsV2Provider's contract under a separate type.
 */
package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
interface IDBQuizProgressionsManager : IProgressionsV2Provider {
}
