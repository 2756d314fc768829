/*
 * Common base for library tree entries: each gives an id, a title and a settable parent box.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.ItemWithIcon

abstract class LibraryItem : ItemWithIcon, Parcelable {

    abstract var parentBox: LibraryBox?

    abstract fun id(): String?

    abstract fun title(): String?

}
