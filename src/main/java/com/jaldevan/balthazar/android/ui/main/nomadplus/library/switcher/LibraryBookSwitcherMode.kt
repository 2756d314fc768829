/*
 * Chooses which library books the switcher loads; forwarded to loadData.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

enum class LibraryBookSwitcherMode {
    NORMAL,
    CHILDREN_CONTENT_ONLY
}
