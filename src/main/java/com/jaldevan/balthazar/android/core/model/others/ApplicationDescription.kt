package com.jaldevan.balthazar.android.core.model.others

import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.media.Media

/**
 * An application of the catalogue (a category child of type CATALOG_APPLICATION): its title, icon
 * and Play Store id.
 */
data class ApplicationDescription(
    val id: String?,
    val title: String?,
    val icon: Media?,
    val playStoreAppId: String?,
) : Content {
    override fun id(): String? = id
    fun title(): String? = title
    fun icon(): Media? = icon
    fun playStoreAppId(): String? = playStoreAppId
}
