package com.algolia.client.model.search

import kotlinx.serialization.Serializable

/**
 * @property objectID Unique identifier of a rule object.
 * @property updatedAt Date and time of the last update.
 * @property taskID Unique identifier of a task.
 */
@Serializable
public data class UpdatedRuleResponse(
    public val objectID: String,
    public val updatedAt: String,
    public val taskID: Long,
)
