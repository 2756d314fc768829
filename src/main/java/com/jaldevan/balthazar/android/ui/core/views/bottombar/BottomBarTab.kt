/*
 * Describes one tab's icon and title, which may come from a resource id, a drawable, a bitmap, a
 * drawable name or a media id; each constructor sets only its own fields. BottomBar calls getIcon
 * and getTitle with its context while building tab views, and reads iconMediaId directly, letting
 * it override getIcon's drawable.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

open class BottomBarTab {

    protected var iconName: String? = null
    protected var iconResource = 0
    protected var icon: Drawable? = null
    protected var iconBitmap: Bitmap? = null
    protected var titleResource = 0
    protected var title: String? = null

    var iconMediaId: String? = null
        private set

    constructor(iconResource: Int, title: String) {
        this.iconResource = iconResource
        this.title = title
    }

    constructor(icon: Drawable?, title: String) {
        this.icon = icon
        this.title = title
    }

    constructor(iconBitmap: Bitmap?, title: String) {
        this.iconBitmap = iconBitmap
        this.title = title
    }

    constructor(icon: Drawable?, titleResource: Int) {
        this.icon = icon
        this.titleResource = titleResource
    }

    constructor(iconResource: Int, titleResource: Int) {
        this.iconResource = iconResource
        this.titleResource = titleResource
    }

    constructor(iconBitmap: Bitmap?, titleResource: Int) {
        this.iconBitmap = iconBitmap
        this.titleResource = titleResource
    }

    constructor(title: String?, iconName: String?) {
        this.iconName = iconName
        this.title = title
    }

    constructor(title: String?, iconName: String?, iconMediaId: String?) {
        this.iconName = iconName
        this.title = title
        this.iconMediaId = iconMediaId
    }

    /**
     * Uses the first source that is set, in the order bitmap, resource id, name, then the drawable
     * field. A bitmap yields a new BitmapDrawable on each call.
     */
    fun getIcon(context: Context): Drawable? {
        if (iconBitmap != null) {
            return BitmapDrawable(context.resources, iconBitmap)
        } else if (iconResource != 0) {
            return ContextCompat.getDrawable(context, iconResource)
        } else if (iconName != null) {
            // Strip '&' characters before resolving the drawable by name
            this.iconName = iconName?.replace(Regex("&"), "")
            // The found id is stored in iconResource, so later calls take the resource branch; a
            // result of 0 falls through to icon, and the next call looks the name up again.
            this.iconResource = UIUtils.getDrawableByResourceName(context, iconName)
            if (iconResource > 0) {
                return ContextCompat.getDrawable(context, iconResource)
            }
        }
        return icon
    }

    /**
     * A nonzero titleResource wins over title and is read from context on each call.
     */
    fun getTitle(context: Context): String? {
        return if (titleResource != 0) context.getString(titleResource) else this.title
    }
}
