package com.jaldevan.balthazar.android.library.service

/**
 * Chooses which library view is shown.
 */
enum class LibrarySelectionMode {
    /**
     * The default view of the library.
     */
    DEFAULT,

    /**
     * The view of the free library for members.
     */
    FREE_LIBRARY_FOR_MEMBER,

    /**
     * Placeholder for free library for family.
     */
    FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER
}
