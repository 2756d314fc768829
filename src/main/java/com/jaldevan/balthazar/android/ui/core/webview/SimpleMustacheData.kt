/*
 * Carries a title and an HTML body for a Mustache template and passes its own main color up to
 * BaseMustacheData. Construction fills the main-color placeholder in the body, and the object
 * travels through a Parcel as three strings.
 */
package com.jaldevan.balthazar.android.ui.core.webview

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

data class SimpleMustacheData(val title: String? = "",
                              var body: String? = "",
                              override var mainColorCSS: String? = AppThemeManager.getMainColorAsHex()
): BaseMustacheData(mainColorCSS = mainColorCSS), Parcelable {

    constructor(title: String?, body: String?): this(
        title = title ?: "",
        body = body ?: "",
        mainColorCSS = AppThemeManager.getMainColorAsHex()
    )

    /**
     * For example, a body of "a{{{mainColorCSS}}}b" with the color "X" becomes "aXb", and a null
     * color just removes the placeholder.
     */
    init {
        // Inject the main color into the body template
        this.body = Regex("\\{\\{\\{mainColorCSS\\}\\}\\}").replace(this.body ?: "", this.mainColorCSS ?: "")
    }

    override fun containsDailyMotionVideo(): Boolean {
        return body?.contains("dailymotion.com/embed") ?: false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the same order that createFromParcel reads them into the primary
     * constructor, and the body written here already has the color filled in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(mainColorCSS)
    }

    companion object CREATOR : Parcelable.Creator<SimpleMustacheData> {
        override fun createFromParcel(parcel: Parcel): SimpleMustacheData {
            return SimpleMustacheData(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SimpleMustacheData?> {
            return arrayOfNulls(size)
        }
    }

}
