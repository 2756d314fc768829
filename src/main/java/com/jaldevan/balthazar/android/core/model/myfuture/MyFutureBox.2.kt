package com.jaldevan.balthazar.android.core.model.myfuture

/**
 * Box type identifiers kept as plain strings, so matching is exact and case-sensitive.
 */
const val MY_FUTURE_BOX_TYPE_DEFAULT = "default"
const val MY_FUTURE_BOX_TYPE_BANNER = "banner"
const val MY_FUTURE_BOX_TYPE_LIBRARY_BOOK = "libraryBook"
const val MY_FUTURE_BOX_TYPE_SHELF = "shelf"
