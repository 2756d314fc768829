package com.jaldevan.balthazar.android.business.database.entities

/**
 * Joins a child's type and id as "type:id" when children are flattened into strings for storage.
 */
const val DB_MYFUTURE_BOX_CHILD_TYPE_SEPARATOR = ":"
