/*
 * Describes one favorite change queued for the server, with a flag for deletion.
 */
package com.jaldevan.balthazar.android.memberData.favorites.model

data class FavoriteToSynchronize(val id: String?,
                                 val contentType: String?,
                                 val contextId: String?,
                                 val delete: Boolean)
