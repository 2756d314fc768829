package com.jaldevan.balthazar.android.library.model

/**
 * Every field may be null; a box with no button config holds null instead.
 */
data class LibraryButtonConfig(val title: String?,
                               val message: String?,
                               val mediaId: String?)
