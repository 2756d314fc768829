/*
 * Plain data holder for an id, a content type and a context id, all nullable.
 */
package com.jaldevan.balthazar.android.core.model.content.favorite

data class FavoriteToSynchronize(val id: String?, val contentType: String?, val contextId: String?)
